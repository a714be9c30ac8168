package com.lorvolia.owner.bean;

import java.io.Serializable;

/**
 * 线下支付记录
 */
public class PlatformVehicleConsumeOfflinePay implements Serializable {
}
