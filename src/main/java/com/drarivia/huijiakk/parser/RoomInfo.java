/*
 * Holds the four attributes of one room element. RoomXmlHandler copies them as given, so any
 * attribute missing from the XML stays null here.
 */
package com.drarivia.huijiakk.parser;

/** A room as the room server describes it. */
public class RoomInfo {
	private String roomId;
	private String jid;
	private String subject;
	private String owner;

	public String getRoomId() { return roomId; }
	public void setRoomId(String roomId) { this.roomId = roomId; }
	public String getJid() { return jid; }
	public void setJid(String jid) { this.jid = jid; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getOwner() { return owner; }
	public void setOwner(String owner) { this.owner = owner; }
}
