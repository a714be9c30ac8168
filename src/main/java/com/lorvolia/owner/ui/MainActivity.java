/*
 * Hosts the main screen: a bottom bar of six tab layouts whose clicks swap fragments inside one
 * content container, with the coal tab hidden. onCreate builds the layout and registers a push tag
 * chosen by environment, then sets up the WeChat API and fetches carousel banners that may open an
 * ad dialog. Every tab switch runs as one fragment transaction: all buttons are greyed, every
 * created fragment is hidden, then the chosen tab is highlighted and its fragment is created on
 * first use or shown again. A second back press within two seconds closes every tracked activity
 * and ends the process.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.ExampleUtil;
import com.lorvolia.owner.Utils.StatusBarUtils;
import com.lorvolia.owner.Utils.UpdateManager;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.BannerDemo;
import com.lorvolia.owner.bean.BannerList;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.fragment.CoalBiddersFragment;
import com.lorvolia.owner.fragment.MainTab01;
import com.lorvolia.owner.fragment.MainTab02;
import com.lorvolia.owner.fragment.MainTab03;
import com.lorvolia.owner.fragment.MainTab04;
import com.lorvolia.owner.fragment.MainTab05;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuch.adlibrary.bean.AdInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    //计时期限
    private long exitTime = 0;

    /**
     * Tab containers found once in initView; resetBtn and setTabSelection look up each tab's icon
     * and label inside them, so they must be set before any tab is selected.
     */
    private LinearLayout goodsLayout;
    private LinearLayout waybillLayout;
    private LinearLayout settlementLayout;
    private LinearLayout orderLayout;
    private LinearLayout mineLayout;
    private LinearLayout coalLayout;

    /**
     * Each tab fragment stays null until its tab is first selected; after that the same instance
     * is only hidden and shown, never replaced.
     */
    private MainTab01 mMainTab01;
    private MainTab02 mMainTab02;
    private MainTab03 mMainTab03;
    private MainTab04 mMainTab04;
    private MainTab05 mMainTab05;
    private CoalBiddersFragment mCoalBiddersFragment;

    /**
     * Reassigned on every setTabSelection call; hideFragments and the add or show calls must all
     * go into this one transaction before its single commit.
     */
    FragmentTransaction transaction;

    private String updateFlag;
    private String versionUrl;
    private String content;
    private String appName;

    private static final int PERMISSON_REQUESTCODE = 0;

    /**
     * Created in regToWx and registered again by wxReceiver whenever the broadcast arrives.
     */
    private IWXAPI api;
    /**
     * Kept in a field so onDestroy can unregister the exact receiver that regToWx registered.
     */
    private BroadcastReceiver wxReceiver;

    private String TAG = "JPushTag";

    private static final int GET_UNKNOWN_APP_SOURCES = 12301;
    /**
     * Used both to request the install permission and to recognise its answer in
     * onRequestPermissionsResult.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 12300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The activity is added to the application's list before anything else, so
        // finishAllActivity on a double back press also closes it.
        super.onCreate(savedInstanceState);

        //添加Activity到堆栈
        MyApplication.getInstance().addActivity(this);
        //初始化方法
        Fresco.initialize(this);
        //加载布局
        setContentView(R.layout.activity_main);

        //判断环境 设置Tag
        if(!ConstantsUtils.isproduction){
            // Only the tag name differs between environments; both branches pass action 1 to
            // setTag.
            setTag("dev_test_user",1);
        }else { //生产环境
            setTag("production_user",1);
        }

        // Must follow setContentView, because initView looks up the tab layouts in the inflated
        // view tree.
        initView();

        //注册微信
        regToWx();

        //获取广告信息
        getBannerInfo();
    }

    /**
     * Hides the support action bar and sets the window fullscreen flag; calling it when the theme
     * has no support action bar would throw on the null returned.
     */
    public void setNoTitleBarAndFullScreen()
    {
        this.getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 5.0 沉浸式状态栏
     */
    public void setImmersionStatusBar(){
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content draw under the status bar, and the
            // transparent colour below lets that content show through; below API 21 the bar is
            // left unchanged.
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
            // 设置状态栏颜色
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void hideActionBar(){
        getSupportActionBar().hide();
    }

    /**
     * 初始view相关
     */
    private void initView() {
        //设置沉浸式状态栏
        setImmersionStatusBar();
        // Called with true right after the immersive setup, so both status bar settings are in
        // place before the tabs are built.
        StatusBarUtils.setAndroidNativeLightStatusBar(this,true);

        goodsLayout = findViewById(R.id.id_tab_goods);
        waybillLayout = findViewById(R.id.id_tab_waybill);
        settlementLayout = findViewById(R.id.id_tab_settlement);
        orderLayout = findViewById(R.id.id_tab_order);
        mineLayout = findViewById(R.id.id_tab_mine);
        coalLayout= findViewById(R.id.id_tab_coal);

        // The activity itself is the listener for every tab, so all taps end in onClick below.
        goodsLayout.setOnClickListener(this);
        waybillLayout.setOnClickListener(this);
        settlementLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        coalLayout.setOnClickListener(this);


        //暂时不显示煤炭
        coalLayout.setVisibility(View.GONE);
        //设置默认Fragment
        try {
            // Selects the goods tab on start, so MainTab01 is the first fragment added to the
            // container.
            setTabSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击事件触发
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base handler runs first; ids other than the six tabs match no case and leave the
        // current tab as it is.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.id_tab_goods:
                setTabSelection(0);
                break;
            case R.id.id_tab_waybill:
                setTabSelection(1);
                break;
            case R.id.id_tab_settlement:
                setTabSelection(2);
                break;
            case R.id.id_tab_order:
                setTabSelection(3);
                break;
            case R.id.id_tab_mine:
                setTabSelection(4);
                break;
            case R.id.id_tab_coal:
                setTabSelection(5);
                break;

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * 循环设置Fragment
     *
     * @param index
     */
    private void setTabSelection(int index) {

        // Greying all six first means that only the case below re-highlights one tab, so exactly
        // one tab looks selected afterwards.
        resetBtn();//将全部按钮设置灰色
        transaction = getSupportFragmentManager().beginTransaction();//开启一个包装好的Fragment的事物

        // Hides every fragment created so far, so the one added or shown below is the only one
        // visible; an index outside 0 to 5 therefore leaves everything hidden and grey and commits
        // an otherwise empty transaction.
        hideFragments(transaction);//隐藏Fragmentransaction

        switch (index) {
            case 0:
                ImageButton btnGoods = goodsLayout.findViewById(R.id.btn_tab_goods);
                btnGoods.setImageResource(R.mipmap.icon_label_goods_selected);
                TextView tvGoods = goodsLayout.findViewById(R.id.tv_tab_goods);
                tvGoods.setTextColor(getResources().getColor(R.color.base_color));

                // First visit: create and add the fragment to the container. Later visits only
                // show the retained instance, so its state survives tab switches.
                if (mMainTab01 == null) {
                    mMainTab01 = new MainTab01();
                    transaction.add(R.id.id_content, mMainTab01);
                } else {
                    transaction.show(mMainTab01);
                }
                break;
            case 1:
                ImageButton btnWaybill = waybillLayout.findViewById(R.id.btn_tab_waybill);
                btnWaybill.setImageResource(R.mipmap.icon_label_order_selected);
                TextView tvWaybill = waybillLayout.findViewById(R.id.tv_tab_waybill);
                tvWaybill.setTextColor(getResources().getColor(R.color.base_color));

                if (mMainTab02 == null) {
                    mMainTab02 = new MainTab02();
                    transaction.add(R.id.id_content, mMainTab02);
                } else {
                    transaction.show(mMainTab02);
                }
                break;
            case 2:
                ImageButton btnSettlement = settlementLayout.findViewById(R.id.btn_tab_settlement);
                btnSettlement.setImageResource(R.mipmap.icon_label_jiesuandan_selected);
                TextView tvSettlement = settlementLayout.findViewById(R.id.tv_tab_settlement);
                tvSettlement.setTextColor(getResources().getColor(R.color.base_color));

                if (mMainTab03 == null) {
                    mMainTab03 = new MainTab03();
                    transaction.add(R.id.id_content, mMainTab03);
                } else {
                    transaction.show(mMainTab03);
                }
                break;
            case 3:
                ImageButton btnOrder = orderLayout.findViewById(R.id.btn_tab_order);
                btnOrder.setImageResource(R.mipmap.icon_label_cheaide_selected);
                TextView tvOder = orderLayout.findViewById(R.id.tv_tab_order);
                tvOder.setTextColor(getResources().getColor(R.color.base_color));

                if (mMainTab04 == null) {
                    mMainTab04 = new MainTab04();
                    transaction.add(R.id.id_content, mMainTab04);
                } else {
                    transaction.show(mMainTab04);
                }
                break;
            case 4:
                ImageButton btnMine = mineLayout.findViewById(R.id.btn_tab_mine);
                btnMine.setImageResource(R.mipmap.icon_label_me_selected);
                TextView tvMine = mineLayout.findViewById(R.id.tv_tab_mine);
                tvMine.setTextColor(getResources().getColor(R.color.base_color));

                if (mMainTab05 == null) {
                    mMainTab05 = new MainTab05();
                    transaction.add(R.id.id_content, mMainTab05);
                } else {
                    transaction.show(mMainTab05);
                }
                break;
            case 5:
                ImageButton btnCoal = coalLayout.findViewById(R.id.btn_tab_coal);
                btnCoal.setImageResource(R.mipmap.icon_label_coal_selected);
                TextView tvCoal = coalLayout.findViewById(R.id.tv_tab_coal);
                tvCoal.setTextColor(getResources().getColor(R.color.base_color));

                if (mCoalBiddersFragment == null) {
                    mCoalBiddersFragment = new CoalBiddersFragment();
                    transaction.add(R.id.id_content, mCoalBiddersFragment);
                } else {
                    transaction.show(mCoalBiddersFragment);
                }
                break;
        }
        // One commit applies the hides and the add or show together.
        transaction.commit();
    }

    /**
     * 隐藏全部Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mMainTab01 != null) {
            transaction.hide(mMainTab01);
        }
        if (mMainTab02 != null) {
            transaction.hide(mMainTab02);
        }
        if (mMainTab03 != null) {
            transaction.hide(mMainTab03);
        }
        if (mMainTab04 != null) {
            transaction.hide(mMainTab04);
        }
        if (mMainTab05 != null) {
            transaction.hide(mMainTab05);
        }
        if (mCoalBiddersFragment != null) {
            transaction.hide(mCoalBiddersFragment);
        }

    }

    /**
     * 将全部按钮设置灰色
     */
    private void resetBtn() {
        // Restores the normal icon on each of the six tab buttons, including the hidden coal tab,
        // before a selected icon is set.
        ImageButton btnGoods = goodsLayout.findViewById(R.id.btn_tab_goods);
        btnGoods.setImageResource(R.mipmap.icon_label_goods_normal);
        ImageButton btnWaybill = waybillLayout.findViewById(R.id.btn_tab_waybill);
        btnWaybill.setImageResource(R.mipmap.icon_label_order_normal);
        ImageButton btnSettlement = settlementLayout.findViewById(R.id.btn_tab_settlement);
        btnSettlement.setImageResource(R.mipmap.icon_label_jiesuandan_normal);
        ImageButton btnOrder = orderLayout.findViewById(R.id.btn_tab_order);
        btnOrder.setImageResource(R.mipmap.icon_label_cheaide_normal);
        ImageButton btnMine = mineLayout.findViewById(R.id.btn_tab_mine);
        btnMine.setImageResource(R.mipmap.icon_label_me_normal);
        ImageButton btnCoal = coalLayout.findViewById(R.id.btn_tab_coal);
        btnCoal.setImageResource(R.mipmap.icon_label_coal_normal);

        // Label colours are reset to grey the same way; setTabSelection then sets the chosen label
        // to base_color.
        TextView tvGoods = goodsLayout.findViewById(R.id.tv_tab_goods);
        tvGoods.setTextColor(getResources().getColor(R.color.grey));
        TextView tvWaybill = waybillLayout.findViewById(R.id.tv_tab_waybill);
        tvWaybill.setTextColor(getResources().getColor(R.color.grey));
        TextView tvSettlement = settlementLayout.findViewById(R.id.tv_tab_settlement);
        tvSettlement.setTextColor(getResources().getColor(R.color.grey));
        TextView tvOder = orderLayout.findViewById(R.id.tv_tab_order);
        tvOder.setTextColor(getResources().getColor(R.color.grey));
        TextView tvMine = mineLayout.findViewById(R.id.tv_tab_mine);
        tvMine.setTextColor(getResources().getColor(R.color.grey));
        TextView tvCoal = coalLayout.findViewById(R.id.tv_tab_coal);
        tvCoal.setTextColor(getResources().getColor(R.color.grey));
    }

    /**
     * 监听back键实现再按一次退出app逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled here; every other key and action goes to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            // exitTime starts at 0, so the first press always shows the toast. Example: presses at
            // times T, T+1500 and T+2500 ms: T shows the toast and stores T, T+1500 gives 1500,
            // which is not above 2000, so the app exits; a press at T+2500 instead would show the
            // toast again and store the new time.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  //距上次按键超过2秒则只提示
                DialogUtils.showToast(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
                exitTime = System.currentTimeMillis();
            } else {
                //清空Activity栈
                MyApplication.getInstance().finishAllActivity();
                System.exit(0);
            }
            // Returned for both branches without calling super, so the default back handling never
            // runs for this key press.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取版本信息
     */
    private void getApkVersion() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appType","01");
            jsonObject.put("appSystem","03");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString().url("https://app.freight.example/rpc/appUpgradeInterface/appVersionUpgrade").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())//
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.i("版本信息：", response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    try {
                        String versionNo = object.getString("VERSION_NO");
                        //升级信息
                        content = new String(object.getString("UPGRADE_MSG"));
                        //是否强制升级
                        updateFlag = new String(object.getString("IS_FOCE_UPGRADE"));
                        //apk下载地址
                        versionUrl = new String(object.getString("DOWN_URL"));
                        //title
                        appName = new String(object.getString("APP_VERSION_NAME"));

                        String oldVersion =  Utils.getVersion(MainActivity.this);//手机上版本
                        //是否更新
                        boolean isUpdate = isUpdate(oldVersion, versionNo);
                        if(isUpdate){

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                //判断后面权限
                                boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                                if (!hasInstallPermission) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
                                }else {
                                    UpdateManager updateManager = new UpdateManager(MainActivity.this, content, updateFlag, versionUrl, appName);
                                    //检查更新
                                    updateManager.checkUpdateInfo();
                                }
                            } else {
                                UpdateManager updateManager = new UpdateManager(MainActivity.this, content, updateFlag, versionUrl, appName);
                                //检查更新
                                updateManager.checkUpdateInfo();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //请求
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Acts only on the install request code when a first result exists and is granted; a
        // denial or an empty result array does nothing.
        if (requestCode==INSTALL_PACKAGES_REQUESTCODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            installApk();
        }
    }

    private void installApk() {
        // From API 26 the ability to install packages is checked again; if it is still missing,
        // the same request code is sent, which comes back to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //判断后面权限
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }else {
                // UpdateManager receives the message, force flag, download url and app name
                // exactly as they are currently held in the fields.
                UpdateManager updateManager = new UpdateManager(MainActivity.this, content, updateFlag, versionUrl, appName);
                //检查更新
                updateManager.checkUpdateInfo();
            }
        } else {
            UpdateManager updateManager = new UpdateManager(MainActivity.this, content, updateFlag, versionUrl, appName);
            //检查更新
            updateManager.checkUpdateInfo();
        }

    }

    /**
     *
     * @param oldVersion 本地
     * @param version 远端
     * @return
     */
    public static boolean isUpdate(String oldVersion, String version) {

        //与登录页相同：按点分隔逐段比较数字
        return LoginActivity.isUpdate(oldVersion, version);
    }


    /**
     * 极光推送 Alias 设置
     */

    private static final int MSG_SET_ALIAS = 1001;

    private void setAlias(String alias) {

        if (TextUtils.isEmpty(alias)) {
            Toast.makeText( this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

            ExampleUtil.showToast(logs, getApplicationContext());
        }
    };

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * The action value is copied into the bean unchanged; the tag string first goes through
     * getInPutTags, and a null result stops here, after the toast that getInPutTags shows.
     */
    private void setTag(String key,int action) {
        // 检查 tag 的有效性，","隔开的多个 转换成 Set
        Set<String> tagSet = getInPutTags(key);
        if (tagSet == null) {
            return;
        }

        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The static sequence is increased before the bean is handed over, so each call passes a
        // new sequence number to handleAction.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.tags = tagSet;
        // Marks the request as a tag operation, so the helper uses tagSet rather than an alias.
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    private Set<String> getInPutTags(String tag) {
        // An empty or null tag shows a toast and returns null, which makes setTag skip the push
        // call.
        if (TextUtils.isEmpty(tag)) {
            Toast.makeText(getApplicationContext(), R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
            return null;
        }

        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        // LinkedHashSet keeps the input order and drops repeats, so "a,b,a" becomes [a, b].
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            // A single invalid item rejects the whole input with a toast; no partial set is
            // returned.
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                Toast.makeText(getApplicationContext(), R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
                return null;
            }
            tagSet.add(sTagItme);
        }
        // Reached with an empty set only when the split yields no items, for example "," as input.
        if (tagSet.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
            return null;
        }

        return tagSet;
    }


    /**
     * 注册到微信
     */
    private void regToWx() {


        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        final String appId = "WECHAT_APP_ID";
        // Passing true makes the SDK check the app signature; registerApp is then called once now
        // and again each time the refresh broadcast arrives.
        api = WXAPIFactory.createWXAPI(this, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);

        // 建议动态监听微信启动广播进行注册到微信
        registerReceiver(wxReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver from regToWx does not outlive the
        // activity.
        unregisterReceiver(wxReceiver);
        super.onDestroy();
    }


    /**
     * Replaced with a new list on each successful banner response; showAdDialog reads its first
     * entry.
     */
    List<AdInfo> advList = new ArrayList<>();

    private void getBannerInfo(){

        final JSONObject param = new JSONObject();
        try {
            // The JSON object is sent as the string value of one form field named paramMap, not as
            // a JSON body.
            param.put("typeCode", "22");//轮播图类型
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url("http://user.freight.example/restful/userApi/queryCarouselNew.do")
                .addParams("paramMap", param.toString()).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                Log.e("dataCarouselList--", "response:" + response);

                JSONObject object;
                try {
                    object = new JSONObject(response);
                    String code = object.getString("code");
                    // Any code other than "000" is ignored silently; parse failures go to the
                    // catch below.
                    if(code.equals("000")){//获取成功
                        //解析json串，组成list集合
                        BannerList bannerList = new Gson().fromJson(object.toString(), BannerList.class);
                        if(bannerList != null && bannerList.getDataCarouselList().size() != 0){
                            // 使用 Collections 类排序
                            Collections.sort(bannerList.getDataCarouselList(), new Comparator<BannerDemo>() {
                                @Override
                                public int compare(BannerDemo arg0, BannerDemo arg1) {
                                    //根据 getTagSort 排序
                                    return arg0.getTagSort().compareTo(arg1.getTagSort());
                                }
                            });
                        }

                        // A fresh list per response, so entries from an earlier response are not
                        // kept.
                        advList = new ArrayList<>();
                        for (int i = 0; i < bannerList.getDataCarouselList().size(); i++){
                            AdInfo info = new AdInfo();
                            // Each AdInfo takes the banner's image from getBaseUrl and its link
                            // from getOutRul, in the sorted order.
                            info.setActivityImg(bannerList.getDataCarouselList().get(i).getBaseUrl());
                            info.setUrl(bannerList.getDataCarouselList().get(i).getOutRul());
                            advList.add(info);
                        }
                        //是否可以显示广告
                        if(Utils.isBlank(advList) || advList.size() == 0){
                            return;
                        }
                        showAdDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void showAdDialog(){
        // Passes only the first ad's image, the lowest getTagSort after the sort, to the
        // one-argument showAdDialog.
        showAdDialog(advList.get(0).getActivityImg());
    }
}
