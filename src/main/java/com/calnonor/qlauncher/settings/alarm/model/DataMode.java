package com.calnonor.qlauncher.settings.alarm.model;

/** The server's answer: a head telling how the request went and the body it carries. */
public class DataMode<T> {
	public Head head;
	public T body;

	public static class Head {
		private String resultCode;
		private String resultDesc;

		public String getResultCode() {
			return resultCode;
		}

		public String getResultDesc() {
			return resultDesc;
		}
	}
}
