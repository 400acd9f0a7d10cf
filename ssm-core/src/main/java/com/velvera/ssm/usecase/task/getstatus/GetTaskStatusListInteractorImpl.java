/*
 * Builds per-host status rows for one task that the task manager looks up by id. execute reads the
 * task's "selectedHosts" data and turns it into a map from IPMI address to host name. It then
 * makes one HostDetailInfo per child of a task group, or one for the task itself, and
 * setupHostDetailInfo fills each row with duration, status, exit code and first artifact path.
 * Every path ends by setting a list on the output, which is empty when the task or its host list
 * is missing.
 */
package com.velvera.ssm.usecase.task.getstatus;

import com.google.common.base.Optional;
import com.velvera.ssm.common.DateTimeSupport;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.plugin.IExitCodeReturn;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.TaskArtifactAware;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetTaskStatusListInteractorImpl implements GetTaskStatusListInteractor {

  private final static long serialVersionUID = 1L;

  private static Logger logger =
      LoggerFactory.getLogger(GetTaskStatusListInteractorImpl.class);

  private ITaskManager taskManager;

  private DateTimeSupport dateTimeSupport;

  public GetTaskStatusListInteractorImpl(ITaskManager taskManager,
      DateTimeSupport dateTimeSupport) {
    this.taskManager = taskManager;
    this.dateTimeSupport = dateTimeSupport;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void execute(GetTaskStatusListInput input, GetTaskStatusListOutput output)
      throws Exception {
    Long taskId = input.getTaskId();
    // A null result means the task manager has no task under this id, and the output then gets an
    // empty list rather than null.
    IStatusFutureTask<?> parentTask = getTask(taskId);
    if (parentTask == null) {
      output.setHostDetailInfoList(Collections.<HostDetailInfo>emptyList());
      return;
    }

    // The cast requires the "selectedHosts" data to be a List; elements of any type other than the
    // two host classes are skipped in covertCheckList.
    List<?> checkList = (List<?>) parentTask.getData("selectedHosts");
    if (checkList == null) {
      output.setHostDetailInfoList(Collections.<HostDetailInfo>emptyList());
      return;
    }
    // get Ipmi IP and Host name mapping
    Map<String, String> selectedHostsMap = covertCheckList(checkList);

    List<HostDetailInfo> list = new ArrayList<HostDetailInfo>();
    // A group gives one row per child. A group with no children, or a plain task, gives one row
    // for itself when at least one host is mapped, and no row otherwise.
    if (parentTask instanceof ITaskGroup) {
      IStatusFutureTask<?>[] childTaskList = ((ITaskGroup) parentTask).list();
      // When the map is empty but children exist, child rows still appear, each with a null host
      // name, because the lookup by address finds nothing.
      if (childTaskList.length == 0 && !selectedHostsMap.isEmpty()) {
        list.add(covertParentTaskToHostDetailInfo(parentTask, selectedHostsMap));
      }
      else {
        list.addAll(covertChildTasksToHostDetailInfo(childTaskList, selectedHostsMap));
      }
    }
    else if (!selectedHostsMap.isEmpty()) {
      list.add(covertParentTaskToHostDetailInfo(parentTask, selectedHostsMap));
    }
    output.setHostDetailInfoList(list);
  }

  /**
   * Requires a non-empty map, which both callers check, since next() on an empty iterator throws
   * NoSuchElementException. With several hosts, the row uses whichever entry the HashMap yields
   * first, not the first selected host.
   */
  private HostDetailInfo covertParentTaskToHostDetailInfo(
      IStatusFutureTask<?> parentTask, Map<String, String> selectedHostsMap) {
    Map.Entry<String, String> hostInfo = selectedHostsMap.entrySet().iterator().next();
    return setupHostDetailInfo(parentTask, hostInfo.getValue(), hostInfo.getKey());
  }

  private List<HostDetailInfo> covertChildTasksToHostDetailInfo(
      IStatusFutureTask<?>[] childTaskList, Map<String, String> selectedHostsMap) {
    List<HostDetailInfo> listChild = new ArrayList<HostDetailInfo>();
    for (IStatusFutureTask<?> childTask : childTaskList) {
      // The child's "address" data is the key into the map; an address that is not in it gives a
      // null host name, while the row keeps the address as given.
      String ipmiAddr = (String) childTask.getData("address");

      HostDetailInfo hostDetailInfo =
          setupHostDetailInfo(childTask, selectedHostsMap.get(ipmiAddr), ipmiAddr);
      listChild.add(hostDetailInfo);
    }

    return listChild;
  }

  private HostDetailInfo setupHostDetailInfo(IStatusFutureTask<?> task,
      String hostName, String ipmiAddr) {

    // Artifact defaults to the empty string and exit code to absent for tasks that do not
    // implement the matching interface.
    String artifact = "";
    Optional<Integer> rawExitCode = Optional.absent();
    if (task instanceof TaskArtifactAware) {
      // Only the first artifact path is shown; an empty path list keeps the empty string.
      artifact =
          ((TaskArtifactAware) task).getArtifactPaths().isEmpty() ? "" :
          (((TaskArtifactAware) task).getArtifactPaths().get(0)).toString();
    }
    if (task instanceof IExitCodeReturn) {
      // fromNullable turns a null raw exit code into absent, which HostDetailInfo shows as "N/A".
      rawExitCode = Optional.fromNullable(((IExitCodeReturn) task).getRawExitCode());
    }
    // A null duration shows as the NA unit's short name; otherwise durationWithHHmmssFormat
    // formats the value.
    String duration = UnitEnum.NA.getShortName();
    Long taskDuration = task.getDuration();
    if (taskDuration != null) {
      duration = dateTimeSupport.durationWithHHmmssFormat(taskDuration);
    }
    return new HostDetailInfo(
        hostName,
        ipmiAddr,
        duration,
        task.getStatus(),
        rawExitCode,
        artifact);
  }

  private IStatusFutureTask<?> getTask(Long taskId) {
    return this.taskManager.getTaskStatus(taskId);
  }

  // get Ipmi IP and Host name mapping
  private Map<String, String> covertCheckList(List<?> aCheckList) {
    // A duplicate IPMI address keeps the host of the later element, so two selections at the same
    // address give one entry. Elements that are neither WebCmdDialogObj nor SsmViewHostdetail are
    // skipped.
    Map<String, String> selectedHostsMap = new HashMap<String, String>();
    for (Object obj : aCheckList) {
      if (obj instanceof WebCmdDialogObj)
        selectedHostsMap.put(((WebCmdDialogObj) obj)
            .getIpmiAddress(), ((WebCmdDialogObj) obj).getHost());
      else if (obj instanceof SsmViewHostdetail)
        selectedHostsMap.put(((SsmViewHostdetail) obj)
            .getIpmiAddress(), ((SsmViewHostdetail) obj).getHostName());

    }
    return selectedHostsMap;
  }

}
