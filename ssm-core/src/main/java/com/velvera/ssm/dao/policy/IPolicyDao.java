/*
 * Contract for storing and looking up policies by bean, by id or by name and target, and for
 * listing or removing them per parent object id.
 */
package com.velvera.ssm.dao.policy;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.policy.vo.PolicyBean;

import java.util.List;

public interface IPolicyDao {

    int save(PolicyBean policy) throws DAOCheckException;

    /**
     * Takes the bean alone, so the policy it carries identifies what is updated.
     */
    int update(PolicyBean policy) throws DAOCheckException;

    void delete(PolicyBean policy) throws DAOCheckException;

    /**
     * Removes every policy under one parent object id, while delete removes a single bean.
     */
    void deleteAll(int parentObjectId) throws DAOCheckException;

    /**
     * query policy lists of this instance
     * 
     * @param parentObjectId
     * @return
     * @throws DAOCheckException 
     */
    List<PolicyBean> getPolicys(int parentObjectId) throws DAOCheckException;

    /**
     * find and get both take a policy id; the contract does not say how they differ.
     */
    PolicyBean find(int policyId) throws DAOCheckException;
    
    PolicyBean find(String policyName, String targetName) throws DAOCheckException;
    
    PolicyBean get(int policyId) throws DAOCheckException;
    
    /**
     * Takes no arguments and, unlike the other methods, declares no DAOCheckException.
     */
    void updatePolicyMsg();
}
