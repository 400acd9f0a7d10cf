package com.velvera.ssm.common.io;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A daemon thread that checks a file every delay milliseconds and calls doOnChange when the file's
 * modification time changes. The first check (and so a first doOnChange when the file exists) runs
 * in the constructor, before the subclass's fields are set.
 */
public abstract class FileWatchdog extends Thread {

    private static Logger logger = LoggerFactory.getLogger(FileWatchdog.class);

    /** The default delay between checks: 60 seconds. */
    public static final long DEFAULT_DELAY = 60000;

    /** The name of the watched file. */
    protected String filename;

    /** The delay between checks, in milliseconds. */
    protected long delay = DEFAULT_DELAY;

    private File file;
    private long lastModified = 0;
    private boolean warnedAlready = false;
    protected volatile boolean interrupted = false;

    protected FileWatchdog(String filename) {
        super("FileWatchdog");
        this.filename = filename;
        this.file = new File(filename);
        setDaemon(true);
        checkAndConfigure();
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * Called when the file has changed (and once at start when it exists).
     */
    protected abstract void doOnChange();

    protected void checkAndConfigure() {
        boolean fileExists;
        try {
            fileExists = file.exists();
        } catch (SecurityException e) {
            logger.warn("Was not allowed to read check file existence, file:[{}].", filename);
            interrupted = true;
            return;
        }

        if (fileExists) {
            long modified = file.lastModified();
            if (modified != lastModified) {
                lastModified = modified;
                doOnChange();
                warnedAlready = false;
            }
        } else if (!warnedAlready) {
            logger.debug("[{}] does not exist.", filename);
            warnedAlready = true;
        }
    }

    @Override
    public void run() {
        while (!interrupted) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // no interruption expected
            }
            checkAndConfigure();
        }
    }
}
