/*
 * Collects objects from a blocking queue into batches and passes each batch to a consumer
 * callback. Each pass waits for one object, then keeps draining until the queue has stayed empty
 * for delaySecs seconds. It then keeps only the last object seen for each key and hands the list
 * to the handler. The loop runs until terminate is called or the thread is interrupted; exceptions
 * from the handler are logged and the loop goes on.
 */
package com.velvera.ssm.listener.job;

import com.velvera.ssm.model.IRootObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventHandlerJob<T extends IRootObject> implements Runnable {

    private static Logger logger = LoggerFactory.getLogger(EventHandlerJob.class);

    private volatile boolean isTerminated = false;

    private final int delaySecs;

    private final BlockingQueue<T> innerQueue;

    private final Consumer<List<T>> innerCallHandler;

    public EventHandlerJob(int delaySecs, BlockingQueue<T> queue, Consumer<List<T>> callHandler) {
        this.delaySecs = delaySecs;
        this.innerQueue = queue;
        this.innerCallHandler = callHandler;
    }

    @Override
    public void run() {
        logger.debug("Execute [{}] job start...Current time = {}", this.getClass().getName(), new Date());

        while (!isTerminated) {
            try {
                List<T> objectList = objectCollectFromQueue(innerQueue);
                objectList = mergeDuplicatedObjectByObjectId(objectList);
                innerCallHandler.accept(objectList);

            } catch (InterruptedException e) {
                // An interrupt after terminate counts as a normal shutdown, so only an unexpected
                // one gets a warning.
                if (!isTerminated) {
                    logger.warn("[{}] job is interrupted. ", this.getClass().getName());
                }
                isTerminated = true;
                Thread.currentThread().interrupt();

            } catch (Exception e) {
                logger.warn("[{}] job exception: ", this.getClass().getName(), e);
            }
        }
    }

    /**
     * Despite the name, the window is delaySecs long. It returns true once current reaches start
     * plus delaySecs; for example, with a start of 10:00:00 and delaySecs 3 it is true from
     * 10:00:03.
     */
    private boolean isOverThreeSeconds(Date start, Date current) {
        return !current.before(DateUtils.addSeconds(start, delaySecs));
    }

    /**
     * This only sets the flag. A run blocked in take keeps waiting until an object arrives or the
     * thread is interrupted.
     */
    public void terminate() {
        isTerminated = true;
    }

    private List<T> mergeDuplicatedObjectByObjectId(List<T> objectList) {
        Map<String, T> objectListMap = objectList.stream()
                .collect(Collectors.toMap(IRootObject::getKey, Function.identity(), (a1, a2) -> a2));

        return objectListMap.values().stream().collect(Collectors.toList());
    }

    private List<T> objectCollectFromQueue(BlockingQueue<T> queue) throws InterruptedException {
        List<T> objectList = new ArrayList<>();
        // take blocks until an object arrives, so no batch is ever empty.
        objectList.add(queue.take());

        Date takeStart = new Date();
        // This spins without sleeping, and each drain restarts the timer, so a steady stream of
        // objects keeps extending the batch.
        while (!isOverThreeSeconds(takeStart, new Date())) {
            if (!queue.isEmpty()) {
                takeStart = new Date();
                queue.drainTo(objectList);
            }
        }

        return objectList;
    }
}
