/*
 * Shows the signed-in user's account screen. It inflates one cached layout, fills the name and
 * mobile from the user JSON returned by MyApplication getUser_2, and wires each row to open
 * another screen or to log out. Each time the host activity is created it also requests the cash
 * account balances from a payment endpoint. The root view lives in the inherited view field and is
 * reused across recreations, so initView runs once per cached view while getBalance runs every
 * time. getBalance stores its parsed result in mCashAndCosumerInfo, which setAccountInfo displays
 * and the account row's click handler reads before it can navigate.
 */
package com.lorvolia.owner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.CashAndCosumerInfo;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;
import com.lorvolia.owner.ui.AboutActivity;
import com.lorvolia.owner.ui.AccountDetailActivity;
import com.lorvolia.owner.ui.ChangePasswordActivity;
import com.lorvolia.owner.ui.CoalOrderListActivity;
import com.lorvolia.owner.ui.LoginActivity;
import com.lorvolia.owner.ui.MineEvaluateActivity;
import com.lorvolia.owner.ui.PaicheActivity;
import com.lorvolia.owner.ui.QueryVehicleStateActivity;
import com.lorvolia.owner.ui.WebViewActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTab05 extends BaseFragment {

    /**
     * Parsed balance response. It stays null until getBalance receives a response whose code is
     * "000", and each later success replaces it.
     */
    CashAndCosumerInfo mCashAndCosumerInfo;

    RelativeLayout change_pwd_layout;

    LinearLayout tab05_account_layout;
    TextView mine_cash_tv;
    TextView creditLineTv;
    TextView freezeAmountTv;
    LinearLayout mine_pingjia_layout;

    TextView nameTv;
    TextView mobileTv;

    TextView exitCurrentBtn;
    RelativeLayout aboutlayout;
    RelativeLayout orderlayout;
    RelativeLayout paicheLayout;
    RelativeLayout diaoBoDanLayout;
    RelativeLayout paiche_new_layout;
    RelativeLayout yinsilayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call. On later calls the cached view is first detached from
        // its old parent, because a view can have only one parent and the new container could not
        // add it while it is still attached; the cast assumes that parent is a FrameLayout.
        if (view == null) {
            view = inflater.inflate(R.layout.tab05, container, false);
        } else {
            if (view.getParent() != null) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // The tag keyed by the view's own id marks that initView already ran on this cached view,
        // so lookups and listeners are not attached twice when the fragment is recreated. The
        // balance request below sits outside this guard and runs every time.
        if (view.getTag(view.getId()) == null) {
            view.setTag(view.getId(), 0);
            initView();
        }
        getBalance();
    }

    /**
     * Looks up the rows and labels, fills the user's name and mobile, attaches every click
     * handler, and for roles other than R09 asks the server whether diaoBoDanLayout should be
     * shown.
     */
    private void initView() {
        change_pwd_layout = view.findViewById(R.id.change_pwd_layout);
        tab05_account_layout = view.findViewById(R.id.tab05_account_layout);
        yinsilayout = view.findViewById(R.id.yingsi_layout);
        mine_pingjia_layout = view.findViewById(R.id.mine_pingjia_layout);
        mine_cash_tv = view.findViewById(R.id.mine_cash_tv);
        creditLineTv = view.findViewById(R.id.mine_mouthCash_tv);
        freezeAmountTv = view.findViewById(R.id.mine_credti_tv);

        nameTv = view.findViewById(R.id.tab05_name_tv);
        mobileTv = view.findViewById(R.id.tab05_mobile_tv);
        exitCurrentBtn = view.findViewById(R.id.tab05_exit_current_account_btn);
        aboutlayout = view.findViewById(R.id.about_layout);
        orderlayout = view.findViewById(R.id.order_layout);
        paicheLayout = view.findViewById(R.id.paiche_layout);
        diaoBoDanLayout = view.findViewById(R.id.diaoBoDan_Layout);
        paiche_new_layout = view.findViewById(R.id.paiche_new_layout);
        try {
            // A role string containing R09 shows userShowName and any other role shows userName;
            // both show userMobile. A missing key throws, and the catch leaves the remaining
            // labels as the layout defines them.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                // 老板登录，显示老板名称和老板电话
                nameTv.setText(MyApplication.getInstance().getUser_2().getString("userShowName"));
                mobileTv.setText(MyApplication.getInstance().getUser_2().getString("userMobile"));
            } else {// 普通车主登录，显示车主名称和车主电话
                nameTv.setText(MyApplication.getInstance().getUser_2().getString("userName"));
                mobileTv.setText(MyApplication.getInstance().getUser_2().getString("userMobile"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tab05_account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 账户信息尚未加载时不跳转
                if (mCashAndCosumerInfo == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        AccountDetailActivity.class);
                // The account id comes from the most recent successful balance response, so the
                // detail screen follows whatever getBalance last parsed.
                intent.putExtra("accountId",
                        mCashAndCosumerInfo.getCashAccount().getAccountId());
                getActivity().startActivity(intent);
            }
        });

        // 打开修改登录密码窗口
        change_pwd_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        // 点击退出按钮时的事件监听
        exitCurrentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the entire userInfo preferences file removes the stored login. commit
                // writes synchronously, so the data is gone before the login screen starts.
                Editor mEditor = MyApplication.getInstance().getSharedPreferences(
                        "userInfo", Context.MODE_PRIVATE).edit();
                mEditor.clear();
                mEditor.commit();

                Intent intent = new Intent(getActivity(),
                        LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task, so
                // pressing Back on the login screen cannot return to this signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // 订单信息 点击事件
        orderlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CoalOrderListActivity.class));
            }
        });

        // 关于我们 点击事件
        aboutlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });

        // 点击调拨单分量按钮
        diaoBoDanLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // The page address is built by appending userId. If that key is missing, the
                    // exception is caught and nothing opens.
                    String owenerId = MyApplication.getInstance().getUser_2().getString("userId");
                    Intent intent = new Intent(getActivity(), QueryVehicleStateActivity.class);
                    intent.putExtra("url", "https://lds.logistics-app.example/MobilePage/MainTransfer/Index/"
                            + owenerId);

                    intent.putExtra("title", "调拨单分量");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // 派车信息
        paicheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids default to empty so that a URL can still be built. roleId is read
                // first, so if it is missing, both later reads are skipped and both ids stay
                // empty.
                String userId = "";
                String childUserId = "";
                try {
                    MyApplication.getInstance().getUser_2().getString("roleId");
                    userId = MyApplication.getInstance().getUser_2().getString("userId");
                    childUserId = MyApplication.getInstance().getUser_2().getString("childUserId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url;
                // When Utils.isBlank reports childUserId as blank, the last path segment becomes
                // "0". For example, userId 15 with no child gives a path ending 15/0, while child
                // 7 gives 15/7.
                if (Utils.isBlank(childUserId)) {
                    url = "http://203.0.113.10:8065/GetCar/" + userId + "/0";
                } else {
                    url = "http://203.0.113.10:8065/GetCar/" + userId + "/" + childUserId;
                }
                Intent inPaiche = new Intent(getActivity(), QueryVehicleStateActivity.class);
                inPaiche.putExtra("title", "派车信息查询");
                inPaiche.putExtra("url", url);
                startActivity(inPaiche);

            }
        });

        // 派车点击事件
        paiche_new_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), PaicheActivity.class));

            }
        });

        // 我的评价
        mine_pingjia_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MineEvaluateActivity.class));
            }
        });

        freezeAmountTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        // 进入隐私政策界面
        yinsilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), WebViewActivity.class));
            }
        });

        // Only roles without R09 query the server. For R09 roles, diaoBoDanLayout keeps the
        // visibility set in the layout file.
        try {
            if (!MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                checkDiaoboDanStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取是否显示按钮
     */
    private void checkDiaoboDanStatus() {
        try {
            // The query is keyed by userId. A missing key throws before the request is sent, and
            // the outer catch leaves the row as laid out.
            HttpUtils.get("https://lds.logistics-app.example/Api/KycAppApi/ShowSubTransfer/"
                    + MyApplication.getInstance().getUser_2().getString("userId")
                    , new MCallBack() {
                        @Override
                        public void onFailure(String error) {

                            // A failed request hides the row instead of leaving it in its layout
                            // state.
                            diaoBoDanLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSucced(String result) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                // The data field arrives as a JSON string and is parsed a second
                                // time. Only a show value of "1" makes the row visible and any
                                // other value hides it; a parse error leaves the current
                                // visibility unchanged.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                if (data.getString("show").equals("1")) {
                                    diaoBoDanLayout.setVisibility(View.VISIBLE);
                                } else {
                                    diaoBoDanLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改匿名券密码
     */
    private void changeAnonymousLoginPwd(String pwd) {
        mLoadView.show();
        JSONObject paramMap = new JSONObject();

        try {
            paramMap.put("userMobile",
                    MyApplication.getInstance().getUser_2().getString("userMobile"));
            paramMap.put("password", pwd);
        } catch (Exception e) {
        }

        OkHttpUtils.post()//
                .url("https://user.freight-app.example/restful/userApi/modifyGuestPassword.do")//
                .addParams("paramMap",
                        paramMap.toString())//
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        Log.i("修改匿名密码", response);
                        try {
                            JSONObject result = new JSONObject(response);
                            DialogUtils.showToast(getActivity(), result.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                    }
                });
    }

    /**
     * Requires mCashAndCosumerInfo to be non-null, which holds because it is called only right
     * after getBalance assigns it. It writes the bean's yuan strings for usable balance, credit
     * line and frozen amount into the three labels.
     */
    private void setAccountInfo() {
        mine_cash_tv.setText(mCashAndCosumerInfo.getCashAccount()
                .getAllUseableBalanceYuan());
        creditLineTv.setText(mCashAndCosumerInfo.getCashAccount()
                .getCreditLineYuan());
        freezeAmountTv.setText(mCashAndCosumerInfo.getCashAccount()
                .getFreezeAmountYuan());

    }

    /**
     * 查询现金账户余额
     */
    private void getBalance() {
        // Both callbacks dismiss the loading dialog shown here, on success and on failure alike.
        mLoadView.show();
        JSONObject json = new JSONObject();
        try {
            // The body is a JSON string holding userId and userAccount. If a key is missing, the
            // catch stops filling it and the request still goes out with whatever was added.
            json.put("userId",
                    MyApplication.getInstance().getUser_2().getString("userId"));
            json.put("userAccount",
                    MyApplication.getInstance().getUser_2().getString("userAccount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postParams("https://pay.freight-app.example/restful/account/getCashConsumerAccountInfo.do", json.toString(),
                new MCallBack() {

                    @Override
                    public void onFailure(String error) {
                        // The toast appends the callback's error text to the timeout message.
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(),
                                "获取账户余额请求超时，请稍后再试" + error);
                    }

                    @Override
                    public void onSucced(String result) {
                        mLoadView.dismiss();
                        System.out.println("===账户余额=" + result);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // Only code "000" counts as success. Gson then maps the whole response
                            // onto CashAndCosumerInfo and the labels are refreshed. Any other code
                            // shows the server's message and keeps the previous info and labels.
                            if (jsonObject.getString("code").equals("000")) {
                                mCashAndCosumerInfo = new Gson().fromJson(
                                        result, CashAndCosumerInfo.class);
                                setAccountInfo();
                            } else {
                                DialogUtils.showToast(getActivity(),
                                        jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
