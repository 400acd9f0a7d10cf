package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

import com.velvera.ssm.domain.usecase.Output;

/**
 *
 * This class encapsulates the output data with result after deleting
 * recipient request is processed.
 *
 */
public class DeleteRecipientOutput implements Output {
    public static final DeleteRecipientOutput NO_OUTPUT = new DeleteRecipientOutput();
    /**
     * The private constructor makes NO_OUTPUT the only instance. The class carries no fields.
     */
    private DeleteRecipientOutput() {}
}
