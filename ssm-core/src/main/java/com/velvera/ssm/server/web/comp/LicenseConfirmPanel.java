package com.velvera.ssm.server.web.comp;

import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows license text together with a localized message.
 */
public class LicenseConfirmPanel extends Panel {

	private static final long serialVersionUID = -6200427823715922044L;
	private final static Logger logger = LoggerFactory.getLogger(LicenseConfirmPanel.class);

	/**
	 * Creates a new license confirmation panel.
	 * 
	 * @param aId
	 *            component id
	 * @param aLicenseContent
	 *            license text to show
	 * @param aMessage
	 *            message resource key
	 */
	public LicenseConfirmPanel(String aId, String aLicenseContent, String aMessage) {
		super(aId);
		add(new TextArea<String>("license-approvement-context", Model.of(aLicenseContent)));
		// The key is also its own default, so a missing resource shows the key itself. Escaping is
		// off, so the resolved text is written as markup.
		add(new Label("license-approvement-message", getLocalizer().getString(aMessage, this, aMessage)).setEscapeModelStrings(false));
	}
	
	/**
	 * Creates a new license confirmation panel.
	 * 
	 * @param aId
	 *            component id
	 * @param aLicenseFile
	 *            file holding the license text
	 * @param aMessage
	 *            message resource key
	 */
	public LicenseConfirmPanel(String aId, File aLicenseFile, String aMessage) {
		this(aId, getLicenseFileContent(aLicenseFile), aMessage);
	}
	
	/**
	 * On IOException the error is logged and a fixed placeholder text is shown instead of failing
	 * construction.
	 */
	private static String getLicenseFileContent(File aFile) {
		try {
			return FileUtil.getContent(aFile);
		} catch (IOException e) {
			logger.error("Can't load license file.", e);
		}
		return "License file is missing.";
	}
		

}
