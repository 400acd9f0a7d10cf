package com.velvera.ssm.server.web.comp.masterdetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * BufferedLauncher 提供了一個緩衝機制，<br>
 * 可以根據設定討論觸發launcher (callback函式) 的時機。<br>
 * <br>
 * Example for flush data (List of String) into db every minute <br>
 * List<String> lsData = new ArrayList&lt;&gt;(); <br>
 * BufferedLauncher<String> br = new BufferedLauncher<String>(lsData -&gt; { <br>
 *     &nbsp;  //flush lsData into db, please used default method if error.<br>
 *     &nbsp; try { <br>
 *     &nbsp; CallStoreProcedureMethod(lsData); <br>
 *     &nbsp; } catch (Exception e){ <br>
 *     &nbsp; lsData.forEach(data -&gt; { <br>
 *     &nbsp; CallStoreProcedureMethod(data); <br>
 *     &nbsp; }); <br>
 *     &nbsp; } <br>
 *     &nbsp; }).period(60000L); <br>
 */
public class BufferedLauncher<T> {

    private Consumer<List<T>> cbLaunchFunction = null;
    
    private ReadWriteLock rwLock = null;
    
    private List<T> lsData = new ArrayList<>();
    
    /**
     * -1 disables this trigger; add needs at least one of size or period set.
     */
    private int size = -1;
    
    private long periodMS = -1;
    
    /**
     * The period counts from construction until the first launch, then from each launch that
     * delivered data.
     */
    private long launchTS = System.currentTimeMillis();
    
    private Function<T, Boolean> bufferEnableRule = t -> true;
    
    public BufferedLauncher(Consumer<List<T>> aCbLaunchFunction) {
        if (aCbLaunchFunction == null) {
            throw new IllegalArgumentException("Unexpected error.");
        }
        
        cbLaunchFunction = aCbLaunchFunction;
        rwLock = new ReentrantReadWriteLock();
    }
    
    public BufferedLauncher<T> size(int aSize) {
        size = aSize;
        return this;
    }
    
    public BufferedLauncher<T> period(long aPeriod) {
        periodMS = aPeriod;
        return this;
    }
    
    public BufferedLauncher<T> enableRule(Function<T, Boolean> aRule) {
        bufferEnableRule = aRule;
        return this;
    }
    
    public void add(T data) {
        // With neither trigger set, buffered data would never be delivered.
        if (size == -1 && periodMS == -1) {
            throw new IllegalStateException("Unexpected error.");
        }
        
        Lock lock = rwLock.writeLock();
        
        try {
            lock.lock();
            
            // Items rejected by the rule are delivered at once, after any buffered items, so order
            // is kept.
            if (!bufferEnableRule.apply(data)) {
                if (lsData.size() > 0) {
                    lsData.add(data);
                    cbLaunchFunction.accept(new ArrayList<>(lsData));
                    lsData.clear();
                }
                else {
                    cbLaunchFunction.accept(Arrays.asList(data));
                }
            }
            else {
                lsData.add(data);
                
                // The size trigger is checked first; the period is checked only when an item is
                // added, so a buffer goes out after its period only on a later add or forceLaunch.
                if (size != -1 && lsData.size() >= size) {
                    launch();
                }
                else if (periodMS != -1 && 
                         (System.currentTimeMillis() - launchTS) > periodMS) {
                    launch();
                }
            }
        }
        finally {
            lock.unlock();
        }
    }
    
    /**
     * Delivers whatever is buffered regardless of size or period; does nothing when empty.
     */
    public void forceLaunch() {
        launch();
    }
    
    private void launch() {
        // write lock: the buffer is modified here; reentrant when called from add
        Lock lock = rwLock.writeLock();
        
        try {
            lock.lock();
            
            if (lsData.size() > 0) {
                launchTS = System.currentTimeMillis();
                // The consumer gets a copy, so clearing the buffer does not affect the list it
                // received.
                cbLaunchFunction.accept(new ArrayList<>(lsData));
                lsData.clear();
            }
        }
        finally {
            lock.unlock();
        }
    }
}
