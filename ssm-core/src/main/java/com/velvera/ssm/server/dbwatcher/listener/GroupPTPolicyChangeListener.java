/*
 * Keeps power-limit policies that apply to host groups in step with model changes: node policies
 * are ignored, and group policy adds, updates and deletes are turned into activation, removal or a
 * full recalculation. beforeChange captures the policy's prior nmPolicyId, host group, enabled and
 * permanent flags in instance fields, and afterChange compares them with the new values to pick a
 * path. So for a given object, beforeChange must run before afterChange, and init must supply the
 * three contexts before any event arrives. An active policy is one whose nmPolicyId is not the
 * NULL id, and activation sets it to the SSM id. Results are written back as plugin status through
 * the DAO, and policy controls are handed to the engine singleton.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.exec.IExecResultCollector;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.IPolicyOrderStrategy;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyOrderFactory;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyPhaseEnum;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupPTPolicyChangeListener implements IModelListener {

    private static Logger logger = LoggerFactory.getLogger(GroupPTPolicyChangeListener.class);
    /**
     * Prior enabled, nmPolicyId and permanent values saved by beforeChange so that afterChange can
     * detect transitions; they are overwritten on each group policy event.
     */
    private boolean mOldEnabled;
    private Integer mOldNmPolicyId;
    private boolean mOldPermanent;

    private IMonitorItemContext mMonitorItemContext = null;
    private IActivePowerLimitContext mActivePowerLimitContext = null;
    private ServerModelContextAdapter mAdapter = null;

    private static final String WARN_MSG = "The policy is not {} thus power limits for node(s) will not be calculated.";
    private static final String OK_MSG = "The policy is processed successfully.";

    private static final IPluginState SCHEDULER_OK_STATUS = new PluginStateImpl(ExitCodeEnum.OK,
            "The policy has been handled by the scheduler.");

    /**
     * Whether a deleted or disabled policy left its host group without an active permanent policy,
     * so another one should be activated; it is reassigned only on a group DELETE and on an
     * enabled-to-disabled update.
     */
    private boolean mNeedReview = false;
    private IHostgroupObject mOldHostgroup = null;
    /**
     * Taken from the factory when the listener is built; setDao lets a caller swap it.
     */
    private IDao mDao = DaoFactory.getDao();

    public IDao getDao() {
        return mDao;
    }

    public void setDao(IDao aDao) {
        this.mDao = aDao;
    }

    @Override
    public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {

        if (aChangedObject instanceof IPTPolicyObject) {

            logger.debug("----------  PTPolicyChangeListener.beforeChange  --------------------");
            logger.info("Changed Object : PTPolicy, OP: {}", aOperation.getName());
            logger.info("Changed PTPolicy ==> \n {} ", DumpUtil.dumpPTPolicyObject((IPTPolicyObject) aChangedObject));

            IPTPolicyObject ptpolicyObj = (IPTPolicyObject) aChangedObject;
            boolean isGroupPolicy = PolicyUtil.isGroupPolicy(ptpolicyObj);
            if (!isGroupPolicy) {
                //ignore node policy
                return;
            }
            // Saved before the operation alters the object, so a later step can tell whether the
            // policy was active before the change.
            mOldNmPolicyId = ptpolicyObj.getNmpolicyId();
            mOldHostgroup = ptpolicyObj.getHostgroup();

            switch (aOperation) {
                case DELETE:
                    removePTPolicyOnHostgroup(ptpolicyObj);
                    // A review is needed only if the deleted policy was both permanent and active;
                    // a scheduler-driven or inactive policy freed nothing on the host group.
                    mNeedReview = ptpolicyObj.getPermanent() && !PolicyIdEnum.isNULL(mOldNmPolicyId);
                    break;
                case UPDATE:
                    mOldEnabled = ptpolicyObj.getEnabled();
                    mOldPermanent = ptpolicyObj.getPermanent();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {
        if (aChangedObject instanceof IPTPolicyObject) {
            logger.debug("----------  PTPolicyChangeListener.afterChange  --------------------");
            IPTPolicyObject ptpolicyObj = (IPTPolicyObject) aChangedObject;
            boolean isGroupPolicy = PolicyUtil.isGroupPolicy(ptpolicyObj);
            if (!isGroupPolicy) {
                //ignore node policy
                return;
            }
            IHostgroupObject hostgroupObj = ptpolicyObj.getHostgroup();
            logger.info("Apply ptpolicy for Hostgroup: {}", null != hostgroupObj ? hostgroupObj.getKey() : "null");
            switch (aOperation) {
                case DELETE:
                    reviewPTPolicyOnHostgroup();
                    break;
                case UPDATE:
                    final boolean newEnabled = ptpolicyObj.getEnabled();
                    // A flipped enabled flag is an activate or deactivate transition; otherwise
                    // only other fields changed and the policy is re-evaluated in place.
                    if (mOldEnabled != newEnabled) {
                        changePTPolicyStatusOnHostgroup(ptpolicyObj);
                    } else {
                        updatePTPolicyOnHostgroup(ptpolicyObj);
                    }
                    break;
                case ADD:
                    addPTPolicyOnHostgroup(ptpolicyObj);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Runs before the delete, while the host group is still reachable from the policy; does
     * nothing if the policy was not active.
     */
    private void removePTPolicyOnHostgroup(IPTPolicyObject aPTPolicyObj) {

        final IHostgroupObject hostgroupObj = aPTPolicyObj.getHostgroup();

        if (PolicyIdEnum.isNULL(mOldNmPolicyId)) {
            //The original status is not active
            return;
        }

        logger.debug("Delete a group ptpolicy:{} for hostgroup:{}", aPTPolicyObj.getKey(), hostgroupObj.getKey());
        // The id is cleared to NULL before removeGroupPolicy runs, and each returned control is
        // then passed to the engine in list order.
        aPTPolicyObj.setNmpolicyId(PolicyIdEnum.NULL.getId());
        List<IPolicyControl> result = PolicyUtil.removeGroupPolicy(aPTPolicyObj, mActivePowerLimitContext);
        if (null != result) {
            for (IPolicyControl pc : result) {
                PTPolicyEngine.getInstance().acceptPolicyControl(pc);
            }
        }
    }

    /**
     * Deactivates a policy that was active: its controls go to the engine, then nmPolicyId becomes
     * NULL and both the OK status and the id are stored. If it was not active, only a WARNING
     * status is written.
     */
    private void disablePTPolicyOnHostgroup(IPTPolicyObject aPTPolicyObj) {
        final IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
        final IHostgroupObject hostgroupObj = aPTPolicyObj.getHostgroup();

        if (PolicyIdEnum.isNULL(mOldNmPolicyId)) {
            defaultStatus.setExitCode(ExitCodeEnum.WARNING);
            // The placeholder is filled by hand, giving "The policy is not active thus power
            // limits for node(s) will not be calculated."
            defaultStatus.setSummary(WARN_MSG.replace("{}", "active"));
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }

        logger.debug("Delete a group ptpolicy:{} for hostgroup:{}", aPTPolicyObj.getKey(), hostgroupObj.getKey());
        List<IPolicyControl> result = PolicyUtil.removeGroupPolicy(aPTPolicyObj, mActivePowerLimitContext);
        for (IPolicyControl pc : result) {
            PTPolicyEngine.getInstance().acceptPolicyControl(pc);
        }
        aPTPolicyObj.setNmpolicyId(PolicyIdEnum.NULL.getId());
        mDao.updatePTPolicyStatusAndNMPolicyId(aPTPolicyObj, defaultStatus);
    }

    /**
     * Activates at most one replacement: the strategy returns ordered policy keys for the saved
     * host group, only the first is tried, and an empty set does nothing.
     */
    private void reviewPTPolicyOnHostgroup() {
        if (!mNeedReview) {
            return;
        }
        IPolicyOrderStrategy orderStrategy = PolicyOrderFactory.getOrderStrategy();
        Set<String> reviewList = orderStrategy.getOrders(mOldHostgroup);
        Iterator iterator = reviewList.iterator();
        if (iterator.hasNext()) {
            String policyKey = (String) iterator.next();
            addPTPolicyOnHostgroup(mOldHostgroup.getPTPolicy(policyKey));
        }
    }

    /**
     * Runs its checks in order: already active gives a warning log only, disabled gives WARNING,
     * non-permanent is left to the scheduler, and an existing active policy on the host group
     * gives CRITICAL. Only after all four checks does it activate the policy and trigger a
     * recalculation.
     */
    private void addPTPolicyOnHostgroup(IPTPolicyObject aPTPolicyObj) {
        final IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
        final IHostgroupObject hostgroupObj = aPTPolicyObj.getHostgroup();

        final boolean isPermanent = aPTPolicyObj.getPermanent();
        final int nmPolicyId = aPTPolicyObj.getNmpolicyId();
        if (!PolicyIdEnum.isNULL(nmPolicyId)) {
            logger.warn("Infeasible path. PTPolicy should not be active initially");
            return;
        }
        if (!aPTPolicyObj.getEnabled()) {
            defaultStatus.setExitCode(ExitCodeEnum.WARNING);
            defaultStatus.setSummary(WARN_MSG.replace("{}", "enabled"));
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }
        if (!isPermanent) {
            mDao.updatePTPolicyStatus(aPTPolicyObj, SCHEDULER_OK_STATUS);
            return;
        }
        // Only one permanent active policy may exist per host group; a second one is rejected with
        // a CRITICAL conflict status instead of being activated.
        boolean exists = PolicyUtil.hasActivePolicy(hostgroupObj);
        if (exists) {
            String msg = "Conflict power policies on '" + hostgroupObj.getKey() + "'.";
            defaultStatus.setExitCode(ExitCodeEnum.CRITICAL);
            defaultStatus.setSummary(msg);
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }

        long executionTime = System.currentTimeMillis();

        // The SSM id must be set before the list is built so this policy counts as active and is
        // included in the recalculation.
        aPTPolicyObj.setNmpolicyId(PolicyIdEnum.SSM.getId());

        // Recalculates every group policy the utility selects from the model, not just this one,
        // so limits on other host groups may change too; the collector reports per-policy success
        // and failure counts.
        List<IPTPolicyObject> activeGroupPolicies = PolicyUtil.getRecalculatedPolicyList(mAdapter.getPTPolicies());
        logger.debug("Active Group Policy count = {}", activeGroupPolicies.size());
        IExecResultCollector collector = PTPolicyEngine.getInstance().recalculation(mMonitorItemContext,
                mActivePowerLimitContext, activeGroupPolicies);
        logger.debug("The failed count of recalculating active group ptpolicy: {}", collector.getFailCount());
        logger.debug("The success count of recalculating active group ptpolicy: {}", collector.getSuccessCount());

        long calculationTime = System.currentTimeMillis() - executionTime;
        logger.debug("The calculation time: {}", calculationTime);
    }

    /**
     * Handles updates that keep the enabled flag unchanged, reading nmPolicyId after the change
     * and mOldPermanent from before it.
     */
    private void updatePTPolicyOnHostgroup(IPTPolicyObject aPTPolicyObj) {
        final IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
        final IHostgroupObject hostgroupObj = aPTPolicyObj.getHostgroup();

        final boolean isPermanent = aPTPolicyObj.getPermanent();
        final int nmPolicyId = aPTPolicyObj.getNmpolicyId();

        // Because enabled did not change, a false old value means the policy is still disabled, so
        // only a WARNING is recorded.
        if (!mOldEnabled) {
            defaultStatus.setExitCode(ExitCodeEnum.WARNING);
            defaultStatus.setSummary(WARN_MSG.replace("{}", "enabled"));
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }

        // An enabled policy that is not active can become active only when it turns permanent; the
        // engine then picks which policy on the host group to review, unless another policy is
        // already active.
        if (PolicyIdEnum.isNULL(nmPolicyId)) {
            //The policy is enabled but not active
            if (mOldPermanent != isPermanent && isPermanent) {//case: Permanent F-->T
                boolean exists = PolicyUtil.hasActivePolicy(hostgroupObj);
                if (!exists) {
                    PTPolicyEngine.getInstance().chooseOneGroupPTPolicyForReview(hostgroupObj);
                } else {
                    String msg = "Conflict power policies on '" + hostgroupObj.getKey() + "'.";
                    defaultStatus.setExitCode(ExitCodeEnum.CRITICAL);
                    defaultStatus.setSummary(msg);
                    mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);

                }
            } else {
                defaultStatus.setExitCode(ExitCodeEnum.WARNING);
                defaultStatus.setSummary(WARN_MSG.replace("{}", "active"));
                mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            }
            return;
        }

        // An active policy that is no longer permanent is deactivated only on a true-to-false
        // change; in both cases the scheduler status is then recorded.
        if (!isPermanent) {
            if (mOldPermanent != isPermanent) { //Permanent T---> F
                disablePTPolicyOnHostgroup(aPTPolicyObj);
            }
            mDao.updatePTPolicyStatus(aPTPolicyObj, SCHEDULER_OK_STATUS);
            return;
        }

        // Still active and permanent: its settings may have changed, so limits for all
        // recalculated group policies are rebuilt, timed in milliseconds.
        long executionTime = System.currentTimeMillis();

        List<IPTPolicyObject> activeGroupPolicies = PolicyUtil.getRecalculatedPolicyList(mAdapter.getPTPolicies());
        logger.info("Active Group Policy count = {}", activeGroupPolicies.size());
        IExecResultCollector collector = PTPolicyEngine.getInstance().recalculation(mMonitorItemContext,
                mActivePowerLimitContext, activeGroupPolicies);
        logger.info("The failed count of recalculating active group ptpolicy: {}", collector.getFailCount());
        logger.info("The success count of recalculating active group ptpolicy: {}", collector.getSuccessCount());

        long calculationTime = System.currentTimeMillis() - executionTime;
        logger.info("The calculation time: {}", calculationTime);
    }

    /**
     * Enabled true to false deactivates the policy and may promote another one on the host group;
     * false to true goes through the add path with its full set of checks.
     */
    private void changePTPolicyStatusOnHostgroup(IPTPolicyObject aPTPolicyObj) {

        //Change the enabled field
        if (mOldEnabled) {
            disablePTPolicyOnHostgroup(aPTPolicyObj);
            // Computed after disabling but from the saved old id, so it reflects whether the
            // policy was active before this update, e.g. permanent and previously SSM gives true.
            mNeedReview = aPTPolicyObj.getPermanent() && !PolicyIdEnum.isNULL(mOldNmPolicyId);
            reviewPTPolicyOnHostgroup();
        } else {
            printTransition(false, mOldPermanent, true, aPTPolicyObj.getPermanent());
            addPTPolicyOnHostgroup(aPTPolicyObj);
        }
    }

    /**
     * Logs the transition value built from the four old and new flags, for debugging only.
     */
    private void printTransition(boolean aOldEnabled, boolean aOldPermanent, boolean aNewEnabled, boolean aNewPermanent) {

        PolicyPhaseEnum.PTPolicyTransitionEnum transition = PolicyTransitionCreator.createPolicyTransition(aOldEnabled,
                aOldPermanent, aNewEnabled, aNewPermanent);
        logger.debug("Transition:{}", transition.toString());
    }

    /**
     * Each context is looked up by its implementation class name as the key; a missing entry
     * throws InternalErrorException at once, so no partly initialised listener is left in place.
     */
    @Override
    public void init(Map<String, Object> aDataMap) {
        mMonitorItemContext = (IMonitorItemContext) aDataMap.get(MonitorItemContextImp.class.getName());
        if (null == mMonitorItemContext) {
            throw new InternalErrorException("The required initial argument 'MonitorItemContext' is null.");
        }
        mActivePowerLimitContext = (IActivePowerLimitContext) aDataMap.get(ActivePowerLimitContextImp.class.getName());
        if (null == mActivePowerLimitContext) {
            throw new InternalErrorException("The required initial argument 'IActivePowerLimitContext' is null.");
        }
        mAdapter = (ServerModelContextAdapter) aDataMap.get(ServerModelContextAdapter.class.getName());
        if (null == mAdapter) {
            throw new InternalErrorException("The required initial argument 'ServerModelContextAdapter' is null.");
        }
    }
}
