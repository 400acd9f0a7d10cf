/*
 * For each selected host, asks the host's agent over NRPE for login details with the
 * fetch_username command and parses the reply summary into an SD5Info. It then appends JavaScript
 * that posts the username and password to the SuperDoctor5 login URL in a new window through
 * OpenWindowWithPost. SD5Info keeps built-in values for any entry the summary lacks, and it
 * chooses HTTPS or HTTP from which port entries appear. The popup size follows the browser size,
 * with a 1024x768 fallback. Selections above Consts.windowSize are confirmed first.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.Consts;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenSD5Web implements CmdMenu.IContextExecuter<HostDetailBean> {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(OpenSD5Web.class);

    private static final String CMD_GROUP = "Remote Control";
    private static final String CMD_NAME = SSMConsts.SD5_WEB_CMD;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {

	WebClientInfo clientInfo = aCmdContext.getClientInfo();
	int width = (clientInfo == null) ? 1024 : clientInfo.getProperties().getBrowserWidth();
	int height = (clientInfo == null) ? 768 : clientInfo.getProperties().getBrowserHeight();

	for (HostDetailBean hd : aCmdContext.get()) {
	    // A port of 0 counts as unset and falls back to 5999.
	    int nrpePort = ((hd.getNrpeKeypairPort() == 0) ? 5999 : hd.getNrpeKeypairPort());
	    String command = "fetch_username";
	    // Only the summary of the returned state is used later; it is parsed for the login
	    // entries.
	    IPluginState state = JCheckNrpeFactory.sendSSMPacketViaType3(hd.getAddress(), nrpePort, 30, command);
	    
	    logger.debug("login details fetched from {}", hd.getAddress());

	    String ipAddress = hd.getAddress();
	    if (NetUtils.isIpv6WithRegex(ipAddress)) {
		ipAddress = "[" + ipAddress + "]";
	    }

	    SD5Info sd5Info = new SD5Info(ipAddress, state.getSummary());

	    // Same geometry as the other remote-control commands: for 1200x900 the window is 800 wide,
	    // left 200, full height 900, top 150.
	    String winProp = "scrollbars=yes,location=no,menuBar=no,resizable=yes,status=no,toolbar=no,width="
		    + (width * 2 / 3) + ",height=" + height + ",left=" + ((width - width * 2 / 3) / 2) + ",top="
		    + ((height - height * 2 / 3) / 2);
	    StringBuffer sb = new StringBuffer();
	    // Both credentials are JavaScript-escaped because they are placed inside single-quoted
	    // literals of the posted parameter object.
	    sb.append("var param = { 'username' : '" + StringUtil.escapeJS(sd5Info.getUserName()) + "', 'password' : '"
		    + StringUtil.escapeJS(sd5Info.getPassword()) + "'};");
	    // A unique suffix from UniqueIdUtil.getLongId gives each call a distinct window name.
	    sb.append("OpenWindowWithPost('" + StringUtil.escapeJS(sd5Info.getUrl()) + "', \"" + winProp + "\", \"sd5web_"
		    + UniqueIdUtil.getLongId() + "\", param);");
	    logger.debug("username={}", sd5Info.getUserName());
	    logger.debug("url={}", sd5Info.getUrl());

	    aTarget.appendJavaScript(sb.toString());
	}
    }

    @Override
    public boolean isShowConfirm(ICmdContext<HostDetailBean> aCmdContext) {
	return (aCmdContext.get().size() > Consts.windowSize);
    }

    @Override
    public String getConfirmMessage() {
	String groupName = new StringResourceModel("AbstractCmdPanel.cmdGroup.remoteControl")
		.setDefaultValue(CMD_GROUP).getString();
	String commandName = new StringResourceModel("AbstractCmdPanel.cmd.agentWeb").setDefaultValue(CMD_NAME)
		.getString();
	String message = new StringResourceModel("AbstractCmdPanel.cmd.windowsize")
		.setParameters(new Object[] { Consts.windowSize, groupName, commandName }).setDefaultValue(String.format("You have selected more than %d hosts to execute the command of \\\"%s - %s\\\". This will open many browser windows.%nAre you sure to continue?", Consts.windowSize, CMD_GROUP, CMD_NAME)).getString();
	return StringUtil.escapeJS(message);
    }

    /**
     * Holds the login details for one host. The initial field values apply whenever the summary
     * lacks the matching entry. With no port entries at all, the URL uses HTTPS on sslPort 8444.
     */
    private static class SD5Info {
	String ipAddr = "";
	String username = "ADMIN";
	String password = "QURNSU4="; // default
	String port = "8181";
	String sslPort = "8444";
	boolean isHttps = true;

	/**
	 * Only non-null parsed values replace the initial username and password.
	 */
	public SD5Info(String ipAddr, String infoSummary) {
	    this.ipAddr = ipAddr;

	    String u = getInfo("username", infoSummary);
	    if (u != null)
		username = u;

	    String p = getInfo("password", infoSummary);
	    if (p != null)
		password = p;

	    String httpPort = getInfo("port", infoSummary);
	    String httpsPort = getInfo("sslPort", infoSummary);

	    // sslPort takes precedence: if both entries are present, HTTPS is chosen and port is
	    // cleared. If neither is present, the HTTPS defaults stay.
	    if (httpsPort != null) {
		sslPort = httpsPort;
		port = null;
		isHttps = true;
	    } else if (httpPort != null) {
		sslPort = null;
		port = httpPort;
		isHttps = false;
	    }
	}

	private String getInfo(String key, String infoString) {
	    // The greedy leading .* makes the last occurrence of the key win. The value runs up to the
	    // next comma. For example, "username:root,sslPort:8443" gives sslPort 8443. Matching is
	    // case-sensitive, so the key port does not match inside sslPort.
	    String p = ".*" + key + ":([^,]+)";

	    Matcher matcher = Pattern.compile(p).matcher(infoString);
	    if (matcher.find()) {
		return matcher.group(1);
	    }

	    return null;
	}

	public String getUserName() {
	    return username;
	}

	public String getPassword() {
	    return password;
	}

	public String getUrl() {
	    if (isHttps) {
		return "https://" + ipAddr + ":" + sslPort + "/SuperDoctor5/login";
	    } else {
		return "http://" + ipAddr + ":" + port + "/SuperDoctor5/login";
	    }
	}
    }
}
