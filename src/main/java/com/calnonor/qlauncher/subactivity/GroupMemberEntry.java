package com.calnonor.qlauncher.subactivity;

/** A member of a contact group: its raw contact id and display name. */
public class GroupMemberEntry {
	public int rawContactId;
	public String name;
}
