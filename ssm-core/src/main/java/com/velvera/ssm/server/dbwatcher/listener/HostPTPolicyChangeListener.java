/*
 * Turns changes to host-level power policy objects into policy controls for the PTPolicyEngine and
 * status updates stored through the DAO, skipping group policies. beforeChange runs first and
 * keeps the policy's pre-change values in instance fields. It also handles deletes while the
 * object still exists. afterChange then compares those saved values with the new object to handle
 * an add, an update, or a flip of the enabled flag. Each branch first resolves the host's monitor
 * item and requires a power-tool connector. It then either sends an ADD, UPDATE, DELETE, ENABLE or
 * DISABLE control, or records an OK, WARNING or CRITICAL status.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.monitor.internal.MonitorItemContextImp;
import com.velvera.ssm.server.ptpolicy.IActivePowerLimitContext;
import com.velvera.ssm.server.ptpolicy.IPolicyControl;
import com.velvera.ssm.server.ptpolicy.PTPolicyEngine;
import com.velvera.ssm.server.ptpolicy.PolicyUtil;
import com.velvera.ssm.server.ptpolicy.enums.PolicyIdEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyOpEnum;
import com.velvera.ssm.server.ptpolicy.enums.PolicyPhaseEnum;
import com.velvera.ssm.server.ptpolicy.internal.ActivePowerLimitContextImp;
import com.velvera.ssm.server.ptpolicy.internal.PolicyControl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This listener listens to PTPolicy change.
 */
public class HostPTPolicyChangeListener implements IModelListener {
    /**
     * One logger is shared by all instances of the listener.
     */
    private static Logger logger = LoggerFactory.getLogger(HostPTPolicyChangeListener.class);

    // Contexts passed in through init.
    private IMonitorItemContext mMonitorItemContext = null;
    /**
     * Both contexts stay null until init succeeds, so every host path dereferences
     * mMonitorItemContext and needs init to have run first.
     */
    private IActivePowerLimitContext mActivePowerLimitContext = null;

    //keep old ptpolicy attributes
    private Integer mOldNmPolicyId;
    /**
     * These fields hold only the values saved by the most recent beforeChange. afterChange reads
     * whatever was stored last, so the two calls must come in pairs for the same object. The
     * enabled, budget and permanent values are refreshed only on UPDATE.
     */
    private boolean mOldEnabled;
    private Double mOldEffectivePowerBudget;
    private boolean mOldPermanent;

    // Define default plugin state info detail.
    private static final String WARN_MSG = "The policy is not {} thus power limits for node(s) will not be calculated.";
    private static final String OK_MSG = "The policy is processed successfully.";
    /**
     * This single shared status is passed as is and never mutated. Statuses that change their exit
     * code or summary are created fresh for each call instead.
     */
    private static final IPluginState SCHEDULER_OK_STATUS = new PluginStateImpl(ExitCodeEnum.OK, "The policy has been handled by the scheduler.");
    /**
     * The DAO comes from the factory at construction and can be replaced through setDao.
     */
    private IDao mDao = DaoFactory.getDao();

    public IDao getDao() {
        return mDao;
    }

    public void setDao(IDao aDao) {
        mDao = aDao;
    }

    /**
     * Runs before the model is changed, so it captures old values and handles DELETE here while
     * the policy and its host can still be read.
     */
    @Override
    public void beforeChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType,
            IRootObject aChangedObject) {

        if (aChangedObject instanceof IPTPolicyObject) {
            logger.debug("----------  PTPolicyChangeListener.beforeChange  --------------------");
            logger.info("Changed Object : PTPolicy, OP: {}", aOperation.getName());
            logger.info("Changed PTPolicy ==> \n {} ", DumpUtil.dumpPTPolicyObject((IPTPolicyObject) aChangedObject));

            IPTPolicyObject ptpolicyObj = (IPTPolicyObject) aChangedObject;
            // The old policy id is saved before the group check, so it is overwritten even for
            // group policies.
            mOldNmPolicyId = ptpolicyObj.getNmpolicyId();
            boolean isGroupPolicy = PolicyUtil.isGroupPolicy(ptpolicyObj);
            if (isGroupPolicy) {
                return;
            }

            switch (aOperation) {
            case DELETE:
                removePTPolicyOnHost(ptpolicyObj);
                break;
            case UPDATE:
                mOldEnabled = ptpolicyObj.getEnabled();
                mOldEffectivePowerBudget = ptpolicyObj.getEffectivePowerBudget();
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

        // The engine and DAO work for ADD and UPDATE happens here, after the new values are in
        // place. DELETE is already handled in beforeChange and falls to the default case.
        if (aChangedObject instanceof IPTPolicyObject) {
            logger.debug("----------  PTPolicyChangeListener.afterChange  --------------------");

            IPTPolicyObject ptpolicyObj = (IPTPolicyObject) aChangedObject;
            boolean isGroupPolicy = PolicyUtil.isGroupPolicy(ptpolicyObj);
            if (isGroupPolicy) {
                return;
            }

            // The host may be null here, and only this log line guards against it. The helper
            // methods call getKey on it directly.
            IHostObject hostObj = ptpolicyObj.getHost();
            logger.info("Apply ptpolicy for Host: {}", (null != hostObj) ? hostObj.getKey() : "null");

            switch (aOperation) {
            // A flipped enabled flag goes to the enable or disable path. Any other update goes to
            // the budget and permanence checks.
            case UPDATE:
                boolean newEnabled = ptpolicyObj.getEnabled();
                if (mOldEnabled != newEnabled) {
                    changePTPolicyStatusOnHost(ptpolicyObj);
                } else {
                    updatePTPolicyOnHost(ptpolicyObj);
                }
                break;
            case ADD:
                addPTPolicyOnHost(ptpolicyObj);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Sends a DELETE control for an active policy, then removes its measurement policy. It does
     * nothing when the host is not monitored or has no connector.
     */
    private void removePTPolicyOnHost(IPTPolicyObject aPTPolicyObj) {
        IHostObject hostObj = aPTPolicyObj.getHost();

        IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
        if (null == monitorItem) {
            return;
        }

        IHostItem hostitem = (IHostItem) monitorItem;
        // A null connector enum marks a host without the power-tool connector, and such a host
        // gets no policy control.
        if (null == hostitem.getPTConnectorEnum()) {
            logger.warn("Infeasible path. Non-NM host cannot remove ptpolicy.");
            return;
        }

        // If a ptpolicy is a inactive ptpolicy. => don't need delete
        if (PolicyIdEnum.isNULL(mOldNmPolicyId)) {
            logger.debug("No need to update database since it's an inactive policy." );
            return;
        }

        // Process deletePolicyControl.
        logger.debug("Delete a ptpolicy:{} for Host:{}", aPTPolicyObj.getKey(), hostObj.getKey());
        IPolicyControl deletePC = new PolicyControl(ModelOperationEnum.DELETE,
                PolicyOpEnum.DELETE,
                hostObj.getKey(),
                aPTPolicyObj.getKey(),
                PolicyUtil.isGroupPolicy(aPTPolicyObj)
        );
        PTPolicyEngine.getInstance().acceptPolicyControl(deletePC);

        // Remove measurement policy
        mDao.removeMeasurementPolicy(aPTPolicyObj);
    }

    /**
     * Starts a newly added host policy. Only an enabled, permanent, inactive policy on a host with
     * no other active policy reaches the engine. Every other case records a status or returns.
     */
    private void addPTPolicyOnHost(IPTPolicyObject aPTPolicyObj) {
        IHostObject hostObj = aPTPolicyObj.getHost();
        boolean isPermanent = aPTPolicyObj.getPermanent();
        int nmPolicyId = aPTPolicyObj.getNmpolicyId();
        IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);

        IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
        if (null == monitorItem) {
            return;
        }

        IHostItem hostitem = (IHostItem) monitorItem;
        if (null == hostitem.getPTConnectorEnum()) {
            logger.warn("Infeasible path. Non-NM host cannot add ptpolicy.");
            return;
        }

        // A new policy is expected to have no assigned policy id yet. If it already has one, the
        // method returns without writing any status.
        if (!PolicyIdEnum.isNULL(nmPolicyId)) {
            logger.warn("Infeasible path. PTPolicy should not be active initially");
            return;
        }

        // A disabled policy gets a WARNING. An enabled but non-permanent one is marked as left to
        // the scheduler, and no control is sent for it.
        if (!aPTPolicyObj.getEnabled()) {
            defaultStatus.setExitCode(ExitCodeEnum.WARNING);
            defaultStatus.setSummary(WARN_MSG.replace("{}", "enabled"));
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        } else if (!isPermanent) {
            mDao.updatePTPolicyStatus(aPTPolicyObj, SCHEDULER_OK_STATUS);
            return;
        }

        // Choose active ptpolicy and add ptpolicy.
        // recheck the ptpolicy if there are conflict policies on the host.
        // If there are conflict policy => stop adding the ptpolicy.
        boolean exists = PolicyUtil.hasActivePolicy(hostObj);
        // Another active policy on the same host blocks this one. The policy gets a CRITICAL
        // status naming the host key, and the engine is not called.
        if (exists) {
            String msg = "Conflict power policies on '" + hostObj.getKey() + "'.";
            defaultStatus.setExitCode(ExitCodeEnum.CRITICAL);
            defaultStatus.setSummary(msg);
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }

        // The threshold is truncated to an int, so a threshold of 250.7 is sent as 250.
        IPolicyControl addPC = new PolicyControl(ModelOperationEnum.ADD,
                PolicyOpEnum.ADD,
                hostObj.getKey(),
                aPTPolicyObj.getKey(),
                aPTPolicyObj.getThreshold().intValue(),
                PolicyUtil.isGroupPolicy(aPTPolicyObj)
        );
        PTPolicyEngine.getInstance().acceptPolicyControl(addPC);
        logger.debug("Add a ptpolicy:{} for Host:{}", aPTPolicyObj.getKey(), hostObj.getKey());
    }

    /**
     * Handles an update where the enabled flag is unchanged, so mOldEnabled also gives the current
     * enabled state.
     */
    private void updatePTPolicyOnHost(IPTPolicyObject aPTPolicyObj) {
        IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
        IHostObject hostObj = aPTPolicyObj.getHost();
		boolean isPermanent = aPTPolicyObj.getPermanent();
		int nmPolicyId = aPTPolicyObj.getNmpolicyId();

        IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
        if (null == monitorItem) {
            return;
        }

        IHostItem hostitem = (IHostItem) monitorItem;
        if (null == hostitem.getPTConnectorEnum()) {
            logger.warn("Infeasible path. Non-NM host cannot update ptpolicy.");
            return;
        }

        // If ptpolicy was disabled initially.
		if (!mOldEnabled) {
            printTransition(false, mOldPermanent, false, isPermanent);
            //If PTPolicy was disabled initially. => don't need update
            defaultStatus.setExitCode(ExitCodeEnum.WARNING);
            defaultStatus.setSummary(WARN_MSG.replace("{}", "enabled"));
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }

        printTransition(true, mOldPermanent, true, isPermanent);
        // The policy is inactive. It is put up for review only when it has just become permanent
        // and no other policy on the host is active. Any other change leaves it with a "not
        // active" WARNING.
        if (PolicyIdEnum.isNULL(nmPolicyId)) {
            if (mOldPermanent != isPermanent && isPermanent) {
				// Choose active ptpolicy and add ptpolicy.
                // If there are conflict policy => stop adding the ptpolicy.

                if (!PolicyUtil.hasActivePolicy(hostObj)){
                    PTPolicyEngine.getInstance().chooseOneHostPTPolicyForReview(hostObj);
                } else {
                    String msg = "Conflict power policies on '" + hostObj.getKey() + "'.";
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

        // The policy is active. The budgets are compared with Double.equals, so a change from
        // 250.0 to 300.0 sends an UPDATE control. Equal budgets only record a WARNING.
        if (isPermanent) {
            //If the effective power budget changes, send an update policy control
            if (!mOldEffectivePowerBudget.equals(aPTPolicyObj.getEffectivePowerBudget())) {
                IPolicyControl updatePC = new PolicyControl(ModelOperationEnum.UPDATE,
                        PolicyOpEnum.UPDATE,
                        hostObj.getKey(),
                        aPTPolicyObj.getKey(),
                        aPTPolicyObj.getThreshold().intValue(),
                        PolicyUtil.isGroupPolicy(aPTPolicyObj)
                );
                PTPolicyEngine.getInstance().acceptPolicyControl(updatePC);
                logger.debug("Update a ptpolicy = {}", aPTPolicyObj.getKey());
            } else {
                defaultStatus.setExitCode(ExitCodeEnum.WARNING);
                defaultStatus.setSummary("The effective power budget is unchanged thus power limits for node(s) will not be calculated.");
                mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            }
        } else {
            // The policy is active and not permanent now. If it was permanent before, it is
            // disabled in the engine. If it was not, a budget change only flags the host item for
            // the scheduler. In both cases the scheduler status is recorded.
            if (mOldPermanent != isPermanent) {
                //If the ptpolicy has been already assigned, remove assigned ptpolicy.
                disablePTPolicyOnHost(aPTPolicyObj);
            } else if (!mOldEffectivePowerBudget.equals(aPTPolicyObj.getEffectivePowerBudget())) {
                //If the ptpolicy is processed by scheduler, flag the HostItem
                //that the effective budget has changed.
                hostitem.setScheduledPTPolicyChanged(true);
            }

            mDao.updatePTPolicyStatus(aPTPolicyObj, SCHEDULER_OK_STATUS);
        }
    }

    /**
     * Dispatches on the enabled state saved before the change. Because this is reached only when
     * the flag flipped, the new state is the opposite of mOldEnabled.
     */
    private void changePTPolicyStatusOnHost(IPTPolicyObject aPTPolicyObj) {
        //process remove or adding ptpolicy
        IHostObject hostObj = aPTPolicyObj.getHost();

        IMonitorItem monitorItem = mMonitorItemContext.getMonitorItem(hostObj.getKey());
        if (null == monitorItem) {
            return;
        }

        IHostItem hostitem = (IHostItem) monitorItem;
        if (null == hostitem.getPTConnectorEnum()) {
            logger.warn("Infeasible path. Non-NM host cannot update ptpolicy.");
            return;
        }

        if (mOldEnabled) {
            disablePTPolicyOnHost(aPTPolicyObj);
        } else {
            enablePTPolicyOnHost(aPTPolicyObj);
        }
    }

    /**
     * Uses the policy id saved before the change, not the current one. A policy that had no id was
     * never active, so only its status is updated.
     */
    private void disablePTPolicyOnHost(IPTPolicyObject aPTPolicyObj) {
        IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
        IHostObject hostObj = aPTPolicyObj.getHost();

        // If a ptpolicy is a inactive ptpolicy => only update its status
        if (PolicyIdEnum.isNULL(mOldNmPolicyId)) {
            defaultStatus.setExitCode(ExitCodeEnum.WARNING);
            defaultStatus.setSummary(WARN_MSG.replace("{}", "active"));
            mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
            return;
        }

        printTransition(true, mOldPermanent, false, aPTPolicyObj.getPermanent());
        // Process disablePolicyControl.
        IPolicyControl disablePC = new PolicyControl(ModelOperationEnum.DELETE,
                PolicyOpEnum.DISABLE,
                hostObj.getKey(),
                aPTPolicyObj.getKey(),
                PolicyUtil.isGroupPolicy(aPTPolicyObj)
        );
        PTPolicyEngine.getInstance().acceptPolicyControl(disablePC);
        logger.debug("Delete a ptpolicy = {}", aPTPolicyObj.getKey());
    }

    /**
     * Mirrors addPTPolicyOnHost for a policy that has just been enabled. Permanent policies go
     * through the conflict check and an ENABLE control, and non-permanent ones are handed to the
     * scheduler status.
     */
    private void enablePTPolicyOnHost(IPTPolicyObject aPTPolicyObj) {
        IPluginState defaultStatus = new PluginStateImpl(ExitCodeEnum.OK, OK_MSG);
        IHostObject hostObj = aPTPolicyObj.getHost();
        boolean isPermanent = aPTPolicyObj.getPermanent();
        int nmPolicyId = aPTPolicyObj.getNmpolicyId();

        // A policy being enabled should not have a policy id yet. If it has one, the method
        // returns without any status update.
        if (!PolicyIdEnum.isNULL(nmPolicyId)) {
            logger.warn("Infeasible path! Active ptpolicy should be enable.");
            return;
        }

        if( isPermanent){
            printTransition(false, mOldPermanent, true, isPermanent);
            //check whether there are ptpolicy conflict after enabling ptpolicy
            boolean exists = PolicyUtil.hasActivePolicy(hostObj);
            if (exists) {
                String msg = "Conflict power policies on '" + hostObj.getKey() + "'.";
                defaultStatus.setExitCode(ExitCodeEnum.CRITICAL);
                defaultStatus.setSummary(msg);
                mDao.updatePTPolicyStatus(aPTPolicyObj, defaultStatus);
                return;
            }

            // enable the permanent ptpolicy through the PTPolicyEngine.
            PolicyControl enablePC = new PolicyControl(ModelOperationEnum.ADD,
                    PolicyOpEnum.ENABLE,
                    hostObj.getKey(),
                    aPTPolicyObj.getKey(),
                    aPTPolicyObj.getThreshold().intValue(),
                    PolicyUtil.isGroupPolicy(aPTPolicyObj)
            );
            PTPolicyEngine.getInstance().acceptPolicyControl(enablePC);
            logger.debug("Add a ptpolicy = {}", aPTPolicyObj.getKey());
        } else {
            printTransition(false, mOldPermanent, true, isPermanent);
            mDao.updatePTPolicyStatus(aPTPolicyObj, SCHEDULER_OK_STATUS);
        }
    }

    /**
     * Builds the transition value from the old and new enabled and permanent flags, only to log it
     * at debug level.
     */
    private void printTransition(boolean aOldEnabled, boolean aOldPermanent, boolean aNewEnabled, boolean aNewPermanent){
        PolicyPhaseEnum.PTPolicyTransitionEnum transition
                = PolicyTransitionCreator.createPolicyTransition(aOldEnabled, aOldPermanent, aNewEnabled, aNewPermanent);

        logger.debug("Transition:{}", transition.toString());
    }

    /**
     * Both contexts are looked up under the fully qualified names of their implementation classes.
     * A missing or null entry throws InternalErrorException, and a failure on the second still
     * leaves the first assigned.
     */
    @Override
    public void init(Map<String, Object> aDataMap) {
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
