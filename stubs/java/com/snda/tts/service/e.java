package com.snda.tts.service;

/**
 * Stand-in for the Shanda TTS client library's constants: e and f are the broadcasts the TTS
 * service sends when a task is done or stopped; g is the task mode "speak now".
 */
public final class e {
	public static final String e = "com.snda.tts.service.action.TASK_DONE";
	public static final String f = "com.snda.tts.service.action.TASK_STOPPED";
	public static final int g = 1;

	private e() {
	}
}
