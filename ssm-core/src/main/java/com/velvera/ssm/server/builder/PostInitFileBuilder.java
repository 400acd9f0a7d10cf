/*
 * Looks up database ids for the objects loaded into the model context and sets them on those
 * objects. The instance is looked up by name, each host by instance id and host name, and each
 * host's services by host id and service description. The instance step must run first, because it
 * sets the instance object and DAO factory fields that the host and service steps read. These
 * fields are overwritten on every build call.
 */
package com.velvera.ssm.server.builder;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.ServerExecutionContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * The builder of post-init from xml file (set objectId for model context elements)
 * 
 *
 */
public class PostInitFileBuilder implements ISSMServerBuilder {

    private static Logger logger = LoggerFactory.getLogger(PostInitFileBuilder.class);
    private IInstanceObject mInstanceObj = null;
    private IModelContext mModelContext = null;
    private IDaoFactory mDaoFactory = null;

    @Override
    public void build(ServerExecutionContext aSSMServerContext) throws Exception {

        logger.info("build PostInitFileBuilder");
        Assert.notNull(aSSMServerContext, "ServerExecutionContext should not be null");
        mModelContext = aSSMServerContext.getModelContext();

        setInstanceObjectId();
        setHostAndServiceObjectId();
    }

    // Get InstanceObject from modelContext and set ID.
    private void setInstanceObjectId() {
        // Get instance object
        mInstanceObj = mModelContext.getObjects(IInstanceObject.class).get(0);
        // Only the first instance object in the model context gets an id, and the factory kept
        // here serves every later lookup.
        mDaoFactory = (IDaoFactory) ServiceLocator.getService("ssmDataModel");
        // Get instanceId of instanceObj and set it to instanceObj.
        int instanceId = mDaoFactory.getDaoObject(IInstanceDao.class).getInstanceId(mInstanceObj.getInstanceName());
        logger.info("instanceName = {}", mInstanceObj.getInstanceName());
        mInstanceObj.setId(instanceId);
        logger.info("instanceId = {}", mInstanceObj.getId());
    }

    // Set objectId on Hosts and Services
    private void setHostAndServiceObjectId() {
        // Get hostObject from modelContext and set ID.
        List<IHostObject> hostList = mModelContext.getObjects(IHostObject.class);
        for (IHostObject hostObject : hostList) {
            // A DAO is requested from the factory for each host, and the returned id is passed on
            // so that this host's services are looked up under it.
            int hostObjId = mDaoFactory.getDaoObject(IHostDao.class).getHostObjectId(mInstanceObj.getId(),
                    hostObject.getHostName());
            hostObject.setId(hostObjId);
            // Get hostObj's serviceObj and set it's HostObjId
            setServiceObjectId(hostObject, hostObjId);
        }
    }

    // Set objectId on Services
    private void setServiceObjectId(IHostObject aHostObject, int aHostObjId) {
        // The full service list is fetched once per host and matched by object identity, not
        // equals. A service whose host is not in the host list never gets an id.
        List<IServiceObject> serviceList = mModelContext.getObjects(IServiceObject.class);
        for (IServiceObject serviceObj : serviceList) {
            if (serviceObj.getHost() == aHostObject) {
                int serviceObjId = mDaoFactory.getDaoObject(IServiceDao.class).getServiceObjectId(aHostObjId,
                        serviceObj.getServiceDescription());
                serviceObj.setId(serviceObjId);
            }
        }
    }
}
