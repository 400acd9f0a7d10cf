/*
 * Rebuilds one instance's database content from a model adapter that must be set beforehand. build
 * clears the command, web command and type tables when the adapter's instance already exists. It
 * then ensures an instance row, stores web commands and types, and has the config DAO update
 * object ids for that instance. Per-host and per-service builds are refused with an exception.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.command.ICommandDao;
import com.velvera.ssm.dao.command.IWebCommandDao;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.type.ITypeDao;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigrationDBBuilderImp extends SSMDaoSupport implements IDBBuilder {

    private static Logger logger = LoggerFactory.getLogger(MigrationDBBuilderImp.class);

    private IDaoFactory mDaoFactory;

    private boolean mIsReuseAdapter = false;

    public ServerModelContextAdapter mAdapter;

    public IDaoFactory getDaoFactory() {
        return mDaoFactory;
    }

    public void setDaoFactory(IDaoFactory aDaoFactory) {
        this.mDaoFactory = aDaoFactory;
    }

    @Override
    public void setAdapter(ServerModelContextAdapter aAdapter) {
        mAdapter = aAdapter;
    }

    @Override
    public ServerModelContextAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The order matters. resetAllData sets the instance id, or -1, on the adapter.
     * initInstanceTable then replaces -1 with a new row's id, and the later steps read that id
     * from the adapter. Both the adapter and the DAO factory must be set first.
     */
    @Override
    public int build() {
        resetAllData();
        int iid = DBBuilderUtils.initInstanceTable(mAdapter, mDaoFactory);
        DBBuilderUtils.initWebCommandTable(mAdapter, mDaoFactory);
        DBBuilderUtils.initType(mAdapter, mDaoFactory);

        mDaoFactory.getDaoObject(IConfigDao.class).updateObjectId(iid);

        return iid;
    }

    /**
     * Not support.
     */
    @Override
    public int buildHostAndService(int aInstanceId, IHostConfig aHostCfg, List<IServiceConfig> aServices) {
        throw new UnhandledException("Not support");
    }

    /**
     * Not support.
     */
    @Override
    public int buildService(int aInstanceId, IServiceConfig aServiceConfig) {
        throw new UnhandledException("Not support");
    }

    /**
     * Clears the tables of the adapter's instance if it already exists.
     */
    private void resetAllData() {
        // An id of -1 means no stored instance exists, so there is nothing to clear.
        int id = DBBuilderUtils.setupAdapterInstanceId(mAdapter, mDaoFactory);
        if (id != -1) {
            clearTables(id);
        }
    }

    private void clearTables(int aInstanceId) {
        mDaoFactory.getDaoObject(ICommandDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(IWebCommandDao.class).deleteAll(aInstanceId);
        mDaoFactory.getDaoObject(ITypeDao.class).deleteAll(aInstanceId);
    }

    @Override
    public void turnOnReuseAdapter() {
        // Turning reuse on drops the current adapter, so setAdapter must run again before build.
        mIsReuseAdapter = true;
        mAdapter = null;
    }

    @Override
    public void turnOffReuseAdapter() {
        // Turning reuse off keeps whatever adapter is currently set.
        mIsReuseAdapter = false;
    }

    @Override
    public boolean isReuseAdapter() {
        return mIsReuseAdapter;
    }

}
