/*
 * Holds the JSON text that ConfigInteractor.execute produces, with a setter that can be chained;
 * the definition stays null until execute sets it.
 */
package com.velvera.ssm.plugin.sum.genconfig;

import com.velvera.ssm.domain.usecase.Output;

public class ConfigInteractorOutput implements Output {
    private static final long serialVersionUID = 1L;
    
    private String definition;
    
    /**
     * <P>See getDefinition()
     */
    public ConfigInteractorOutput setDefinition(String definition) {
        this.definition = definition;
        return this;
    }
    
    /**
     * <P>Get the definition </P>
     * 
     * @return json format definition
     */
    public String getDefinition() {
        return definition;
    }
}
