/*
 * Carries no data. The private constructor leaves the shared NO_OUTPUT instance as the only value
 * callers can pass.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

import com.velvera.ssm.domain.usecase.Output;

public class SendCallhomeMailOutput implements Output {
    public static final SendCallhomeMailOutput NO_OUTPUT = new SendCallhomeMailOutput();

    private SendCallhomeMailOutput() {
    }
}
