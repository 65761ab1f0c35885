package com.eldevan.common.utils;

/**
 * A server reply {"head":{"result","mid","sessionId","resultDesc"},"body":...}, filled by
 * NewJsonUtil. The body is a JSONArray or a JSONObject, and null unless result is 1 or 2.
 */
public class ResponseJson {
	/** The result the server gives when the session has expired. */
	public static final int RESULT_SESSION_INVALID = -6;

	public static class Header {
		public int result;
		public String mid;
		public String sessionId;
		public String resultDesc;

		public String getResultDesc() {
			return resultDesc;
		}
	}

	public Header head;
	public Object body;

	public ResponseJson() {
		head = new Header();
	}

	/** False when the server said the session has expired. */
	public boolean isSessionValid() {
		return head == null || head.result != RESULT_SESSION_INVALID;
	}
}
