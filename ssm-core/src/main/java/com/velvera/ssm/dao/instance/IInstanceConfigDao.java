/*
 * Declares reading one instance's configuration as a map keyed by name, and writing such a map
 * back.
 */
package com.velvera.ssm.dao.instance;

import com.velvera.ssm.dao.exception.DAOCheckException;

import java.util.Map;

public interface IInstanceConfigDao {

    public void update(Map<String, Object> instanceConfig) throws DAOCheckException;

    public Map<String, Object> getInstanceConfig(int aInstanceId) throws DAOCheckException;

}
