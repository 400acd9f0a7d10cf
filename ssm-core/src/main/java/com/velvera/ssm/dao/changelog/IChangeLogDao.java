package com.velvera.ssm.dao.changelog;

import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;

import java.util.List;

/**
 *  This class is used for managing change log in SSM.
 *
 *  When user does some action that will affect the machine config, it will add the change log (instance) to the SSM_CHANGLOGS.
 *  After the system triggers the Nagios server reload, it will make work the new config and delete all change log record from SSM_CHANGELOGS.
 */
public interface IChangeLogDao {


    /**
     * Save the changeLog record
     * @param changeLog
     */
    void save(ChangeLogBean changeLog);

    /**
     * Update the changeLog record
     * @param changeLog
     */
    void update(ChangeLogBean changeLog);

    /**
     * Update the all changeLog records which are not yet triggered to trigger
     * @param objectId
     */
    void updateToTrigger(int objectId);

    /**
     * Get the changeLog record which matches the changeId
     * @param changeId
     * @return
     */
    ChangeLogBean getChangelog(int changeId);

    /**
     * Get all changeLogs which are not yet triggered.
     * @param objectId
     * @return
     */
    public List<ChangeLogBean> getNoneTriggerChangelogs(int objectId)  ;

    /**
     *  Add the changeLog record to the table SSM_CHANGELOGS.
     *
     * @param objectId
     * @param instanceType
     * @param instanceName
     *
     */
    public void addChangeLog(int objectId, int instanceType, String instanceName);


    /**
     *
     * @param objectId
     * @param instanceType
     * @param instanceName
     */
    public void addInstanceChangeLog(int objectId, int instanceType, String instanceName);
    void addConfigChangeLog(int objectId, int instanceType, IRootConfig rootConfig);

        /**
         * Remove all changeLog records from database
         * @param objectId
         */
    void clearAll(int objectId);

    /**
     *  Get all changeLogs which are already triggered.
     * @param objectId
     */
    List<ChangeLogBean> getTriggerChangelogs(int objectId)  ;

}
