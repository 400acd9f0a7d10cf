/*
 * Creates task event listeners by reflection from the class names in a TaskListenerSetting and
 * injects the builder's values into each one. Callers fill the fields through chained setters,
 * then call build(), which instantiates each class with its no-argument constructor in list order.
 * Each value is checked only when a listener implements the matching Aware interface, so a missing
 * value fails the build only if some listener needs it. Every failure, whether a bad value or a
 * reflection error, surfaces as BuildTaskEventListenerFailedException.
 */
package com.velvera.ssm.tasks.builder;

import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.tasks.EventBusAware;
import com.velvera.ssm.tasks.HostNameAware;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.InstanceIdAware;
import com.velvera.ssm.tasks.TaskInfoAware;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.TaskListenerSettingAware;
import com.velvera.ssm.tasks.TaskManagerAware;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class TaskEventListenerBuilder {

	private static final String INVALID_TASK_ID_ERROR_MSG = "parentTaskId is 0";
	private static final String INVALID_MANAGER_ERROR_MSG = "taskManager is invalid";
	private static final String INVALID_INSTANCE_ID_ERROR_MSG = "instance id is invalid";
	private static final String INVALID_HOST_NAME_ERROR_MSG = "host name is invalid";
	private static final String INVALID_DOMAIN_EVENT_BUS_ERROR_MSG = "domainEventBus is invalid";
	private static final String INVALID_TASK_LISTENER_SETTING_ERROR_MSG = "taskListenerSetting is invalid";
	
	/**
	 * A primitive that defaults to 0, so the TaskInfoAware check treats 0 as not set.
	 */
	private long parentTaskId;
	private ITaskManager taskManager;
	private EventBus domainEventBus;
	private String hostName;
	private Integer instanceId;
	private TaskListenerSetting taskListenerSetting;
	
	public static TaskEventListenerBuilder create() {
		return new TaskEventListenerBuilder();
	}
	
	public TaskEventListenerBuilder setParentTaskId(long parentTaskId) {
		this.parentTaskId = parentTaskId;
		return this;
	}
	
	public TaskEventListenerBuilder setTaskManager(ITaskManager taskManager) {
		this.taskManager = taskManager;
		return this;
	}

	public TaskEventListenerBuilder setDomainEventBus(EventBus domainEventBus) {
		this.domainEventBus = domainEventBus;
		return this;
	}
	
	public TaskEventListenerBuilder setHostName(String hostName) {
		this.hostName = hostName;
		return this;
	}

	public TaskEventListenerBuilder setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
		return this;
	}

	public TaskEventListenerBuilder setTaskListenerSetting(TaskListenerSetting taskListenerSetting) {
		this.taskListenerSetting = taskListenerSetting;
		return this;
	}

	/**
	 * build the all listeners in taskListenerSetting
	 *  
	 * @return the created listeners
	 * @throws BuildTaskEventListenerFailedException
	 */
	public List<ICmdTaskEventListener> build() throws BuildTaskEventListenerFailedException {
		// A null setting or a null name list fails at once; an empty list passes and yields an
		// empty result.
		if(this.taskListenerSetting == null || this.taskListenerSetting.getListeners() == null) {
			throw new BuildTaskEventListenerFailedException(INVALID_TASK_LISTENER_SETTING_ERROR_MSG);
		}
		
		List<ICmdTaskEventListener> listeners = new ArrayList<>();
		
		// Each name gives a new instance, so a name listed twice produces two separate listeners.
		// The first failing name aborts the whole build and discards the listeners made so far.
		for(String clazzName : this.taskListenerSetting.getListeners()) {
			listeners.add(createListener(clazzName));
		}
		
		return listeners;
	}

    private ICmdTaskEventListener createListener(String clazzName) throws BuildTaskEventListenerFailedException {
        try {
            Class<?> clazz = Class.forName(clazzName);
            // The class needs an accessible no-argument constructor and must implement
            // ICmdTaskEventListener. Checked reflection failures are wrapped below with the
            // original exception as the cause.
            ICmdTaskEventListener listener = (ICmdTaskEventListener) clazz.getDeclaredConstructor().newInstance();
            
            if(listener instanceof TaskInfoAware) {
                setListener((TaskInfoAware) listener);
            }
            
            if(listener instanceof TaskManagerAware) {
                setListener((TaskManagerAware) listener);
            }
            
            if(listener instanceof HostNameAware) {
                setListener((HostNameAware) listener);
            }
            
            if(listener instanceof InstanceIdAware) {
                setListener((InstanceIdAware) listener);
            }
            
            if(listener instanceof EventBusAware) {
                setListener((EventBusAware) listener);
            }
            
            // Unlike the checks above, this cast is unconditional, so every listener class must
            // implement TaskListenerSettingAware; build() has already confirmed the setting is
            // non-null.
            setListener((TaskListenerSettingAware) listener);
            
            return listener;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            throw new BuildTaskEventListenerFailedException(e);
        }
    }
	
    private void setListener(TaskInfoAware listener) throws BuildTaskEventListenerFailedException {
        // For example, a TaskInfoAware listener built without a call to setParentTaskId sees 0
        // here, and the whole build fails with INVALID_TASK_ID_ERROR_MSG.
        if(this.parentTaskId == 0) {
            throw new BuildTaskEventListenerFailedException(INVALID_TASK_ID_ERROR_MSG);
        }
        
        listener.setParentTaskId(this.parentTaskId);
    }

    private void setListener(TaskManagerAware listener) throws BuildTaskEventListenerFailedException {
        if(this.taskManager == null) {
            throw new BuildTaskEventListenerFailedException(INVALID_MANAGER_ERROR_MSG);
        }
        
        listener.setTaskManager(this.taskManager);
    }

    private void setListener(HostNameAware listener) throws BuildTaskEventListenerFailedException {
        // Only null is rejected; an empty host name is passed through.
        if(this.hostName == null) {
            throw new BuildTaskEventListenerFailedException(INVALID_HOST_NAME_ERROR_MSG);
        }
        
        listener.setHostName(this.hostName);
    }

    private void setListener(InstanceIdAware listener) throws BuildTaskEventListenerFailedException {
        // Because instanceId is an Integer, null means unset, and unlike parentTaskId a value of 0
        // is accepted.
        if(this.instanceId == null) {
            throw new BuildTaskEventListenerFailedException(INVALID_INSTANCE_ID_ERROR_MSG);
        }
        
        listener.setInstanceId(this.instanceId);
    }

    private void setListener(EventBusAware listener) throws BuildTaskEventListenerFailedException {
        if(this.domainEventBus == null) {
            throw new BuildTaskEventListenerFailedException(INVALID_DOMAIN_EVENT_BUS_ERROR_MSG);
        }
        
        listener.setDomainEventBus(this.domainEventBus);
    }
    
    private void setListener(TaskListenerSettingAware listener) {
        listener.setTaskListenerSetting(this.taskListenerSetting);
    }
}
