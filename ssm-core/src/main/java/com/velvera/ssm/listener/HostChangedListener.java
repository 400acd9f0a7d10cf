/*
 * Watches model changes and passes deleted hosts to a blocking queue supplied at construction,
 * where a consumer thread can pick them up. Objects that are not hosts, and operations other than
 * DELETE, are ignored. The queue is the only state, and it is shared between this listener and
 * whoever drains it.
 */
package com.velvera.ssm.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostObject;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostChangedListener implements IModelListener, Serializable {
    private static final long serialVersionUID = 3450267252903698243L;
    private static Logger logger = LoggerFactory.getLogger(HostChangedListener.class);

    /**
     * Shared with the consumer; each deleted host is added here, so the queue's capacity decides
     * whether afterChange can block.
     */
    private final BlockingQueue<IHostObject> blockingQueue;

    public HostChangedListener(BlockingQueue<IHostObject> queue) {
        this.blockingQueue = queue;
    }

    @Override
    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
        // instanceof is false for null, so a null changed object is ignored without error.
        if (aChangedObject instanceof IHostObject) {
            IHostObject hostObj = (IHostObject) aChangedObject;
            logger.debug("After Host changes = {}", hostObj.getKey());
            if (aOperation.equals(ModelOperationEnum.DELETE)) {
                logger.info("Notify event: Host(name: {}) has been deleted.", hostObj.getKey());
                try {
                    // put blocks while a bounded queue is full, which holds up the thread that
                    // reported the change. Failures are logged and do not reach the caller,
                    // except that an interrupt stays set on the thread.
                    blockingQueue.put(hostObj);
                } catch (InterruptedException e) {
                    // put clears the interrupt flag when it throws, so the flag is set again here
                    // to let code higher on this thread still see the interrupt.
                    Thread.currentThread().interrupt();
                    logger.error("[{}] interrupted while queueing: ", hostObj.getKey(), e);
                } catch (Exception e) {
                    logger.error("[{}] exception: ", hostObj.getKey(), e);
                }
            }
        }
    }
}
