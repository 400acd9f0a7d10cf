/*
 * Instance-id format failure of the all-setups listing, a GetSetupDetailsException subtype with a
 * fixed default message or a caller's message.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails;

public class InstanceIdFormatException extends GetSetupDetailsException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "InstanceId is invalid.";

    public InstanceIdFormatException() {
        super(MSG);
    }
    
    public InstanceIdFormatException(String aMsg) {
        super(aMsg);
    }
}
