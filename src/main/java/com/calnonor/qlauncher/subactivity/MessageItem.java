package com.calnonor.qlauncher.subactivity;

/**
 * One message of the old SMS screens. A stored message has id, detailBody, date, type and simId
 * and no contactNumber; the message being sent (MmsDetailActivity.draftItem) has body, address,
 * date and contactNumber.
 */
public class MessageItem {
	public String id;
	public String contactNumber;
	public String detailBody;
	public String date;
	public int type;
	public long simId = -1;
	public String body;
	public String address;
}
