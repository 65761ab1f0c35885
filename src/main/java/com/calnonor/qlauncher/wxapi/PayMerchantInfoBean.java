package com.calnonor.qlauncher.wxapi;

/** The WeChat Pay merchant the server names: its number and API key. */
public class PayMerchantInfoBean {
	private String merchantNO;
	private String merchantKey;

	public String getMerchantNO() {
		return merchantNO;
	}

	public void setMerchantNO(String merchantNO) {
		this.merchantNO = merchantNO;
	}

	public String getMerchantKey() {
		return merchantKey;
	}

	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}
}
