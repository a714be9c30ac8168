/*
 * Gives each user role the code string that is compared with the roleId stored in the logged-in
 * user's data, as MainTab04 does with DOWN_LEVEL_OF_GOODS.
 */
package com.lorvolia.owner.config;

/**
 * Callers compare codes with equals, so matching is exact. A four-digit code such as R0401 never
 * matches the two-digit prefix R04, and the R04 and R05 families have no constant of their own.
 */
public class RoleIdConstants {

    /**
     * 货主
     */
    public static final String  GOODS_OWNER = "R01";
    /**
     * 车主
     */
    public static final String  VEHICLE_OWNER = "R02";
    /**
     * 驾驶员
     */
    public static final String  VEHICLE_DRIVER = "R03";
    /**
     * 商城
     */
    public static final String  MERCHANT_MALL = "R0401";
    /**
     * 无卡支付
     */
    public static final String  MERCHANT_NO_CARD_PAY= "R0402";
    /**
     * 爻钱包
     */
    public static final String  MERCHANT_KAPAY_TRADE= "R0403";
    /**
     * 全利拼
     */
    public static final String  AllIN_MERCHANT= "R0404";
    /**
     * 工行pos
     */
    public static final String  ICBC_POS_MERCHANT= "R0405";

    /**
     * 超级管理
     */
    public static final String  SUPER_ADMIN= "R0501";
    /**
     * 财务
     */
    public static final String  BUSINESS_ADMIN= "R0502";
    /**
     * 运营
     */
    public static final String  KAPAY_ADMIN= "R0503";

    /**
     * 前台用户
     */
    public static final String  KAPAY_FRONT_END= "R06";
    /**
     * KAPAY公众号
     */
    public static final String KAPAY_APP = "R07";
    /**
     * 接煤货
     */
    public static final String  COLLECT_THE_GOODS = "R08";
    /**
     * 下级货
     */
    public static final String  DOWN_LEVEL_OF_GOODS = "R09";
}
