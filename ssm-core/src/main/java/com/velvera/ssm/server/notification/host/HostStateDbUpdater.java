/*
 * Persists each host state transition. It writes the host's current state and adds state-history
 * rows when the state or state type changed. It always tries to store the check result and
 * performance data. The injected IHostDao reads the last stored status and is also passed to
 * DaoFactory's DAO, which does the writes. The state and history writes share one try block and
 * the check and perf insert has its own, so a failure in the first still lets the second run.
 */
package com.velvera.ssm.server.notification.host;

import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostStateDbUpdater extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(HostStateDbUpdater.class);
    /**
     * Set this through the constructor or setHostDao before change is called; while it is null,
     * change logs an error and writes nothing, not even check data.
     */
    protected IHostDao mHostDao = null;

    public HostStateDbUpdater() {
        super();
    }

    public HostStateDbUpdater(IHostDao aHostDao) {
        super();
        this.mHostDao = aHostDao;
    }

    public IHostDao getHostDao() {
        return mHostDao;
    }

    public void setHostDao(IHostDao aHostDao) {
        this.mHostDao = aHostDao;
    }

    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {
        if (null == mHostDao) {
            logger.error("IHostDao cannot be null!");
            return;
        }

        try {
            //No state change (e.g. Up -> Up) should not update state history
            boolean updateStateHistory = false;
            // The six transitions that keep both state and state type skip history; any other
            // transition, such as UpHardState_DownSoftState, writes it.
            switch (aStateTrans) {
            case UpHardState_UpHardState:
            case UpSoftState_UpSoftState:
            case DownHardState_DownHardState:
            case DownSoftState_DownSoftState:
            case UnreachableHardState_UnreachableHardState:
            case UnreachableSoftState_UnreachableSoftState:
                updateStateHistory = false;
                break;
            default:
                updateStateHistory = true;
                break;
            }

            HostStatusBean lastHostStatusBean = null;

            //Get last host status object in order to insert states history to DB
            if (updateStateHistory) {
                // Read before updateCurrentHostState runs, so it holds the status stored before
                // this transition.
                lastHostStatusBean = mHostDao.getHostStatus(aHostItem.getObject().getId());
            }

            // Update the host status id to host object
            int hostObjId = DaoFactory.getDao().updateCurrentHostState(mHostDao, aHostItem);
            // The id returned by the state update is written back onto the host object before the
            // history calls below receive the item.
            aHostItem.getObject().setId(hostObjId);

            if (updateStateHistory) {
                logger.info("Waiting to update state history, host = {}", aHostItem.getObject().getHostName());

                // Insert the previous host state with result if the previous state is not OK.
                this.updateLastNOKStateHistory(lastHostStatusBean, aHostItem);

                DaoFactory.getDao().insertStateHistoryWithStateChange(aHostItem);
            }
        }
        catch (Exception e) {
            logger.error("Fails to perform host changes to DB.", e);
        }

        try {
            DaoFactory.getDao().insertHostCheckAndPerfData(aHostItem);
        }
        catch (Exception e) {
            logger.error("Fails to insert host check and perf data to DB.", e);
        }
    }

    private void updateLastNOKStateHistory(HostStatusBean lastHostStatusBean, IHostItem aHostItem) {
        if (lastHostStatusBean == null) {
            return;
        }

        // No need to update if last status is OK
        if (lastHostStatusBean.getCurrentState() == ExitCodeEnum.OK.getValue()) {
            return;
        }

        StateHistoryBean lastStateHistory = DaoFactory.getDao().getLastStateHistory(aHostItem);

        // Skip if the last state history already holds this check
        if (lastStateHistory != null
                && lastStateHistory.getLastCheck().getTime() == lastHostStatusBean.getLastCheck().getTime()) {
            return;
        }

        // Inserts the earlier non-OK result with the flag false, using its stored state, type,
        // attempt, output and check time, plus the item's previous and previous hard state codes.
        DaoFactory.getDao().insertStateHistoryWithStateChange(aHostItem.getObject(), false,
                lastHostStatusBean.getCurrentState(), lastHostStatusBean.getStateType(),
                aHostItem.getPreviousState().getStateCode(), aHostItem.getPreviousHardState().getStateCode(),
                lastHostStatusBean.getCurrentCheckAttempt(), lastHostStatusBean.getOutput(),
                lastHostStatusBean.getLastCheck());
    }

}
