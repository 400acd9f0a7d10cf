/*
 * Turns a running or finished task into a TaskRestBean for a REST response. toTaskRestBean copies
 * the ID, status, times, name, source and target names. It adds the message and progress only when
 * the requested field set allows them, and the exit code and result only once the task is done.
 * Metadata is copied from the task's data and IPMI host passwords and password-type arguments are
 * removed from it. Argument values are then rewritten: taskResourcePath is stripped from paths and
 * base64-type values are decoded. The field set and the resource path are fixed when the object is
 * built.
 */
package com.velvera.ssm.server.web.rest.tasks;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ArgumentType;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IExitCodeReturn;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.web.util.TaskUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GetTaskPresenter {

    private static final String DATA = "Data";
    private static final String RAW_EXIT_CODE = "RawExitCode";
    private static final String EXIT_CODE = "ExitCode";
    private static final String MESSAGE = "Message";
    private static final String PROGRESS = "Progress";
    /**
     * Prefix removed from file-type and plain string argument values, so the client sees paths
     * relative to it.
     */
    private final String taskResourcePath;
    private final ServerModelContextAdapter adapter;
    /**
     * Lowercase column names the caller asked for; an empty set, or one holding "all", shows every
     * optional column.
     */
    private final Set<String> fieldList;

    public GetTaskPresenter(String taskResourcePath, ServerModelContextAdapter adapter,Set<String> fieldList) {
        this.taskResourcePath = taskResourcePath;
        this.adapter = adapter;
        // Copied so that later changes to the caller's set cannot change which columns show.
        this.fieldList = new HashSet<>(fieldList);
    }
    
    /**
     * Shows every optional column, since the field set is empty.
     */
    public GetTaskPresenter(ServerModelContextAdapter adapter) {
        this.taskResourcePath = "";
        this.adapter = adapter;
        this.fieldList = Collections.emptySet();
    }

    /**
     * Always sets ID, status, times, name, source and target names; the other parts depend on the
     * field set, on whether the task is done, and on whether it has any data.
     */
    public TaskRestBean toTaskRestBean(IStatusFutureTask<?> task) {
        TaskRestBean taskRestBean = new TaskRestBean();
        taskRestBean.setTaskID(task.getTaskId());
        taskRestBean.setStatus(task.getStatus().name());
        taskRestBean.setStartTime(task.getStartTime());
        taskRestBean.setDoneTime(task.getDoneTime());

        String taskName = TaskUtils.fetchTaskName(task);
        taskRestBean.setTaskName(taskName);
        taskRestBean.setSource(TaskUtils.fetchTaskSource(task));

        // Message and Progress are the only parts gated by the field set.
        if (isShowColumn(MESSAGE)) {
            taskRestBean.setMessage(task.getSummary());
        }

        taskRestBean.setTargetResources(getTargetNames(task));

        // Only sets anything once the task is done.
        setExitCode(taskRestBean, task);

        if (isShowColumn(PROGRESS)) {
            taskRestBean.setProgress(getProgressRestBean(task, getStageRestBean(task)));
        }

        // result is Only available when the task is done
        if (task.isDone()) {
            taskRestBean.setResult(getTaskResult(task));
        }

        // Null when the task has no data, so Metadata stays unset on the bean.
        Map<String, Object> metadata = getMetadata(task);
        if (metadata!=null) {
            // Passwords are removed under both argument keys before values are rewritten, so no
            // password-type argument reaches the output.
            filterSelectedHostPassword(metadata);
        	filterArgsPwdInMetadata(metadata , "args" , taskName);
        	filterArgsPwdInMetadata(metadata , "arguments" , taskName);
        	updateMetadataArgs(metadata , "args");
            updateMetadataArgs(metadata , "arguments");
            taskRestBean.setMetadata(metadata);
        }

        return taskRestBean;
    }
    
    /**
     * Matches the lowercased column name against the set, so entries must be lowercase. For
     * example, with the set {"progress"}, "Progress" becomes "progress" and is shown, while
     * "Message" is not.
     */
    private boolean isShowColumn(String columnName) {
        if (fieldList.isEmpty()) {
            return true;
        }
        String columnNameLowercase = columnName.toLowerCase(Locale.ENGLISH);
        return (fieldList.contains("all") || fieldList.contains(columnNameLowercase));
    }

    /**
     * Returns an empty list when the task holds no "targetResources" entry, so the bean never gets
     * null target names.
     */
    private List<String> getTargetNames(IStatusFutureTask<?> task) {
        List<TargetResource> targetResources = (List<TargetResource>) task.getData("targetResources");
        if (targetResources == null) {
            return Collections.emptyList();
        }
        return targetResources.stream().map(TargetResource::getName).collect(Collectors.toList());
    }

    /**
     * Shares the getValue handling of getTaskResult: an IExitCodeReturn gives both codes, and
     * other values leave the codes unset.
     */
    private void setExitCode(TaskRestBean taskRestBean, IStatusFutureTask<?> task) {
        if (!task.isDone()) {
            return;
        }

        try {
            Object obj = task.getValue();
            if (obj instanceof IExitCodeReturn) {
                taskRestBean.setExitCode(((IExitCodeReturn) obj).getExitCode());
                taskRestBean.setRawExitCode(((IExitCodeReturn) obj).getRawExitCode());
            }
        } catch (Exception e) {
            taskRestBean.setExitCode(ExitCodeEnum.CRITICAL);
        }
    }

    private ProgressRestBean getProgressRestBean(IStatusFutureTask<?> task, StageRestBean stageRestBean) {
        ProgressRestBean progressRestBean = new ProgressRestBean();
        progressRestBean.setPercentage(task.getPercentage());
        progressRestBean.setStage(stageRestBean);
        return progressRestBean;
    }

    /**
     * Total and Names are set only when the task has stages; otherwise Current and Total stay 0
     * and Names stays null.
     */
    private StageRestBean getStageRestBean(IStatusFutureTask<?> task) {
        StageRestBean stageRestBean = new StageRestBean();
        IStage[] stages = task.getTotalStage();
        if (stages.length > 0 ) {
            stageRestBean.setTotal(stages.length);

            AtomicInteger idx = new AtomicInteger(0);
            Stream.of(stages).forEach(stage -> {
                // Positions count from 1. With stages [A, B, C] and the task at B, Current is 2
                // and Total is 3. If no stage equals the task's stage, Current stays 0.
                int i = idx.incrementAndGet();
                if (stage.equals(task.getStage())) {
                    stageRestBean.setCurrent(i);
                }
            });

            List<String> nameList = Stream.of(stages).map(IStage::getStageName).collect(Collectors.toList());
            stageRestBean.setNames(nameList.toArray(new String[0]));
        }

        return stageRestBean;
    }

    /**
     * An IExitCodeReturn value is reported as ExitCode and RawExitCode, any other non-null value
     * under Data, and a null value as an empty map. A failure while reading gives only ExitCode
     * CRITICAL.
     */
    private Map<String, Object > getTaskResult(IStatusFutureTask<?> task)
    {
        Map<String, Object> map = new HashMap<>();

        try {
            Object obj = task.getValue();
            if( obj != null) {
                if (obj instanceof IExitCodeReturn) {
                    IExitCodeReturn exitReturn = (IExitCodeReturn) obj;
                    map.put(EXIT_CODE, exitReturn.getExitCode());
                    map.put(RAW_EXIT_CODE, exitReturn.getRawExitCode());
                } else {
                    map.put(DATA, obj);
                }
            }
        } catch (Exception e) {
            map.put(EXIT_CODE, ExitCodeEnum.CRITICAL);
        }

        return map;
    }

    /**
     * The copy is shallow, so nested argument maps are still the task's own; the filters below
     * replace those entries instead of editing them.
     */
    private Map<String, Object> getMetadata(IStatusFutureTask<?> task) {
        Map<String , ?> metadata = task.getDataAll();
        return metadata != null && metadata.size() > 0
            ? new LinkedHashMap<>(metadata)
            : null;
    }
    
    /**
     * Drops any argument whose value is a password-type RestTaskMetadataBean, or whose $ARGn$ key
     * the task's web command declares as a password argument. Kept arguments keep their order.
     */
    @SuppressWarnings("unchecked")
    private void filterArgsPwdInMetadata(Map<String, Object> metadata, String taskMetaDataArgs , String taskName) {
    	
    	if (!metadata.containsKey(taskMetaDataArgs)) {
    		return;
    	}
   
    	// A new map is built because args still belongs to the task's data.
    	Map<String, Object> returnArgs = new LinkedHashMap<>();
    	Map<String, Object> args = (Map<String , Object>) metadata.get(taskMetaDataArgs);
    	for (Map.Entry<String, Object> entry : args.entrySet())
		{
    		Object v = entry.getValue();
    		if (!isPasswordTypeOfRestTaskMetadataBean(v) && !isPasswordWebArgumentType(entry.getKey(),taskName))
    			returnArgs.put(entry.getKey(), v);
		}

		// update metadata
		metadata.put(taskMetaDataArgs, returnArgs);
    }

    private boolean isPasswordTypeOfRestTaskMetadataBean(Object value) {
        return value instanceof RestTaskMetadataBean
            && ((RestTaskMetadataBean) value).getType().equals("password");
    }

    /**
     * Only keys shaped like "$ARG2$" are checked; that key gives the index "2", which is compared
     * with each argument index of the web command named taskName.
     */
    private boolean isPasswordWebArgumentType(String key, String taskName) {
        if (!key.matches("\\$ARG\\d+\\$")) {
            return false;
        }

        String index = key.replace("$", "").replace("ARG", "").trim();
        IWebCommandObject wco = adapter.getWebCommand(taskName);
        List<IWebArgumentObject> argObjs = wco.getArguments();
        for (IWebArgumentObject arg : argObjs) {
            if (arg.getArgumentIndex().equals(index) && arg.getArgumentType().equals(ArgumentType.PASSWORD.getType())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Rewrites argument values in a copy of the map and puts the copy back under the same key.
     * File-type beans lose taskResourcePath and double quotes, base64-type beans are decoded into
     * "String" beans, and plain strings lose taskResourcePath.
     */
    private void updateMetadataArgs(Map<String, Object> metadata, String taskMetaDataArgs) {
 
		if (metadata.containsKey(taskMetaDataArgs)) {
			// copy the Map with the order
			Map<String, Object> args = (Map<String, Object>) metadata.get(taskMetaDataArgs);
			// LinkedHashMap keeps the argument order, and the copy keeps the task's own map
			// unchanged.
			Map<String, Object> returnArgs = new LinkedHashMap<>(args);
			
			for (Map.Entry<String, Object> entry : returnArgs.entrySet())
			{
				Object v = entry.getValue();
				if (v instanceof RestTaskMetadataBean) {
					RestTaskMetadataBean rtb = (RestTaskMetadataBean) v;
					if (rtb.getType().equals("file")) {
						// return relative path to user
						String fileStr = rtb.getValue();
						// For example, with taskResourcePath "/res/t1", the value
						// "\"/res/t1/in.txt\"" becomes "/in.txt".
						fileStr = fileStr.replace(taskResourcePath, "").replace("\"", "");
						RestTaskMetadataBean newRtb = new RestTaskMetadataBean(rtb.getType(), fileStr);
						entry.setValue(newRtb);
					}
					if (rtb.getType().equals("base64")) {
						// return decoded string
						RestTaskMetadataBean newRtb = new RestTaskMetadataBean("String", EncryptorUtil.decode(rtb.getValue()));
						entry.setValue(newRtb);
					}
				}
				
				// update path
				if (v instanceof String) {
					// Covers raw string arguments, which are not wrapped in a
					// RestTaskMetadataBean.
					String shortPath = v.toString().contains(taskResourcePath)?v.toString().replace(taskResourcePath, ""):v.toString();
					entry.setValue(shortPath);
					
				}
			}
			
			// update metadata
			metadata.put(taskMetaDataArgs, returnArgs);
		}
    }

    /**
     * Replaces a non-empty "selectedHosts" list with copies whose IPMI password is null, leaving
     * the task's own host objects as they are.
     */
    private void filterSelectedHostPassword(Map<String, Object> metadata) {
        Object selectedHost  = metadata.get("selectedHosts");
        if (selectedHost instanceof List && !((List<?>)selectedHost).isEmpty()) {
            List<?> hostList = (List<?>)selectedHost;
            // The first element decides which of the two host types the whole list is treated as.
            if (hostList.get(0) instanceof WebCmdDialogObj) {
                List<WebCmdDialogObj> noPwdSelectedHost = hostList.stream()
                                                                .map(WebCmdDialogObj.class::cast)
                                                                .map(this::cloneWebCmdDialogObj)
                                                                .map(obj -> {
                                                                    // remove password
                                                                    obj.setIpmiPassword(null);
                                                                    return obj;
                                                                })
                                                                .collect(Collectors.toList());
                metadata.put("selectedHosts" , noPwdSelectedHost);
            }
            
            if (hostList.get(0) instanceof SsmViewHostdetail) {
                List<SsmViewHostdetail> noPwdSelectedHost = hostList.stream()
                                                                .map(SsmViewHostdetail.class::cast)
                                                                .map(this::cloneSsmViewHostdetail)
                                                                .map(obj -> {
                                                                    // remove password
                                                                    obj.setIpmiPassword(null);
                                                                    return obj;
                                                                })
                                                                .collect(Collectors.toList());
                metadata.put("selectedHosts" , noPwdSelectedHost);
            }
            
        }
    }
    
    /**
     * Field-by-field copy, so the caller can clear the password on the copy without touching the
     * original object.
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
        webCmdDialogObj.setIpmiPassword(originWebCmdDialogObj.getIpmiAddress());
        webCmdDialogObj.setAddress(originWebCmdDialogObj.getAddress());
        webCmdDialogObj.setWolMacAddress(originWebCmdDialogObj.getWolMacAddress());
        webCmdDialogObj.setNrpeKeypairPort(originWebCmdDialogObj.getNrpeKeypairPort());
        webCmdDialogObj.setTaskId(originWebCmdDialogObj.getTaskId());
        return webCmdDialogObj;
    }
    
    /**
     * Field-by-field copy of the host view row, so the password can be cleared on the copy rather
     * than on the task's stored row.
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
