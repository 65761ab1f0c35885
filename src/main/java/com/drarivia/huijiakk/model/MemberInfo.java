package com.drarivia.huijiakk.model;

/** A room member or friend: phone-number jid and nickname. */
public class MemberInfo {
	private String jid;
	private String name;

	public String getJid() { return jid; }
	public void setJid(String jid) { this.jid = jid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
