package com.velvera.ssm.config.server;

import com.velvera.ssm.IConfigPlatform;
import com.velvera.ssm.model.ServerModelContextAdapter;

/**
 * ISSMConfigPlatform
 * 
 *  
 */

public interface ISSMConfigPlatform extends IConfigPlatform
{
    /**
     * get server model context adapter
     * 
     * @return ServerModelContextAdapter
     */
    public ServerModelContextAdapter getServerModelContextAdapter();
}
