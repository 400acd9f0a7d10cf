/*
 * The list use case takes no parameters. The private constructor leaves NO_INPUT as the only
 * instance callers can pass.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients;

import com.velvera.ssm.domain.usecase.Input;

public class GetRecipientsInput implements Input {

    public static final GetRecipientsInput NO_INPUT = new GetRecipientsInput();

    private GetRecipientsInput() {}

}
