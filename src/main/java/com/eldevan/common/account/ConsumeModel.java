package com.eldevan.common.account;

/** One purchase or recharge record of an account. */
public class ConsumeModel {
	public long serverpk;
	public String product_id;
	public int product_type;
	public int productPrice;
	public String time;
	public String productName;
	public String userJid;
}
