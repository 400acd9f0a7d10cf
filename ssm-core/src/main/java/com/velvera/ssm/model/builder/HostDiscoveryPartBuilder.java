/*
 * Builds one host discovery object per config in a parallel stream. It is added as a registered
 * object when the config's register value is 1, and as a template for any other value. Adds may
 * reach the model context concurrently and in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IHostDiscoveryConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostDiscoveryObject;
import com.velvera.ssm.model.server.internal.HostDiscoveryObjectImp;

public class HostDiscoveryPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs(IHostDiscoveryConfig.class).parallelStream().forEach(cfg -> {
            IHostDiscoveryObject Obj = new HostDiscoveryObjectImp( cfg, aModelContext );
            if(cfg.getRegister() == 1){
                aModelContext.addObject( Obj );
            } else {
                aModelContext.addTemplate(Obj);
            }
        });
    }
}
