/*
 * Background thread that polls an address properties file and passes its server.address value to
 * registered listeners. configureAndWatch names the thread, sets the poll delay and starts it. run
 * then sleeps for delay and calls checkAndConfigure in a loop until interrupted. doOnChange reads
 * the key from filename once and hands that same string to every listener in registration order.
 */
package com.velvera.ssm.common.net.config;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.FileWatchdog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressConfigFileWatcher extends FileWatchdog {
    /**
     * Copy-on-write, so listeners can be added from another thread while a notification pass
     * iterates over its own snapshot.
     */
    private List<IServerAddressChangedListener> serverAddrChangedListener = new CopyOnWriteArrayList<>();
    private static Logger logger = LoggerFactory.getLogger(AddressConfigFileWatcher.class);

    protected AddressConfigFileWatcher(String filename) {
        super(filename);
    }

    @Override
    protected void doOnChange() {
        // With no listeners the file is not read at all.
        if (serverAddrChangedListener == null || serverAddrChangedListener.isEmpty()) {
            return;
        }

        String newAddress = FileUtil.getPropertyValue(filename, ServerAddressUtil.SERVER_ADDRESS_KEY);
        logger.debug("Address config file is changed. New address: {}", newAddress);

        serverAddrChangedListener.forEach(
            (listener) -> executeNotification(listener, newAddress));
    }

    private void executeNotification(IServerAddressChangedListener listener, String newAddress) {
        try {
            listener.notify(newAddress);
        }
        catch (RuntimeException e) {
            // A listener's runtime failure is logged and the remaining listeners still run. If the
            // thread has been interrupted, the exception escapes forEach instead and the later
            // listeners are skipped.
            if (Thread.currentThread().isInterrupted()) {
                throw e;
            }
            logger.warn("", e);
        }
    }

    public void addServerAddressChangedListener(IServerAddressChangedListener listener) {
        this.serverAddrChangedListener.add(listener);
    }

    /**
     * interval goes to setDelay and becomes the sleep between checks in run.
     */
    public static AddressConfigFileWatcher configureAndWatch(String file, int interval) {
        AddressConfigFileWatcher fileWatcher = new AddressConfigFileWatcher(file);
        fileWatcher.setName("AddressConfigWatcher");
        fileWatcher.setDelay(interval);
        fileWatcher.start();
        return fileWatcher;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(delay);
            }
            catch(InterruptedException e) {
                logger.warn("AddressConfigFileWatcher is inturrpted.");
                return;
            }
            checkAndConfigure();
        }
    }
}
