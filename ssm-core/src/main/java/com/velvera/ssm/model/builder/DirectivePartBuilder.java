/*
 * Builds a directive object for each directive config, one at a time in config order. Every one is
 * added to the model as a registered object; there is no register check and no template path.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IDirectiveConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IDirectiveObject;
import com.velvera.ssm.model.server.internal.DirectiveObjectImp;

public class DirectivePartBuilder implements IModelPartBuilder
{

    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        for(IDirectiveConfig cfg: aCfgContext.getConfigs(IDirectiveConfig.class)){
            IDirectiveObject directiveObj = new DirectiveObjectImp( cfg, aModelContext );
            aModelContext.addObject( directiveObj );
        }
    }

}
