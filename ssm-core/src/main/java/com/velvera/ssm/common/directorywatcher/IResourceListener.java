package com.velvera.ssm.common.directorywatcher;

import com.velvera.ssm.common.directorywatcher.event.FileEvent;

/**
 * Told about every file that a resource watcher finds created, modified or deleted.
 */
public interface IResourceListener {

    void fileChanged(FileEvent aFileEvent);
}
