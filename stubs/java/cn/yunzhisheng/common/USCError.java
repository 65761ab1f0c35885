package cn.yunzhisheng.common;

/** Stand-in for the Yunzhisheng speech SDK (served by no registry): an error code and message. */
public class USCError {
	public int code;
	public String msg;

	public USCError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "USCError [code=" + code + ", msg=" + msg + "]";
	}
}
