/*
 * Pad configuration replacing BaseConfig's device type, modem and call speech values with
 * constants.
 */
package com.calnonor.qlauncher.customer;

public class Pad extends BaseConfig {

    public Pad() {
        type = DEVICE_TYPE_PAD;
        modem = NO_MODEM_FUNCTION;
        
       callSpeech = DEFAULT_CLOSE_CALLSPEECH;
    }
}
