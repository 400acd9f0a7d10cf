/*
 * Builds and opens the argument dialog for deploying an operating system to the hosts selected in
 * a command context. The selected detail beans are reduced to host ids, the matching host records
 * are loaded through the host DAO, and a map of default arguments is seeded from the answer-file
 * and ISO scanners. The host list and the map go to a DeployDialogArgumentsPanel, which becomes
 * the dialog's content before the dialog is sized, titled and opened on the Ajax target.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.deployos.DeployConstants;
import com.velvera.ssm.deployos.af.AnswerFileScanner;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.deployos.iso.IsoScanner;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Redfish Deploy OS action button.
 * 
 */
public class RedfishDeployOSWebCommand implements CmdMenu.IContextExecuter<HostDetailBean> {
	/**
	 * Generated serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(RedfishDeployOSWebCommand.class);

	@SuppressWarnings("unchecked")
	public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
		Dialog mDialog = aCmdContext.getDialog();
		IDaoFactory daoFactory = aCmdContext.getDaoFactory();
		ILayoutPage layout = aCmdContext.getLayout();

		Collection<HostDetailBean> hostDetilBeans = aCmdContext.get();
		// The array is sized from the selection so each bean fills one slot in iteration order; an
		// empty selection gives an empty id array.
		Integer[] hostIds = new Integer[hostDetilBeans.size()];
		int i = 0;

		for (HostDetailBean bean : hostDetilBeans) {
			hostIds[i] = bean.getHostId();
			i++;
		}

		List<HostBean> hostList = daoFactory.getDaoObject(IHostDao.class).getHostsWithIds(hostIds);

		// A LinkedHashMap keeps the default arguments in the order they are put, starting with a
		// freshly generated UUID.
		Map<Object, Object> mArgsData = new LinkedHashMap<>();
		mArgsData.put("ticket", UniqueIdUtil.getUUID());
		mArgsData.put("isUEFI", true);
		mArgsData.put("isIPMI", false);

		// The first supported OS found under the answer-file root becomes the default choice; with
		// none found, the UNKNOWN long name is stored instead.
		List<String> osList = AnswerFileScanner.getSupportedOSes(DeployConstants.AF_ROOT_FOLDER);
		mArgsData.put("os", osList.size() > 0 ? osList.get(0) : OSTypeEnum.UNKNOWN.getLongName());
		
		//this will bind the selected file combo component on UI
		if(osList.size() > 0) { 
			// The default ISO and answer file are the first entries listed for that OS, stored as
			// absolute paths, with an empty string when a list is empty.
			List<File> isoList = IsoScanner.getIsos(osList.get(0), false);
			mArgsData.put("iso", isoList.size() > 0 ? isoList.get(0).getAbsolutePath() : "");
			List<File> ksList = AnswerFileScanner.getAnswerFiles(osList.get(0));
			mArgsData.put("ks", ksList.size() > 0 ? ksList.get(0).getAbsolutePath() : "");
		} else {
			// With no OS there is nothing to scan, but the "iso" and "ks" keys are still set, so
			// the panel always finds all five keys.
			mArgsData.put("iso", "");
			mArgsData.put("ks", "");
		}

		DeployDialogArgumentsPanel panel = new DeployDialogArgumentsPanel(mDialog, layout, hostList, mArgsData);

		mDialog.setResizable(false);
		mDialog.setContent(panel);
		mDialog.setWidth(600);
		mDialog.setAutoHeight(true);
		mDialog.setDialogClass("");
		mDialog.setShowCloseButton(true);
		// The title comes from the resource bundle and falls back to the given default text when
		// the key has no entry.
		mDialog.setTitle(
				new StringResourceModel("DeployDialogArgumentsPanel.dialog.title")
				.setDefaultValue("Redfish - Deploy OS Arguments").getString());
		// Opening comes last so the dialog renders with the content, size and title set above.
		mDialog.open(aTarget);
	}
}
