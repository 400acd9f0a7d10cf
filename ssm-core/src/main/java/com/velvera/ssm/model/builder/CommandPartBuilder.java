/*
 * Builds one command object per command config in a parallel stream and files it by the config's
 * register value: 1 makes it a registered object, and any other value makes it a template. The
 * model context therefore receives concurrent add calls in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.internal.CommandObjectImp;

public class CommandPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs(ICommandConfig.class).parallelStream().forEach(commandcfg -> {
            ICommandObject commandObj = new CommandObjectImp( commandcfg, aModelContext );
            if(commandcfg.getRegister() == 1){
                aModelContext.addObject( commandObj );
            } else {
                aModelContext.addTemplate(commandObj);
            }
        });
    }

}
