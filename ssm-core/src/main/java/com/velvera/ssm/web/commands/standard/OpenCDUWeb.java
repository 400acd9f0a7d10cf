/*
 * Opens one browser popup per selected host, pointed at the plain HTTP root of the host's address.
 * Each host's HostBean is looked up by object id, and its address is bracketed when it is an IPv6
 * literal. A window.open call is then appended to the Ajax response. The popup size comes from the
 * client's browser size, or from 1024x768 when no client info is available. isShowConfirm and
 * getConfirmMessage let the menu ask first when the selection exceeds Consts.windowSize, since
 * every host opens its own window.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.Consts;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenCDUWeb implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(OpenCDUWeb.class);
    private static final String CMD_GROUP = "Remote Control";
    private static final String CMD_NAME = "CDU Web";

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
	WebClientInfo clientInfo = aCmdContext.getClientInfo();
	// The 1024x768 fallback applies only when no client info is available.
	int width = (clientInfo == null) ? 1024 : clientInfo.getProperties().getBrowserWidth();
	int height = (clientInfo == null) ? 768 : clientInfo.getProperties().getBrowserHeight();

	logger.debug("width={}, height={}", width, height);
	IDaoFactory factory = aCmdContext.getDaoFactory();
	for (HostDetailBean hd : aCmdContext.get()) {

	    // get host object
	    HostBean host = factory.getDaoObject(IHostDao.class).getHost(hd.getHostObjectId());

	    String cduAddress = host.getAddress();
	    if (NetUtils.isIpv6WithRegex(cduAddress)) {
		cduAddress = "[" + cduAddress + "]";
	    }

	    CharSequence url = "http://" + cduAddress + "/";

	    // Example: with a browser of 1200x900 the popup is 800 wide at left (1200-800)/2=200, uses
	    // the full height 900, and has top (900-600)/2=150.
	    aTarget.appendJavaScript("var w = window.open('" + StringUtil.escapeJS(url.toString())
		    + "','', 'scrollbars=yes,location=no,menuBar=no,resizable=yes,status=no,toolbar=no,width="
		    + (width * 2 / 3) + ",height=" + height + ",left=" + ((width - width * 2 / 3) / 2) + ",top="
		    + ((height - height * 2 / 3) / 2) + "'); ");
	}
    }

    @Override
    public boolean isShowConfirm(ICmdContext<HostDetailBean> aCmdContext) {
	// Confirmation is asked only when the count is strictly greater than Consts.windowSize, so a
	// selection of exactly that size opens without asking.
	return (aCmdContext.get().size() > Consts.windowSize);
    }

    @Override
    public String getConfirmMessage() {
	String groupName = new StringResourceModel("AbstractCmdPanel.cmdGroup.remoteControl")
		.setDefaultValue(CMD_GROUP).getString();
	String commandName = new StringResourceModel("AbstractCmdPanel.cmd.cduWeb").setDefaultValue(CMD_NAME)
		.getString();
	String message = new StringResourceModel("AbstractCmdPanel.cmd.windowsize")
		.setParameters(new Object[] { Consts.windowSize, groupName, commandName }).setDefaultValue(String.format("You have selected more than %d hosts to execute the command of \\\"%s - %s\\\". This will open many browser windows.%nAre you sure to continue?", Consts.windowSize, CMD_GROUP, CMD_NAME)).getString();
	// The message is escaped for use inside a JavaScript string.
	return StringUtil.escapeJS(message);
    }

}
