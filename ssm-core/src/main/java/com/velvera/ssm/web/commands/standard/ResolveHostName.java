/*
 * For each selected host whose address is an IP literal, finds the host name by reverse lookup and
 * saves it when it differs from the stored one. The selected ids fetch full HostBeans, and a
 * SeqExecResultPanel inside the context's dialog runs them one by one through processObj,
 * reporting each returned text as that host's result. processObj works on a copy of each bean,
 * writes action-log entries before and after resolving, and updates it through IHostConfigDao with
 * a configuration naming only the hostName key. validate throws on names that HostNameValidator
 * refuses, so such a host is never updated.
 */
package com.velvera.ssm.web.commands.standard;

import com.google.common.net.InetAddresses;
import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.HostNameValidator;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.Validatable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolveHostName implements CmdMenu.IContextExecuter<HostDetailBean> {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(ResolveHostName.class);
	public ResolveHostName() {
		super();
	}

	@Override
	public void execute(AjaxRequestTarget aTarget,
			ICmdContext<HostDetailBean> aCmdContext) {
		Collection<HostDetailBean> hostDetilBeans = aCmdContext.get();

		Dialog dialog = aCmdContext.getDialog();
		ILayoutPage layout = aCmdContext.getLayout();
		// An empty selection shows a script alert and opens no dialog.
		if (hostDetilBeans.size() <= 0) {
			String s = new StringResourceModel("message.select.host")
					.setDefaultValue("Please select one host").getString();
			aTarget.appendJavaScript("alert('" + s + "')");
			return;
		}
		// Host ids are copied in iteration order into an array sized to the selection, for a
		// single batch lookup.
		Integer[] hostIds = new Integer[hostDetilBeans.size()];
		int i = 0;
		for (HostDetailBean bean : hostDetilBeans) {
			hostIds[i] = bean.getHostId();
			i++;
		}
		List<HostBean> beanList = (aCmdContext.getDaoFactory()
				.getDaoObject(IHostDao.class)).getHostsWithIds(hostIds);
		final ConfigBean configBean = new ConfigBean();
		configBean.addKey("hostName");

		SeqExecResultPanel<HostBean> panel = new SeqExecResultPanel<HostBean>(
				dialog.getContentId(), layout, dialog, beanList,
				Arrays.asList("hostObjectId", "address")) {
			private static final long serialVersionUID = 1L;

			@Override
			protected String processObj(HostBean hostBean) {
				HostBean resolveHostBean= new HostBean();
				try {
					// A failed copy is only logged, and processing goes on with whatever
					// properties were copied.
					BeanUtils.copyProperties(resolveHostBean, hostBean);
				} catch (Exception e2) {
					logger.error("",e2);
				}
				// Without a session, the action log gets an empty session id.
				String sessionId = getSession()!=null? getSession().getId():"";
				{

					String message = String.format("Origin hostBean [ HostName:%s, Address:%s, HostObjectId:%s]",resolveHostBean.getHostName(),resolveHostBean.getAddress(),resolveHostBean.getHostObjectId());
					ActionLogUtil.logAction(sessionId, message);
				}
				// Guava's isInetAddress accepts only IPv4 or IPv6 literals and does no DNS lookup,
				// so a host name in the address field takes the else branch.
				if (InetAddresses.isInetAddress(resolveHostBean.getAddress())) {
					InetAddress addr = InetAddresses.forString(resolveHostBean.getAddress());
					// getHostName does a reverse lookup and returns the address text itself when
					// no name is found; that text then goes through the same validation and
					// comparison. Locale.ENGLISH keeps lower-casing independent of the server
					// locale.
					String hostname = addr.getHostName().toLowerCase(Locale.ENGLISH);
					// A rejected name throws out of processObj before any comparison or update.
					validate(hostname);
					// An unchanged name returns the success text without writing to the database.
					if (resolveHostBean.getHostName().equals(hostname)) {
						String sameMsg = String.format("Origin hostName(%s) is same as resolved hostName(%s)",resolveHostBean.getHostName(),hostname);
						ActionLogUtil.logAction(sessionId, sameMsg);
						return "The host name of Address '"
						+ resolveHostBean.getAddress()
						+ "' has been synchronized successfully.";
					}
					resolveHostBean.setHostName(hostname);
					{

						String message = String.format("Resolved hostBean [ HostName:%s, Address:%s, HostObjectId:%s]",resolveHostBean.getHostName(),resolveHostBean.getAddress(),resolveHostBean.getHostObjectId());
						ActionLogUtil.logAction(sessionId, message);
					}
					(aCmdContext.getDaoFactory().getDaoObject(
							IHostConfigDao.class)).update(configBean,
							new HostBean[] { resolveHostBean });
					return "The host name of Address '"
							+ resolveHostBean.getAddress()
							+ "' has been synchronized successfully.";
				} else {
					// Addresses that are not IP literals are logged and left untouched.
					ActionLogUtil.logAction(sessionId, "IP address is not valid.");
					return "No need to execute the command. The command is for an IP address in the Address field only.";
				}
			}
		};
		panel.setOutputMarkupId(true);
		panel.setMasterTitle(new StringResourceModel(
				"AbstractCmdPanel.webcommand.title.master").setDefaultValue(
				"Run the command on these targets").getString());
		dialog.setWidth(580);
		dialog.setAutoHeight(true);
		dialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd."+"resolveHostname").setDefaultValue("Resolve Host Name")
				.getString());
		// The content is set together with the request target, while the dialog uses auto height
		// and shows no close button.
		dialog.setContent(panel, aTarget);
		dialog.setDialogClass("");
		dialog.setShowCloseButton(false);
		dialog.open(aTarget);
	}

	/**
	 * Wraps the name in a Validatable, runs HostNameValidator on it, and turns any validation
	 * error into a RuntimeException with a fixed message.
	 */
	private void validate(String hostName) {
		IValidatable<String> ok_host_name = new Validatable<>(hostName);
		HostNameValidator nameValidator = new HostNameValidator();
		nameValidator.validate(ok_host_name);
		if(!ok_host_name.isValid()){
			throw new RuntimeException("Failed to resolve host name. The host name contains invalid characters  \\/*?\",<>| or a suffix with double dots, which is not allowed.");
		}
	}
}
