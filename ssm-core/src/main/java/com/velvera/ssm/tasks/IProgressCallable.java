package com.velvera.ssm.tasks;

import java.nio.file.Path;
import java.util.concurrent.Callable;

/**
 * A Callable that can also report summary, percentage and stage while it runs.
 * The workspace defaults let callables that keep no files ignore it: getWorkspacePath returns
 * null and setWorkspacePath discards its argument.
 */
public interface IProgressCallable<V> extends Callable<V> , IProgressResult {

    default void setWorkspacePath(Path workspacePath) {
    }

    default Path getWorkspacePath() {
        return null;
    }
}
