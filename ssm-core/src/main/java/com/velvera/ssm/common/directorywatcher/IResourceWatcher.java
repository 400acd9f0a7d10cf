package com.velvera.ssm.common.directorywatcher;

import java.io.File;

/**
 * Watches files or directories and tells its listeners about changes.
 */
public interface IResourceWatcher {

    /**
     * Adds a directory (or a single file) to watch.
     */
    void addWatch(File theDirectory);

    void start();

    void stop();

    void addListener(IResourceListener listener);

    void removeListener(IResourceListener listener);

    void removeAllListeners();
}
