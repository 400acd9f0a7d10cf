/*
 * Builds a SUMFutureTask from a command, which is either a WebCommandBean or an IWebCommandObject
 * converted to one, plus hosts, arguments, a timeout and a task id given through chained setters.
 * build() feeds the timeout, arguments, hosts and a SUMReplacerStep into an SSMMacroReplacer to
 * produce the final command string. It then sizes the total timeout from the host count, copies
 * the collected metadata onto the task and, when a listener setting is present, attaches event
 * listeners. refineFilePath can be called before build to copy a referenced argument file into a
 * per-task folder under the base path.
 */
package com.velvera.ssm.web.sum;

import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.monitor.host.sum.ExportFileEnum;
import com.velvera.ssm.tasks.ICmdTaskEventListener;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.TaskListenerSetting;
import com.velvera.ssm.tasks.builder.TaskEventListenerBuilder;
import com.velvera.ssm.web.util.SSMMacroReplacer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SUMFutureTaskBuilder<T> {
  private static Logger logger = LoggerFactory.getLogger(SUMFutureTaskBuilder.class);

  private T mCmd;
  private List<WebCmdDialogObj> mHostWebList;
  private List<SsmViewHostdetail> mHostRestList;
  /**
   * Starts empty; setArgs may replace it with null, in which case refineFilePath does nothing and
   * build stores no "args" metadata.
   */
  private Map<Object, Object> mArgsData = new HashMap<>();
  private Integer mTimeout;
  /**
   * Defaults to the absolute form of the working directory; it is the root for copied files,
   * export paths and the task's resource base.
   */
  private String mBasePath = new File(".").getAbsolutePath();
  private String mFilePrefix;
  private Long mTaskid;
  private TaskListenerSetting listenerSetting;
  private ITaskManager taskManager;
  private EventBus eventBus;

  /**
   * Private; instances come only from the two create overloads, which fix T.
   */
  private SUMFutureTaskBuilder(T aCmd) {
    mCmd = aCmd;
  }

  public static SUMFutureTaskBuilder<WebCommandBean> create(WebCommandBean aWCB) {
    return new SUMFutureTaskBuilder<>(aWCB);
  }

  public static SUMFutureTaskBuilder<IWebCommandObject> create(IWebCommandObject aWCB) {
    return new SUMFutureTaskBuilder<>(aWCB);
  }

  public SUMFutureTaskBuilder<T>  setHosts(WebCmdDialogObj... aHosts){
    // Clearing the other list means build uses only the host kind set last.
    mHostWebList = Arrays.asList(aHosts);
    mHostRestList = null;
    return this;
  }
  
  public SUMFutureTaskBuilder<T> setHosts(SsmViewHostdetail... aHosts) {
    mHostRestList = Arrays.asList(aHosts);
    mHostWebList = null;
    return this;
  }

  public SUMFutureTaskBuilder<T> setArgs(Map<Object, Object> aArgsData) {
    mArgsData = aArgsData;
    return this;
  }

  /**
   * Copies at most one existing file named by an argument into basePath/taskId/ and points that
   * argument at the copy, e.g. "\"/tmp/up/a.bin\"" with tempFolderPath "/tmp/up" becomes
   * <base>/<taskId>/a.bin. Call setTaskId before this, since a later setTaskId would change the id
   * without moving the folder.
   */
  public SUMFutureTaskBuilder<T> refineFilePath(String tempFolderPath) {
    if (mBasePath == null || mArgsData == null) {
      return this;
    }

    // assure there is a task id
    if (mTaskid == null) {
      // The generated id is kept in mTaskid, so createSUMFutureTask gives the task the same id the
      // folder is named after.
      mTaskid = UniqueIdUtil.getLongId();
    }

    for (Map.Entry<Object, Object> arg : mArgsData.entrySet()) {
      // Quotes are stripped so a quoted path still matches the folder prefixes.
      String value = arg.getValue().toString().replace("\"", "");
      if((value.startsWith(tempFolderPath) || value.startsWith(mBasePath)) && FileUtil.isExist(value)) {
        File originalFile = new File(value);
        File targetFile = Paths.get(mBasePath, String.valueOf(mTaskid), originalFile.getName())
           .toFile();
        try {
          FileUtil.copyFile(originalFile, targetFile);
          mArgsData.put(arg.getKey(), targetFile.getAbsolutePath());
        } catch (IOException e) {
          // On failure the argument keeps its original path and the loop still stops at the first
          // match.
          logger.warn("Copy file failed, use the original one.", e);
        }
        break;
      }
    }
    return this;
  }
  
  public SUMFutureTaskBuilder<T>  setBasepath(String aBasepath) {
    mBasePath = aBasepath;
    return this;
  }

  public SUMFutureTaskBuilder<T>  setTimeout(Integer aTimeout) {
    mTimeout = aTimeout;
    return this;
  }
  
  public SUMFutureTaskBuilder<T> setTaskId(long taskid) {
    mTaskid = taskid;
    return this;
  }

  public SUMFutureTaskBuilder<T> setTaskListenerSetting(TaskListenerSetting listenerSetting) {
    this.listenerSetting = listenerSetting;
    return this;
  }

  public SUMFutureTaskBuilder<T> setTaskManager(ITaskManager taskManager) {
    this.taskManager = taskManager;
    return this;
  }

  public SUMFutureTaskBuilder<T> setDomainEventBus(EventBus eventBus) {
    this.eventBus = eventBus;
    return this;
  }
  
  public SUMFutureTaskBuilder<T>  setFilePrefix(String aFilePrefix) {
    mFilePrefix = aFilePrefix;
    return this;
  }
  
  /**
   * Returns null when the command cannot be turned into a WebCommandBean or when no host list was
   * set.
   */
  public SUMFutureTask build() {
    SSMMacroReplacer replacer = SSMMacroReplacer.of();
    
    if (mTimeout != null) {
      
      replacer.addTimeout(mTimeout);
    }
    replacer.addMap(mArgsData);
    
    // Collect metadata to put on the task
    Map<String, Object> metaData = new HashMap<>();
    if(mHostWebList != null) {
      metaData.put("selectedHosts", mHostWebList);
      // Host name and address are only recorded when exactly one host was selected.
      if(mHostWebList.size() == 1) {
        metaData.put("hostName", mHostWebList.get(0).getHost());
        metaData.put("address", mHostWebList.get(0).getIpmiAddress());
      }
    }
    if(mHostRestList != null) {
      metaData.put("selectedHosts", mHostRestList);
      if(mHostRestList.size() == 1) {
        metaData.put("hostName", mHostRestList.get(0).getHostName());
        metaData.put("address", mHostRestList.get(0).getAddress());
      }
    }
    if(mArgsData != null && mArgsData.size() > 0) {
      metaData.put("args", mArgsData);
    }
    if(mTimeout != null) {
      metaData.put("timeout", mTimeout);
    } 
    
    // A null prefix makes the step leave $EXPORT_FILE$ unchanged.
    SUMReplacerStep mFileReplaceStep = new SUMReplacerStep(getFilePrefix(), mBasePath);
    replacer.addStep(mFileReplaceStep);
    
    WebCommandBean wc = fetchWebCommandBean();
    if (wc != null) {
      metaData.put("command", wc);

      if (mHostWebList != null) {
        replacer.addHosts(mHostWebList.toArray(new WebCmdDialogObj[0]));
        SUMFutureTask task = createSUMFutureTask(replacer, wc);
        task.putData("selectedHosts", mHostWebList);
        metaData.forEach(task::putData);
        setupArtifacts(task);
        if (this.listenerSetting != null) {
          setupTaskListener(task, wc);
        }
        return task;

      } else if (mHostRestList != null) {
        replacer.addHosts(mHostRestList.toArray(new SsmViewHostdetail[0]));
        SUMFutureTask task = createSUMFutureTask(replacer, wc);
        task.putData("selectedHosts", mHostRestList);
        // REST hosts also get their object ids joined by commas, for example "7,12".
        metaData.put("selectedHostOids", getHostsOid(mHostRestList));
        metaData.forEach(task::putData);
        setupArtifacts(task);
        if (this.listenerSetting != null) {
          setupTaskListener(task, wc);
        }
        return task;
      }
    }

    return null;
  }
  
  /**
   * The per-host timeout is the command's own timeout plus 120; for a 300 timeout on 4 hosts, 420
   * and a count of 4 go to calcTotalTimeout.
   */
  private SUMFutureTask createSUMFutureTask(SSMMacroReplacer aSSMMacroReplacer, WebCommandBean wc) {
    String cmdStr = aSSMMacroReplacer.replace(wc);

    // Exactly one list is non-null when this runs, since build calls it only inside a branch for a
    // set list.
    int taskNumber = (mHostWebList == null) ? mHostRestList.size() : mHostWebList.size();
    int taskTimeout = (SSMMacroReplacer.getCommandTimeout(cmdStr) + 120);
    int timeout = ThreadUtil.calcTotalTimeout(taskNumber, taskTimeout, 50);
    if (mTaskid != null) {
      return new SUMFutureTask(cmdStr, timeout, mBasePath, mTaskid.longValue());
    }
    return new SUMFutureTask(cmdStr, timeout, mBasePath);
  }

  private void setupArtifacts(SUMFutureTask aTask){
    if(mBasePath!=null) {
      aTask.setResourceBase(mBasePath);
    }
  }

  /**
   * An explicit prefix wins. Otherwise the command name with its spaces removed, e.g. "Get Report"
   * becoming "GetReport", is looked up in ExportFileEnum. Only an entry that has a download link
   * supplies a prefix, else null is returned.
   */
  private String getFilePrefix() {
    if (mFilePrefix != null) {
      return mFilePrefix;
    }

    String prefix = "";
    if (mCmd instanceof WebCommandBean) {
      prefix = ((WebCommandBean) mCmd).getCommandName().replace(" ", "");
    }
    if (mCmd instanceof IWebCommandObject) {
      prefix = ((IWebCommandObject) mCmd).getCommandName().replace(" ", "");
    }

    ExportFileEnum efe = ExportFileEnum.getValue(prefix);
    if (efe != null && efe.hasDownloadLink()) {
      return efe.getPrefix();
    }

    return null;
  }
  
  /**
   * Returns null for a null command or for any other type of T.
   */
  private WebCommandBean fetchWebCommandBean() {
    if (mCmd == null) {
      return null;
    }
    
    if (mCmd instanceof WebCommandBean) {
      return (WebCommandBean) mCmd;
    }
    
    if (mCmd instanceof IWebCommandObject) {
      return ConverterUtils.convertToWebCommandBean((IWebCommandObject) mCmd);
    }
    
    return null;
  }
  
  private String getHostsOid(List<SsmViewHostdetail> aHosts) {
    List<String> oidList = aHosts.stream().map(SsmViewHostdetail::getHostObjectId).map(String::valueOf)
        .collect(Collectors.toList());
    return String.join(",", oidList);
  }

  /**
   * When listener building throws, the failure is only logged and the task is still returned by
   * build, just without listeners.
   */
  private void setupTaskListener(SUMFutureTask task, WebCommandBean wc) {
    try {
      List<ICmdTaskEventListener> taskEventListeners = TaskEventListenerBuilder.create()
          .setParentTaskId(task.getTaskId()).setTaskManager(this.taskManager)
          .setDomainEventBus(this.eventBus).setInstanceId(wc.getInstanceId())
          .setTaskListenerSetting(this.listenerSetting).build();

      taskEventListeners.forEach(task::addListeners);
    } catch (Exception e) {
      logger.warn("Can't build task event listener, ", e);
    }
  }
  
}
