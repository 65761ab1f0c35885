/*
 * Holds one Wi-Fi network description as plain fields with getters and setters: network, band,
 * SSID name and flags, IP address, signal value and level, two port lists, encryption and a device
 * count. It is also a Parcelable. writeToParcel writes the strings, then the ints, then four
 * booleans as bytes, then the two lists, and the Parcel constructor reads them back in the same
 * sequence. Any field added or moved must therefore change in both places together. mLogger is not
 * parcelled; both constructors fetch it from n.cy().
 */
package com.zalnolio.smartsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalnolio.smartsdk.utils.n;

import java.util.ArrayList;
import java.util.List;

public class WifiRouterBean implements Parcelable {
	private n mLogger;
	private String network;
	private String band;
	private String ssid_name;
	private boolean ssid_specialchar;
	private boolean ssid_overlength;
	private boolean ssid_hidden;
	private String address_ip;
	private boolean addredd_ctype;
	private int rssi_value;
	private int rssi_level;
	/**
	 * Untyped list written with Parcel.writeList. Each element must be a value that
	 * Parcel.writeValue supports, or writing the parcel throws.
	 */
	private List udpport_valid;
	private List udpport_invalid;
	private String encrypt;
	private int devices;
	
	public WifiRouterBean() {
		mLogger = n.cy();
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes.
	 */
	public WifiRouterBean(Parcel in) {
		mLogger = n.cy();
		network = in.readString();
		band = in.readString();
		ssid_name = in.readString();
		encrypt = in.readString();
		address_ip = in.readString();
		rssi_value = in.readInt();
		rssi_level = in.readInt();
		devices = in.readInt();
		// Each boolean takes one byte, and any nonzero byte reads back as true.
		ssid_specialchar = in.readByte() != 0;
		ssid_overlength = in.readByte() != 0;
		ssid_hidden= in.readByte() != 0;
		addredd_ctype = in.readByte() != 0;

		// readList fills an existing list, so the targets must not be null
		udpport_valid = new ArrayList();
		udpport_invalid = new ArrayList();
		// readList appends to the target list, and these lists are freshly emptied. A list that
		// was null when written comes back as an empty list, not null.
		in.readList(udpport_valid, List.class.getClassLoader());
		in.readList(udpport_invalid, List.class.getClassLoader());
	}
	
	public String getNetwork() {
		return network;
	}
	
	public void setNetwork(String network) {
		this.network = network;
	}
	
	public String getBand() {
		return band;
	}
	
	public void setBand(String band) {
		this.band = band;
	}
	
	public String getSsid_name() {
		return ssid_name;
	}
	
	public void setSsid_name(String ssid_name) {
		this.ssid_name = ssid_name;
	}
	
	public boolean isSsid_specialchar() {
		return ssid_specialchar;
	}
	
	public void setSsid_specialchar(boolean ssid_specialchar) {
		this.ssid_specialchar = ssid_specialchar;
	}
	
	public boolean isSsid_overlength() {
		return ssid_overlength;
	}

    public String getAddress_ip() {
        return address_ip;
    }

    public void setAddress_ip(String address_ip) {
        this.address_ip = address_ip;
    }

    public boolean isAddredd_ctype() {
        return addredd_ctype;
    }

    public void setAddredd_ctype(boolean addredd_ctype) {
        this.addredd_ctype = addredd_ctype;
    }

    public void setSsid_overlength(boolean ssid_overlength) {
		this.ssid_overlength = ssid_overlength;
	}

	public boolean isSsid_hidden() {
		return ssid_hidden;
	}
	
	public void setSsid_hidden(boolean ssid_hidden) {
		this.ssid_hidden = ssid_hidden;
	}
	
	public int getRssi_value() {
		return rssi_value;
	}
	
	public void setRssi_value(int rssi_value) {
		this.rssi_value = rssi_value;
	}
	
	public int getRssi_level() {
		return rssi_level;
	}
	
	public void setRssi_level(int rssi_level) {
		this.rssi_level = rssi_level;
	}
	
	public List getUdpport_valid() {
		return udpport_valid;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes the caller makes to it show up
	 * here and in the next parcel.
	 */
	public void setUdpport_valid(List udpport_valid) {
		this.udpport_valid = udpport_valid;
	}
	
	public List getUdpport_invalid() {
		return udpport_invalid;
	}
	
	public void setUdpport_invalid(List udpport_invalid) {
		this.udpport_invalid = udpport_invalid;
	}
	
	public String getEncrypt() {
		return encrypt;
	}
	
	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}
	
	public int getDevices() {
		return devices;
	}
	
	public void setDevices(int devices) {
		this.devices = devices;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(network);
		dest.writeString(band);
		dest.writeString(ssid_name);
		dest.writeString(encrypt);
		dest.writeString(address_ip);
		dest.writeInt(rssi_value);
		dest.writeInt(rssi_level);
		dest.writeInt(devices);
		// Booleans are written as 1 or 0 bytes to match the readByte() != 0 checks in the Parcel
		// constructor.
		dest.writeByte((byte) (ssid_specialchar ? 1 : 0));
		dest.writeByte((byte) (ssid_overlength ? 1 : 0));
		dest.writeByte((byte) (ssid_hidden ? 1 : 0));
		dest.writeByte((byte) (addredd_ctype ? 1 : 0));
        // A null list is written as a marker with no entries; the Parcel constructor turns it into
        // an empty list.
        dest.writeList(udpport_valid);
		dest.writeList(udpport_invalid);

	}
	
	/**
	 * Parcelable requires this static field by name. It rebuilds instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<WifiRouterBean> CREATOR = new Parcelable.Creator<WifiRouterBean>() {
		@Override
		public WifiRouterBean createFromParcel(Parcel in) {
			return new WifiRouterBean(in);
		}
		
		@Override
		public WifiRouterBean[] newArray(int size) {
			return new WifiRouterBean[size];
		}
	};
}
