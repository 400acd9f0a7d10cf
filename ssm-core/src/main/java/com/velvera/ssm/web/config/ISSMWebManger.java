package com.velvera.ssm.web.config;

import com.velvera.ssm.web.SSMWebConfig;

/**
 * @brief Interface of SSM Web Manager
 *
 * To stop/start SSM Web service.
 */
public interface ISSMWebManger {
    /**
     * to stop SSM Web
     */
    default void stopSSMWeb() {};

    /**
     * To restart SSMWeb.
     */
    default void restartSSMWeb() { };
    /**
     * Default no-op; implementations override only what they support.
     */
    default void stopREST() {};
    default void restartREST() {};
    /**
     * Returns null unless overridden, so callers must handle a missing config.
     */
    default SSMWebConfig getWebConfig() {return null;};
}
