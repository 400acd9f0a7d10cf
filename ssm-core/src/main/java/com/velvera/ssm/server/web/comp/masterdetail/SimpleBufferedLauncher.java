/*
 * Collects items in a queue and hands them in batches to a callback, either once the queue reaches
 * the configured size or when forceLaunch is called. A lock taken with tryLock makes a concurrent
 * launch skip instead of wait. Items left behind by a skipped launch stay queued for the next one.
 */
package com.velvera.ssm.server.web.comp.masterdetail;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class SimpleBufferedLauncher<T> {
    /**
     * Upper bound returned by measureBufferSize for data sets above 5000 items.
     */
    private static final int MAX_BUFFER_SIZE = 50;

    private Consumer<List<T>> cbLaunchFunction = null;
    private LinkedBlockingQueue<T> queueData = new LinkedBlockingQueue<>();
    /**
     * -1 means no size limit, so batches go out only through forceLaunch; 0 makes add fail.
     */
    private int size = -1;

    private ReentrantLock lock = new ReentrantLock();

    public SimpleBufferedLauncher(Consumer<List<T>> aCbLaunchFunction) {
        Preconditions.checkArgument(
                aCbLaunchFunction != null, "Unexpected error.");
        this.cbLaunchFunction = aCbLaunchFunction;
    }

    /**
     * Picks a batch size from the data set size, for example 8 gives 1, 120 gives 15 and 6000
     * gives 50.
     */
    public static int measureBufferSize(int dataSize)
    {
        int bufferSize;
        if(dataSize <= 10) {
            bufferSize = 1;
        } else if(dataSize <= 50) {
            bufferSize = 3;
        } else if(dataSize <= 100) {
            bufferSize = 10;
        } else if(dataSize <= 500) {
            bufferSize = 15;
        } else if(dataSize <= 1000) {
            bufferSize = 20;
        }else if(dataSize <= 5000) {
            bufferSize = 30;
        }else{
            bufferSize = MAX_BUFFER_SIZE;
        }
        return bufferSize;
    }

    public SimpleBufferedLauncher<T> size(int aSize) {
        this.size = aSize;
        return this;
    }

    public void add(T data) {
        Preconditions.checkState(this.size != 0, "Unexpected error.");

        this.queueData.add(data);
        // With size 3, the third add reaches the threshold and launches all queued items as one
        // list.
        if (this.size != -1 && this.queueData.size() >= this.size) {
            this.launch();
        }
    }

    public void forceLaunch() {
        this.launch();
    }

    /**
     * Returns a copy of the queued items without removing them.
     */
    public List<T> getLeftData() {
        return this.queueData.stream().collect(Collectors.toList());
    }

    private void launch() {
        // If another thread is already launching, this call does nothing and its items wait in the
        // queue.
        if (lock.tryLock()) {
            try {
                List<T> lsData = new ArrayList<>();
                while (!this.queueData.isEmpty()) {
                    lsData.add(this.queueData.poll());
                }
                // An empty queue never calls the callback.
                if (!lsData.isEmpty()) {
                    cbLaunchFunction.accept(lsData);
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
