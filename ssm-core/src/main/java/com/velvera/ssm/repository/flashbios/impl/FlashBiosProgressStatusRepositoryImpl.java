package com.velvera.ssm.repository.flashbios.impl;

import com.velvera.ssm.dao.bios.internal.FlashBIOSCache;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.repository.flashbios.FlashBiosProgressStatusRepository;

/**
 * Reads the progress from the flash BIOS cache file, which the running flash keeps up to date.
 * One reader is shared: a FlashBIOSCache deletes the cache file when it is collected, so readers
 * made per call would remove the status of a flash that is still running.
 */
public class FlashBiosProgressStatusRepositoryImpl implements FlashBiosProgressStatusRepository {

    private static final FlashBIOSCache CACHE_READER = new FlashBIOSCache();

    @Override
    public IPluginState getProgressStatus() {
        synchronized (CACHE_READER) {
            return CACHE_READER.getStatus();
        }
    }
}
