package com.velvera.ssm.tool.innoutconfig;

import com.velvera.ssm.config.ConfigDefinitionException;

import java.io.IOException;

/**
 * The import or export builder interface.
 * The implementation should be specified by service provider framework under META-INF\services.
 */
public interface IInNOutConfigBuilder {
    
    /**
     * Imports or builds an object from the main configuration file.
     * @param aCtx
     * @throws ConfigDefinitionException
     * @throws IOException
     */
    default void build(InNOutContext aCtx) throws ConfigDefinitionException, IOException {
    }
    
    /**
     * Exports an object and write it into configuration files.
     * @param aCtx
     * @throws ConfigDefinitionException
     * @throws IOException
     */
    default void exportCfg(InNOutContext aCtx) throws ConfigDefinitionException, IOException {
    }
    
    /**
     * Imports an object and write it into database.
     * @param aCtx
     * @throws ConfigDefinitionException
     * @throws IOException
     */
    default void importCfg(InNOutContext aCtx) throws ConfigDefinitionException, IOException {
    }
}
