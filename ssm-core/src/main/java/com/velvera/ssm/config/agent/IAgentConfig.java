/*
 * Declares the agent's settings as string-valued properties with paired getters and setters, each
 * pair annotated with the same necessity level on both sides. Values such as the thread pool size
 * and plugin path stay strings, so any parsing or conversion happens in the code that reads them.
 */
package com.velvera.ssm.config.agent;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.annotation.Necessity;

public interface IAgentConfig extends IRootConfig {

    @Necessity(Necessity.Level.Mandatory)
    String getAgentName();

    @Necessity(Necessity.Level.Mandatory)
    void setAgentName(String value);

    @Necessity(Necessity.Level.Optional)
    String getDescription();

    @Necessity(Necessity.Level.Optional)
    void setDescription(String value);

    @Necessity(Necessity.Level.Optional)
    String getAllowIp();

    @Necessity(Necessity.Level.Optional)
    void setAllowIp(String value);

    /**
     * SSMAgentConfigFactory reads plugins from this directory, taking it from the first agent
     * config in the context.
     */
    @Necessity(Necessity.Level.Mandatory)
    String getPluginPath();

    @Necessity(Necessity.Level.Mandatory)
    void setPluginPath(String value);

    @Necessity(Necessity.Level.Mandatory)
    String getAcceptor();

    @Necessity(Necessity.Level.Mandatory)
    void setAcceptor(String value);

    @Necessity(Necessity.Level.Optional)
    String getAgentKeystore();

    @Necessity(Necessity.Level.Optional)
    void setAgentKeystore(String value);

    @Necessity(Necessity.Level.Optional)
    String getTrustKeystore();

    @Necessity(Necessity.Level.Optional)
    void setTrustKeystore(String value);

    @Necessity(Necessity.Level.Optional)
    String getVersion();

    @Necessity(Necessity.Level.Optional)
    void setVersion(String value);

    @Necessity(Necessity.Level.Optional)
    String getThreadpoolSize();

    @Necessity(Necessity.Level.Optional)
    void setThreadpoolSize(String size);

    IAgentConfig clone();
}
