/*
 * Polls the address properties file on a named background thread and, when FileWatchdog's check
 * sees the file change, reads its server.address value and passes it to each registered listener
 * in turn. configureAndWatch is the entry point, and it sets the delay before starting the thread
 * so that the first sleep already uses it.
 */
package com.velvera.ssm.tool;

import com.velvera.ssm.common.io.FileUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.helpers.FileWatchdog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressConfigFileWatcher extends FileWatchdog {

    private List<IServerAddressChangedListener> serverAddrChangedListener = new CopyOnWriteArrayList<>();
    private static Logger logger = LoggerFactory.getLogger(AddressConfigFileWatcher.class);
    protected AddressConfigFileWatcher(String filename) {
        super(filename);
    }

    @Override
    protected void doOnChange() {
        // The list is still null while the FileWatchdog constructor runs, because field
        // initializers run after the superclass constructor; when there are no listeners the file
        // is not even read.
        if(this.serverAddrChangedListener != null && !this.serverAddrChangedListener.isEmpty()) {
            String address = FileUtil.getPropertyValue(filename, ServerAddressUtil.SERVER_ADDRESS_KEY);
            logger.debug("Address config file is changed. New address: {}", address);
            this.serverAddrChangedListener.forEach(l -> executeNotification(l, address));
        }
    }

    private void executeNotification(IServerAddressChangedListener l, String address) {
        try {
            l.notify(address);
        } catch (RuntimeException e) {
            // A failing listener is logged and the next one still runs, unless the thread is
            // interrupted, in which case the exception ends this pass.
            if(Thread.currentThread().isInterrupted()) {
                throw e;
            }
            logger.warn("", e);
        }
    }

    public void addServerAddressChangedListener(IServerAddressChangedListener listener) {
        this.serverAddrChangedListener.add(listener);
    }

    public static AddressConfigFileWatcher configureAndWatch( String configFilename, int delayMillis) {
        AddressConfigFileWatcher configFileWatcher = new AddressConfigFileWatcher(configFilename);
        configFileWatcher.setName("AddressConfigWatcher");
        configFileWatcher.setDelay(delayMillis);
        configFileWatcher.start();
        return configFileWatcher;
    }

    @Override
    public void run() {
        while (true) {
            try {
                sleep(delay);
            } catch (InterruptedException e) {
                logger.warn("AddressConfigFileWatcher is inturrpted.");
                break;
            }
            checkAndConfigure();
        }
    }
}
