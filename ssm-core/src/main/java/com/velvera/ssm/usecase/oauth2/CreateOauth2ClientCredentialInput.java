/*
 * Marker input for a use case that takes no parameters; the private constructor leaves NO_INPUT as
 * the only instance built here.
 */
package com.velvera.ssm.usecase.oauth2;

import com.velvera.ssm.domain.usecase.Input;

public class CreateOauth2ClientCredentialInput implements Input{
    
    public final static CreateOauth2ClientCredentialInput NO_INPUT=new CreateOauth2ClientCredentialInput();

    private CreateOauth2ClientCredentialInput(){}
}
