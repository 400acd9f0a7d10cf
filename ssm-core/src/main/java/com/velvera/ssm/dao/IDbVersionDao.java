/*
 * Reads and replaces a DbVersion; implementations decide where it is stored.
 */
package com.velvera.ssm.dao;

import com.velvera.ssm.dao.persistent.po.DbVersion;

public interface IDbVersionDao {
    public DbVersion getDbVersion();

    public void setDbVersion(DbVersion dbVersion);
}
