/*
 * String constants naming the level 1 and level 2 call-home data recipients.
 */
package com.velvera.ssm.callhome;

public class CallHomeConsts {
    /**
     * Private constructor keeps this constants holder from being instantiated.
     */
    private CallHomeConsts() {
    }

    /**
     * Level 1 data recipient
     */
    public static final String RECIPIENT_LV1 = "Local Administrator";

    /**
     * Level 2 data recipient
     */
    public static final String RECIPIENT_LV2 = "Velvera Service";

}
