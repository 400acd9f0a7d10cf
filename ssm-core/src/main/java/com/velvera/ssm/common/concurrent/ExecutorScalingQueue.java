/*
 * Work queue for ThreadPoolExecutor that hands each task straight to an idle worker when one is
 * waiting. When no worker is waiting and maxSize exceeds coreSize, offer reports the queue as full
 * so the executor starts another thread instead of queueing. Tasks are enqueued here only when
 * there is no room to grow.
 */
package com.velvera.ssm.common.concurrent;

import java.util.concurrent.LinkedTransferQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @description scalable thread pool internal queue
 */
public class ExecutorScalingQueue<E> extends LinkedTransferQueue<E> {
    private static Logger logger = LoggerFactory.getLogger(ExecutorScalingQueue.class);

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 with the one-argument constructor, which makes left equal to maxSize.
     */
    private int coreSize = 0;
    private int maxSize;

    public ExecutorScalingQueue(int aCoreSize, int aMaxSize) {
        coreSize = aCoreSize;
        maxSize = aMaxSize;
    }
    
    public ExecutorScalingQueue(int aMaxSize) {
        this(0, aMaxSize);
    }

    @Override
    public boolean offer(E e) {
        boolean result = false;
        // A single pass; the loop exists only so each branch can leave through break.
        do {
            result =  tryTransfer(e);
            if (result) {
                break;
            }
            // left depends only on the constructor values, not on the live thread count. With
            // buildReuse (core 0, max poolSize) it is always positive, so offer never enqueues,
            // and tasks reach the queue only through put, which this class does not override.
            int left = maxSize - coreSize;
            if (left > 0) {
                // no idle worker: refuse so the executor creates a new thread
                result =  false;
                break;
            } else {
                // Reached only when maxSize is at most coreSize.
                result = super.offer(e);
                break;
            }
        } while(false);
        return result;

    }    
}
