package com.velvera.ssm.dao.config;

import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;

/**
 * provide classs of instanceId and serverModelContextAdpter pair
 */
public interface IServerModelContextAdapterProvider {

    /**
     * instance of singleton.
     */
    public static final String INSTANCE_NAME = "serverModelContextAdapterProvider";

    /**
     * get all instanceId list
     * @return
     */
    List<ServerModelContextAdapter> list();

    /**
     * provide ServerModelContextAdpter by instanceId
     * @param instanceId
     *               if -1 return list.get(0)
     *               if instanceId not in list, return null
     * @return
     */
    ServerModelContextAdapter provide(int instanceId);

    /**
     * set up instance and its adapter pair to map.
     * @param instanceId
     * @param serverModelContextAdapter
     */
     void setup(int instanceId, ServerModelContextAdapter serverModelContextAdapter);

    /**
     * reset current adapter.
     *
     */
     void resetAdapter();
}
