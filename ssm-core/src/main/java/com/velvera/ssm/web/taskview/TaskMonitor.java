/*
 * Forwards task manager events to Wicket components that subscribed per session and page, running
 * the fan-out on its own fork-join pool so the caller of statusChange does not wait on delivery.
 * MODIFY events are dropped when every task in them was already reported done, and doneTaskIdSet
 * holds those task ids. That set is shared by statusChange and the unsubscribe paths, and is
 * emptied whenever the last subscriber goes away. Components must call subscribe before they
 * receive events and unsubscribe when their page is gone.
 */
package com.velvera.ssm.web.taskview;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.concurrent.ForkJoinPoolCreator;
import com.velvera.ssm.common.functional.Tuple3;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskManagerSubscriber;
import com.velvera.ssm.tasks.TaskManagerEvent;
import com.velvera.ssm.web.websocket.SessionPageRegister;
import com.velvera.ssm.web.websocket.WebSocketUtil;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;

import javax.annotation.PreDestroy;

import org.apache.wicket.Component;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.protocol.ws.api.registry.PageIdKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskMonitor implements ITaskManagerSubscriber {
    private static Logger logger = LoggerFactory.getLogger(TaskMonitor.class);
    private SSMServerApplication ssmApp;
    /**
     * Entries are keyed by session id plus a page-id key, so one session can hold several
     * subscribed pages.
     */
    private SessionPageRegister<ITaskManagerSubscriber> subscribers = new SessionPageRegister<>();
    private ForkJoinPool pool = ForkJoinPoolCreator.createForEvent("taskMonitor");

    /**
     * Leaves ssmApp unset; the application name is only read inside the dispatch task in
     * statusChange.
     */
    public TaskMonitor() {

    }

    public TaskMonitor(SSMServerApplication app) {
        this.ssmApp = app;
    }

    /**
     * Run by the container on shutdown so the event pool's threads are released.
     */
    @PreDestroy
    private void destroy() {
        Cleaner.close(pool);
    }

    /**
     * Ids of tasks whose done state has already been forwarded once; concurrent because dispatch
     * tasks clear it from pool threads.
     */
    private Set<Long> doneTaskIdSet = ConcurrentHashMap.newKeySet();

    @Override
    public void statusChange(TaskManagerEvent aEvent) {
        logger.debug("\n>>> get Event: {}\n", aEvent);

        // Only MODIFY events are filtered; every other event type is always forwarded. Example: a
        // MODIFY with done task 7 not yet in the set adds 7, counts 1 and is forwarded; a later
        // MODIFY holding only task 7 counts 0 and is dropped.
        if (aEvent.getEventType() == TaskManagerEvent.EventType.MODIFY) {
            int changeCount = 0;
            for (IStatusFutureTask<?> task : aEvent.getTasks()) {
                if (!doneTaskIdSet.contains(task.getTaskId())) {

                    if (task.isDone()) {
                        doneTaskIdSet.add(task.getTaskId());
                    }
                    // Tasks still running are counted every time, so their progress keeps flowing;
                    // only repeats of an already-done task are ignored.
                    changeCount++;
                }
            }

            if (changeCount == 0) {
                return;
            }
        }

        pool.execute(() -> subscribers.getListenerStream2().parallel().forEach((
                Tuple3<String, IKey, ITaskManagerSubscriber> tuple3) -> {

                    String sid = tuple3.getT1();
                    IKey key = tuple3.getT2();

                    ITaskManagerSubscriber sub = tuple3.getT3();

                    // A null session means the client's websocket session is gone.
                    SSMWebSession session = WebSocketUtil.getWSSession(ssmApp.getName(), sid, key);

                    if (session == null) { // remove dead session and client
                        // Removes every page entry of that session, not just this key, then resets
                        // the done-set if no subscriber is left.
                        subscribers.remove(sid);
                        checkAndClearDoneTaskIdSet();
                        return;
                    }
                    // Each subscriber gets its own result of cloneEvent rather than the shared
                    // event, because deliveries run in parallel.
                    sub.statusChange(aEvent.cloneEvent());

                }));

    }

    /**
     * Subscribers that are not Wicket components are ignored and only the current count is
     * returned. The component must belong to a page, since the page id and the session id form its
     * key.
     */
    public int subscribe(ITaskManagerSubscriber aSubscriber) {

        if (!(aSubscriber instanceof Component)) {
            return subscribers.size();
        }
        Component comp = (Component) aSubscriber;
        int pid = comp.getPage().getPageId();
        String sid = comp.getSession().getId();
        logger.debug("[subscribe] {}:{} ", sid, pid);

        subscribers.subscribe(sid, new PageIdKey(pid), aSubscriber);
        logger.info("[subscribe] number: {}", subscribers.size());
        return subscribers.size();
    }

    /**
     * Resolves the same session id and page id as subscribe, so it removes exactly the entry that
     * call added.
     */
    public int unsubscribe(ITaskManagerSubscriber aSubscriber) {

        if (!(aSubscriber instanceof Component)) {
            return subscribers.size();
        }
        Component comp = (Component) aSubscriber;
        int pid = comp.getPage().getPageId();
        String sid = comp.getSession().getId();
        logger.info("[unsubscribe] {}:{}", sid, pid);
        subscribers.remove(sid, new PageIdKey(pid));
        // Once the register is empty, done tasks are forgotten, so a later subscriber sees their
        // MODIFY events again.
        checkAndClearDoneTaskIdSet();
        logger.info("[unsubscribe] number: {}", subscribers.size());
        return subscribers.size();
    }

    /**
     * The subscriber is used only for the Component check; the entry removed is the one named by
     * the given session id and key.
     */
    public int unsubscribe(ITaskManagerSubscriber aSubscriber, String aSessionid, IKey aKey) {
        if (!(aSubscriber instanceof Component)) {
            return subscribers.size();
        }
        logger.info("[unsubscribe] {}:{}", aSessionid, aKey);
        subscribers.remove(aSessionid, aKey);
        checkAndClearDoneTaskIdSet();
        logger.info("[unsubscribe] number: {}", subscribers.size());
        return subscribers.size();
    }

    /**
     * Clears only when no subscriber remains, so current subscribers never see a done task twice.
     */
    private void checkAndClearDoneTaskIdSet() {
        if (subscribers.size() == 0) {
            doneTaskIdSet.clear();
        }
    }
}
