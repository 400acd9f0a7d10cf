/*
 * Builds an instance object for each instance config, one at a time in config order. It is added
 * only when the config's register value is 1. For other configs an object is still built but then
 * discarded, and no template is kept.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.internal.InstanceObjectImp;

public class InstancePartBuilder implements IModelPartBuilder{
    @Override
    public void build(IConfigContext aCfgContext, IModelContext aModelContext ) {
        for(IInstanceConfig instancecfg : aCfgContext.getConfigs(IInstanceConfig.class)) {
            IInstanceObject instancecObj = new InstanceObjectImp( instancecfg, aModelContext );
            if (instancecfg.getRegister() == 1) {
                aModelContext.addObject( instancecObj );
            }
        }
    }
}
