/*
 * Abstraction that supplies the Credential of whoever is currently acting, for use-case code to
 * consult.
 */
package com.velvera.ssm.usecase.usermanagement;

import com.velvera.ssm.domain.usermanagement.Credential;

public interface CurrentCredentialProvider {
    Credential getCurrentCredential();
}
