package com.velvera.ssm.tool.innoutconfig;

import java.util.ServiceLoader;

/**
 * The helper class to guarantee a new instance of IInNOutConfigBuilder.
 */
public class IInNOutConfigBuilderProvider {

    /**
     * Each call reflectively creates a new instance, so builders never share state; a public
     * no-argument constructor is required.
     */
    public IInNOutConfigBuilder provide(Class<? extends IInNOutConfigBuilder> aClass) 
            throws InstantiationException, IllegalAccessException {
        return aClass.newInstance();
    }
    
    public ServiceLoader<IInNOutConfigBuilder> loadFromServiceLocator() {
        return ServiceLoader.load(IInNOutConfigBuilder.class);
    }
}
