/*
 * A buyer confirms a purchase of a coal listing and pays for it. The listing arrives in the
 * starting intent and fills the form, and the total price updates live as the quantity is typed.
 * Submitting runs a chain of asynchronous steps: checkInfo, then the order request, then the
 * cash-account lookup, then the payment popup, then the payment request. Each step starts the next
 * only from its success callback. The trade record id and price from the order, and the account
 * info from the lookup, are carried forward as arguments or fields. A successful payment sets
 * RESULT_OK and closes the screen.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.CashAndCosumerInfo;
import com.lorvolia.owner.bean.CoalInfo;
import com.lorvolia.owner.wedgit.OnPasswordInputFinish;
import com.lorvolia.owner.wedgit.PasswordView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mLoadView is inherited, not declared here. Each network method shows it before sending and
 * dismisses it in both the error and the response callbacks.
 */
public class CoalBuyActivity extends BaseActivity {

    ImageView backIv;
    Button sureBtn;
    /**
     * coalPriceEt holds the unit price in yuan. It is read back as a BigDecimal for both the live
     * total and the price check, so text that isn't a plain decimal is treated as a failed parse
     * in both places.
     */
    EditText coalNameEt,coalPriceEt,purchaseUnitEt,
            personNameEt, personTelEt,
            amountEt, sumPriceEt;

    /**
     * Shows the remaining stock, which is computed only once, in setData.
     */
    EditText coal_buy_shengyu_kucun_et;

    /**
     * The listing passed under the "obj" extra. setData and the order, payment and call code all
     * read it without null checks.
     */
    CoalInfo mCoalInfo;
    /**
     * The request code that onRequestPermissionsResult matches before placing a phone call.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1031;

    /**
     * Read in onResume: when true, the activity reports RESULT_OK and closes as soon as it returns
     * to the foreground.
     */
    private Boolean isOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.coal_buy_layout);
        mCoalInfo = (CoalInfo) getIntent().getSerializableExtra("obj");
        // initView binds every view and ends by calling setData, so the fields exist before
        // mCoalInfo is copied into them.
        initView();
    }

    private void initView() {

        backIv = (ImageView) findViewById(R.id.coal_buy_back);

        sureBtn = (Button) findViewById(R.id.coal_buy_submit_btn);

        coalNameEt = (EditText) findViewById(R.id.coal_buy_coal_name_et);
        coalPriceEt = (EditText) findViewById(R.id.coal_buy_coal_price_et);
        purchaseUnitEt = (EditText) findViewById(R.id.coal_buy_Purchase_unit_et);
        personNameEt = (EditText) findViewById(R.id.coal_buy_person_name_et);
        personTelEt= (EditText) findViewById(R.id.coal_buy_person_tel_et);
        amountEt = (EditText) findViewById(R.id.coal_buy_amount_et);
        sumPriceEt = (EditText) findViewById(R.id.coal_buy_total_price_et);

        coal_buy_shengyu_kucun_et = (EditText) findViewById(R.id.coal_buy_shengyu_kucun_et);

        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (amountEt.getText().toString().indexOf(".") >= 0) {
                    // If a second "." appears, the last character is dropped and the cursor moves
                    // to the end, so "1.5." becomes "1.5". The setText re-enters this watcher, but
                    // the shortened text has one dot, so it does not loop.
                    if (amountEt.getText().toString().indexOf(".", amountEt.getText().toString().indexOf(".") + 1) > 0) {
                        DialogUtils.showToast(CoalBuyActivity.this, "已经输入\".\"不能重复输入");
                        amountEt.setText(amountEt.getText().toString().substring(0, amountEt.getText().toString().length() - 1));
                        amountEt.setSelection(amountEt.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A leading dot is deleted from the Editable in place, so ".5" becomes "5". That
                // edit fires the watcher again with the new text.
                if (s.toString().startsWith(".")) {
                    s.delete(0, 1);
                }
                // Total = quantity × unit price, rounded half-up to two decimals. For example, 3 ×
                // 12.345 = 37.035 shows as "共计¥ 37.04". A blank quantity, or a quantity or price
                // that BigDecimal cannot parse, shows 0.00 instead.
                if(!Utils.isBlank(amountEt.getText().toString().trim())){
                    try {
                        BigDecimal bigSum = new BigDecimal(amountEt.getText().toString().trim())
                                .multiply(new BigDecimal(coalPriceEt.getText().toString().trim()))
                                .setScale(2, BigDecimal.ROUND_HALF_UP);
                        sumPriceEt.setText("共计¥ "+bigSum.toString());
                    } catch (NumberFormatException e) {
                        // 单价为空或不是数字
                        sumPriceEt.setText("共计¥ 0.00");
                    }
                }else{
                    sumPriceEt.setText("共计¥ 0.00");
                }
            }
        });


        //确认下单
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is sent only after checkInfo passes. buyBusinessCoal then drives the
                // rest of the chain through its callbacks.
                if(checkInfo()){
                    buyBusinessCoal();
                }

            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setData();

    }

    /**
     * The listing price goes through Utils.getTradeAmountYuan before display. Remaining stock =
     * coalNumber − coalCurrentNumber, done in BigDecimal so it is exact; for example, 500 − 120
     * shows 380.
     */
    private void setData(){
        //原始煤炭名称
        coalNameEt.setText(mCoalInfo.getBusinessCoalNormInfo().getCoalName());
        //原始煤炭单价
        coalPriceEt.setText(Utils.getTradeAmountYuan(mCoalInfo.getPriceInfo().getPriceAmount()));
        // 剩余库存 = 总量 - 已售量
        BigDecimal remainingStock = new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalNumber())
                .subtract(new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalCurrentNumber()));

        coal_buy_shengyu_kucun_et.setText(remainingStock.toString());
    }

    /**
     * 检查输入框信息
     */
    private boolean checkInfo() {

        // An entered price that cannot be parsed counts as zero, so it fails the check below
        // whenever the original price is positive.
        BigDecimal enteredPrice;
        try {
            enteredPrice = new BigDecimal(coalPriceEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            // 价格为空或不是数字：按0计，提示价格不能小于原始煤炭价格
            enteredPrice = BigDecimal.ZERO;
        }
        // The original price uses the same yuan conversion as setData, so an unedited price field
        // compares equal and passes. compareTo ignores scale, so "12.5" equals "12.50".
        BigDecimal originalPrice = new BigDecimal(Utils.getTradeAmountYuan(mCoalInfo.getPriceInfo().getPriceAmount()));
        if(enteredPrice.compareTo(originalPrice)==-1){
            DialogUtils.showToast(getApplicationContext(), "购买价格不能小于原始煤炭价格");
            return false;
        }

        // The quantity is checked only for non-blank text, and only after the price. A too-low
        // price is therefore reported first even when the quantity is empty.
        if (Utils.isBlank(amountEt.getText().toString().trim())) {
            DialogUtils.showToast(getApplicationContext(), "请输入购买数量");
            return false;
        }
        return true;
    }

    /**
     * 下单
     */
    private void buyBusinessCoal() {
        mLoadView.show();
        // The body combines the logged-in user record from getUser_2 with the listing's coal id
        // and name and the trimmed quantity text. If a getString throws, the keys after it are
        // skipped and the request still goes out with what was put so far.
        JSONObject info = new JSONObject();
        try {
            info.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            info.put("tradeUserName", MyApplication.getInstance().getUser_2().getString("userName"));
            info.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
            info.put("coalId", mCoalInfo.getPriceInfo().getCoalId());
            info.put("coalName", mCoalInfo.getBusinessCoalNormInfo().getCoalName());
            info.put("tradeNumber", amountEt.getText().toString().trim());
            info.put("tradeUserMobile", MyApplication.getInstance().getUser_2().getString("userMobile"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent as a raw JSON string body with a UTF-8 JSON media type, unlike getBalance, which
        // posts a form parameter.
        OkHttpUtils
                .postString()
                .url("https://trade.example/coltransport/businessCoalInfo/buyBusinessCoal")
                .content(info.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();

                        try {
                            JSONObject data = new JSONObject(response);
                            // The result sits under "obj" as a JSON string and is parsed a second
                            // time. A resultCode of "0" is the success branch.
                            JSONObject obj = new JSONObject(data.getString("obj"));
                            Log.d("下单返回信息：", response);
                            if (obj.getString("resultCode").equals("0")) {
                                //成功
                                JSONObject tradeRecord = new JSONObject(obj.getString("businessCoalTradeRecord"));
                                getBalance(tradeRecord.getString("tradePrice"), tradeRecord.getString("tradeRecordId"));
                            } else {
                                // On any other code the server's resultMsg is shown, and the chain
                                // stops without a payment step.
                                DialogUtils.showToast(MyApplication.getInstance(), obj.getString("resultMsg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showToast(MyApplication.getInstance(), "下单--json解析错误");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isOk){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Created anew on each showPayPop call. It is kept as a field so the password callback can
     * dismiss it.
     */
    PopupWindow mPopupWindow;

    /**
     * Set by getBalance just before it calls showPayPop. showPayPop reads the cash account balance
     * from it, so it must be filled first.
     */
    CashAndCosumerInfo mCashAndCosumerInfo;

    /**
     * 付款弹框
     */
    private void showPayPop(String price, final String tradeRecordId) {
        // Inflated only to give showAtLocation a view to anchor to. The popup appears at the
        // bottom, centred horizontally.
        final View contentView = getLayoutInflater().inflate(R.layout.coal_buy_layout, null);
        View popView = getLayoutInflater().inflate(R.layout.coal_pay_pop, null);

        // Focusable, so the password view can take keyboard input. The translucent background
        // drawable is set next.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow外部区域是否可触摸
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));

        final PasswordView pwdView = (PasswordView) popView.findViewById(R.id.pwd_view);
        // When a full password has been entered, the popup closes and pay runs with it and the
        // trade record id from the order step.
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String psd) {
                mPopupWindow.dismiss();
                pay(psd, tradeRecordId);
            }
        });
        TextView account_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_account_tv);
        TextView name_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_name_tv);
        TextView mobile_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_mobile_tv);
        TextView price_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_price_tv);
        TextView cash_tv = (TextView) popView.findViewById(R.id.coal_pay_pop_cash_tv);

        // The empty catch leaves a user field blank if the user record lacks that key.
        try {
            name_tv.setText(MyApplication.getInstance().getUser_2().getString("userName"));
            account_tv.setText(MyApplication.getInstance().getUser_2().getString("userAccount"));
            mobile_tv.setText(MyApplication.getInstance().getUser_2().getString("userMobile"));
        } catch (Exception e) {
        }
        // The order's tradePrice is converted with the same getTradeAmountYuan used for the
        // listing price.
        price_tv.setText(Utils.getTradeAmountYuan(price)+"元");
        cash_tv.setText("现金账户(账户余额:" + mCashAndCosumerInfo.getCashAccount().getBalanceYuan() + "元）");


        // The password view stays hidden until this button is pressed. The button then hides
        // itself, so it cannot be pressed again within this popup.
        final Button coal_pay_pop_pay_btn = (Button) popView.findViewById(R.id.coal_pay_pop_pay_btn);
        coal_pay_pop_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdView.setVisibility(View.VISIBLE);
                coal_pay_pop_pay_btn.setVisibility(View.GONE);
            }
        });

        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 付款
     */
    private void pay(String psd, String tradeRecordId) {
        mLoadView.show();
        JSONObject info = new JSONObject();
        try {
            // requestNo is the current time in milliseconds as text, and payMethod is the fixed
            // code "01".
            info.put("requestNo", System.currentTimeMillis() + "");
            info.put("payMethod", "01");
            info.put("password", psd);
            info.put("tradeRecordId", tradeRecordId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url("https://trade.example/coltransport/businessCoalBid/payCoalTrade")
                .content(info.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        DialogUtils.showToast(getApplicationContext(), "系统繁忙");
                        mLoadView.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("付款", response);
                        mLoadView.dismiss();

                        try {
                            JSONObject data = new JSONObject(response);
                            // The response uses the same nested "obj" layout as the order
                            // response.
                            JSONObject obj = new JSONObject(data.getString("obj"));
                            Log.d("下单返回信息：", response);
                            if (obj.getString("resultCode").equals("0")) {
                                //成功
                                DialogUtils.showToast(getApplicationContext(), "付款成功");
                                // Success sets RESULT_OK and finishes, so the caller sees the
                                // purchase through its activity result.
                                setResult(RESULT_OK);
                                finish();
                                return;
                            } else {
                                // On failure the server's resultMsg is shown. The activity stays
                                // open, and the order from the earlier step remains placed.
                                DialogUtils.showToast(getApplicationContext(), obj.getString("resultMsg"));
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.showToast(getApplicationContext(), "付款失败,json解析错误");
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only MY_PERMISSIONS_REQUEST_CALL_PHONE is handled. A grant dials the listing's contact
        // number, and a denial or an empty result array shows a toast.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone(mCoalInfo.getBusinessCoalInfo().getContactsTel());
                } else {
                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void CallPhone(String str) {
        // A null or empty number stops here with a toast. Otherwise ACTION_CALL places the call
        // directly, which requires the CALL_PHONE permission to have been granted.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL); //设置动作
        intent.setData(Uri.parse("tel:" + str));
        startActivity(intent);
    }


    /**
     * 获取余额
     */
    private void getBalance(final String price, final String tradeRecordId) {
        mLoadView.show();
        // The user id and account are serialized to JSON and sent as the single form parameter
        // "paramMap".
        JSONObject mJObject = new JSONObject();
        try {
            mJObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            mJObject.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url("https://wallet.example/restful/account/getCashConsumerAccountInfo.do")
                .addParams("paramMap", mJObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        Toast.makeText(CoalBuyActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        System.out.println("===账户余额=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only the code "000" counts as success. In that case Gson maps the
                            // whole response onto CashAndCosumerInfo before the popup opens. Any
                            // other code shows the server's message.
                            if (jsonObject.getString("code").equals("000")) {
                                mCashAndCosumerInfo = new Gson().fromJson(response, CashAndCosumerInfo.class);

                                showPayPop(price,tradeRecordId);

                            } else {
                                Toast.makeText(CoalBuyActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }


}
