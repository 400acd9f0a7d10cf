/*
 * Pairs a file with an int event code, which AbstractResourceWatcher fills from TypeEnum.getValue.
 */
package com.velvera.ssm.common.directorywatcher.event;

import java.io.File;

/**
 * An object encapsulates a file event.
 *
 */
public class FileEvent {

    private File file;
    private int type;

    public FileEvent(File file, int type) {
        this.type = type;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public int getType() {
        return type;
    }
}
