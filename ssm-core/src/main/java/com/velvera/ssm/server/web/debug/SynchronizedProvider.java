/*
 * Runs a wrapped provider under one static lock, so only one collection runs at a time across all
 * instances. Each run empties the download folder, collects, and cleans up the wrapped provider,
 * and it releases the lock last.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.common.io.FileUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizedProvider extends AbstractDebugInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(SynchronizedProvider.class);
    private static Lock lock = new ReentrantLock();

    private final IDebugInfoProvider provider;

    public SynchronizedProvider(IDebugInfoProvider provider) {
        this.provider = provider;
    }

    public IDebugInfoProvider getProvider() {
        return provider;
    }

    @Override
    public void collectInternal(DebugInfoContext context) {
        try {
            lock.lock();
            clearDebugInfoFolder(context);
            provider.collect(context);
        } finally {
            // Cleanup errors are caught and logged in providerCleanUp so the unlock that follows
            // always runs.
            providerCleanUp();
            lock.unlock();
        }
    }

    @Override
    public void cleanUpInternal() {
        //Do nothing...
    }

    private void providerCleanUp() {
        try {
            provider.cleanUp();
        } catch (Throwable ex) {
            logger.error("", ex);
        }
    }

    private static void clearDebugInfoFolder(DebugInfoContext context) {
        FileUtil.deleteEx(context.getDownloadDebugInfoPath());
    }

}
