/*
 * Holds a server address reply. createFromJson Base64-decodes the input, parses it as JSON and
 * fills the fields. The same five fields move between components as a Parcelable: writeToParcel
 * writes them in a fixed order and the Parcel constructor reads them back in that order.
 */
package com.zalnolio.smartsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

public class BrokerReceiveServerBean implements Parcelable {
	
	private int result;
	private int ip_type;
	private String server_ip;
	private int tcp_port;
	private int udp_port;
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getIp_type() {
		return ip_type;
	}
	public void setIp_type(int ip_type) {
		this.ip_type = ip_type;
	}
	public String getServer_ip() {
		return server_ip;
	}
	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}
	public int getTcp_port() {
		return tcp_port;
	}
	public void setTcp_port(int tcp_port) {
		this.tcp_port = tcp_port;
	}
	public int getUdp_port() {
		return udp_port;
	}
	public void setUdp_port(int udp_port) {
		this.udp_port = udp_port;
	}
	public BrokerReceiveServerBean() {
	}
	
	/**
	 * Returns null for null or empty input. Malformed Base64 or JSON makes the decode or parse
	 * throw instead of returning a partial bean. The decoded bytes become a String in the platform
	 * default charset.
	 */
	public static BrokerReceiveServerBean createFromJson(String receiveJsonStr)
			throws Exception {
		BrokerReceiveServerBean b = null;
		if (!TextUtils.isEmpty(receiveJsonStr)) {
			byte[] receive = Base64.decode(receiveJsonStr, Base64.DEFAULT);
			String  receiceStr = new String(receive);
			b = new BrokerReceiveServerBean();
			JSONObject obj = new JSONObject(receiceStr);
			b.setResult(obj.optInt("result"));
			// Address and ports are copied only for a positive result. For example, {"result":0}
			// yields a bean with result 0, all ports 0 and a null server_ip. optInt also gives 0
			// for any key that is absent.
			if (b.getResult() > 0) {
				b.setIp_type(obj.optInt("ip_type"));
				b.setTcp_port(obj.optInt("tcp_port"));
				b.setUdp_port(obj.optInt("udp_port"));
				b.setServer_ip(obj.optString("server_ip"));
			}
		}
		return b;

	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor exactly; reordering either side shifts
		// every field read after it.
		dest.writeString(server_ip);
		dest.writeInt(result);
		dest.writeInt(ip_type);
		dest.writeInt(tcp_port);
		dest.writeInt(udp_port);
	}
	
	public static final Parcelable.Creator<BrokerReceiveServerBean> CREATOR = new Parcelable.Creator<BrokerReceiveServerBean>() {
		@Override
		public BrokerReceiveServerBean createFromParcel(Parcel in) {
			return new BrokerReceiveServerBean(in);
		}
		
		@Override
		public BrokerReceiveServerBean[] newArray(int size) {
			return new BrokerReceiveServerBean[size];
		}
	};
	
	public BrokerReceiveServerBean(Parcel in) {
		server_ip = in.readString();
		result = in.readInt();
		ip_type = in.readInt();
		tcp_port = in.readInt();
		udp_port = in.readInt();
	}
}
