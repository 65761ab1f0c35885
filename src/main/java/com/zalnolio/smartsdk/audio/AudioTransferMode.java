/*
 * Holds the current audio transfer mode, one of three int constants, starting at
 * AUDIO_TRANSFER_MODE_WAN_TCP (2); the setter stores any int without checking it.
 */
package com.zalnolio.smartsdk.audio;

public class AudioTransferMode {
    
    public static final int AUDIO_TRANSFER_MODE_LAN_TCP = 0;
    public static final int AUDIO_TRANSFER_MODE_UDP = 1;
    public static final int AUDIO_TRANSFER_MODE_WAN_TCP = 2;
    
    private int mCurrentMode = AUDIO_TRANSFER_MODE_WAN_TCP;

    public int getAudioTransferMode(){
        return mCurrentMode;
    }
    
    public synchronized void setAudioTransferMode(int mode){
        mCurrentMode = mode;
    }
}
