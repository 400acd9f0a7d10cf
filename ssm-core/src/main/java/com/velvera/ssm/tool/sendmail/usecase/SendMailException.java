/*
 * Checked exception for a mail send failure, built from a cause or a message.
 */
package com.velvera.ssm.tool.sendmail.usecase;

public class SendMailException extends Exception {

    public SendMailException(Throwable aRoot) {
        super(aRoot);
    }

    public SendMailException(String aMsg) {
        super(aMsg);
    }
}
