package com.velvera.ssm.usecase.editbmcsetting;

/**
 * Result of validating the settings of one BMC feature. Invalid unless set valid; the message says
 * what is wrong.
 */
public class FeatureValidation {

    private boolean valid;
    private String message = "";

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
