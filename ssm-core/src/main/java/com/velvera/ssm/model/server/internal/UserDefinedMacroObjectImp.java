/*
 * Wraps an IUserDefinedMacroConfig as a model object whose key and macro map both come straight
 * from the config; it has no state of its own beyond what RootObjectImp holds.
 */
package com.velvera.ssm.model.server.internal;

import com.velvera.ssm.config.server.IUserDefinedMacroConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.internal.RootObjectImp;
import com.velvera.ssm.model.server.IUserDefinedMacroObject;

import java.util.Map;

public class UserDefinedMacroObjectImp extends RootObjectImp implements IUserDefinedMacroObject {

    /**
     * Class UID ( Type ID).
     */
    private static final long serialVersionUID = 1L;
    
    public UserDefinedMacroObjectImp(IUserDefinedMacroConfig config) {
        super(config, null);
    }

    public UserDefinedMacroObjectImp(IUserDefinedMacroConfig aConfig,
            IModelContext aContext) {
        super(aConfig, aContext);
    }

    @Override
    public IUserDefinedMacroConfig getConfig() {
        return (IUserDefinedMacroConfig) super.getConfig();
    }

    @Override
    protected void setDefaultValue() {
        //do nothing.
    }

    @Override
    public String getKey() {
        // Key and macros are read from the config on each call rather than cached here.
        return this.getConfig().getKey();
    }

    @Override
    public String getTypeName() {
        return IUserDefinedMacroObject.class.getName();
    }

    @Override
    public IRootObject shallowCopy() {
        // Every call throws, so callers cannot use shallowCopy for this type.
        throw new RuntimeException("The method 'shallowCopy()' is not implemented by IUserDefinedMacroConfig");
    }

    @Override
    public Map<String, String> getMacros() {
        return this.getConfig().getMacros();
    }

    @Override
    public void updateConfigStrings() {
    }
}
