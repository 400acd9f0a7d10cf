/*
 * Raised when the DAO rejects an update because of a duplicate recipient name. It carries that DAO
 * error's message.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

public class DuplicateCompanyNameException extends UpdateRecipientException {

    private static final long serialVersionUID = 1L;

    public DuplicateCompanyNameException(String msg) {
        super(msg);
    }

}
