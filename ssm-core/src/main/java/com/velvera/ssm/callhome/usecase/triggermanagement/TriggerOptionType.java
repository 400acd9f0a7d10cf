/*
 * Tells sensor, event log and device default trigger options apart.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public enum TriggerOptionType {

        SDR,
        SEL,
        OTHER
}
