package com.velvera.ssm.common.concurrent;

import java.util.concurrent.LinkedTransferQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorScalingQueue<E> extends LinkedTransferQueue<E> {

  private static Logger logger = LoggerFactory.getLogger(ExecutorScalingQueue.class);

  private static final long serialVersionUID = 1L;

  private int coreSize = 0;

  private int maxSize;

  public ExecutorScalingQueue(int coreSize, int maxSize) {
  	this.coreSize = coreSize;
    this.maxSize = maxSize;
  }

  public ExecutorScalingQueue(int maxSize) {
  	this(0,maxSize);
  }

  @Override
  public boolean offer(E e) {
    // hand the task to an idle worker if one is waiting;
    // otherwise, when the pool may grow above the core size, return false so the pool starts a new thread,
    // else put the task to the queue
    if (!tryTransfer(e)) {
    	// Returning false makes ThreadPoolExecutor treat the queue as full and start another
    	// worker, up to its maximum size.
    	if(maxSize - coreSize > 0)
        return false;
      else
        return super.offer(e);
    }
    return true;
  }
}
