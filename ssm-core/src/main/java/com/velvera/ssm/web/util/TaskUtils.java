/*
 * Static helpers for tasks held by an ITaskManager. They read each task's data under the keys
 * "selectedHostOids", "selectedHosts", "command", "source" and "host". checkRunningAndStart starts
 * a task only when none of its host oids belongs to a task that is not yet done, and
 * checkTaskExists makes a similar busy check by host name. getSelectedHosts and
 * getSelectedFailedHosts turn the mixed host objects under "selectedHosts" into HostDetailBean
 * maps keyed by host object id. The remaining methods classify a task by its command name, its
 * class and its source.
 */
package com.velvera.ssm.web.util;

import com.google.common.collect.Sets;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.wizard.host.ClearNMPolicyTask;
import com.velvera.ssm.server.web.wizard.host.DiscoveryHostTask;
import com.velvera.ssm.server.web.wizard.host.GenerateHostTask;
import com.velvera.ssm.server.web.wizard.service.GenerateServiceTask;
import com.velvera.ssm.server.web.wizard.service.SetupServiceTask;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.usecase.hostcommand.exception.HostTaskIsRunningException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class TaskUtils {

    private TaskUtils() {
        // HIDE THIS CONSTRUCTOR.
    }

    /**
     * True when at least one unfinished task names aHostName among its selected hosts, as decided
     * by filterTask.
     */
    public static boolean checkTaskExists(ITaskManager aTaskManager, String aHostName) {

        List<StatusFutureTask<?>> tasks = aTaskManager.filter(task -> filterTask(task, aHostName));

        return tasks.size() > 0;
    }

    /**
     * Throws HostTaskIsRunningException if newTask shares any host oid with an unfinished task,
     * and otherwise returns what startTask returns. Being static synchronized, calls to this
     * method run one at a time on the class lock, so their checks and starts do not interleave.
     * Example: incoming oids {3, 7} and running oids {7, 9} intersect in {7}, so the call throws.
     * A task with no "selectedHostOids" never conflicts.
     */
    public static synchronized StatusFutureTask<?> checkRunningAndStart(ITaskManager taskManager,
            StatusFutureTask<?> newTask) throws HostTaskIsRunningException {

        Set<Integer> incomingHostsOid = getHostsOidFromATask(newTask)
                .parallelStream()
                .collect(Collectors.toSet());

        Set<Integer> runningHostsOid = getRunningHostsOid(taskManager);

        // Sets.intersection gives a view, which is only read here for emptiness and for the
        // message.
        Set<Integer> existRunningHostOid = Sets.intersection(incomingHostsOid, runningHostsOid);

        if (!existRunningHostOid.isEmpty()) {
            throw new HostTaskIsRunningException("Host oid : " + existRunningHostOid + " still running.");
        }

        return taskManager.startTask(newTask);
    }

    /**
     * Union of the host oids of every task that is not done.
     */
    private static Set<Integer> getRunningHostsOid(ITaskManager taskManager) {

        List<StatusFutureTask<?>> allRunningTasks = getAllRunningTasks(taskManager);

        return allRunningTasks.parallelStream()
                .map(TaskUtils::getHostsOidFromATask)
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<StatusFutureTask<?>> getAllRunningTasks(ITaskManager aTaskManager) {
        // Keeps the entries whose isDone is false. The raw cast lets the result be returned as a
        // list of StatusFutureTask.
        return (List) aTaskManager.getAllTaskStatus()
                .parallelStream()
                .filter(task -> !task.isDone())
                .collect(Collectors.toList());
    }

    /**
     * Parses the comma-separated string stored under "selectedHostOids", so "3,7" gives [3, 7],
     * and a missing or empty value gives an empty list. Integer.parseInt rejects spaces and
     * non-digits, so "3, 7" throws NumberFormatException.
     */
    private static List<Integer> getHostsOidFromATask(StatusFutureTask<?> task) {

        String hostOids = (String) task.getData("selectedHostOids");

        if (hostOids != null && !hostOids.isEmpty()) {
            return Arrays.asList(hostOids.split(","))
                    .stream()
                    .map(Integer::parseInt)
                    .collect(Collectors.toList());

        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Matches an unfinished task against aHostName using its "selectedHosts" data. That data may
     * be a single HostBean, compared by host name, or a list whose WebCmdDialogObj entries are
     * compared by getHost and whose SsmViewHostdetail entries are compared by getHostName; other
     * element types never match.
     */
    @SuppressWarnings("unchecked")
    private static boolean filterTask(IStatusFutureTask<?> aTask, String aHostName) {
        if (aTask.isDone()) {
            return false;
        }
        Object obj = aTask.getData("selectedHosts");
        if (obj == null) {
            return false;
        }
        if (obj instanceof HostBean) {
            HostBean hostObj = (HostBean) obj;
            if (hostObj != null && hostObj.getHostName().equals(aHostName)) {
                return true;
            }
        }
        // Both pipelines start from the one object and stay empty unless it is a List, so the
        // concatenated count is above zero when either kind of entry matches.
        Stream<WebCmdDialogObj> s1 = Stream.of(obj).filter(o -> o instanceof List).map(o -> (List<Object>) obj)
                .flatMap(list -> list.stream()).filter(o -> o instanceof WebCmdDialogObj).map(o -> (WebCmdDialogObj) o)
                .filter(wo -> wo.getHost().equals(aHostName));

        Stream<SsmViewHostdetail> s2 = Stream.of(obj).filter(o -> o instanceof List).map(o -> (List<Object>) obj)
                .flatMap(list -> list.stream()).filter(o -> o instanceof SsmViewHostdetail).map(o -> (SsmViewHostdetail) o)
                .filter(wo -> wo.getHostName().equals(aHostName));

        return Stream.concat(s1, s2).count() > 0;
    }

    /**
     * Host object ids of the selected hosts, taken from the map and so subject to the same
     * duplicate-key rule as getSelectedHosts.
     */
    public static Set<Integer> getSelectedHostObjIds(final StatusFutureTask<?> task) {
        return getSelectedHosts(task).values().stream()
                .map(hd -> hd.getHostObjectId())
                .collect(Collectors.toSet());
    }

    /**
     * Converts the "selectedHosts" list into HostDetailBeans, dropping nulls and any element that
     * is neither a WebCmdDialogObj nor an SsmViewHostdetail, and yields an empty stream when the
     * list is missing. The cast requires the data to be a List, so a single HostBean stored there
     * raises ClassCastException. Dialog-derived beans come first in the stream.
     */
    @SuppressWarnings("unchecked")
    private static Stream<HostDetailBean> getInternalSelectedHosts(final StatusFutureTask<?> task) {
        final List<?> list = (List<?>) task.getData("selectedHosts");
        if (list == null) {
            return Stream.empty();
        }
        Stream<HostDetailBean> s1 = list.stream().filter(o -> o != null)
                .filter(o -> o instanceof WebCmdDialogObj).map(o -> (WebCmdDialogObj) o).map(TaskUtils::convertHostDetailBean);

        Stream<HostDetailBean> s2 = list.stream().filter(o -> o != null)
                .filter(o -> o instanceof SsmViewHostdetail).map(o -> (SsmViewHostdetail) o).map(TaskUtils::convertHostDetailBean);

        return Stream.concat(s1, s2);
    }

    /**
     * 
     * @param task
     * @return Map key is object id of HostDetailBean
     */
    public static Map<String, HostDetailBean> getSelectedHosts(final StatusFutureTask<?> task) {
        // Collectors.toMap throws IllegalStateException if two selected hosts share a host object
        // id.
        Stream<HostDetailBean> stream = getInternalSelectedHosts(task);
        return stream.collect(Collectors.toMap(TaskUtils::fetchKey, Function.identity()));
    }

    /**
     * Selected hosts that have a failed sub-task, keyed like getSelectedHosts. A task that is not
     * an ITaskGroup yields an empty map.
     */
    public static Map<String, HostDetailBean> getSelectedFailedHosts(final StatusFutureTask<?> task) {
        Stream<HostDetailBean> stream = getInternalSelectedHosts(task);
        if (task instanceof ITaskGroup == false) {
            return Collections.emptyMap();
        }

        final ITaskGroup taskGroup = (ITaskGroup) task;
        final IStatusFutureTask<?>[] tasks = taskGroup.list();

        return stream.filter(findFailedSubTask(tasks)).collect(Collectors.toMap(TaskUtils::fetchKey, Function.identity()));
    }

    /**
     * A host counts as failed when any sub-task whose status is not FINISHED carries a HostBean
     * under "host" that matches it by host name, address or IPMI address, each compared only when
     * both sides are non-null. For example, an unfinished sub-task for host "alpha" keeps the
     * selected host "alpha" even if the addresses differ. With no sub-tasks at all, every host
     * counts as failed.
     */
    private static Predicate<HostDetailBean> findFailedSubTask(final IStatusFutureTask<?>[] tasks) {
        return new Predicate<HostDetailBean>() {

            @Override
            public boolean test(HostDetailBean hdb) {
                if (tasks.length == 0) {
                    return true;
                }
                return Stream.of(tasks)
                        .filter(t -> t.getStatus() != StatusFutureTask.TaskStatus.FINISHED)
                        .map(t -> t.getData("host"))
                        .filter(o -> o != null && o instanceof HostBean)
                        .map(o -> (HostBean) o)
                        .anyMatch(hb -> {
                            if (hb.getHostName() != null && hdb.getHost() != null && hb.getHostName().equals(hdb.getHost())) {
                                return true;
                            }

                            if (hb.getAddress() != null && hdb.getAddress() != null
                                    && hb.getAddress().equals(hdb.getAddress())) {
                                return true;
                            }

                            if (hb.getIpmiAddress() != null && hdb.getIpmiAddress() != null
                                    && hb.getIpmiAddress().equals(hdb.getIpmiAddress())) {
                                return true;
                            }
                            return false;
                        });

            }
        };
    }

    /**
     * The key is the host object id as decimal text, so 42 becomes "42".
     */
    private static String fetchKey(HostDetailBean aHost) {
        return String.valueOf(aHost.getHostObjectId());
    }

    /**
     * The dialog object's id serves as both the id and the host object id; the host object id is
     * cast to int.
     */
    private static HostDetailBean convertHostDetailBean(WebCmdDialogObj aWcd) {

        HostDetailBean hdb = new HostDetailBean();

        hdb.setId(aWcd.getId());
        hdb.setHostObjectId((int) aWcd.getId());
        hdb.setHost(aWcd.getHost());
        hdb.setAddress(aWcd.getAddress());
        hdb.setIpmiAddress(aWcd.getIpmiAddress());
        hdb.setIpmiId(aWcd.getIpmiId());
        hdb.setIpmiPassword(aWcd.getIpmiPassword());
        hdb.setNrpeKeypairPort(aWcd.getNrpeKeypairPort());
        hdb.setAlias(aWcd.getAlias());

        return hdb;
    }

    /**
     * Unlike the dialog variant, this copies the display name and takes the host object id from
     * getObjectId, separately from the host id.
     */
    private static HostDetailBean convertHostDetailBean(SsmViewHostdetail aWcd) {

        HostDetailBean hdb = new HostDetailBean();

        hdb.setId(aWcd.getHostId().intValue());
        hdb.setHostObjectId(aWcd.getObjectId());
        hdb.setHost(aWcd.getHostName());
        hdb.setAddress(aWcd.getAddress());
        hdb.setIpmiAddress(aWcd.getIpmiAddress());
        hdb.setIpmiId(aWcd.getIpmiId());
        hdb.setIpmiPassword(aWcd.getIpmiPassword());
        hdb.setNrpeKeypairPort(aWcd.getNrpeKeypairPort());
        hdb.setDisplayName(aWcd.getDisplayName());
        hdb.setAlias(aWcd.getAlias());

        return hdb;
    }

    public static boolean filterPresentTasks(StatusFutureTask<?> task) {

        // Excluded from present tasks:
        // 1. SDO
        // 2. Wizards
        return !isSDOTask(task) && !isDiscoveryTask(task);
    }

    /**
     * Decided by command name alone, so any task whose "command" resolves to "Diagnose System"
     * counts.
     */
    private static boolean isSDOTask(StatusFutureTask<?> task) {
        String taskName = fetchTaskName(task);

        return "Diagnose System".equals(taskName);
    }

    /**
     * Also true for subclasses of the five wizard task classes.
     */
    public static boolean isDiscoveryTask(StatusFutureTask<?> task) {
        return task instanceof DiscoveryHostTask
                || task instanceof GenerateHostTask
                || task instanceof GenerateServiceTask
                || task instanceof SetupServiceTask
                || task instanceof ClearNMPolicyTask;
    }

    /**
     * Compares the "source" text with SourceEnum.REST's toString; a missing source gives false.
     */
    public static boolean sourceFromRest(StatusFutureTask<?> task) {
        String taskSource = fetchTaskSource(task);

        return SourceEnum.REST.toString().equals(taskSource);
    }

    /**
     * Uses the command name when the "command" value is a WebCommandBean or an IWebCommandObject,
     * uses its toString otherwise, and returns null when the value is absent.
     */
    public static String fetchTaskName(IStatusFutureTask<?> task) {
        Object obj = task.getData("command");

        if (obj == null) {
            return null;
        }

        if (obj instanceof WebCommandBean) {
            return ((WebCommandBean) obj).getCommandName();
        } else if (obj instanceof IWebCommandObject) {
            return ((IWebCommandObject) obj).getCommandName();
        } else {
            return obj.toString();
        }
    }

    /**
     * String form of the "source" data, or null when it is absent.
     */
    public static String fetchTaskSource(IStatusFutureTask<?> task) {
        Object obj = task.getData("source");

        if (obj == null) {
            return null;
        }

        return obj.toString();
    }
}
