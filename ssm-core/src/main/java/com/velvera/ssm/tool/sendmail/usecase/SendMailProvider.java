/*
 * Returns a new SendMail on each call, for the interactor to configure and send.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.tool.sendmail.SendMail;

public class SendMailProvider {
    public SendMail newInstance() {
        return new SendMail();
    }
}
