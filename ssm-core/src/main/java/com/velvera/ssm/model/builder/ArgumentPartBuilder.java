/*
 * Builds an argument object from every argument config in a parallel stream and adds it to the
 * model only when the object's register value is 1. Objects with any other value are dropped and
 * never kept as templates. addObject may be called concurrently, in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IArgumentConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IArgumentObject;
import com.velvera.ssm.model.server.internal.ArgumentObjectImp;

public class ArgumentPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs(IArgumentConfig.class).parallelStream().forEach(argumentcfg -> {
            IArgumentObject argumentObj = new ArgumentObjectImp( argumentcfg, aModelContext );
            if(argumentObj.getRegister() == 1){
                aModelContext.addObject( argumentObj );
            }
        });
    }

}
