/*
 * Lets the user rate a settlement with stars and label tags, then posts the rating as a comment.
 * On start it reads the settlement number from the intent and requests the settlement report to
 * learn the rated user's id, account and name. Each star change records the star and requests that
 * star's labels, which rebuild the tag grid with an extra "全选" entry. The confirm button joins the
 * chosen labels, leaving out "全选", and posts them with the stored star and user id. The comment
 * therefore depends on state set earlier by the report and rating callbacks.
 */
package com.lorvolia.owner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzt.flowviews.view.FlowView;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.GsonHelper;
import com.lorvolia.owner.bean.SettlementResponseForVehicleVo;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**评价结算*/
public class EvaluateSettlementActivity extends BaseActivity{

    /**
     * Bound in initView; the callbacks below assume these views exist.
     */
    ImageView evaluate_settlement_back;
    TextView evaluate_settlement_owner_name;
    RatingBar evaluate_settlement_ratingBar;
    FlowView evaluate_settlement_flowView;
    Button evaluate_settlement_sure;

    /**
     * Read from the intent; sent as settlementNos in the report request and as orderNo in the
     * comment.
     */
    String settlementNo = "";
    /**
     * Label texts from the latest label response, plus a trailing "全选" when there is at least one
     * label; positions match the flow view's item indexes.
     */
    List<String> listData = new ArrayList<>();
    /**
     * Indexes into listData; cleared before each rebuild and replaced by the flow view's selection
     * on submit.
     */
    List<Integer> beSelectList = new ArrayList<Integer>();

    /**
     * Last rating truncated to a whole number as text; stays "0" if the rating never changes.
     */
    String commentStar = "0"; //评论星级
    /**
     * userId, userAccount and userName are filled by the report callback; userId becomes
     * beCommentUserId in submitInfo.
     */
    String userId ;
    String userAccount;
    String userName;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.evaluate_settlement_layout);
        initView();
    }

    /**
     * Binds views, reads the settlement number, wires the listeners and then starts the report
     * request.
     */
    public void initView(){
        evaluate_settlement_back = (ImageView) findViewById(R.id.evaluate_settlement_back);
        evaluate_settlement_owner_name = (TextView) findViewById(R.id.evaluate_settlement_owner_name);
        evaluate_settlement_ratingBar = (RatingBar) findViewById(R.id.evaluate_settlement_ratingBar);
        evaluate_settlement_flowView = (FlowView) findViewById(R.id.evaluate_settlement_flowView);
        evaluate_settlement_sure = (Button) findViewById(R.id.evaluate_settlement_sure);
        settlementNo = getIntent().getStringExtra("settlementNo");

        evaluate_settlement_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              //结束当前界面
                finish();
            }
        });

        evaluate_settlement_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                //获取评论标签
                commentStar = String.valueOf((int)rating);
                // The cast truncates, so a rating of 3.5 requests labels for "3"; each change
                // sends a new request whose response replaces the current labels.
                getUserCommentLabels(String.valueOf((int)rating));

            }
        });

        evaluate_settlement_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交评论

                beSelectList = evaluate_settlement_flowView.getSelecteds();
                // Builds a comma list from the selected indexes, e.g. labels ["准时","礼貌","全选"] with
                // selection [0,2] gives "准时,", and submitInfo then trims the comma to "准时".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < beSelectList.size(); i++) {
                    // "全选" is recognised by its text, so it is never sent as a label.
                    if(!listData.get(beSelectList.get(i)).equals("全选")) {
                        sb.append(listData.get(beSelectList.get(i)) + ",");
                    }
                }
                submitInfo(sb.toString());
            }
        });

        // Started last so the views and settlementNo are set before the response arrives.
        getSettmentDetail();
    }

    /**设置标签*/
    private void setListData() {
        // addViewMutile takes an array, so the list is copied in order to keep indexes aligned.
        String[] tempStr=new String[listData.size()];
        for (int i=0;i<listData.size();i++){
            tempStr[i] = listData.get(i);
        }
        // Normal and selected text colour and background, then the items with beSelectList as the
        // preselection, which the label callback has just emptied.
        evaluate_settlement_flowView.setAttr(R.color.main_text2_color,R.drawable.shape_text_coner)
                .setSelectedAttr(R.color.orange,R.drawable.shape_etc_recharge_item_back)
                .addViewMutile(tempStr, R.layout.evaluate_item_layout,beSelectList,4,false)// 添加Views
                .setUseSelected(true); // 使用选中效果
    }

    /*
   * 获取货主信息
   * */
    private void getGoodsOwnerInfoBySettmentNo() {
        // Posts the settlement number and, on status "200", fills the user fields and name view
        // from "obj"; a network failure, other status or parse error closes the screen.
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("settlementNo", settlementNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils.postJson("https://ownerapi.logistics.example/rpc/settlement/getOwnerUserBySettlementNo", jsonObject.toString(), new MCallBack() {
            @Override
            public void onFailure(String error) {
                mLoadView.dismiss();
                DialogUtils.showToastShort(getApplicationContext(), error);
                finish();
            }

            @Override
            public void onSucced(String json) {
                mLoadView.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("status").equals("200")) {
                        // "obj" arrives as a JSON string, so it is parsed again for each field
                        // read.
                        userId = new JSONObject(object.getString("obj")).getString("userId");
                        userAccount = new JSONObject(object.getString("obj")).getString("userAccount");
                        userName = new JSONObject(object.getString("obj")).getString("userName");
                        evaluate_settlement_owner_name.setText(userName);
                    } else {
                        mLoadView.dismiss();
                        DialogUtils.showToastShort(getApplicationContext(), object.getString("message"));
                        finish();
                    }

                } catch (Exception e) {
                    mLoadView.dismiss();
                    e.printStackTrace();
                    DialogUtils.showToastShort(getApplicationContext(), "获取货主信息异常");
                    finish();

                }
            }
        });
    }


    /**
     * 获取结算详情
     */
    private void getSettmentDetail() {
        // Sends the user id, the settlement number and a user type chosen from the role, and takes
        // the rated user from the first owner report in the reply.
        mLoadView.show();
        JSONObject mJsonObject=new JSONObject();
        try {
            // A JSONException from any getString lands in the catch below, and the request still
            // goes out with the fields put so far.
            mJsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            mJsonObject.put("settlementNos",settlementNo);
            // The checks run in order and put replaces the key, so a roleId containing several
            // codes ends with the last match; with none, no userType is sent.
            if(MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")){
                mJsonObject.put("userType","01"); //用户类型
            }
            if(MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")){
                mJsonObject.put("userType","05"); //用户类型
            }
            if(MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")){
                mJsonObject.put("userType","06"); //用户类型
                // Only the R09 role also sends ownerUserId, taken from childUserId.
                mJsonObject.put("ownerUserId",MyApplication.getInstance().getUser_2().getString("childUserId"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON as the raw body with a UTF-8 JSON media type.
        OkHttpUtils.postString()
                .url("https://ownerapi.logistics.example/settlement/settlementReport")
                .content(mJsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error only shows a toast; the screen stays open without a user
                        // id.
                        mLoadView.dismiss();
                        DialogUtils.showToast(EvaluateSettlementActivity.this, "系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        JSONObject mJsonObject = null;
                        try {
                            mJsonObject = new JSONObject(response);
                            // Status is compared as text, so "200" must arrive as that exact
                            // string.
                            if (mJsonObject.getString("status").equals("200")) {
                                JSONObject obj = new JSONObject(mJsonObject.getString("obj").toString());
                                SettlementResponseForVehicleVo settlementReportForBusinessResult = GsonHelper.toType(obj.getString("settlementReport"), SettlementResponseForVehicleVo.class);
                                // An empty owner report list or a null step throws here; the catch
                                // shows a parse toast and closes the screen.
                                userId = settlementReportForBusinessResult.getReportForOwners().get(0).getVehicleSettlement().getUserId();
                                userAccount = settlementReportForBusinessResult.getReportForOwners().get(0).getVehicleSettlement().getUserAccount();
                                userName = settlementReportForBusinessResult.getReportForOwners().get(0).getVehicleSettlement().getUserName();
                                evaluate_settlement_owner_name.setText(userName);
                            } else {
                                DialogUtils.showToast(EvaluateSettlementActivity.this, mJsonObject.getString("message"));
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.showToast(EvaluateSettlementActivity.this, " JSON解析异常");
                            finish();
                        }
                    }
                });
    }

  /**获取评论标签*/
  private void getUserCommentLabels(String star) {
      // Requests up to 12 labels of page 1 for the given star; the other fixed fields select which
      // kind of comment labels come back.
      mLoadView.show();
      JSONObject jsonObject = new JSONObject();
      try {
          jsonObject.put("beCommentObject", "1");
          jsonObject.put("businessType", "3");
          jsonObject.put("commentObject", "4");
          jsonObject.put("commentStar", star);
          jsonObject.put("currentPage", "1");
          jsonObject.put("showCount", "12");
      } catch (Exception e) {
          e.printStackTrace();
      }

      HttpUtils.postParams("https://user.logistics.example/restful/comments/getUserCommentLabels.do", jsonObject.toString(), new MCallBack() {
          @Override
          public void onFailure(String error) {
              mLoadView.dismiss();
              DialogUtils.showToastShort(getApplicationContext(), error);
          }

          @Override
          public void onSucced(String json) {
              mLoadView.dismiss();

              try {
                  JSONObject object = new JSONObject(json);
                  // This endpoint signals success with code "000", unlike the "200" status of the
                  // other requests.
                  if (object.getString("code").equals("000")) {
                      JSONArray array = new JSONArray(object.getString("list"));
                      listData.clear();
                      // Cleared together with the labels so old indexes never point at the new
                      // list.
                      beSelectList.clear();
                      for (int i = 0; i < array.length(); i++) {
                          listData.add(new JSONObject(array.get(i).toString()).getString("labelContent"));
                      }
                      // "全选" is added only to a non-empty list, so an empty reply shows no lone
                      // entry.
                      if(listData.size()!=0){
                          listData.add("全选");
                      }
                      setListData();
                  } else {
                      // On another code the previous labels and grid stay as they were.
                      DialogUtils.showToastShort(getApplicationContext(), object.getString("message"));
                  }
              } catch (Exception e) {
                  e.printStackTrace();
                  DialogUtils.showToastShort(getApplicationContext(), "获取标签json解析异常");

              }
          }
      });
  }


    /**
     * Posts the comment; a success returns RESULT_OK to the caller and closes, anything else keeps
     * the screen open so the user can retry.
     */
    private void submitInfo(String commentContent){
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();

        // Drops the single trailing comma from the joined list; an empty selection stays an empty
        // message.
        if (commentContent.endsWith(",")) {
            commentContent = commentContent.substring(0, commentContent.length() - 1);
        }
        try {
            jsonObject.put("beCommentUserId", userId);
            jsonObject.put("commentMessage", commentContent);
            jsonObject.put("commentUserId", MyApplication.getInstance().getUser_2().getString("userId"));
            jsonObject.put("commentStar", commentStar);
            // Every comment is sent with isAnonymous fixed to "1".
            jsonObject.put("isAnonymous", "1");
            jsonObject.put("orderNo", settlementNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpUtils.postJson("https://ownerapi.logistics.example/settlement/vehicleSettlementComment", jsonObject.toString(), new MCallBack() {
            @Override
            public void onFailure(String error) {
                mLoadView.dismiss();
                DialogUtils.showToastShort(getApplicationContext(), error);
            }

            @Override
            public void onSucced(String json) {
                mLoadView.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("status").equals("200")) {
                        DialogUtils.showToastShort(getApplicationContext(), "评论成功");
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A non-200 status shows the server message and leaves the selection in
                        // place.
                        DialogUtils.showToastShort(getApplicationContext(), object.getString("message"));
                    }

                } catch (Exception e) {
                    DialogUtils.showToastShort(getApplicationContext(), "json解析异常");
                    e.printStackTrace();
                }
            }
        });
    }
}
