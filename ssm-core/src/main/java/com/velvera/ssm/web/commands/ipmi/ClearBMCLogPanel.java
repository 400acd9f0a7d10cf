package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.usecase.clearsel.ClearSELException;
import com.velvera.ssm.usecase.clearsel.ClearSELInput;
import com.velvera.ssm.usecase.clearsel.ClearSELInteractor;
import com.velvera.ssm.usecase.clearsel.ClearSELOutput;
import com.velvera.ssm.web.comp.TaskLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clear BMC logs.
 *
 */
public class ClearBMCLogPanel extends ConcurrentExecResultPanel<HostDetailBean> {
    /**
     * Keyed by host object id; a host gets a task ID row in its detail content only when it has an
     * entry here.
     */
    private static final long serialVersionUID = 1L;

    @SpringBean
    private ClearSELInteractor clearSELInteractor;

    private Map<Integer, Long> taskIdMap = new ConcurrentHashMap<>();

    private static final Logger logger = LoggerFactory.getLogger(ClearBMCLogPanel.class);

    /**
     * Clear BMC SEL logs.
     *
     * @param aId the component ID.
     * @param aLayout the page where this panel is located.
     * @param aDialog the dialog for this panel.
     * @param hostList the hosts that executed this panel.
     * @param aMetaList the additional data passed by top command.
     */
    public ClearBMCLogPanel(String aId, ILayoutPage aLayout, Dialog aDialog,
    		List<HostDetailBean> hostList, List<String> aMetaList) {
    	super(aId, aLayout, aDialog, hostList, aMetaList);
	}

	/**
     * Processing logic of each target host.
     *
     * @param hostDetailBean target host to be processed.
     * @return execute result to indicate if status is ok or critical.
     */
	@Override
	protected IPluginState processObj(HostDetailBean hostDetailBean) {
		// Runs once per target host. Only ClearSELException is caught. It is reported as a
		// CRITICAL state carrying the exception's message rather than propagating.
		int hostOid = hostDetailBean.getHostObjectId();
		try {
			ClearSELInput input = new ClearSELInput();
			input.setHostObjId(hostOid);
			// The interactor's output is not used, so success means only that no ClearSELException
			// was thrown.
			clearSELInteractor.execute(input, ClearSELOutput.NO_OUTPUT);
			return new PluginStateImpl(ExitCodeEnum.OK, "Clear BMC SEL successfully.");
		} catch (ClearSELException e) {
			logger.warn("ClearSEL failed", e);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
		}
	}

	/**
     * Get the display content of each host.
     *
     * @param aTargetObj  The target host
     * @param aExecResult The execution result of this command
     * @param aState      The status description of this command
     * @return List of display content.
     */
	@Override
	protected List<Pair<String, Object>> getDetailContent(HostDetailBean aTargetObj, IExecResult aExecResult, IPluginState aState) {
		List<Pair<String, Object>> list = new ArrayList<>();
		
		// The task ID row is added before the standard host data, so it is listed first. Hosts
		// without an entry get only the standard data.
		if (taskIdMap.containsKey(aTargetObj.getHostObjectId())) {
            long taskid = taskIdMap.get(aTargetObj.getHostObjectId()).longValue();
            AjaxLink<Void> taskLink = new TaskLink(taskid);
            // The value pairs the raw task id with a link to that task, so the view can show both.
            Pair<String, Object> pair = new Pair<String, Object>("name.taskID", new Pair<Long, AjaxLink<Void>>(taskid, taskLink));
            list.add(pair);
        }

        List<Pair<String, Object>> hostData = HostDetailExecResultUtil.convertDetailContent(aTargetObj, aExecResult, aState);
        list.addAll(hostData);

        return list;
    }
}
