/*
 * Reads and writes the database version record, treating the first row loaded from the table as
 * the version.
 */
package com.velvera.ssm.dao.internal;

import com.velvera.ssm.dao.IDbVersionDao;
import com.velvera.ssm.dao.persistent.po.DbVersion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbVersionDaoImpl extends SSMDaoSupport implements IDbVersionDao {

    private static Logger logger = LoggerFactory.getLogger(DbVersionDaoImpl.class);

    @Override
    public DbVersion getDbVersion() {
        try {
            List<DbVersion> list = getSsmDao().loadAll(DbVersion.class);
            // An empty table yields null rather than an error.
            if (list.size() < 1) return null;
            DbVersion dbVersion = list.get(0);
            return dbVersion;
        } catch (Exception ex) {
            logger.warn(ex.getMessage());
            logger.debug("Get DB Version Error:{}", ex);
            // Any failure while loading, including a lost connection, becomes a RuntimeException
            // with a fixed message. The cause is only logged and is not attached to it.
            throw new RuntimeException(
                    "Get DB Version Error, please check database or database connection.\nSee syslog/cli.log for detail information.");
        }
    }

    @Override
    public void setDbVersion(DbVersion aDbVersion) {
        getSsmDao().update(aDbVersion);
    }
}
