/*
 * Turns each policy config into one or more policy objects. A config with register 0 becomes a
 * single template. Any other register value fans out: each host resolved from the host name gets
 * its own cloned config with that host set, and a hostgroup name adds one more object built from
 * another clone. A config with neither name yields nothing.
 */
package com.velvera.ssm.model.builder;

import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.internal.PTPolicyObjectImp;
import com.velvera.ssm.model.utils.ModelUtils;

import java.util.List;

public class PTPolicyPartBuilder implements IModelPartBuilder
{
    @Override
    public void build( IConfigContext aCfgContext, IModelContext aModelContext )
    {
        for( IPTPolicyConfig policyCfg : aCfgContext.getConfigs( IPTPolicyConfig.class ) )
        {
            IPTPolicyObject policyObj = new PTPolicyObjectImp( policyCfg, aModelContext );

            // Only 0 means template; 1 and every other value take the object path.
            if( 0 == policyCfg.getRegister() ) // template
            {
                aModelContext.addTemplate( policyObj );
            }
            else
            {
                if( null != policyCfg.getHostName() )
                {
                    List<String> hostList = ModelUtils.resolveHostNames( aCfgContext, policyCfg.getHostName(), null );

                    // A resolved '*' adds one policy for every host config and ends the loop;
                    // names before it already got a policy, so those hosts end up with two.
                    for( String host : hostList )
                    {
                        // for host name: *
                        // add a policy for every host
                        if( host.equals( "*" ) )
                        {
                            for( IHostConfig hostCfg : aCfgContext.getConfigs( IHostConfig.class ) )
                            {
                                aModelContext.addObject( newPTPolicyObject( policyCfg, hostCfg.getHostName(), aModelContext ) );
                            }
                            break;
                        }
                        else
                        {
                            aModelContext.addObject( newPTPolicyObject( policyCfg, host, aModelContext ) );
                        }
                    }
                }

				// Hostgroup name
				if( null != policyCfg.getHostgroupName() )
				{
					IPTPolicyConfig clonePolicyCfg = policyCfg.clone();
					clonePolicyCfg.setHostgroupName( policyCfg.getHostgroupName() );
					aModelContext.addObject( new PTPolicyObjectImp( clonePolicyCfg, aModelContext ) );
				}
            }
        }
    }

    /**
     * The host name is set on a clone, so the shared config passed in stays unchanged while the
     * loop produces one config per host.
     */
    private IPTPolicyObject newPTPolicyObject( IPTPolicyConfig aPolicyCfg, String aHostName, IModelContext aModelContext )
    {
        IPTPolicyConfig clonePolicyCfg = aPolicyCfg.clone();
        clonePolicyCfg.setHostName( aHostName );
        return new PTPolicyObjectImp( clonePolicyCfg, aModelContext );
    }

}
