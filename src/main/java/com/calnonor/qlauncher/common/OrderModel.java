package com.calnonor.qlauncher.common;

/**
 * 订单：getOrderInfo/getPayStatus 从服务器取回的订单号、应付金额和名称。
 */
public class OrderModel {
	public String orderNumber;
	public double price;
	public String orderName;
}
