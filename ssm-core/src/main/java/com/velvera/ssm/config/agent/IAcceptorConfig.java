/*
 * Declares the settings of one acceptor as string-valued properties: a name, description, address,
 * port, SSL flag and two keystore references, each with a getter and setter. Necessity levels sit
 * on the getters only, and the two keystore getters carry none.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IAcceptorConfig extends IRootConfig {

    @Necessity(Necessity.Level.Mandatory)
    String getAcceptorName();

    void setAcceptorName(String acceptor);

    @Necessity(Necessity.Level.Optional)
    String getDescription();

    void setDescription(String description);

    @Necessity(Necessity.Level.Optional)
    String getAddress();

    void setAddress(String address);

    @Necessity(Necessity.Level.Mandatory)
    String getPort();

    void setPort(String port);

    @Necessity(Necessity.Level.Mandatory)
    String getSslEnabled();

    void setSslEnabled(String sslAuth);

    String getAgentKeystore();

    void setAgentKeystore(String keyFile);

    String getTrustKeystore();

    void setTrustKeystore(String trustKeyFile);

    IAcceptorConfig clone();
}
