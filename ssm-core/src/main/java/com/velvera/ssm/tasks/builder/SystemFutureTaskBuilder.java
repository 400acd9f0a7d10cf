/*
 * Assembles a StatusFutureTask from a generic implementor factory through chained setters. build()
 * settles a task ID, generating one with UniqueIdUtil when none was set, and extends any
 * configured workspace with that ID. It then passes the args, workspace and timeout to the factory
 * inside a HostImplementorInfo. The returned Callable and the task ID are wrapped in an
 * AsyncTaskImpl, and factory failures are translated into this package's builder exceptions.
 */
package com.velvera.ssm.tasks.builder;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.factory.CreateImplementorFailedException;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.redfish.AsyncTaskImpl;

import java.io.File;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * It's also intended to be generic for all implementor in system.
 *
 * @param <V> result type of the implementor
 */
public class SystemFutureTaskBuilder<V> {

	private final IGenericImplementorFactory<V> implementorFactory;
	
	/**
	 * Stays null unless setArgs is called; genImplementor hands it to HostImplementorInfo
	 * unchanged.
	 */
	private Map<Object, Object> args;
	private Optional<String> optWorkSpace = Optional.empty();
	private Optional<Integer> optTimeoutSec = Optional.empty();
	/**
	 * Empty until setTaskId or the first build(), which stores the generated ID here, so the
	 * workspace suffix and the AsyncTaskImpl use the same ID.
	 */
	private Optional<Long> taskId = Optional.empty();
	
	public static <V> SystemFutureTaskBuilder<V> create(IGenericImplementorFactory<V> implementorFactory) {
		return new SystemFutureTaskBuilder<V>(implementorFactory);
	}
	
	private SystemFutureTaskBuilder(IGenericImplementorFactory<V> implementorFactory) {
		this.implementorFactory = implementorFactory;
	}
	
	public SystemFutureTaskBuilder<V> setTaskId(long taskId) {
		this.taskId = Optional.of(taskId);
		return this;
	}
	
	public SystemFutureTaskBuilder<V> setWorkSpace(String workSpace) {
		this.optWorkSpace = Optional.of(workSpace);
		return this;
	}

	public SystemFutureTaskBuilder<V> setTimeout(int timeoutSec) {
		this.optTimeoutSec = Optional.of(timeoutSec);
		return this;
	}
	
	public SystemFutureTaskBuilder<V> setArgs(Map<Object, Object> args) {
		this.args = args;
		return this;
	}

	/**
	 * Build the AsynTaskCaller 
	 * 
	 * @throws BuildGroupTaskFailedException
	 */
	public StatusFutureTask<V> build() throws BuildGroupTaskFailedException {
		Callable<V> implementor = null;
		if(!taskId.isPresent()) {
			taskId = Optional.of(UniqueIdUtil.getLongId());
		}
		
		// Must run before genImplementor so the factory receives the workspace already extended
		// with the task ID.
		setWorkSpaceWithTaskId(taskId.get());
		
		try {
            implementor = genImplementor(args);
        } catch (CreateImplementorFailedException ex) {
            // Turns the three known factory exceptions into the builder's own exceptions. Any
            // other kind is thrown as a BuildGroupTaskFailedException.
            factoryExceptionMapper(ex);
        }
		
		// Only reached when genImplementor returned normally, because factoryExceptionMapper ends
		// every path by throwing.
		return new AsyncTaskImpl<V>(
		        implementor,
		        taskId.get());
	}

    private void setWorkSpaceWithTaskId(long taskId) {
        if (this.optWorkSpace.isPresent()) {
            // Replaces the stored workspace with the StringUtil.apendStrings result of the
            // workspace, File.separator and the task ID; with no workspace set nothing changes and
            // the factory later receives null.
            setWorkSpace(StringUtil.apendStrings(optWorkSpace.get(), File.separator, taskId));
        }
    }

    /**
     * Each factory-package type maps to the builder-package class with the same simple name, and
     * only the message is carried over, not the original exception.
     */
    private void factoryExceptionMapper(CreateImplementorFailedException ex) throws BuildGroupTaskFailedException {
        if(ex instanceof com.velvera.ssm.tasks.factory.InvalidArgsException) {
            throw new InvalidArgsException(ex.getMessage());
        }
        
        if(ex instanceof com.velvera.ssm.tasks.factory.InvalidWorkSpaceException) {
            throw new InvalidWorkSpaceException(ex.getMessage());
        }
        
        if(ex instanceof com.velvera.ssm.tasks.factory.InvalidTimeoutException) {
            throw new InvalidTimeoutException(ex.getMessage());
        }
        
        throw new BuildGroupTaskFailedException(ex.getMessage());
    }

	 /**
     * Create the Instance of Implementor 
     * 
     * @return Callable
     * @throws CreateImplementorFailedException
     */
    private Callable<V> genImplementor(Map<Object, Object> args) throws CreateImplementorFailedException {
        // Unset options become defaults here: a null workspace and a timeout of 0 seconds. For
        // example, if only setTimeout(30) was called, the factory receives a null workspace and a
        // timeout of 30.
        String strWorkSpace = this.optWorkSpace.isPresent() ? this.optWorkSpace.get() : null;
        Integer timeoutSec = this.optTimeoutSec.isPresent() ? this.optTimeoutSec.get() : 0;

        return this.implementorFactory
                .create(new HostImplementorInfo()
                        .setArgs(args)
                        .setWorkSpace(strWorkSpace)
                        .setTimeoutSec(timeoutSec));
    }
}
