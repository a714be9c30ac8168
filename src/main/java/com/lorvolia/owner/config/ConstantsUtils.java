/*
 * Collects the app's network addresses, storage key names and a few switches as static fields.
 * Absolute URLs name a server or a whole page. The slash-led relative paths are appended by
 * callers to one of the server bases, as MainTab04 does with GOODS_SERVER_URL plus authentication.
 * Each final String field and PAGESIZE is a compile-time constant, so the compiler copies its
 * value into every class that reads it. A changed value therefore only takes effect in callers
 * that are rebuilt. The class holds no instance state and is used only through its static members.
 */
package com.lorvolia.owner.config;

public class ConstantsUtils {

    /**
     * http服务器
     */
    public static final  String USER_SERVER_URL="http://user.logistics.example"; //账号API服务器

    /**
     * Relative path that names no server; the caller decides which base it is joined to.
     */
    public static final  String SEND_MESSAGE_CODE="/restful/validateCode/sendValidateCode.do";//  发送验证码

    /**
     * These key strings have no leading slash, unlike the endpoint paths, so they are names rather
     * than pieces of a URL.
     */
    public static final String SHOW_PERMISSON="showpermission";//判断是否显示权限的接口
    
    public static final String SHOW_PRIVACY="showprivacy";//判断是否显示隐私

    public static final  String FIRST_IN="firstin";//第一次登录
    public static final  String CONFIG="config";//配置
    public static final  String KEY_OBJECT="key_object";//对象

    /**
     * Full page address including the route after '#', used as it is rather than joined to a base.
     */
    public static final  String USER_REGISTER_H5="http://login.logistics.example/#/Probate";//H5页面的接口链接

    /**
     * MainTab01 hard-codes the same route under https in its own url field instead of reading this
     * constant, so editing this value does not change what that fragment loads.
     */
    public static final  String GOODS_LIST_H5="http://login.logistics.example/#/list";//H5页面的接口链接

    public static final String APP_ID ="wx88888888"; //微信appid

    public static final String USER_API_URL="http://userapi.logistics.example";//货主用户api服务器

    /**
     * Built from USER_SERVER_URL at compile time, so a new USER_SERVER_URL also changes this
     * address, but only in callers compiled after the change.
     */
    public static final String  yinsi_url = USER_SERVER_URL + "/userRegisterAndModify/privacy.do";

    public static final  String COAL_SERVER="http://coa.logistics.example";//煤炭API服务器

    public static final  String  APK_SERVER_URL="http://app.logistics.example";//APK  服务器

    public static final  String  GOODS_SERVER_URL="http://ownerapi.logistics.example";//货主 服务器

    /**
     * A complete token address that already contains its path, unlike the other server entries, so
     * no further path is appended to it.
     */
    public static final  String WEB_USER_URL="http://oauth.logistics.example/auth/token"; /// 用户登录获取token

    /**
     * Paths under /rpc, /restful and the other prefixes carry no server of their own; only the
     * base the caller picks decides which server receives them.
     */
    public static final  String  getApkVersion="/rpc/appUpgradeInterface/appVersionUpgrade";//  获取APP 版本号

    public static final  String findPwdSendValidateCode="/userRegisterAndModify/findPwdSendValidateCode.do"; //查找密码

    public static final  String  getAuthcode="/restful/validateCode/sendValidateCodeForGuest.do";//游客获取验证码

    public static final  String login= "/restful/userApi/userLogin.do";//用户登录接口

    public static final  String modifyLoginPassword= "/restful/userApi/modifyLoginPassword.do";//修改密码

    public static final  String modifyGuestPassword= "/restful/userApi/modifyGuestPassword.do";//修改密码

    public static final  String forgetLoginPassword= "/restful/userApi/changePassword.do";

    public static final  String uploadPic= "/restful/userApi/upload.do";//头像上传接口

    public static final  String queryCarouselNew= "/restful/userApi/queryCarouselNew.do";//查询轮播图

    public static final String cancleWaybill = "/ownerWaybillInfo/cancel";//运单取消

    public static final String addQueue = "/orderQueue/addQueue";// 进入队列

    public static final String skipQueue = "/orderQueue/skipQueue";// 插队到首位

    public static final String releaseQueue = "/orderQueue/list";// 派发队列

    public static final String noticket = "/orderQueue/noticket";// 无票车

    public static final String skip = "/orderQueue/skip";// 跳过队列

    public static final String noticketQueue = "/orderQueue/noticketQueue";// 无票车列表

    public static final String getQueuelist = "/orderQueue/orderQueuelist";// 队列列表

    public static final String getOrderlist = "/ownerOrderBill/list";// 运单列表

    public static final String getOwnerUserBySettlementNo = "/rpc/settlement/getOwnerUserBySettlementNo";// 查询货主

    public static final String pageSettlementList = "/settlementStatistics/pageSettlementList";// 查询结算统计分页数据

    /**
     * The coal paths below share the /coltransport prefix and are relative like the rest.
     */
    public static final String getCoalList = "/coltransport/businessCoalInfo/getBusinessCoalList";//煤炭列表接口

    public static final String getCoaldetailInfo = "/coltransport/businessCoalInfo/businessCoalInfo";//煤炭详情接口

    public static final String saveBusinessCoalBidRecord = "/coltransport/businessCoalInfo/saveBusinessCoalBidRecord";//发起询价接口

    public static final String getBusinessCoalBidRecordByPage = "/coltransport/businessCoalInfo/getTopBusinessCoalBidRecordBiCoalId";// 获取报价记录(最多十条)

    public static final String getBusinessCoalBidedRecordByPage = "/coltransport/businessCoalBid/getBusinessCoalBidedRecordByPage";

    public static final String getBusinessCoalTradeRecordByPage = "/coltransport/businessCoalInfo/getBusinessCoalTradeRecordByPage";

    public static final String payCoalTrade = "/coltransport/businessCoalBid/payCoalTrade";

    public static final String businessCoalBidSaveBusinessCoalBidedRecord = "/coltransport/businessCoalBid/saveBusinessCoalBidedRecord";// 保存被询价信息

    public static final String buyBusinessCoal = "/coltransport/businessCoalInfo/buyBusinessCoal";

    public static final String getCommentsList = "/restful/comments/getCommentsList.do";//  获取评论列表

    public static final String getBeCommentsInfo = "/restful/comments/getBeCommentsInfo.do";//  被评论方信息

    public static final String getBeCommentStatistics = "/restful/comments/getBeCommentStatistics.do";//  获取被评论人(上面那个接口)

    public static final String getUserCommentLabels = "/restful/comments/getUserCommentLabels.do";//  获取被评论人(填写评论的时候)

    public static final String CASHCONSUMERACCOUNTINFO = "/restful/account/getCashConsumerAccountInfo.do";// 现金消费账户信息

    public static final String getCashAccountStatement = "/restful/account/getCashAccountStatement.do";// 现金账户流水

    public static final String getConsumerAccountStatement = "/restful/account/getConsumerAccountStatement.do";// 消费账户流水

    public static final String settlementConfirm = "/settlement/settlementConfirm";//  线下支付

    public static final String settlementReport = "/settlement/settlementReport";//  线下支付

    public static final String vehicleSettlementComment = "/settlement/vehicleSettlementComment";//  线下支付评价

    public static final String settlementCancelByCommitter = "/settlement/settlementCancelByCommitter";//发起方撤销申请

    public static final String settlementCancel = "/settlement/settlementCancel";

    public static final String settlementRequest = "/settlement/settlementRequest";

    public static final String authentication = "/ownerOrderBill/authentication";

    public static final String getWaybillList = "/ownerWaybillInfo/findOwnerWaybillInfo";// 运单列表

    public static final String settlementConfirmByCommitter = "/settlement/settlementConfirmByCommitter";// 结算申请-------同意

    public static final String getWaybillData = "/ownerWaybillInfo/getWaybillData";// id查询运单


    public static final String getUserScore = "/restful/gradeApi/gradeTask/getUserScore.do";// 美团评分
    public static final String reply = "/ownerWaybillInfo/reply";// reply
    public static final String orderBillCancleByOwner = "/ownerOrderBill/orderBillCancleByOwner";// 货主主动取消核单
    public static final String loadGoods = "/ownerWaybillInfo/loadGoods";// 装货接口
    public static final String updateLoadGoods = "/ownerWaybillInfo/updateLoadGoods";// 修改装货信息接口
    public static final String receiveGoods = "/ownerWaybillInfo/receiveGoods";// 收货接口
    public static final String settlementOperateByCommitter = "";// 线上支付
    public static final String settlementOperateByOther = "";// 线上付款------同意
    public static final String againAuthorization = "/ownerWaybillInfo/againAuthorization";// 重新授权
    public static final String doWaiverCancelByOwner = "/ownerOrderBill/doWaiverCancelByOwner";// 货主主动作废运单
    public static final String confirmWaybill = "/ownerWaybillInfo/confirm";// 运单确认 opinion 运单确认意见(0-异议，1-无异议) '
    public static final String getWaybillDetail = "/ownerWaybillInfo/findById";// 货主运单获取单个数据
    public static final String updateReceiveGoods = "/ownerWaybillInfo/updateReceiveGoods";// 修改收货信息

    public static final String orderBillConfirm = "/ownerOrderBill/orderBillConfirm";//订单确认
    public static final String orderBillInfo = "/ownerOrderBill/orderBillInfo";//订单
    /**
     * Declared as a boxed Boolean rather than a boolean, so unlike the String constants it is not
     * a compile-time constant and is read at run time instead of being copied into callers.
     */
    public static final Boolean isproduction = true;// 判断运行环境 true 生产环境 false 测试环境
    /**
     * Not final, so any code may reassign this shared key name, and every later reader sees the
     * new value.
     */
    public static String iskyc = "isKyc";// 获取用户登录接口返回的userinfo跟用户
    public static final String mark = "联通";

    /**
     * Copies isproduction once, when the class is initialized. Because it is not final, other code
     * can switch the banner flag at run time, and that changes only this flag, never isproduction.
     */
    public static Boolean showBannerFlag = isproduction;
    public static final String userInfo = "userInfo";

    public static final String goodsUserRegister = "/rpc/userInfoInterface/goodsUserRegister";
    /**
     * Ends in a slash so an identifier can be appended directly; per the note, a user ID follows.
     */
    public static final String diaobodan_fenliang_url = "https://lds.transfer.example/MobilePage/MainTransfer/Index/";//调拨单分量 + userID
    public static final String diaobodan_ShowSubTransfer_url =  "https://lds.transfer.example/Api/KycAppApi/ShowSubTransfer/";//调拨单分量详情
    /**
     * Both dispatch addresses end with a slash and take a trailing identifier the same way.
     */
    public static final String paiche_url = "http://203.0.113.10:8065/DCar/";//派车单
    public static final String paiche_info_url = "http://203.0.113.10:8065/GetCar/";//派车单详情
    /**
     * An int compile-time constant, so each caller holds its own copy of 10 and picks up a change
     * only when rebuilt.
     */
    public static final int PAGESIZE = 10;//默认分页每页页数
}
