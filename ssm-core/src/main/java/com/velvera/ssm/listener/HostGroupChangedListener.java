/*
 * Watches model changes and routes host groups to one of two blocking queues: deletions go to one
 * and updates to the other, for consumer threads to process. Objects that are not host groups,
 * null included, and other operations are ignored. put blocks while a bounded queue is full, which
 * holds up the thread that reported the change.
 */
package com.velvera.ssm.listener;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.model.server.IHostgroupObject;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostGroupChangedListener implements IModelListener, Serializable {
    private static final long serialVersionUID = 1585834991051997438L;
    private static Logger logger = LoggerFactory.getLogger(HostGroupChangedListener.class);

    private final BlockingQueue<IHostgroupObject> updatedBlockingQueue;
    private final BlockingQueue<IHostgroupObject> deletedBlockingQueue;

    public HostGroupChangedListener(BlockingQueue<IHostgroupObject> updatedQueue,
                                    BlockingQueue<IHostgroupObject> deletedQueue) {
        // The constructor takes the updated queue first and the deleted queue second; a call site
        // that swaps them would send deletions down the update path.
        this.deletedBlockingQueue = deletedQueue;
        this.updatedBlockingQueue = updatedQueue;
    }

    @Override
    public void afterChange(ModelOperationEnum aOperation, Class<? extends IRootObject> aObjType, IRootObject aChangedObject) {
        if (aChangedObject instanceof IHostgroupObject) {
            IHostgroupObject hostGroupObj = (IHostgroupObject) aChangedObject;
            logger.debug("After Host group changes = {}", hostGroupObj.getKey());
            switch (aOperation) {
                case DELETE:
                    logger.info("Notify event: Host Group(name: {}) has been deleted.", hostGroupObj.getKey());
                    try {
                        this.deletedBlockingQueue.put(hostGroupObj);
                    } catch (Exception e) {
                        // Catching Exception also covers the InterruptedException from put. The
                        // flag is restored so the interrupt is not lost, and the failure is only
                        // logged, never passed back to the caller.
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        logger.error("[{}] exception: ", hostGroupObj.getKey(), e);
                    }
                    break;
                case UPDATE:
                    logger.info("Notify event: Host Group(name: {}) has been updated.", hostGroupObj.getKey());
                    try {
                        this.updatedBlockingQueue.put(hostGroupObj);
                    } catch (Exception e) {
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        logger.error("[{}] exception: ", hostGroupObj.getKey(), e);
                    }
                    break;
                // Any other operation adds nothing to either queue.
                default:
                    break;
            }
        }
    }
}
