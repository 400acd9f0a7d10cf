/*
 * Builds one service discovery object per config in a plain loop, in config order. It is added as
 * a registered object when the config's register value is 1, and as a template for any other
 * value. Because the loop is sequential, adds reach the model context one at a time.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IServiceDiscoveryConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IServiceDiscoveryObject;
import com.velvera.ssm.model.server.internal.ServiceDiscoveryObjectImp;

public class ServiceDiscoveryPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        for( IServiceDiscoveryConfig cfg : aCfgContext.getConfigs( IServiceDiscoveryConfig.class ) )
        {
            IServiceDiscoveryObject Obj = new ServiceDiscoveryObjectImp( cfg, aModelContext );
            if(cfg.getRegister() == 1){
                aModelContext.addObject( Obj );
            } else {
                aModelContext.addTemplate(Obj);
            }
        }
    }
}
