/*
 * Prepares the update-agent command by building the server's update site URL from the current
 * request and offering it as the only choice in the arguments dialog. Single-host and
 * multiple-host flows behave the same way. The before-open hook fills mArgsData, and the open step
 * shows openArgsDialog with it, so the hook must run first.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.common.net.config.ServerAddressUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateAgent extends OpenCmdDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(UpdateAgent.class);

    WebCommandBean mWcb;
    String mExecDialogTitle;
    String mArgsDialogTitle;

    public UpdateAgent(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWcb, String aExecDialogTitle, String aArgsDialogTitle) {
        super(aDialog, aLayout);
        mWcb = aWcb;
        mExecDialogTitle = aExecDialogTitle;
        mArgsDialogTitle = aArgsDialogTitle;
    }

    @Override
    public void beforeOpenDialogWithSingleHost(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
        beforeOpenDialog(aAllCmdArgsMap, aTarget);
    }

    @Override
    public void beforeOpenDialogWithMultipleHosts(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
        beforeOpenDialog(aAllCmdArgsMap, aTarget);
    }

    private void beforeOpenDialog(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
        // Expects the contextPath, port and scheme keys that TypedCmdCallBack.execute puts in the
        // map; a missing port fails when it is unboxed to int.
        mArgsData = new HashMap<Object, Object>();
        String contextPath = (String) aAllCmdArgsMap.get("contextPath");
        int port = (int) aAllCmdArgsMap.get("port");
        String scheme = (String) aAllCmdArgsMap.get("scheme");
        List<String> returnList = new ArrayList<String>();
        String serverAddress = ServerAddressUtil.fetchAddress();
        String serverAddressWrap = NetUtils.escapeIpv6Address(serverAddress);
        returnList.add(scheme + "://" + serverAddressWrap + ":" + port + contextPath + "/updatesite");
        mArgsData.put("$ARG1$", returnList.get(0));
        mArgsData.put("selectList", returnList);
    }

    @Override
    public void OpenCmdArgsDialogWithSingleHost(AjaxRequestTarget aTarget) {
        openArgsDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mArgsData);
    }

    @Override
    public void OpenCmdArgsDialogWithMultipleHosts(AjaxRequestTarget aTarget) {
        openArgsDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mArgsData);
    }

    @Override
    public void OpenCmdExecDialogWithoutArgs(AjaxRequestTarget aTarget) {
        // Only the arguments flow is supported; this path logs an error and opens nothing.
        logger.error("Update Agent cmd need to open args dialog first.");
    }
}
