/*
 * Declares a named keystore entry as string properties (name, description, password and file),
 * plus a clone typed as this interface.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.config.IRootConfig;

public interface IKeystoreConfig extends IRootConfig {

    String getKeystoreName();

    void setKeystoreName(String name);

    String getDescription();

    void setDescription(String description);

    String getKeystorePassword();

    void setKeystorePassword(String password);

    String getKeystoreFile();

    void setKeystoreFile(String file);

    IKeystoreConfig clone();
}
