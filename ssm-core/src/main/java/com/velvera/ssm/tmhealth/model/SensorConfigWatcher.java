/*
 * Watches the sensor configuration files of one motherboard object and, when one of them is
 * modified, rebuilds a fresh motherboard object of the same name and copies each item's monitor
 * flag and high and low limits into the live object's matching items. The constructor registers
 * the files with the directory watcher and installs a listener that keeps a snapshot of file
 * timestamps to decide which events act. start only logs and defers to DirectoryWatcher.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.directorywatcher.IResourceListener;
import com.velvera.ssm.common.directorywatcher.TypeEnum;
import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.common.directorywatcher.internal.DirectoryWatcher;
import com.velvera.ssm.tmhealth.TMHealthConstants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SensorConfigWatcher monitors sensor config file's change according to a
 * motherboard object. The operation executed is re-create monitor item.
 * 
 */
public class SensorConfigWatcher extends DirectoryWatcher {
    /** Logger instance. */
    static Logger logger = LoggerFactory.getLogger(MBObjectFactory.class);
    /**
     * Polling interval passed to the directory watcher for the config directory; its unit is
     * defined by DirectoryWatcher.
     */
    private static int interval = 3;

    /**
     * The constructor of SensorConfigWatcher
     * 
     * @param aMotherboardObject The motherboard instance being watched.
     * @throws IllegalArgumentException
     */
    public SensorConfigWatcher(final IMotherboardObject aMotherboardObject)
            throws IllegalArgumentException {
        super(TMHealthConstants.CONFIG_FULL_PATH, interval);

        // Add all config files to watch.
        final List<File> configList = aMotherboardObject.getConfigList();
        logger.debug("Config size={}", configList.size());
        // addWatch is called only here, so files that join the object's config list after
        // construction are not watched.
        for (File config : configList) {
            logger.debug("Add {} to sensor config watcher.", config.getName());
            this.addWatch(config);
        }

        this.addListener(new IResourceListener() {

            // File name to the lastModified value recorded at the last change that fired; empty
            // until the first one fires.
            private Map<String, Long> mTimestampSnapshot = new HashMap<String, Long>();

            private void refreshSnapshot() {
                for (File config : configList) {
                    mTimestampSnapshot.put(config.getName(),
                            config.lastModified());
                }
            }

            private boolean isFired(FileEvent e) {
                File source = e.getFile();
                logger.debug("sensor Config {} changed. Type={}",
                        source.getName(), TypeEnum.valueOf(e.getType()));

                // Only MODIFIED events can fire; other event types are logged and dropped.
                if (e.getType() != TypeEnum.MODIFIED.getValue())
                    return false;

                // The first modification always fires, since there is no recorded timestamp to
                // compare with yet.
                if (mTimestampSnapshot.isEmpty() == true)
                    return true;

                if (mTimestampSnapshot.containsKey(source.getName()) == true) {
                    long last = mTimestampSnapshot.get(source.getName())
                            .longValue();

                    logger.debug("sensor config current={}, last={}",
                            source.lastModified(), last);
                    // Fires only when the timestamp differs from the snapshot, so repeated events
                    // for the same write are ignored; a file name missing from the snapshot never
                    // fires.
                    if (last != source.lastModified()) {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public void fileChanged(FileEvent e) {
                if (!isFired(e))
                    return;

                // The snapshot is refreshed before rebuilding and records every watched file, so
                // later events for any of them compare against the current times.
                refreshSnapshot();

                // re-create monitor item according to the sensor config file
                // changed.
                try {
                    // Locks the live object so code synchronizing on it does not see limits half
                    // copied.
                    synchronized (aMotherboardObject) {

                        IMotherboardObject newMBObj = MBObjectFactory.create(
                                IMotherboardObject.class.getClassLoader(),
                                aMotherboardObject.getName(), false);

                        for (IMonitorItemObject item : newMBObj
                                .getMonitorItemObjects()) {
                            IMonitorItemObject aItem = aMotherboardObject
                                    .getMonitorItemObject(item.getKey());
                            aItem.setMonitor(item.getMonitor());
                            aItem.setHighLimit(item.getHighLimit());
                            aItem.setLowLimit(item.getLowLimit());
                        }
                    }
                } catch (Exception e1) {
                    // Any failure during the rebuild or the copy is logged here, and items already
                    // updated keep their new values.
                    logger.error("Create motherboard object failed.", e1);
                }
            }
        });
    }

    /**
     * Starts monitoring sensor config files.
     */
    @Override
    public void start() {
        logger.debug("Start sensor config watcher.");
        super.start();
    }

}
