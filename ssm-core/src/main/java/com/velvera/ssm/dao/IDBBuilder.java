/*
 * Declares build operations for a whole model, for one host with services to delete, or for one
 * service under a host id, plus an adapter and switches for reusing it.
 */
package com.velvera.ssm.dao;

import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;

public interface IDBBuilder {

   int build();

   int buildHostAndService(int hostId, IHostConfig newHost, List<IServiceConfig> deleteServices);

   void setAdapter(ServerModelContextAdapter adapter);

   ServerModelContextAdapter getAdapter();

   int buildService(int hostId, IServiceConfig newService);

   void turnOnReuseAdapter();

   void turnOffReuseAdapter();

   boolean isReuseAdapter();
}
