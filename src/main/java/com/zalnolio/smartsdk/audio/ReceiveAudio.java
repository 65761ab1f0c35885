/*
 * Callback that receives incoming audio data as a byte array.
 */
package com.zalnolio.smartsdk.audio;

public interface ReceiveAudio {
	void onReceiveAudioData(byte[] msgs);
}
