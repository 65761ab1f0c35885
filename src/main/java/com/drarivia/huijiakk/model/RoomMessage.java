/*
 * Mirrors one stored message row, and each field has a plain getter and setter. The only logic is
 * getKey, which chooses the identity used to match rows of the same message.
 */
package com.drarivia.huijiakk.model;

/** One stored message of a room (a row of DatabaseUris.ROOM_MESSAGE_URI). */
public class RoomMessage {
	private int id;
	private String packetId;
	private String content;
	/**
	 * This is a boxed Long, so a row without a time can leave it null. Unboxing that null into a
	 * long throws NullPointerException.
	 */
	private Long time;
	private String roomJid;
	private String sender;
	private int readState;
	private int senderState;
	private String localContent;
	private String messageType;
	private String messageId;
	private String attachmentId;

	/** The message id the sender gave it; rows of one message (an echo, a history copy) share it. */
	public String getKey() {
		// When messageId is null, the local row id is used instead. That key is unique to its row,
		// so such rows never match each other. For example, rows 7 and 8 without message ids give
		// the keys "7" and "8".
		return messageId != null ? messageId : String.valueOf(id);
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getPacketId() { return packetId; }
	public void setPacketId(String packetId) { this.packetId = packetId; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public Long getTime() { return time; }
	public void setTime(Long time) { this.time = time; }
	public String getRoomJid() { return roomJid; }
	public void setRoomJid(String roomJid) { this.roomJid = roomJid; }
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public int getReadState() { return readState; }
	public void setReadState(int readState) { this.readState = readState; }
	public int getSenderState() { return senderState; }
	public void setSenderState(int senderState) { this.senderState = senderState; }
	public String getLocalContent() { return localContent; }
	public void setLocalContent(String localContent) { this.localContent = localContent; }
	public String getMessageType() { return messageType; }
	public void setMessageType(String messageType) { this.messageType = messageType; }
	public String getMessageId() { return messageId; }
	public void setMessageId(String messageId) { this.messageId = messageId; }
	public String getAttachmentId() { return attachmentId; }
	public void setAttachmentId(String attachmentId) { this.attachmentId = attachmentId; }
}
