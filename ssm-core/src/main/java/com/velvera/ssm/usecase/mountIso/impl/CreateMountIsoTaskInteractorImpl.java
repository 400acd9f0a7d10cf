/*
 * Validates a Mount ISO request for a set of hosts and turns it into per-host-type task arguments
 * for the inherited task-creation flow. precheck runs the host and credential checks, then fills
 * in the command name and a default timeout. It returns a MountIsoHostObject holding the hosts and
 * their type, which buildTask unpacks for the superclass. buildTaskArguments maps the image URL,
 * ID and password to IPMI or Redfish keys, and execute converts task-build failures into
 * CreateHostTaskException.
 */
package com.velvera.ssm.usecase.mountIso.impl;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.admin.HostTypeEnum;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.builder.BuildGroupTaskFailedException;
import com.velvera.ssm.tasks.builder.GroupFutureTaskBuilder;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;
import com.velvera.ssm.tasks.factory.MountIsoCallableFactory;
import com.velvera.ssm.usecase.hostcommand.AbstractCreateTaskInteractor;
import com.velvera.ssm.usecase.hostcommand.CreateTaskUseCaseContext;
import com.velvera.ssm.usecase.mountIso.CreateMountIsoTaskInteractor;
import com.velvera.ssm.usecase.mountIso.MountIsoInput;
import com.velvera.ssm.usecase.mountIso.MountIsoOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;
import com.velvera.ssm.web.sum.SUMFutureTaskBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CreateMountIsoTaskInteractorImpl extends AbstractCreateTaskInteractor
    implements CreateMountIsoTaskInteractor {
  /**
   * Argument keys for IPMI hosts; the rerun argument builder also uses them for every host type.
   */
  private static final String IPMI_PW = "pw";
  private static final String IPMI_ID = "id";
  private static final String IPMI_IMAGE_URL = "image_url";

  /**
   * Timeout in seconds applied when the input gives zero or a negative value.
   */
  private static final int DEFAULT_TIMEOUT_SEC = 900;

  public CreateMountIsoTaskInteractorImpl(CreateTaskUseCaseContext useCaseContext) {
    super(useCaseContext);
  }

  /**
   * Only BuildGroupTaskFailedException is wrapped; a CreateHostTaskException raised inside launch
   * propagates unchanged.
   */
  @Override
  public void execute(MountIsoInput input, MountIsoOutput output) throws CreateHostTaskException {
    try {
      launch(input, output);
    } catch (BuildGroupTaskFailedException e) {
      throw new CreateHostTaskException(e);
    } 
  }
  
  private void initCommandName(CreateTaskInput input) {
    input.setCmdName("Mount ISO Image");
  }
  
  private void initTimeout(CreateTaskInput input) {
    // Example: 0 or -5 becomes 900, while 120 is kept as given.
    if (input.getTimeoutSec() <= 0) {
      input.setTimeoutSec(DEFAULT_TIMEOUT_SEC);
    }
  }
  
  /**
   * All checks run before the input is modified, so a failing check leaves the command name and
   * timeout untouched. The cast requires the input to be a MountIsoInput.
   */
  @Override
  protected Object precheck(CreateTaskInput input) throws CreateHostTaskException {
    MountIsoInput mountIsoInput = (MountIsoInput) input;

    List<SsmViewHostdetail> hosts = hostCommandHelper.getHostDetailList(mountIsoInput.getHosts());
    
    hostCommandHelper.checkHostTypeDifference(hosts);
    
    for (SsmViewHostdetail host : hosts) {
      hostCommandHelper.checkHostAddress(host);
    }
    hostCommandHelper.validateImageUrlArg(mountIsoInput.getImageUrl());       
    hostCommandHelper.validateIdAndPassword(mountIsoInput.getId(), mountIsoInput.getPw());
    hostCommandHelper.checkHostInRunningTask(hosts);
    // The host type is read from the first host only and stands for the whole batch.
    HostTypeEnum hostType = hostCommandHelper.checkHostType(hosts.get(0));    
    
    initCommandName(mountIsoInput);    
    initTimeout(mountIsoInput);
    
    // Bundles the loaded hosts with their type so buildTask can reuse them without loading the
    // hosts again.
    MountIsoHostObject hostObj = new MountIsoHostObject();
    hostObj.setHosts(hosts);
    hostObj.setHostType(hostType);
    
    return hostObj;
  }

  @Override
  protected StatusFutureTask<?> buildTask(CreateTaskInput input, Object precheckArtifact)
      throws BuildGroupTaskFailedException {

    // precheckArtifact must be the MountIsoHostObject returned by precheck; any other object fails
    // this cast with ClassCastException.
    MountIsoHostObject hostObj = (MountIsoHostObject)precheckArtifact; 
    return super.buildTask(input, hostObj.getHostType(), hostObj.getHosts());
  }
  
  @Override 
  protected StatusFutureTask<?> startTask(StatusFutureTask<?> groupTask) {
    return taskManager.startTask(groupTask);
  }
  
  @Override
  protected IGenericImplementorFactory<?> getImplementorFactory() {
    return MountIsoCallableFactory.getInstance();
  }
  
  @Override
  protected Map<Object, Object> buildTaskArguments(CreateTaskInput input, HostTypeEnum hostType) {
    MountIsoInput isoInput = (MountIsoInput) input;
    // LinkedHashMap keeps insertion order: image URL first, then ID, then password.
    final Map<Object, Object> args = new LinkedHashMap<Object, Object>();
    switch (hostType) {
    // The image URL is always added; ID and password only when non-empty, so null or ""
    // credentials are omitted rather than sent empty.
    case IPMI_HOST:
      HostCommandArgumentHelper.addArgs(args, IPMI_IMAGE_URL, isoInput.getImageUrl(), "String");
      addArgsIfValueExist(args, IPMI_ID, isoInput.getId(), "String");
      addArgsIfValueExist(args, IPMI_PW, isoInput.getPw(), "password");
      break;
    case REDFISH_HOST:
      // Redfish hosts get the same values and presence rules under dotted mountISO keys.
      HostCommandArgumentHelper.addArgs(args, "mountISO.imageUrl", isoInput.getImageUrl(), "String");
      addArgsIfValueExist(args, "mountISO.id", isoInput.getId(), "String");
      addArgsIfValueExist(args, "mountISO.pwd", isoInput.getPw(), "password");
      break;
    // Any other host type yields an empty argument map.
    default:
      break;
    }
    
    return args;
  }
  
  @Override
  protected Map<Object, Object> buildTaskArgumentsForRestRunAgain(CreateTaskInput input) {
    // Uses the IPMI keys whatever the host type, with the same presence rules as
    // buildTaskArguments.
    MountIsoInput isoInput = (MountIsoInput) input;
    final Map<Object, Object> args = new LinkedHashMap<Object, Object>();
    HostCommandArgumentHelper.addArgs(args, IPMI_IMAGE_URL, isoInput.getImageUrl(), "String");
    addArgsIfValueExist(args, IPMI_ID, isoInput.getId(), "String");
    addArgsIfValueExist(args, IPMI_PW, isoInput.getPw(), "password");
    return args;
  }
  
  private void addArgsIfValueExist(Map<Object, Object> args, String key, String value, String type) {
    // StringUtils.isEmpty treats only null and "" as empty; a string of spaces still counts as a
    // value and is added.
    if (!StringUtils.isEmpty(value)) {
      HostCommandArgumentHelper.addArgs(args, key, value, type);
    }
  }
  
  /**
   * Carries the validated host list and their shared type from precheck to buildTask.
   */
  private static class MountIsoHostObject {
    private HostTypeEnum hostType = null;
    private List<SsmViewHostdetail> hosts = null;
    
    public HostTypeEnum getHostType() {
      return hostType;
    }
    public void setHostType(HostTypeEnum hostTyp) {
      this.hostType = hostTyp;
    }
    public List<SsmViewHostdetail> getHosts() {
      return hosts;
    }
    public void setHosts(List<SsmViewHostdetail> hosts) {
      this.hosts = hosts;
    }
  }

  /**
   * Both listener hooks return the builder unchanged, so no extra listeners are attached to Mount
   * ISO tasks.
   */
  @Override
  protected SUMFutureTaskBuilder<?> prepareTaskListenerSetting(
      SUMFutureTaskBuilder<?> builder, ITaskManager taskManager) {
    return builder;
  }

  @Override
  protected GroupFutureTaskBuilder<?> prepareTaskListenerSetting(
      GroupFutureTaskBuilder<?> builder) {
    return builder;
  }
}
