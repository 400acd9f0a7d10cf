package com.velvera.ssm.server.monitor;

import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.hoststate.HostPendingState;
import com.velvera.ssm.server.monitor.servicestate.ServicePendingState;

import java.util.Date;
import java.util.List;

public interface IMonitorItem {

    /**
     * Each constant is one object shared by every holder. init and the setters on it change fields
     * that all of them see.
     */
    public static final ICurrentState HOST_PENDING_STATE = new HostPendingState("Pending...");

    public static final ICurrentState SERVICE_PENDING_STATE = new ServicePendingState("Pending...");

    /**
     * The id of MonitorItem
     *
     * @return String The id of MonitorItem
     **/
    public String getKey();

    /**
     * Set id of MonitorItem
     *
     * @param key Set the id of MonitorItem
     **/
    public void setKey(String key);

    /**
     * the target object
     *
     * @return the target object
     */
    public IBaseObject getObject();

    /**
     * Set target object
     *
     * @param object set target object, like Host, Service or other
     */
    public void setObject(IBaseObject object);

    /**
     * @return The current MonitorState
     */
    public ICurrentState getCurrentState();

    /**
     * @param state The next state
     */
    public void setCurrentState(ICurrentState state);

    /**
     * handle the result from plugin
     *
     * @param pluginState Result from Plugin
     * @return Bean with new state
     */
    public ICurrentState nextState(IPluginState pluginState);

    public ICurrentState getPreviousState();

    public void setPreviousState(ICurrentState state);

    public ICurrentState getPreviousHardState();

    public void setPreviousHardState(ICurrentState state);

    /**
     * The attempt count is compared with the object's max check attempts in AbstractState.
     * Reaching the maximum ends the soft state.
     */
    public void incAttempt();

    public void resetAttempt();

    public int getAttempt();

    public void setLastStateChange(Date date);

    public Date getLastStateChange();

    public void setLastHardStateChange(Date date);

    public Date getLastHardStateChange();

    /**
     * The count is a long and grows by one on every AbstractState.performPostAction.
     */
    public long getCheckedCount();

    public void incCheckedCount();

    public boolean isStateChanged();

    public boolean isStateTypeChanged();

    /**
     * AbstractState calls performPreAction before the next state is filled and performPostAction
     * after it, each with the same transition.
     */
    public void performPreAction(StateTransitionEnum transition);

    public void performPostAction(StateTransitionEnum transition);

    /**
     * Transition listeners and completion listeners are kept in separate lists. Each list has its
     * own remove method, and removeAllListeners also exists.
     */
    public void addStateTransitionListener(IStateTransitionListener listener);

    public void addStateChangeCompletionListener(IStateTransitionListener listener);

    public void removeStateTransitionListeners();

    public void removeStateChangeCompletionListeners();

    public void removeAllListeners();

    public List<IStateTransitionListener> getStateTransitionListener();

    public List<IStateTransitionListener> getStateChangeCompletionListener();

    public void setLastNotification(Date date);

    public Date getLastNotification();

    public void setNextNotification(Date date);

    public Date getNextNotification();
}
