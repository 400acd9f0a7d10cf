/*
 * Command-line entry point that builds the OAuth2 Spring context and runs the client-credential
 * creation interactor with no input. It then logs the resulting access code. Success maps to the
 * OK plugin exit code and any Throwable maps to CRITICAL. The process ends through System.exit
 * with that code.
 */
package com.velvera.ssm.tool.genoauth2;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialInput;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialInterator;
import com.velvera.ssm.usecase.oauth2.CreateOauth2ClientCredentialOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class Oauth2ClientCredentialTokenGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(Oauth2ClientCredentialTokenGenerator.class);
    private static ApplicationContext context;
    /**
     * While this is true, main ends the JVM rather than returning.
     */
    private static boolean isSystemExit = true;
    private static void initSpringContext() {
        context = SpringContextProvider.get().getApplicationContext();
        LOGGER.debug("context : {}", context);
    }
    public static void main(String[] args) {
        IPluginState state = null;
        try {
            initSpringContext();
            CreateOauth2ClientCredentialInterator interactor = context
                .getBean(CreateOauth2ClientCredentialInterator.class);
            // The output object is passed into execute and read back afterwards, so it carries the
            // result.
            CreateOauth2ClientCredentialInput input = CreateOauth2ClientCredentialInput.NO_INPUT;
            CreateOauth2ClientCredentialOutput output = new CreateOauth2ClientCredentialOutput();
            interactor.execute(input, output);
            state = new PluginStateImpl(ExitCodeEnum.OK, "");
            LOGGER.info(output.getAccessCode());
        } catch (Throwable e) {
            LOGGER.error("", e);
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, "");
        } finally {
            // System.exit does not return, so the later exit(1) is reached only if state is still
            // null.
            if (state != null && isSystemExit) {
                System.exit(state.getExitCode().getValue());
            }
            if (isSystemExit) {
                System.exit(1);
            }
        }

    }

}
