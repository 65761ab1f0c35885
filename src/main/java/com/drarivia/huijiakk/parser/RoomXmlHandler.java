package com.drarivia.huijiakk.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the room server's answer: {@code <result code="..."><room id=".." jid=".." subject=".."
 * owner=".."/>...</result>}. The code is "OK", or "NotFoundRoom" when no room answers.
 */
public class RoomXmlHandler extends DefaultHandler {
	private String resultCode;
	private final List<RoomInfo> rooms = new ArrayList<RoomInfo>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if ("result".equals(name)) {
			resultCode = attributes.getValue("code");
		} else if ("room".equals(name)) {
			RoomInfo room = new RoomInfo();
			room.setRoomId(attributes.getValue("id"));
			room.setJid(attributes.getValue("jid"));
			room.setSubject(attributes.getValue("subject"));
			room.setOwner(attributes.getValue("owner"));
			rooms.add(room);
		}
	}

	public String getResultCode() {
		return resultCode;
	}

	/** The first room of the answer, or null. */
	public RoomInfo getRoomInfo() {
		return rooms.isEmpty() ? null : rooms.get(0);
	}

	public List<RoomInfo> getRooms() {
		return rooms;
	}
}
