/*
 * Sends one mail through a SendMail obtained from the provider. Server settings come either from
 * the instance's own loadProperties or from the input fields. Recipients, title and body always
 * come from the input. On success the output receives an OK state with an empty summary. Any
 * exception from sendMail is wrapped in SendMailException, and the output state is left unset.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.sendmail.SendMail;

public class SendMailInteractorImpl implements SendMailInteractor {
    private final SendMailProvider sendMailProvider;

    public SendMailInteractorImpl(SendMailProvider sendMailProvider) {
        this.sendMailProvider = sendMailProvider;
    }

    @Override
    public void execute(SendMailInput input, SendMailOutput output) throws SendMailException {
        SendMail sendMail = sendMailProvider.newInstance();
        // When default properties are chosen, none of the server, credential, encryption or auth
        // fields of the input are applied.
        if (input.isDefaultProperties()) {
            sendMail.loadProperties();
        } else {
            sendMail.setSMTP(input.getSmtp());
            sendMail.setFrom(input.getMailFrom());
            sendMail.setPort(input.getPort());
            sendMail.setUserName(input.getUserName());
            sendMail.setPassword(input.getUserPass());
            sendMail.setDestBodyType(input.getDestBodyType());
            sendMail.setEncryption(input.getEncryption());

            sendMail.setAuthentic(input.isAuth());
            sendMail.setUseBase64Password(input.isUseBase64Password());
        }

        sendMail.setTo(input.getMailTo());
        sendMail.setTitle(input.getMailTitle());
        sendMail.setBody(input.getMailBody());

        try {
            sendMail.sendMail();
            IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
            output.setState(state);
        } catch (Exception e) {
            // Every failure, checked or unchecked, is rethrown as SendMailException with the
            // original as its cause.
            throw new SendMailException(e);
        }

    }
}
