/*
 * Static helpers that load an adapter's model into the database, always working on the adapter's
 * first instance object. setupAdapterInstanceId or initInstanceTable must run first, because they
 * store the database id on that instance object. initType and initWebCommandTable then read it
 * back through getInstanceId. An id of -1 from the instance DAO is treated as an instance not yet
 * stored.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.command.IWebCommandDao;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.instance.vo.InstanceBean;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IWebCommandObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provide some utility methods for build DB data.
 */
class DBBuilderUtils {
    
    private static Logger logger = LoggerFactory.getLogger(DBBuilderUtils.class);

    /**
     * Looks up the stored id by the first instance's name and writes it onto the object, even when
     * it is -1, without creating a row. An empty instance list throws here, because get(0) runs
     * unchecked.
     */
    public static int setupAdapterInstanceId(ServerModelContextAdapter adapter, IDaoFactory daoFactory) {
        List<IInstanceObject> instanceObjs = adapter.getInstances();
        IInstanceObject mInstanceObj = instanceObjs.get(0);
        logger.info("default instance name = {}", mInstanceObj.getKey());
        int id = daoFactory.getDaoObject(IInstanceDao.class).getInstanceId(mInstanceObj.getInstanceName());
        mInstanceObj.setId(id);
        logger.info("instance id = {}", id);
        if (logger.isDebugEnabled()) {
            if (id == -1) {
                logger.debug("Create new instance '{}'...", 
                    mInstanceObj.getInstanceName());
            } else {
                logger.debug("Update existed instance '{}'....", 
                    mInstanceObj.getInstanceName());
            }
        }
        return id;
    }

    /**
     * Unlike setupAdapterInstanceId, this rejects an empty instance list and inserts the instance
     * when its name is unknown, so the object ends with a real id. An existing instance row is
     * left untouched.
     */
    public static int initInstanceTable(ServerModelContextAdapter adapter, IDaoFactory daoFactory) {
        List<IInstanceObject> instanceObjs = adapter.getInstances();
        if (instanceObjs.size() <= 0) {
            throw new InternalErrorException("Adapter not has any instance object.");
        }
        IInstanceObject instanceObj = instanceObjs.get(0);
        IInstanceDao instanceDao = daoFactory.getDaoObject(IInstanceDao.class);

        int id = instanceDao.getInstanceId(instanceObj.getInstanceName());
        if (id == -1) {
            InstanceBean instanceBean = ConverterUtils.convertToInstanceBean(instanceObj);
            id = instanceDao.saveOrUpdate(instanceBean);
        }
        instanceObj.setId(id);
        return id;
    }
    
    public static void initType(ServerModelContextAdapter adapter, IDaoFactory daoFactory) {
        daoFactory.getDaoObject(ITypeDao.class).
                build(getInstanceId(adapter), adapter);
    }
    
    
    /**
     * Stores every web command of the adapter as a standard command (flag 1) under the first
     * instance's id. The value returned by save is only logged.
     */
    public static void initWebCommandTable(ServerModelContextAdapter adapter, IDaoFactory daoFactory) {
        List<IWebCommandObject> webcommandObjList = adapter.getWebCommands(); 
        for(IWebCommandObject webcommandObj: webcommandObjList) {
            WebCommandBean webcommand=new WebCommandBean();
            webcommand.setCommandName(webcommandObj.getCommandName());
            webcommand.setCommandLine(webcommandObj.getCommandLine());
            webcommand.setInstanceId(getInstanceId(adapter));
            webcommand.setIsStandardCmd(1);
            int nRet = daoFactory.getDaoObject(IWebCommandDao.class).save(webcommand);
            logger.trace("Save webcommand into DB returns ({}) {}", nRet, webcommand.getCommandName());
        }
    }

    /**
     * Reads the id stored on the first instance, which is whatever a setup method last set,
     * possibly -1.
     */
    public static int getInstanceId(ServerModelContextAdapter adapter) {
        return adapter.getInstances().get(0).getId();
    }

}
