package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ServiceStateDbUpdater updates the entity of service and state history to database.
 * 
 * Once the state or state type changes, the last not-saved N-OK state history
 * is saved and the current state history is inserted, next to updating the
 * current service entity.
 */
public class ServiceStateDbUpdater extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ServiceStateDbUpdater.class);

    /**
     * The service data access object.
     */
    protected IServiceDao mServiceDao = null;

    /**
     * The constructor.
     */
    public ServiceStateDbUpdater() {
    }

    /**
     * The constructor.
     * 
     * @param aServiceDao
     *            The service data access object.
     */
    public ServiceStateDbUpdater(IServiceDao aServiceDao) {
        mServiceDao = aServiceDao;
    }

    /**
     * Return the service data access object.
     * 
     * @return The service data access object.
     */
    public IServiceDao getServiceDao() {
        return mServiceDao;
    }

    /**
     * Set the service data access object.
     * 
     * @param aServiceDao
     *            The service data access object.
     */
    public void setServiceDao(IServiceDao aServiceDao) {
        mServiceDao = aServiceDao;
    }

    /**
     * Update service and state history to database when state change.
     */
    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        // Without a DAO, this returns before both the state update and the check and perf data
        // insert.
        if (null == mServiceDao) {
            logger.error("IServiceDao cannot be null!");
            return;
        }

        try {
            //---------------------------------------------------------
            // update/insert current service's status
            //---------------------------------------------------------

            boolean updateStateHistory = false;
            // Repeats of the same state and state type write no state history. Every other
            // transition, including pending ones, does.
            switch (aStateTrans) {
                case OkHardState_OkHardState:
                case OkSoftState_OkSoftState:
                case WarningHardState_WarningHardState:
                case WarningSoftState_WarningSoftState:
                case CriticalHardState_CriticalHardState:
                case CriticalSoftState_CriticalSoftState:
                case UnknownHardState_UnknownHardState:
                case UnknownSoftState_UnknownSoftState:
                    updateStateHistory = false;
                    break;
                default:
                    updateStateHistory = true;
                    break;
            }

            ServiceStatusBean lastServiceStatusBean = null;
            if (updateStateHistory) {
                // This must be read before the update below, because the update overwrites the
                // stored state, last check and output.
                lastServiceStatusBean = mServiceDao.getServiceStatus(aServiceItem.getObject().getId());
            }
            // The returned id is written back, since the current state row may be created here and
            // the later history inserts use the object.
            int serviceObjId = DaoFactory.getDao().updateCurrentServiceState(mServiceDao, aServiceItem);
            aServiceItem.getObject().setId(serviceObjId);

            //---------------------------------------------------------
            // update (the last & incomplete) state history
            // insert current state history
            //---------------------------------------------------------

            // State history is only written when the state or the state type changes.
            // The previous service status is read before updating the current service state,
            // because the update replaces the previous information (state, lastcheck...etc).

            if (updateStateHistory) {
                logger.info("update state history = {} ", aServiceItem.getObject().getServiceDescription());

                // save the previous N-OK state history if it has not been saved yet
                updateLastNOKStateHistory(lastServiceStatusBean, aServiceItem);

                // insert current state
                DaoFactory.getDao().insertStateHistoryWithStateChange(aServiceItem);
            }
        } catch (Exception e) {
            logger.error("Fails to perform service changes to DB.", e);
        }

        //---------------------------------------------------------
        // insert service check and perf data every time
        //---------------------------------------------------------
        try {
            // This runs for every result, whatever the transition, and in its own try block.
            DaoFactory.getDao().insertServiceCheckAndPerfData(aServiceItem);
        } catch (Exception e) {
            logger.error("Fails to insert service check and perf data to DB.", e);
        }
    }

    /**
     * Insert the last N-OK service status as state history, unless it has
     * already been saved.
     * 
     * @param lastServiceStatusBean
     *            The service status before the current update.
     * @param aServiceItem
     *            The service item.
     */
    private void updateLastNOKStateHistory(ServiceStatusBean lastServiceStatusBean, IServiceItem aServiceItem) {
        // A service with no stored status, such as one checked for the first time, has nothing to
        // save.
        if (lastServiceStatusBean == null)
            return;

        // only take for N-OK status
        if (lastServiceStatusBean.getCurrentState() == ExitCodeEnum.OK.getValue())
            return;

        //get last state history
        StateHistoryBean lastStateHistory = DaoFactory.getDao().getLastStateHistory(aServiceItem);
        
        // If the last check times match, the N-OK status is already saved.
        if (lastStateHistory != null
                && lastStateHistory.getLastCheck().getTime() == lastServiceStatusBean.getLastCheck().getTime()) {
            return;
        }

        // This is written as a non-state-change row. It uses the stored status values together
        // with the item's previous and previous hard state codes.
        DaoFactory.getDao().insertStateHistoryWithStateChange(aServiceItem.getObject(),
                false /*stateChanged*/,
                lastServiceStatusBean.getCurrentState(),
                lastServiceStatusBean.getStateType(),
                aServiceItem.getPreviousState().getStateCode(),
                aServiceItem.getPreviousHardState().getStateCode(),
                lastServiceStatusBean.getCurrentCheckAttempt(),
                lastServiceStatusBean.getOutput(),
                lastServiceStatusBean.getLastCheck());
    }
}
