/*
 * Keeps power-limit policies on hosts in step with host group changes in the model. When a group
 * is deleted, or when hosts leave it, each affected host that applies the group's active policy
 * gets a DELETE policy control sent to the PTPolicyEngine singleton. On DELETE the work happens in
 * beforeChange. On UPDATE, beforeChange records the resolved hosts and afterChange compares them
 * with the hosts resolved after the change. The member lists live on the listener, so an UPDATE
 * relies on beforeChange and afterChange being called as a pair for the same group.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;
import com.velvera.ssm.server.ptpolicy.internal.PolicyControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This listener listens to Hostgroup events
 */
public class HostgroupChangeListener implements IModelListener {
    private static Logger logger = LoggerFactory.getLogger(HostgroupChangeListener.class);

    private IMonitorItemContext mMonitorItemContext = null;
    /**
     * Tells which resolved hosts currently apply a given policy; init sets it, and both removal
     * paths pass it to PolicyUtil.
     */
    private IActivePowerLimitContext mActivePowerLimitContext = null;
    /**
     * Hosts resolved before an update are captured in beforeChange. The members after the update
     * are set in afterChange. Both are kept on the listener between the two calls.
     */
    private List<IHostObject> mOldMembers = new ArrayList<IHostObject>();
    /**
     * Only removePTPolicyOnOldHostMembers reads it, right after afterChange sets it.
     */
    private List<IHostObject> mNewMembers = new ArrayList<IHostObject>();

    /**
     * Acts only on host group objects; other changed types are ignored. DELETE sends its policy
     * removals from this hook, UPDATE only records the resolved hosts for afterChange, and other
     * operations do nothing.
     */
    @Override
    public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {
        if (aChangedObject instanceof IHostgroupObject) {
            logger.info("Changed Object : Hostgroup, OP: {}", aOperation.getName());
            logger.info("Changed Hostgroup ==> \n {} ", DumpUtil.dumpHostgroupObject((IHostgroupObject) aChangedObject));

            IHostgroupObject hostgroupObj = (IHostgroupObject) aChangedObject;
            switch (aOperation) {
            case DELETE:
                // Find active policy that applies on this hostgroup then remove that policy on connected hosts
                removePTPolicyOnAppliedHosts(hostgroupObj);
                logger.debug("Delete a hostgroup = {}", hostgroupObj.getKey());
                break;
            case UPDATE:
                logger.debug("Update a hostgroup:{}, member size:{}, hostgroup member size:{}",
                        hostgroupObj.getKey(), hostgroupObj.getMembers().size(), hostgroupObj.getHostgroupMembers().size());
                // Overwritten on every host group UPDATE, so a second UPDATE arriving before
                // afterChange would replace the first group's snapshot.
                mOldMembers = hostgroupObj.getResolvedHosts();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only an UPDATE on a host group acts here: it records the members after the change and then
     * removes the policy from hosts that left. Other operations do nothing.
     */
    @Override
    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {
        if (aChangedObject instanceof IHostgroupObject) {
            IHostgroupObject hostgroupObj = (IHostgroupObject) aChangedObject;
            logger.debug("hostgroupObj = {}", hostgroupObj.getHostgroupName());
            switch (aOperation) {
            case UPDATE:
                // Must be set before the removal call, which reads both member lists.
                mNewMembers = hostgroupObj.getResolvedHosts();
                removePTPolicyOnOldHostMembers(hostgroupObj);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Sends a DELETE control for the group's active policy to each host that currently applies it.
     * Returns without sending anything when the group has no active policy.
     */
    private void removePTPolicyOnAppliedHosts(IHostgroupObject aHostgroupObj) {
        IPTPolicyObject ptpolicyObj = PolicyUtil.getActivePolicy(aHostgroupObj);
        if (null == ptpolicyObj) {
            return;
        }

        IHostgroupObject hgObj = ptpolicyObj.getHostgroup();
        // A mismatch is only logged. Processing continues with the hostgroup that the policy
        // points to.
        if (!hgObj.getKey().equals(aHostgroupObj.getKey())) {
            logger.error("infeasible path!! {} is not equal to {}.", hgObj.getKey(), aHostgroupObj.getKey());
        }

        // DELETE controls go only to resolved hosts that the power-limit context records as
        // applying this policy, not to every member.
        List<String> hosts = PolicyUtil.getAppliedHostsFromResolvedHosts(hgObj.getResolvedHosts(),
                ptpolicyObj.getKey(), mActivePowerLimitContext);
        // One control goes to each applied host; isGroupPolicy marks whether the removed policy is
        // a group policy. Example: resolved hosts h1, h2 and h3, where only h1 and h3 apply policy
        // P, give two controls, one for h1 and one for h3.
        for (String host: hosts) {
            IPolicyControl deletePC = new PolicyControl(ModelOperationEnum.DELETE,
                    PolicyOpEnum.DELETE,
                    host,
                    ptpolicyObj.getKey(),
                    PolicyUtil.isGroupPolicy(ptpolicyObj)
            );
            PTPolicyEngine.getInstance().acceptPolicyControl(deletePC);
            logger.debug("Delete a ptpolicy:{} for host:{}", ptpolicyObj.getKey(), host);
        }
    }

    /**
     * Removes the active policy from hosts in the difference between the members before and after
     * an UPDATE, but only from those the power-limit context records as applying it. Depends on
     * mOldMembers and mNewMembers both being set by the current beforeChange and afterChange pair.
     */
    private void removePTPolicyOnOldHostMembers(IHostgroupObject aHostgroupObj) {
        // A group with no active policy needs no cleanup when its members change.
        IPTPolicyObject ptpolicyObj = PolicyUtil.getActivePolicy(aHostgroupObj);
        if (null == ptpolicyObj) {
            return;
        }

        IHostgroupObject hgObj = ptpolicyObj.getHostgroup();
        // As on delete, a mismatch is only logged and processing goes on with the policy's own
        // host group.
        if (!hgObj.getKey().equals(aHostgroupObj.getKey())) {
            logger.error("infeasible path!! {} is not equal to {}.", hgObj.getKey(), aHostgroupObj.getKey());
        }

        // Find different hosts between old members and new members in a hostgroup.
        // Then remove old members' ptpolicy
        Collection<IHostObject> diffHosts = SetUtil.difference(mOldMembers, mNewMembers);

        // The applied lookup runs over the old members, since the hosts that left are only found
        // among them. Example: if diffHosts holds h1 and h3 and only h1 applies the policy, one
        // DELETE control goes to h1.
        List<String> hosts = PolicyUtil.getAppliedHostsFromResolvedHosts(mOldMembers, ptpolicyObj.getKey(),
                mActivePowerLimitContext);
        String host;
        // Matching is by host key, because the applied list holds keys while diffHosts holds host
        // objects.
        for (IHostObject hostObj: diffHosts) {
            host = hostObj.getKey();
            // Update ptpolicy if old member applied this ptpolicy
            if (hosts.contains(host)) {
                IPolicyControl deletePC = new PolicyControl(ModelOperationEnum.DELETE,
                        PolicyOpEnum.DELETE,
                        host,
                        ptpolicyObj.getKey(),
                        PolicyUtil.isGroupPolicy(ptpolicyObj)
                );
                PTPolicyEngine.getInstance().acceptPolicyControl(deletePC);
                logger.debug("Delete a custom ptpolicy:{} for host:{}", ptpolicyObj.getKey(), host);
            }
        }
    }

    /**
     * Must run before any change event, since both removal paths pass mActivePowerLimitContext to
     * PolicyUtil. Nothing else in the map is read.
     */
    @Override
    public void init(Map<String, Object> aDataMap) {
        // The contexts are looked up by their implementation class names. Either one missing fails
        // init with InternalErrorException.
        mMonitorItemContext = (IMonitorItemContext) aDataMap.get(MonitorItemContextImp.class.getName());
        if (null == mMonitorItemContext) {
            StringBuilder msg = new StringBuilder();
            msg.append("The required initial argument ");
            msg.append("'MonitorItemContext'");
            msg.append(" is null.");

            throw new InternalErrorException(msg.toString());
        }

        mActivePowerLimitContext = (IActivePowerLimitContext) aDataMap.get(ActivePowerLimitContextImp.class.getName());
        if (null == mActivePowerLimitContext) {
            StringBuilder msg = new StringBuilder();
            msg.append("The required initial argument ");
            msg.append("'IActivePowerLimitContext'");
            msg.append(" is null.");

            throw new InternalErrorException(msg.toString());
        }
    }
}
