/*
 * Use-case contract for creating OAuth2 client credentials, fixing its input, output and exception
 * types.
 */
package com.velvera.ssm.usecase.oauth2;

import com.velvera.ssm.domain.usecase.UseCase;

public interface CreateOauth2ClientCredentialInterator extends UseCase<CreateOauth2ClientCredentialInput, CreateOauth2ClientCredentialOutput, CreateOauth2ClientCredentialException>{

}
