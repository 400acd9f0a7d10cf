/*
 * Builds a resource object from every resource config in a parallel stream and adds each one to
 * the model as an object. No register check is made, so no templates come from here, and adds may
 * run concurrently.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IResourceConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IResourceObject;
import com.velvera.ssm.model.server.internal.ResourceObjectImp;

public class ResourcePartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs( IResourceConfig.class ).parallelStream().forEach( cfg -> {
            IResourceObject resourceObj = new ResourceObjectImp( cfg, aModelContext );
            aModelContext.addObject( resourceObj );
        });
    }

}
