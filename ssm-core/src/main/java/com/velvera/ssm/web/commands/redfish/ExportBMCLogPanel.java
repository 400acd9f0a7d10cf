/*
 * Result panel that creates an export SEL task for each host it is given and shows the outcome per
 * host. processObj builds the task input, runs CreateExportSelTaskInteractor, and records the new
 * task id in taskIdMap under the host object id. getDetailContent later reads that map to put a
 * task link ahead of the standard host details. A host's processObj must therefore run before its
 * detail is built for the link to appear. A failed creation stores nothing, so that host's detail
 * shows only the standard rows.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.usecase.exportsel.CreateExportSelTaskInteractor;
import com.velvera.ssm.usecase.exportsel.ExportSelTaskInput;
import com.velvera.ssm.usecase.exportsel.ExportSelTaskOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.comp.TaskLink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportBMCLogPanel extends ConcurrentExecResultPanel<HostDetailBean> {
    
    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1L;
    
     /**
     * Error message.
     */
    private String exportBMCLogFailedMsg = "Failed to export BMC SEL";
    
    /**
     * Export SEL usecase
     */
    @SpringBean
    private CreateExportSelTaskInteractor exportSelTaskInteractor;
    
    
    /**
     * Maps host object id to the created task id. ConcurrentHashMap lets the writes in processObj
     * and the reads in getDetailContent go ahead without extra locking.
     */
    private Map<Integer, Long> taskIdMap = new ConcurrentHashMap<>();
    
    
    private static final Logger logger  = LoggerFactory.getLogger(ExportBMCLogPanel.class);

    /**
     * The host list and meta list go straight to the base panel, which decides how processObj and
     * getDetailContent are invoked.
     */
    public ExportBMCLogPanel(String aId, ILayoutPage aLayout, Dialog aDialog, List<HostDetailBean> hostList, List<String> aMetaList) {
        super(aId, aLayout, aDialog, hostList, aMetaList);
    }

    @Override
    protected IPluginState processObj(HostDetailBean hostDetailBean) {
        ExportSelTaskInput input = new ExportSelTaskInput();
        // The interactor takes host ids as strings, so the int object id is converted, and each
        // task covers one host; for example, id 42 becomes the list ["42"].
        input.setHosts(Arrays.asList(Integer.toString(hostDetailBean.getHostObjectId())));
        input.setBasePath(this.getSSMApp().getTaskResourcesPath());
        input.setSubmittedBy(getSSMWebSession().getUser());
        input.setSource(SourceEnum.WEB.toString());
        
        ExportSelTaskOutput output = new ExportSelTaskOutput();
        try {
            // The interactor fills the output, and the task id is read only if this call returns
            // without throwing.
            exportSelTaskInteractor.execute(input, output);
            // The id is stored before the OK state is returned, so the detail view built later can
            // link to the task.
            taskIdMap.put(hostDetailBean.getHostObjectId(), output.getTaskId());
            // The OK state carries a message naming the host and pointing to the Task View,
            // stamped with the current time.
            return PluginStateUtil.processPluginState(ExitCodeEnum.OK.getValue(),
                    StringUtil.apendStrings("The command to " + hostDetailBean.getHost() + " is fired. Go to the Task View to check its status."),
                    System.currentTimeMillis());
        } catch (CreateHostTaskException ex) {
            // Only CreateHostTaskException is caught here; any other exception propagates out of
            // processObj.
            logger.debug(exportBMCLogFailedMsg);
            // A CRITICAL state with the fixed failure message is returned, and no task id is
            // recorded for this host.
            return PluginStateUtil.processPluginState(ExitCodeEnum.CRITICAL.getValue(),
                    exportBMCLogFailedMsg,
                    System.currentTimeMillis());
        }
        
    }

    

    @Override
    protected List<Pair<String, Object>> getDetailContent(HostDetailBean aTargetObj, IExecResult aExecResult, IPluginState aState) {
        List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
        
        // Only hosts that got a task receive the task row, and it comes first in the list.
        if (taskIdMap.containsKey(aTargetObj.getHostObjectId())) {
            long taskid = taskIdMap.get(aTargetObj.getHostObjectId());
            AjaxLink<Void> taskLink = new TaskLink(taskid);
            // The task id and its link travel together as one value under the label key
            // "name.taskID".
            Pair<String, Object> pair = new Pair<String, Object>("name.taskID",
                    new Pair<Long, AjaxLink<Void>>(taskid, taskLink));
            list.add(pair);
        }
        
        // The standard rows from HostDetailExecResultUtil follow the optional task row.
        List<Pair<String, Object>> hostData = HostDetailExecResultUtil.convertDetailContent(aTargetObj, aExecResult, aState);
        list.addAll(hostData);
        
        return list;
    }
}
