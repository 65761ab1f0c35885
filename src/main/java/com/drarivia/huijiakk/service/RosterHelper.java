package com.drarivia.huijiakk.service;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPException;

/** Adds a member to the roster group of the family. */
public class RosterHelper {
	public static void addEntry(Roster roster, String jid, String name, String group) throws XMPPException {
		if (!roster.contains(jid)) {
			roster.createEntry(jid, name, new String[] { group });
		}
	}
}
