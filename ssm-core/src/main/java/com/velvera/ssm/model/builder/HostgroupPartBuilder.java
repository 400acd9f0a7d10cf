/*
 * Builds one host group object per host group config in a parallel stream. A config register value
 * of 1 files it as a registered object, and any other value as a template. Because the stream is
 * parallel, adds reach the model context concurrently and in no fixed order.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.internal.HostgroupObjectImp;

public class HostgroupPartBuilder implements IModelPartBuilder
{
    @Override
    public void build(IConfigContext aCfgContext, IModelContext aModelContext ) {
        aCfgContext.getConfigs(IHostgroupConfig.class).parallelStream().forEach(hostgcfg -> {
            IHostgroupObject hostgroupObj = new HostgroupObjectImp(hostgcfg, aModelContext);
            if (hostgcfg.getRegister() == 1) {
                aModelContext.addObject(hostgroupObj);
            } else {
                aModelContext.addTemplate(hostgroupObj);
            }
        });
    }

}
