/*
 * Wraps a callable that can report artifacts as a status future task, rejecting any other callable
 * at construction, and forwards queries for artifact paths and names to that callable.
 */
package com.velvera.ssm.tasks;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Get the Artifact of the task (future task)
 * 
 * @param <V>
 *            class
 */
public class GetArtifactFutureTask<V> extends StatusFutureTask<V>implements AsyncTaskAware, TaskArtifactAware {

	public GetArtifactFutureTask(Callable<V> aCallable) {
		super(aCallable);
		// The check runs after the super constructor. A callable that is not TaskArtifactAware
		// fails with UnsupportedOperationException, so the casts in the two getters below always
		// succeed.
		if (!(aCallable instanceof TaskArtifactAware)) {
			throw new UnsupportedOperationException("Should implement TaskArtifactAware interface.");
		} else {
			// Do nothing
		}
	}

	public GetArtifactFutureTask(Callable<V> aCallable, long aTaskId) {
		// Starts the task with an empty listener array and the caller's task id.
		super(aCallable, new ITaskListener[] {}, aTaskId);

		if (!(aCallable instanceof TaskArtifactAware)) {
			throw new UnsupportedOperationException("Should implement TaskArtifactAware interface.");
		} else {
			// Do nothing
		}
	}

	@Override
	public List<Path> getArtifactPaths() {
		final TaskArtifactAware callable = (TaskArtifactAware) super.mCallable;
		return callable.getArtifactPaths();
	}

	@Override
	public List<String> getArtifactNames() {
		final TaskArtifactAware callable = (TaskArtifactAware) super.mCallable;
		return callable.getArtifactNames();
	}
}
