package com.calnonor.qlauncher.settings.alarm.message;

/**
 * EventBus message of the ring screens: msg names what happened ("RingSuccess", "RingError",
 * "play", "pause", "stop", "onClickRing"), data carries the parsed ring list.
 */
public class Message {
	public String msg;
	public Object data;
}
