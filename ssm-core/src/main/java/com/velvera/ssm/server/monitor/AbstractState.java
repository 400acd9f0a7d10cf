/*
 * Base for monitor states: it keeps one state's plugin output, perf data, summary and last-check
 * time plus the item the state belongs to, while subclasses supply handle, getNextState, clone,
 * the state code and the state type. A subclass builds the next state and hands it to
 * performPostAction, which fills it from the plugin result and then runs the item's post action.
 * The attempt helpers read the item, so init must have been called first.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.IPluginState;

import java.util.Date;

public abstract class AbstractState implements ICurrentState {

    /**
     * Held as a private copy: the setter and the getter both copy the Date, so callers cannot
     * change it in place, and null stays null.
     */
    private Date mLaskCheck = null;
    private String mStateInfo = null;
    private String mPerfData = null;
    private String mSummary = null;

    private IMonitorItem mMonitorItem = null;

    public AbstractState() {

    }

    public AbstractState(String stateInfo) {
        mStateInfo = stateInfo;
    }

    @Override
    abstract public ICurrentState clone();

    @Override
    public Date getLastCheck() {
        return null == mLaskCheck ? null : new Date(mLaskCheck.getTime());
    }

    @Override
    public IMonitorItem getMonitorItem() {
        return mMonitorItem;
    }

    @Override
    abstract public void getNextState(IPluginState pluginState);

    @Override
    public String getStateInfo() {
        return mStateInfo;
    }

    public String getPerfData() {
        return mPerfData;
    }

    public String getStateSummary() {
        return mSummary;
    }

    @Override
    abstract public void handle(IPluginState pluginState);

    @Override
    public void init(IMonitorItem monitorItem) {
        mMonitorItem = monitorItem;
    }

    @Override
    public void setLastCheck(Date date) {
        mLaskCheck = null == date ? null : new Date(date.getTime());
    }

    @Override
    public void setStateInfo(String info) {
        mStateInfo = info;
    }

    public void setPerfData(String perfData) {
        mPerfData = perfData;
    }

    public void setStateSummary(String summary) {
        mSummary = summary;
    }

    /**
     * Host and service objects supply the limit; any other object type throws
     * InternalErrorException.
     */
    public int getMaxCheckAttempts() {
        IBaseObject object = getMonitorItem().getObject();
        if (object instanceof IHostObject) {
            return ((IHostObject) getMonitorItem().getObject()).getMaxCheckAttempts();
        } else if (object instanceof IServiceObject) {
            return ((IServiceObject) getMonitorItem().getObject()).getMaxCheckAttempts();
        }

        throw new InternalErrorException("Impossible path");
    }

    /**
     * True if the limit is exactly 2, whatever the attempt count, or if attempts are still below
     * the limit; e.g. with limit 3 the state is soft at attempt 1 and not soft at attempt 3.
     */
    public boolean isSoftState() {
        return 2 == getMaxCheckAttempts() || !isReachMaxCheckAttempts();
    }

    public boolean isReachMaxCheckAttempts() {
        if (getMonitorItem().getAttempt() >= getMaxCheckAttempts()) {
            return true;
        }

        return false;
    }

    protected void performPreAction(ICurrentState nextState, IPluginState pluginState,
                                    StateTransitionEnum transition) {
        getMonitorItem().performPreAction(transition);
    }

    /**
     * Bumps the check count, then fills the next state and binds it to this item, and only then
     * runs the item's post action.
     */
    protected void performPostAction(ICurrentState nextState, IPluginState pluginState,
                                     StateTransitionEnum transition) {
        getMonitorItem().incCheckedCount();

        nextState.setStateInfo(pluginState.getOutputData());
        nextState.setPerfData(pluginState.getPerfData());
        nextState.init(getMonitorItem());
        nextState.setLastCheck(pluginState.getEndDate());
        nextState.setStateSummary(pluginState.getSummary());

        getMonitorItem().performPostAction(transition);
    }

}
