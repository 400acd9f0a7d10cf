package com.velvera.ssm.dao.config;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IConfigContext;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.dao.persistent.po.SsmConfigfiles;
import com.velvera.ssm.model.ServerModelContextAdapter;

import java.util.List;

/**
 * Data access interface for nagios config file management
 */
public interface IConfigDao {

    /**
     * All config files would be saved in DB. If the origin configuration files exist in file
     * system, it would be overwritten. (All exist files would be backup)
     *
     * @param objectId
     * @param configContext
     */
    void importConfigContext(int objectId, IConfigContext configContext);

    /**
     * All config files would be saved in DB.
     * @param objectId
     * @param serverModelContextAdapter
     */
    void importConfigContext(int objectId, ServerModelContextAdapter serverModelContextAdapter);

    /**
     * Get all config files from the source of database.
     * @param objectId
     * @return
     */
    IConfigContext exportConfigContext(int objectId);

    /**
     * Get all config files from the source of database.
     * @param objectId
     * @return
     */
    @Deprecated
    ServerModelContextAdapter exportServerModelContextAdapter(int objectId);

    /**
     * get the list of config file path which relative to a topology.
     * @param objectId
     * @return
     */
    List<String> getConfigFiles(int objectId);


    /**
     * get the list of config file path by type.
     * @param objectId
     * @return
     */
    List<SsmConfigfiles> getConfigObjects(int objectId,String objType);


    /**
     * if objectid is 0, return the next objectid in ssm_config.
     * @param objectId
     * @return
     */
    int updateObjectId(int objectId);

    /**
     * Get Config File by ID
     * @param id
     * @return
     */
    SsmConfigfiles getConfigfile(int id);

    /**
     * Get Config File By Config Type and Name
     * @param objectId
     * @param configType
     * @param name
     * @return
     */
    SsmConfigfiles getConfigfile(int objectId, String configType, String name);

    /**
     * Get Config File By Config Type, Name and Command Name
     *
     * @param objectId
     * @param configType
     * @param name
     * @param command commmand name
     * @return
     */
    List<SsmConfigfiles> getConfigfile(int objectId, String configType, String name, String command);

    /**
     * Delete a record in ssm_configfiles table by the given configFile ID
     * @param id
     */
    void delete(int id);

    /**
     * get the next order of a config type in the ssm_confifgiles table.
     * @param objectId
     * @param configType
     * @return
     */
    int getNextConfigOrder(int objectId,String configType);

    /**
     * save the config object by its type
     * contains : timeperiod/command/hosts/service_group/contacts/conctact_group/dependency...acs\...
     * @param objectId
     * @param configObject
     */
    void saveConfig(int objectId, IRootConfig configObject);

    /**
     * @param objectId
     * @param configObject
     * @param modelOperation
     */
    void saveConfig(int objectId, IRootConfig configObject, ModelOperationEnum modelOperation)
            ;

    /**
     * delete all data from ssm_config  by root objectid
     *
     * @param objectId
     */
    void deleteAll(int objectId);

    /**
     * retrieve the root object by object id;
     *
     * @param objectId
     * @return
     */
    IRootConfig getRootConfig(int objectId);

    /**
     * Update config file.
     */
    void update(SsmConfigfiles configFile);
}
