package com.snda.tts.service;

/**
 * Stand-in for the Shanda TTS client library (not served by any registry): one speak task.
 * a is the text, b the caller's tag (its broadcasts come back under it), c the task mode (e.g).
 */
public class TtsTask {
	public String a;
	public String b;
	public int c;
}
