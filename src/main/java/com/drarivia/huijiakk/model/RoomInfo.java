/*
 * Holds one room for the room grid. id, jid, subject, priority and the unread flag go through
 * getters and setters. The public fields are written directly by callers with no setter in
 * between.
 */
package com.drarivia.huijiakk.model;

/** A room as a grid cell: the stored row plus sort and display state. */
public class RoomInfo {
	private String id;
	private String jid;
	private String subject;
	private int priority;
	private int unreadFlag;
	/**
	 * These start as false and 0 until a caller sets them; this class never derives them from the
	 * stored fields.
	 */
	public boolean isAddItem;
	public boolean selected;
	public long timestamp;
	public long lastTime;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getJid() { return jid; }
	public void setJid(String jid) { this.jid = jid; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }
	public int getUnreadFlag() { return unreadFlag; }
	public void setUnreadFlag(int unreadFlag) { this.unreadFlag = unreadFlag; }
}
