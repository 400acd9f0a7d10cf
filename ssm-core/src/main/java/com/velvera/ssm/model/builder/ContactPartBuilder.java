/*
 * Builds one contact object per contact config in a parallel stream. A config register value of 1
 * adds it as a registered object; any other value adds it as a template. Adds may reach the model
 * context concurrently and in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.internal.ContactObjectImp;

public class ContactPartBuilder implements IModelPartBuilder
{

    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs(IContactConfig.class).parallelStream().forEach(contactcfg -> {
            IContactObject contactObj = new ContactObjectImp( contactcfg, aModelContext );
            if(contactcfg.getRegister() == 1){
                aModelContext.addObject( contactObj );
            } else {
                aModelContext.addTemplate(contactObj);
            }
        });
    }

}
