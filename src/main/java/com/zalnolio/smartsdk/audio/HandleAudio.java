/*
 * Contract for an object that both sends and plays audio.
 */
package com.zalnolio.smartsdk.audio;

public interface HandleAudio {
	
	void sendAudio();
	
	void playAudio();
}
