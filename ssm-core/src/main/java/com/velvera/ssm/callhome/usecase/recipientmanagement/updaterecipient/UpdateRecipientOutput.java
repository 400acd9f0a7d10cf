/*
 * The update use case returns nothing, so the private constructor keeps NO_OUTPUT as the only
 * instance.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateRecipientOutput implements Output {

    public static final UpdateRecipientOutput NO_OUTPUT = new UpdateRecipientOutput();

    private UpdateRecipientOutput() {}

}
