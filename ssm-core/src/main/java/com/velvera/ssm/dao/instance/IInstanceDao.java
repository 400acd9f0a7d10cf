package com.velvera.ssm.dao.instance;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.instance.vo.InstanceBean;

import java.util.List;

public interface IInstanceDao {
    /**
     * Save or update the instance.
     *
     * @param instance the instance to save.
     * @return the id of that record.
     * @throws DAOCheckException
     */
    public int saveOrUpdate(InstanceBean instance) throws DAOCheckException;
    
    /**
     * Save instance.
     * 
     * @throws DAOCheckException 
     */
    public int save(InstanceBean instance) throws DAOCheckException;
    /**
     * Get instance id by instance name.
     * 
     * @param instanceName instance name
     * @return id of instance
     */
    public int getInstanceId(String instanceName);
    
    /**
     * Get all instances.
     */
    public List<InstanceBean> getInstances();
    
    /**
     * Gets instance name by the given instance id.
     *
     * @param instanceId The instance id.
     * @return The instance name.
     */
    public String getInstanceName(int instanceId);
}
