/*
 * Switches one container between an order list and a queue list shown as child fragments, and lets
 * the user authenticate with a code. mTab holds the selected tab, and clicks on the two header
 * labels set it and call showView. showView builds a new child fragment, restyles both labels and
 * replaces the container's content in a fresh transaction. The authenticate button opens a dialog
 * whose confirm action posts the code with the user's ids to GOODS_SERVER_URL plus authentication.
 * A response with status "200" opens AuthenticationActivity with the returned orderId.
 */
package com.lorvolia.owner.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.config.RoleIdConstants;
import com.lorvolia.owner.ui.AuthenticationActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Passing this to setOnClickListener means BaseFragment implements View.OnClickListener, and
 * onClick below extends its handling.
 */
public class MainTab04 extends BaseFragment {
    TextView ordertv, queueTv;
    /**
     * Starts on the order tab, so the first showView shows the order list.
     */
    private TabType mTab = TabType.orderTab;
    Button order_Authentication_btn;

    // 即将显示的Fragment
    private BaseFragment mFragment = null;

    // 主界面Frgament列表
    private HashMap<String, BaseFragment> mFragMap = new HashMap<String, BaseFragment>();
    /**
     * Replaced at the start of every showView, since a transaction can be committed only once; the
     * one opened in onCreate is overwritten before it is used.
     */
    FragmentTransaction ft;

    private enum TabType {
        orderTab, queueTab
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ft = this.getActivity().getSupportFragmentManager().beginTransaction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // As in MainTab01, the inflated view is kept and reused, and it is first detached from any
        // old FrameLayout parent.
        if (view == null) {
            view = inflater.inflate(R.layout.tab04, container, false);
        } else {
            if (view.getParent() != null) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
        }
        // initView ends by calling showView, so each onCreateView installs a new child fragment
        // for the current tab.
        initView();
        return view;
    }

    private void initView() {
        try {
            order_Authentication_btn = (Button) view.findViewById(R.id.order_Authentication_btn);
            ordertv = (TextView) view.findViewById(R.id.order_tv);
            queueTv = (TextView) view.findViewById(R.id.queue_tv);

            //认证按钮
            order_Authentication_btn.setOnClickListener(this);
            // All three views send their clicks to onClick below.
            ordertv.setOnClickListener(this);
            queueTv.setOnClickListener(this);

            showView();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent's handling runs first for every click, then the three ids here are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_Authentication_btn://认证
                // When the user confirms, the typed text is passed to Authentication as it is.
                final EditText editText = new EditText(getActivity());
                editText.setHint("请输入验证码");
                AlertDialog.Builder inputDialog =
                        new AlertDialog.Builder(getActivity());
                inputDialog.setTitle("认证").setView(editText);
                inputDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Authentication(editText.getText().toString());
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.order_tv://订单
                // Choosing the tab that is already selected still rebuilds its fragment.
                mTab = TabType.orderTab;
                showView();
                break;
            case R.id.queue_tv://队列
                mTab = TabType.queueTab;
                showView();
                break;
        }
    }

    /**
     * The request body depends on the role. For a sub-user (R09), ownerId is the stored userId,
     * userId is childUserId and userType is "06". For any other role, userId is the stored userId
     * and userType is "01".
     */
    private void Authentication(String code) {
        // The loader is dismissed in both onError and onResponse, so every finished request hides
        // it.
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            String roleId = MyApplication.getInstance().getUser_2().getString("roleId");
            // equals is exact, so only the code R09 takes the sub-user branch. A null roleId
            // throws and lands in the catch below.
            if (roleId.equals(RoleIdConstants.DOWN_LEVEL_OF_GOODS)) {
                jsonObject.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
                jsonObject.put("authKey", code);
                jsonObject.put("userType", "06");
            } else {
                jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("authKey", code);
                jsonObject.put("userType", "01");//01 货主  02 车主   03 司机
            }
        } catch (Exception e) {
            // A failure while building the body, such as a missing key, is only logged, and the
            // request is still sent with whatever keys were put before it.
            e.printStackTrace();
        }
        // The call is asynchronous, so this method returns before either callback runs.
        OkHttpUtils
                .postString()
                .url(ConstantsUtils.GOODS_SERVER_URL + ConstantsUtils.authentication)
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(getActivity(), "认证~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // status is read as a string and compared with "200". obj is itself a
                            // JSON string, so it is parsed a second time to reach orderId.
                            if (responseObject.getString("status").equals("200")) {
                                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                                JSONObject obj = new JSONObject(responseObject.getString("obj"));
                                String orderId = obj.getString("orderId");
                                intent.putExtra("orderBillId", orderId);
                                // AuthenticationActivity receives the order id under "orderBillId"
                                // together with type "1".
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            } else {
                                // Any other status shows the server's message as a toast.
                                DialogUtils.showToast(getActivity(), responseObject.getString("message"));
                            }
                        } catch (Exception e) {
                            // A parse failure, such as a missing obj or orderId, is only logged:
                            // no screen opens and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void showView() {
        try {
            // A new transaction is opened on every call because the previous one has already been
            // committed.
            ft = this.getActivity().getSupportFragmentManager().beginTransaction();
            if (mTab == TabType.orderTab) {
                // Each switch puts a new fragment under the tab's name, replacing the earlier one.
                // The map therefore holds at most two entries, and a tab's previous state is not
                // kept.
                mFragMap.put(mTab.name(), new VehicleOrderFragment());
                //订单
                ordertv.setPadding(Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()), Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()));
                // Both labels get the same padding, 10 dp left and right and 6 dp top and bottom,
                // converted to pixels. The selected label then gets a white background with
                // base-colour text, and the other gets the reverse.
                queueTv.setPadding(Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()), Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()));
                ordertv.setTextColor(getResources().getColor(R.color.base_color));
                ordertv.setBackgroundResource(R.color.white);
                //队列
                queueTv.setTextColor(Color.WHITE);
                queueTv.setBackgroundResource(R.color.base_color);
                mFragment = mFragMap.get(mTab.name());
                // replace removes whatever is in the container and adds the new fragment; commit
                // schedules the change rather than running it at once.
                ft.replace(R.id.container_order_peru, mFragment).commit();
            } else if (mTab == TabType.queueTab) {
                // Same steps as the order branch, with the label colours swapped.
                mFragMap.put(mTab.name(), new QueueFragment());
                //订单
                ordertv.setPadding(Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()), Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()));
                queueTv.setPadding(Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()), Utils.dip2px(10, getActivity()), Utils.dip2px(6, getActivity()));
                //队列
                queueTv.setTextColor(getResources().getColor(R.color.base_color));
                queueTv.setBackgroundResource(R.color.white);
                ordertv.setTextColor(Color.WHITE);
                ordertv.setBackgroundResource(R.color.base_color);
                mFragment = mFragMap.get(mTab.name());
                ft.replace(R.id.container_order_peru, mFragment).commit();

            }
        } catch (Exception e) {
            // If the fragment is detached, getActivity() returns null and the resulting exception
            // ends up here, leaving the tabs unchanged.
            e.printStackTrace();
        }
    }
}
