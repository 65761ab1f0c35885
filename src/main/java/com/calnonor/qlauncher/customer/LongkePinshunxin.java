/*
 * Customer configuration overriding BaseConfig defaults with font level 1 and mode 2.
 */
package com.calnonor.qlauncher.customer;

public class LongkePinshunxin extends BaseConfig{
    public LongkePinshunxin() {
        
        fontLevel = 1;
        mode = 2;
    }
}
