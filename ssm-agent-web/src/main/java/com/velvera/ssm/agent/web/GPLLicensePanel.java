/*
 * Panel shown inside a Dialog that displays the GPL2 license text and records whether the user
 * agreed. Both links set isCancel and then close the dialog, so the opener can read the choice
 * afterwards. The text stays empty until prepareLicenseContent() loads it.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeInstantiation({ "ADMIN", "USER" })
public class GPLLicensePanel extends Panel {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(GPLLicensePanel.class);
	private static String agentDir = Consts.SD5_PATH;

	// Starts true, so a dialog closed without pressing Agree counts as a cancel.
	protected boolean isCancel = true;

	private TextArea<String> content;

	public void prepareLicenseContent() {
		// The file is looked up at the root of the deployed web application, as resolved by the
		// servlet context.
		File file = new File(getLibFolder() + "/LICENSE_GPL2.TXT");
		content.setModel(Model.of(getLicenseFileContent(file)));
	}

	public GPLLicensePanel(String id, final Dialog modal) {
		super(id);
		LOGGER.debug("logPath={}", agentDir);
		add(content = new TextArea<>("license-approvement-context", Model.of("")));
		AjaxLink<Void> CancelLink = new AjaxLink<Void>("cancel") {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				isCancel = true;
				modal.close(target);
			}
		};

		AjaxLink<?> agreeLink = new AjaxLink<Void>("agree") {

			private static final long serialVersionUID = 1L;

			@Override
			public void onClick(AjaxRequestTarget target) {
				isCancel = false;
				modal.close(target);
			}
		};
		add(CancelLink);
		add(agreeLink);
	}

	private String getLibFolder() {
		String folderString = ((WebApplication) getApplication()).getServletContext().getRealPath("");
		LOGGER.debug("folder: {}", folderString);
		return folderString;
	}

	private static String getLicenseFileContent(File aFile) {
		try {
			return FileUtil.getContent(aFile);
		} catch (IOException e) {
			LOGGER.error("Can't load license file.", e);
			return "License file is missing.";
		}
	}
}
