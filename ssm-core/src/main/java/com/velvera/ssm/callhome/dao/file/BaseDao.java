/*
 * Gives file-backed DAOs shared plumbing: whole-file UTF-8 reads and writes, one lazily created
 * read/write lock per record id, creation of the store folder, an in-memory id-to-name index for
 * duplicate checks, and change notification to listeners. A subclass resolves a file under
 * basePath, takes the lock for the record id, reads or writes JSON, and then updates the name
 * index. notifyEvent hands each registered listener its own clone of the event on the shared
 * call-home thread pool. It returns before any listener runs, and a listener's failure is only
 * logged.
 */
package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.callhome.core.CallHomeSharedThreadPoolProvider;
import com.velvera.ssm.callhome.dao.CallHomeDaoExcetion;
import com.velvera.ssm.callhome.dao.IModelChangeListener;
import com.velvera.ssm.callhome.dao.IModelChangeSubject;
import com.velvera.ssm.common.concurrent.locks.AutoCloseableLock;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Base class of the object stored in file system
 */
public abstract class BaseDao implements IModelChangeSubject {
    private static Logger logger = LoggerFactory.getLogger(BaseDao.class);

    /**
     * Holds one lock pair per record id, created on first request. Entries are never removed, so a
     * deleted id keeps its lock.
     */
    private final Map<Integer, ReentrantReadWriteLock> rwLocks = new ConcurrentHashMap<>();

    /**
     * Static, so every subclass submits work to the same pool.
     */
    protected static ForkJoinPool executor = DaoExecutor.get();

    /**
     * Resolved once per instance when it is constructed; getBasePath may create a folder as a side
     * effect.
     */
    protected Path basePath = BasePathConfig.get().getBasePath();

    /**
     * Maps record id to display name. Subclasses fill it through putName and removeName, and
     * checkNameDuplication reads a copy of it.
     */
    private Map<Integer, String> nameMapping = new ConcurrentHashMap<>();

    private Set<IModelChangeListener> listeners = ConcurrentHashMap.newKeySet();

    /**
     * Reads the whole file at once. On IOException it logs and returns null instead of throwing,
     * so every caller must null-check the result.
     */
    protected String readFromFile(Path aPath) {
        try {
            byte[] bytes = Files.readAllBytes(aPath);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            logger.error("", ex);
            return null;
        }
    }

    /**
     * Replaces any existing content. The IOException is rethrown as CallHomeDaoExcetion, which
     * must be unchecked because this method declares no throws.
     */
    protected void writeToFile(String json, Path path) {
        try {
            Files.write(path, json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new CallHomeDaoExcetion(ex.getMessage(), ex);
        }
    }

    /**
     * Synchronized so two threads cannot both see the id missing and install different locks for
     * it. The wrapper is returned unlocked; ContractFileDao calls lock() on it inside
     * try-with-resources.
     */
    protected synchronized AutoCloseableLock getWriteLock(int aId) {
        if (!rwLocks.containsKey(aId)) {
            rwLocks.put(aId, new ReentrantReadWriteLock());
        }
        ReentrantReadWriteLock rwLock = rwLocks.get(aId);
        return new AutoCloseableLock(rwLock.writeLock());
    }

    /**
     * Draws on the same ReentrantReadWriteLock as getWriteLock, so readers of an id wait while a
     * writer of that id holds its lock.
     */
    protected synchronized AutoCloseableLock getReadLock(int aId) {
        if (!rwLocks.containsKey(aId)) {
            rwLocks.put(aId, new ReentrantReadWriteLock());
        }
        ReentrantReadWriteLock rwLock = rwLocks.get(aId);
        return new AutoCloseableLock(rwLock.readLock());
    }

    protected void prepareStorePath(Path aStorePath) {
        if (!aStorePath.toFile().exists()) {
            FileUtil.createFolder(aStorePath.toAbsolutePath().toString());
        }
    }

    protected void putName(int aId, String aName) {
        nameMapping.put(aId, aName);
    }

    protected void removeName(int aId) {
        nameMapping.remove(aId);
    }

    /**
     * @param aId
     * @param aName
     * @return true if name is duplicated, otherwise false
     */
    protected boolean checkNameDuplication(int aId, String aName) {
        // Works on a copy so the caller's own id can be dropped without touching the shared index.
        // This lets a record keep its own name when it is re-saved: with {1:"A", 2:"B"}, the call
        // (1, "A") returns false but (3, "A") returns true.
        Map<Integer, String> tmpNames = new HashMap<>(nameMapping);
        tmpNames.remove(aId);
        for (String name : tmpNames.values()) {
            if (name.equals(aName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addListener(IModelChangeListener aListener) {
        listeners.add(aListener);
    }

    @Override
    public void removeListener(IModelChangeListener aListener) {
        listeners.remove(aListener);
    }

    @Override
    public void notifyEvent(Object aSource, IModelChangeListener.ChangeType aChangeType) {
        // Skips building the event when nobody is registered.
        if (listeners.size() > 0) {
            IModelChangeListener.ModelChangeEvent event = new IModelChangeListener.ModelChangeEvent(aSource, aChangeType);
            // Each listener runs as a separate pool task with its own cloned event. Throwable is
            // caught so that one listener's failure cannot stop the others or reach the caller.
            listeners.forEach(l ->
                CallHomeSharedThreadPoolProvider.get().execute(() -> {
                    try {
                        l.onModelChange(event.clone());
                    } catch (Throwable ex) {
                        logger.error("", ex);
                    }
                })
            );
        }
    }

    @Override
    public Set<IModelChangeListener> getListeners() {
        // Returns the live concurrent set, not a copy.
        return listeners;
    }
}
