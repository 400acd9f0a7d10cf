/*
 * Contract for keeping a policy together with its configuration under a parent object id, with
 * overloads that also take a SchedulePeriod. Every operation declares DAOCheckException, and save
 * and update return an int whose meaning the implementations define.
 */
package com.velvera.ssm.dao.policy;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.policy.vo.PolicyBean;

import java.util.List;

public interface IPolicyConfigDao {

    /**
     * This overload takes no schedule; the four-argument form below adds a SchedulePeriod between
     * the policy and the config.
     */
    int save(int parentObjectId, PolicyBean policy, ConfigBean config) throws DAOCheckException;
    
    int save(int parentObjectId, PolicyBean policy, SchedulePeriod schedule, ConfigBean config) throws DAOCheckException;
    
    /**
     * Has the same parameter shape as save, with a scheduled overload next to it.
     */
    int update(int parentObjectId, PolicyBean policy, ConfigBean config) throws DAOCheckException;
    
    int update(int parentObjectId, PolicyBean policy, SchedulePeriod schedule, ConfigBean config) throws DAOCheckException;
    
    /**
     * Removes a policy by its id, scoped to the given parent object id.
     */
    void delete(int parentObjectId, int policyId) throws DAOCheckException;

    /**
     * Looks a policy up by its name together with a target name, with no parent object id.
     */
    PolicyBean find(String policyName, String targetName) throws DAOCheckException;

    /**
     * Returns the policies that belong to one parent object id.
     */
    List<PolicyBean> getPolicys(int parentObjectId) throws DAOCheckException;

    /**
     * update the policy id in node manager
     * @param parentObjectId
     * @param ssmPolicyId
     * @param nmPolicyId
     * @throws DAOCheckException
     */
    void updateNMPolicyId(int parentObjectId, int ssmPolicyId, int nmPolicyId) throws DAOCheckException;
}
