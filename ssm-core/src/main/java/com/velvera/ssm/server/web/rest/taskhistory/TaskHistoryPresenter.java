/*
 * Turns stored task history rows into REST beans and scrubs their stored task data before it is
 * returned. The list path copies only summary columns. The detail path also parses the metadata
 * JSON, resolves the command name and looks that command up through the adapter. It then drops
 * password arguments, clears the IPMI passwords of selected hosts and shortens file paths by
 * removing the task resource path. Shape checks throughout rely on convertType, which round-trips
 * a value through JSON and reports null when it cannot be read as the requested class.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ArgumentType;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.model.server.internal.WebCommandObjectImp;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.taskhistory.repository.po.TaskHistoryViewPo;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.util.JacksonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TaskHistoryPresenter {

  /**
   * Messages for the InternalErrorException raised when stored metadata cannot be parsed or names
   * no command.
   */
  private static final String FAILED_TO_FIND_METADATA = "Failed to find metadata";
  private static final String FAILED_TO_FIND_COMMAND_NAME = "Failed to find command name";
  /**
   * Both fields are set only by the two-argument constructor and stay null with the no-argument
   * one. The detail conversion reads both.
   */
  private String taskResourcePath;
  private ServerModelContextAdapter adapter;
  public TaskHistoryPresenter(String taskResourcePath, ServerModelContextAdapter adapter) {
    this.taskResourcePath = taskResourcePath;
    this.adapter = adapter;
  }

  /**
   * Enough for toTaskHistoryRestBeans, whose summary conversion reads neither field.
   */
  public TaskHistoryPresenter() {}


  /**
   * Keeps the order of the input list, so the repository's newest-first order reaches the
   * response.
   */
  public List<TaskHistoryRestBean> toTaskHistoryRestBeans(List<TaskHistoryViewPo> taskHistoryViewPos) {
    return taskHistoryViewPos.stream().map(this::toRestBean).collect(Collectors.toList());
  }

  public TaskHistoryRestBean toTaskHistoryRestBean(TaskHistoryViewPo taskHistoryViewPos) {
    return toDetailRestBean(taskHistoryViewPos);
  }

  /**
   * Starts from the summary bean, then adds source and message. When the metadata names a command,
   * it also adds scrubbed arguments and metadata. Null or empty metadata returns the bean without
   * arguments or metadata, while metadata without a resolvable command name is an internal error.
   */
  private TaskHistoryRestBean toDetailRestBean(TaskHistoryViewPo po) {
    TaskHistoryRestBean bean = toRestBean(po);
    bean.setSource(po.getSource());
    bean.setMessage(po.getMessage());
    // Gson type for reading the arguments column as a map; the metadata column is read with
    // Jackson instead.
    Type mapType = new TypeToken<Map<String, Object>>() {}.getType();

    Map<String, Object> metadata = null;
    try {
      metadata = JacksonUtil.readValueToMap(po.getMetadata());
    } catch (IOException e) {
      throw new InternalErrorException(FAILED_TO_FIND_METADATA);
    }
    if (metadata == null || metadata.isEmpty()) {
      return bean;
    }
    String commandName = fetchCommandName(metadata);
    if (commandName == null) {
      throw new InternalErrorException(FAILED_TO_FIND_COMMAND_NAME);
    }
    // The command definition tells which $ARGn$ keys hold passwords. It is used for the arguments
    // column and for the args entries inside metadata.
    IWebCommandObject wco = adapter.getWebCommand(commandName);
    // Passwords are removed first; path shortening and base64 decoding then run on what remains.
    bean.setArguments(
        updateArgs(filterArgsPwd((Map<String, Object>) JsonUtil.fromJson(po.getArguments(), mapType), wco),
            taskResourcePath));
    // Mutates the parsed metadata map in place before it is set on the bean.
    filterTaskMetadata(metadata, taskResourcePath, wco);
    bean.setMetadata(metadata);
    return bean;
  }

  /**
   * Returns null when there is no command entry. Otherwise the value is read as a WebCommandBean,
   * then as a WebCommandObjectImp, and if neither can be read its own text is the name. Once the
   * value reads as a WebCommandBean, its command name is returned even if that name is null, so
   * the second type is tried only when the first conversion fails.
   */
  private String fetchCommandName(Map<String, Object> metadata) {
    Object command = metadata.get("command");
    if (command == null) {
      return null;
    }
    WebCommandBean webCommandBean = (WebCommandBean) convertType(command, WebCommandBean.class);
    if (webCommandBean != null) {
      return webCommandBean.getCommandName();
    }
    WebCommandObjectImp wenCommandObjectImp =
        (WebCommandObjectImp) convertType(command, WebCommandObjectImp.class);
    if (wenCommandObjectImp != null) {
      return wenCommandObjectImp.getCommandName();
    }
    return command.toString();
  }

  /**
   * Copies summary columns only and touches neither field of the presenter.
   */
  private TaskHistoryRestBean toRestBean(TaskHistoryViewPo po) {
    TaskHistoryRestBean bean = new TaskHistoryRestBean();
    bean.setId(po.getId());
    bean.setTaskId(po.getTaskId());
    bean.setStartTime(po.getStartTime());
    bean.setEndTime(po.getEndTime());
    bean.setTaskStatus(convertStatus(po.getTaskStatus()));
    bean.setPercentage(po.getPercentage());
    bean.setTaskName(po.getTaskName());
    bean.setSubmittedBy(po.getSubmittedBy());
    bean.setTargetResource(po.getTargetNames());
    return bean;
  }

  /**
   * A null status becomes an empty string rather than failing; otherwise the stored index is
   * mapped to its enum name.
   */
  private String convertStatus(Integer status) {
    if (status == null) {
      return "";
    }
    return StatusFutureTask.TaskStatus.toTaskStatus(status).name();
  }

  /**
   * Copies the task data into an insertion-ordered map. It returns null when the task has no data
   * or an empty map, so callers get null rather than an empty map.
   */
  public static Map<String, Object> getTaskMetadata(IStatusFutureTask<?> task) {
    Map<String, ?> metadata = task.getDataAll();
    return metadata != null && metadata.size() > 0 ? new LinkedHashMap<>(metadata) : null;
  }

  /**
   * Order matters. Selected hosts lose their IPMI passwords and password arguments are dropped
   * under both the args and arguments keys. Only then are paths shortened and base64 values
   * decoded. A null map is ignored.
   */
  public void filterTaskMetadata(Map<String, Object> metadata, String taskResourcePath, IWebCommandObject webCommandObject) {
    if (metadata != null) {
      filterSelectedHostPassword(metadata);
      filterArgsPwdInMetadata(metadata, "args", webCommandObject);
      filterArgsPwdInMetadata(metadata, "arguments", webCommandObject);
      updateMetadataArgs(metadata, "args", taskResourcePath);
      updateMetadataArgs(metadata, "arguments", taskResourcePath);
    }
  }


  /**
   * Leaves the metadata untouched when the key is absent; otherwise it swaps in a filtered copy.
   */
  private void filterArgsPwdInMetadata(Map<String, Object> metadata, String taskMetaDataArgs,
      IWebCommandObject webCommandObject) {
    if (!metadata.containsKey(taskMetaDataArgs)) {
      return;
    }
    Map<String, Object> args = (Map<String, Object>) metadata.get(taskMetaDataArgs);
    metadata.put(taskMetaDataArgs, filterArgsPwd(args, webCommandObject));
  }

  /**
   * Builds a new map without password entries, so the input is not changed. Because the result is
   * a HashMap, it does not keep the input's order. An entry is dropped when its value reads as a
   * metadata bean of type password, or when its key names a password argument of the command.
   */
  private Map<String, Object> filterArgsPwd(Map<String, Object> metadata, IWebCommandObject webCommandObject) {
    Map<String, Object> returnArgs = new HashMap<>();
    for (Map.Entry<String, Object> entry : metadata.entrySet()) {
      Object v = entry.getValue();
      if (isPasswordTypeOfRestTaskMetadataBean(v)
          || isPasswordWebArgumentType(entry.getKey(), webCommandObject)) {
        continue;
      }
      returnArgs.put(entry.getKey(), v);
    }
    return returnArgs;
  }

  /**
   * A value that cannot be read as RestTaskMetadataBean yields false.
   */
  private boolean isPasswordTypeOfRestTaskMetadataBean(Object value) {

    RestTaskMetadataBean bean =
        (RestTaskMetadataBean) convertType(value, RestTaskMetadataBean.class);
    return bean != null && bean.getType().equals("password");
  }

  private boolean isPasswordWebArgumentType(String key, IWebCommandObject webCommandObject) {
    // keys of the form $ARG<n>$ refer to the command argument with index n
    if (!key.matches("\\$ARG\\d+\\$")) {
      return false;
    }
    // Strips the markers to leave the digits; for example, $ARG12$ becomes ARG12 and then 12,
    // which is compared by equals with each argument index.
    String index = key.replace("$", "").replace("ARG", "").trim();
    List<IWebArgumentObject> argObjs = webCommandObject.getArguments();
    for (IWebArgumentObject arg : argObjs) {
      if (arg.getArgumentIndex().equals(index)
          && arg.getArgumentType().equals(ArgumentType.PASSWORD.getType())) {
        return true;
      }
    }
    return false;
  }

  /**
   * computeIfPresent runs only for a present non-null value, so missing keys stay missing.
   */
  private void updateMetadataArgs(Map<String, Object> metadata, String taskMetaDataArgs,
      String taskResourcePath) {
    if (metadata != null) {
      metadata.computeIfPresent(taskMetaDataArgs,
          (k, v) -> updateArgs((Map<String, Object>) v, taskResourcePath));
    }
  }

  /**
   * Works on an insertion-ordered copy and replaces values through the entry, which is allowed
   * during iteration because no key is added or removed. Beans of type file lose the resource path
   * and double quotes; with path /res/, the value "/res/t1/a.txt", quotes included, becomes
   * t1/a.txt. Beans of type base64 are decoded and retyped as String.
   */
  private Map<String, Object> updateArgs(Map<String, Object> args, String taskResourcePath) {
    Map<String, Object> returnArgs = new LinkedHashMap<>(args);
    for (Map.Entry<String, Object> entry : returnArgs.entrySet()) {
      Object v = entry.getValue();
      RestTaskMetadataBean rtb = (RestTaskMetadataBean) convertType(v, RestTaskMetadataBean.class);
      if (rtb != null) {
        if (rtb.getType().equals("file")) {
          String fileStr = rtb.getValue();
          fileStr = fileStr.replace(taskResourcePath, "").replace("\"", "");
          RestTaskMetadataBean newRtb = new RestTaskMetadataBean(rtb.getType(), fileStr);
          entry.setValue(newRtb);

        }
        if (rtb.getType().equals("base64")) {
          RestTaskMetadataBean newRtb =
              new RestTaskMetadataBean("String", EncryptorUtil.decode(rtb.getValue()));
          entry.setValue(newRtb);

        }
      }
      // Tested on the original value v, not on any bean set above. With path /res/, the string
      // /res/t1/out.log becomes t1/out.log.
      if (v instanceof String) {
        String shortPath = v.toString().contains(taskResourcePath)
            ? v.toString().replace(taskResourcePath, "")
            : v.toString();
        entry.setValue(shortPath);
      }
    }
    return returnArgs;
  }

  /**
   * Runs only when selectedHosts is a non-empty list. The first host decides which type the whole
   * list is read as. Every host is then converted, copied and has its IPMI password cleared, and
   * the new list replaces the old one. When both branches apply, the second list overwrites the
   * first.
   */
  private void filterSelectedHostPassword(Map<String, Object> metadata) {
    Object selectedHost = metadata.get("selectedHosts");
    if (!(selectedHost instanceof List) || ((List<?>) selectedHost).isEmpty()) {
      return;
    }
    List<?> hostList = (List<?>) selectedHost;
    Object hostListObject = hostList.get(0);
    WebCmdDialogObj webCmdDialogObj =
        (WebCmdDialogObj) convertType(hostListObject, WebCmdDialogObj.class);
    SsmViewHostdetail smViewHostdetail =
        (SsmViewHostdetail) convertType(hostListObject, SsmViewHostdetail.class);
    if (webCmdDialogObj != null) {
      List<WebCmdDialogObj> noPwdSelectedHost = hostList.stream()
          .map(host -> (WebCmdDialogObj) convertType(host, WebCmdDialogObj.class))
          .map(this::cloneWebCmdDialogObj).map(obj -> {
            obj.setIpmiPassword(null);
            return obj;
          }).collect(Collectors.toList());
      metadata.put("selectedHosts", noPwdSelectedHost);
    }
    // A stored host is read back as a map, on which both conversions usually succeed; then only
    // host details, which carry objectId, replace the list stored above.
    if (smViewHostdetail != null
        && (webCmdDialogObj == null || ((Map<?, ?>) hostListObject).containsKey("objectId"))) {
      List<SsmViewHostdetail> noPwdSelectedHost = hostList.stream()
          .map(host -> (SsmViewHostdetail) convertType(host, SsmViewHostdetail.class))
          .map(this::cloneSsmViewHostdetail).map(obj -> {
            obj.setIpmiPassword(null);
            return obj;
          }).collect(Collectors.toList());
      metadata.put("selectedHosts", noPwdSelectedHost);
    }

  }

  /**
   * JSON round trip used both to test a value's shape and to convert it. Only JsonSyntaxException
   * becomes null; other failures propagate. The result is a newly read object, not the input.
   */
  private Object convertType(Object object, Class<?> type) {
    try {
      return JsonUtil.fromJson(JsonUtil.toJson(object), type);
    } catch (JsonSyntaxException e) {
      return null;
    }
  }

  /**
   * Copies field by field, the password included, which the caller then clears. A field not listed
   * here is left unset in the copy.
   */
  private WebCmdDialogObj cloneWebCmdDialogObj(WebCmdDialogObj originWebCmdDialogObj) {
    WebCmdDialogObj webCmdDialogObj = new WebCmdDialogObj();
    webCmdDialogObj.setChecked(originWebCmdDialogObj.isChecked());
    webCmdDialogObj.setId(originWebCmdDialogObj.getId());
    webCmdDialogObj.setHost(originWebCmdDialogObj.getHost());
    webCmdDialogObj.setAlias(originWebCmdDialogObj.getAlias());
    webCmdDialogObj.setStatus(originWebCmdDialogObj.getStatus());
    webCmdDialogObj.setInstanceId(originWebCmdDialogObj.getInstanceId());
    webCmdDialogObj.setIpmiAddress(originWebCmdDialogObj.getIpmiAddress());
    webCmdDialogObj.setIpmiId(originWebCmdDialogObj.getIpmiId());
    webCmdDialogObj.setIpmiPassword(originWebCmdDialogObj.getIpmiPassword());
    webCmdDialogObj.setAddress(originWebCmdDialogObj.getAddress());
    webCmdDialogObj.setWolMacAddress(originWebCmdDialogObj.getWolMacAddress());
    webCmdDialogObj.setNrpeKeypairPort(originWebCmdDialogObj.getNrpeKeypairPort());
    webCmdDialogObj.setTaskId(originWebCmdDialogObj.getTaskId());
    return webCmdDialogObj;
  }

  /**
   * Same pattern as cloneWebCmdDialogObj: a field added to SsmViewHostdetail must also be added
   * here, or the copy lacks it.
   */
  private SsmViewHostdetail cloneSsmViewHostdetail(SsmViewHostdetail originSsmViewHostdetail) {
    SsmViewHostdetail ssmViewHostDetail = new SsmViewHostdetail();
    ssmViewHostDetail.setObjectId(originSsmViewHostdetail.getObjectId());
    ssmViewHostDetail.setHostId(originSsmViewHostdetail.getHostId());
    ssmViewHostDetail.setInstanceId(originSsmViewHostdetail.getInstanceId());
    ssmViewHostDetail.setInstanceName(originSsmViewHostdetail.getInstanceName());
    ssmViewHostDetail.setHostObjectId(originSsmViewHostdetail.getHostObjectId());
    ssmViewHostDetail.setHostName(originSsmViewHostdetail.getHostName());
    ssmViewHostDetail.setDisplayName(originSsmViewHostdetail.getDisplayName());
    ssmViewHostDetail.setAddress(originSsmViewHostdetail.getAddress());
    ssmViewHostDetail.setIpmiAddress(originSsmViewHostdetail.getIpmiAddress());
    ssmViewHostDetail.setIpmiId(originSsmViewHostdetail.getIpmiId());
    ssmViewHostDetail.setIpmiPassword(originSsmViewHostdetail.getIpmiPassword());
    ssmViewHostDetail.setWolMacAddress(originSsmViewHostdetail.getWolMacAddress());
    ssmViewHostDetail.setCurrentState(originSsmViewHostdetail.getCurrentState());
    ssmViewHostDetail.setCurrentCheckAttempt(originSsmViewHostdetail.getCurrentCheckAttempt());
    ssmViewHostDetail.setMaxCheckAttempts(originSsmViewHostdetail.getMaxCheckAttempts());
    ssmViewHostDetail.setLastCheck(originSsmViewHostdetail.getLastCheck());
    ssmViewHostDetail.setLastStateChange(originSsmViewHostdetail.getLastStateChange());
    ssmViewHostDetail.setOutput(originSsmViewHostdetail.getOutput());
    ssmViewHostDetail.setCommandStatus(originSsmViewHostdetail.getCommandStatus());
    ssmViewHostDetail.setLastCommandName(originSsmViewHostdetail.getLastCommandName());
    ssmViewHostDetail.setLastCommandTime(originSsmViewHostdetail.getLastCommandTime());
    ssmViewHostDetail.setLastCommandExitcode(originSsmViewHostdetail.getLastCommandExitcode());
    ssmViewHostDetail.setLastCommandSummary(originSsmViewHostdetail.getLastCommandSummary());
    ssmViewHostDetail.setServiceCombineState(originSsmViewHostdetail.getServiceCombineState());
    ssmViewHostDetail.setStateType(originSsmViewHostdetail.getStateType());
    ssmViewHostDetail.setAlias(originSsmViewHostdetail.getAlias());
    ssmViewHostDetail.setLastUpdate(originSsmViewHostdetail.getLastUpdate());
    ssmViewHostDetail.setHostType(originSsmViewHostdetail.getHostType());
    ssmViewHostDetail.setStatusValue(originSsmViewHostdetail.getStatusValue());
    ssmViewHostDetail.setTypeValue(originSsmViewHostdetail.getTypeValue());
    ssmViewHostDetail.setNrpeKeypairPort(originSsmViewHostdetail.getNrpeKeypairPort());
    ssmViewHostDetail.setIpmiMacAddress(originSsmViewHostdetail.getIpmiMacAddress());
    return ssmViewHostDetail;
  }
}
