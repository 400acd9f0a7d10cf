/*
 * Modal dialog that asks the user to accept a license text before installing, and owns the install
 * paths. The folder is a "stunnel" directory under the web application's real root, with the
 * license and install-date files inside it; StunnelInstallPanel copies the folder and date-file
 * paths. initDialog must run before opening to set the content and add the cancel and accept
 * buttons; accept calls install(target) and then closes. The default install downloads the default
 * zip, installs it, writes the current time to the date file and reports the outcome in a browser
 * alert.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.ipmi.stunnel.StunnelUtil;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.LicenseConfirmPanel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Date;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.protocol.http.WebApplication;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stunnel Installation
 * 
 */
public class StunnelLicenseConfirmDialog extends Dialog {
	/**
	 * Generated serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LoggerFactory.getLogger(StunnelLicenseConfirmDialog.class);
	
	/**
	 * Field initializers run during construction and call getApplication(), so the dialog must be
	 * created while a Wicket application is current.
	 */
	private String mStunnelUploadFolder = Paths.get(((WebApplication) getApplication()).getServletContext().getRealPath(""), "stunnel").toString();
	
	private String mLicenseFile = Paths.get(mStunnelUploadFolder, "STUNNEL_LICENSE_GPL.TXT").toString();
	
	private String mDateFile = Paths.get(mStunnelUploadFolder, "stunnelInstallDate.txt").toString();
	
	/**
	 * License text cache for this dialog instance; stays null after a failed read so the next call
	 * tries again.
	 */
	private String licenseFileContent = null;
	
	public StunnelLicenseConfirmDialog(String aId) {
		super(aId);
	}
	
	public String getStunnelUploadFolder() {
		return mStunnelUploadFolder;
	}

	public String getDateFile() {
		return mDateFile;
	}

	public void initDialog() {
		this.setResizable(false);
		this.setModal(true);
		setTitle(getLocalizer().getString("stunnel.approvement.title", this));
		// The license text comes from the cache after the first successful read.
		final LicenseConfirmPanel panel = new LicenseConfirmPanel(this.getContentId(), getLicenseFileContent(new File(mLicenseFile)), "stunnel.approvement.message");
		setContent(panel);
		setHeight(300);
		setWidth(500);
		addButton("button.cancel", new IDialogEventCallback() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget target) {
				close(target);
			}
		});
		
		addButton("button.accept", new IDialogEventCallback() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget target) {
				// install runs first, then the dialog closes in the same Ajax request.
				install(target);
				close(target);
			}
		});	
	}
	
	private String getLicenseFileContent(File aFile) {
		if (licenseFileContent != null) {
			return licenseFileContent;
		}
		try {
			licenseFileContent = FileUtil.getContent(aFile);
			return licenseFileContent;
		} catch (IOException e) {
			logger.error("Can't load license file.", e);
			// This placeholder is returned but not cached.
			return "License file is missing.";
		}
	}

	/**
	 * Downloads the default Stunnel zip and installs it.
	 */
	public void install(AjaxRequestTarget target) {
		try {
			HttpFileDownload.downloadToFolder(StunnelUtil.getDefaultDownloadUrl(), mStunnelUploadFolder);
			StunnelUtil.installStunnelFromZip(mStunnelUploadFolder, StunnelUtil.getDefaultDownloadZipName());
			FileUtil.create(new Date().toString(), mDateFile.toString());
			// Single quotes are escaped so the message cannot end the JavaScript string literal,
			// e.g. "can't" becomes "can\'t".
			target.appendJavaScript("alert('"
					+ getLocalizer().getString("StunnelInstallPanel.message.installSuccess",this ,"Installed Stunnel successfully.").replace("'", "\\'")
					+ "')");
		} catch (IOException e) {
			// This branch catches I/O failures from the download, the install or the date-file
			// write alike, and shows the same failure message with the exception's text.
			logger.warn("Update Stunnel installation log failed.", e);
			StringResourceModel model = new StringResourceModel("StunnelInstallPanel.message.installFailed", this).setParameters(e.getMessage());
			target.appendJavaScript("alert('" + model.getObject().toString().replace("'", "\\'") + "')");
		} catch (Exception e) {
			logger.error("Download failed : ", e);
			StringResourceModel model = new StringResourceModel("StunnelInstallPanel.message.installFailed", this).setParameters(e.getMessage());
			target.appendJavaScript("alert('" + model.getObject().toString().replace("'", "\\'") + "')");
		}
	}	
}
