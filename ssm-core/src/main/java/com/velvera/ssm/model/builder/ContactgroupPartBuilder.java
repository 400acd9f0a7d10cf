/*
 * Builds one contact group object per contact group config in a parallel stream. It is added as a
 * registered object when the config's register value is 1, and as a template for any other value.
 * Because the stream is parallel, the model context receives concurrent adds in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.internal.ContactgroupObjectImp;

public class ContactgroupPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        aCfgContext.getConfigs(IContactgroupConfig.class).parallelStream().forEach(contactgroupcfg -> {
            IContactgroupObject contactgroupObj = new ContactgroupObjectImp( contactgroupcfg, aModelContext );
            if(contactgroupcfg.getRegister() == 1){
                aModelContext.addObject( contactgroupObj );
            } else {
                aModelContext.addTemplate(contactgroupObj);
            }
        });
    }

}
