package com.drarivia.huijiakk.ui;

/** A person to invite: name (may be null) and phone number. */
public class ContactItem {
	public String name;
	public String number;
}
