/*
 * Builds one host object per host config in a parallel stream. A config register value of 1 makes
 * it a registered object, and any other value a template. The model context receives these adds
 * concurrently and in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.internal.HostObjectImp;

public class HostPartBuilder implements IModelPartBuilder
{

    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs(IHostConfig.class).parallelStream().forEach(hostcfg -> {
            IHostObject hostObj = new HostObjectImp( hostcfg, aModelContext );
            if(hostcfg.getRegister() == 1){
                aModelContext.addObject( hostObj );
            } else {
                aModelContext.addTemplate(hostObj);
            }
        });
    }

}
