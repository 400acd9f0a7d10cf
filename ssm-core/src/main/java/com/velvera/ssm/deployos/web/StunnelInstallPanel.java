/*
 * Installs Stunnel from a zip, either uploaded through a form or downloaded from a URL, and shows
 * when it was last installed. The form's install button chooses the path: an uploaded file is
 * written to the upload folder and installed at once, while a URL must end in ".zip" and first
 * opens the license confirmation dialog. The dialog's accept button is rerouted back into this
 * panel's installStunnel(target). Both paths share the upload folder and date-file paths taken
 * from that dialog and report through one feedback panel, which onBeforeRender also fills with the
 * stored installation date.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.io.HttpFileDownload;
import com.velvera.ssm.ipmi.stunnel.InvalidStunnelZipException;
import com.velvera.ssm.ipmi.stunnel.StunnelUtil;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FileUploadCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.validation.IValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stunnel Installation
 * 
 */
public class StunnelInstallPanel extends PanePanel {
	/**
	 * Resource key for the failure message; every use passes one parameter describing the cause.
	 */
	private static final String STUNNEL_INSTALL_PANEL_MESSAGE_INSTALL_FAILED = "StunnelInstallPanel.message.installFailed";
	private static final String DOWNLOAD_FAILED = "Download failed : ";
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(StunnelInstallPanel.class);

	private FeedbackPanel mUploadFeedback;

	/**
	 * Empty until the constructor copies the dialog's paths into this field and mDateFile.
	 */
	private String mStunnelUploadFolder = "";
	
	private String mDateFile = "";
	
	/**
	 * Prefills the download URL field; STUNNEL_ZIP is the fixed name an uploaded zip is saved
	 * under.
	 */
	private static final String DEFAULT_DOWNLOAD_URL = StunnelUtil.getDefaultDownloadUrl();
	
	private static final String STUNNEL_ZIP = StunnelUtil.getDefaultDownloadZipName();

	/**
	 * Upload limit handed to FileUploadCheckBehavior together with the ".zip" extension.
	 */
	private static final int MAX_SIZE = 10;
	
	private StunnelLicenseConfirmDialog mInstallDialog;

	/**
	 * StunnelInstallPanel constructor.
	 * 
	 * @param aId The panel ID.
	 * @param aLayout The layout page.
	 */
	public StunnelInstallPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout, PaneEnum.MASTER);

		// The feedback panel needs a markup id so Ajax handlers can re-render it with target.add.
		mUploadFeedback = new FeedbackPanel("uploadFeedback");
		mUploadFeedback.setOutputMarkupId(true);
		add(mUploadFeedback);
		// The form is built after the feedback panel because its upload check takes the feedback
		// panel's markup id.
		mInstallForm = new InstallForm ("installForm");
	    add(mInstallForm);
	    
	    // Overriding install sends the accept button to this panel's installStunnel(target), so
	    // the URL typed into the form is downloaded instead of the dialog's default one.
	    mInstallDialog = new StunnelLicenseConfirmDialog ("dialog") {

			/**
			 * Generated serialVersionUID.
			 */
			private static final long serialVersionUID = 1L;

			@Override
	    	public void install(AjaxRequestTarget target) {
				StunnelInstallPanel.this.installStunnel(target);
			}

	    };

	    add(mInstallDialog);
	    
		// The paths are read only after the dialog exists, since the dialog derives them from the
		// servlet context.
		mStunnelUploadFolder = mInstallDialog.getStunnelUploadFolder();
		
		mDateFile = mInstallDialog.getDateFile();
	}

	
	
	/**
	 * Shows "Last installation date: <date>" followed by " (Upload file: <name>)" when a file name
	 * is given, then writes the date string to the date file via FileUtil.create; an I/O failure
	 * is only logged, and the message has already been shown.
	 */
	private void updateInstallLog(String aUploadFileName) {
		Date now = new Date();
		try {
			String date = DateUtil.toDateTimeString(now, this.getLocale(), TimeZoneUtils.getTimeZoneAttr(getSession()));
			String uploadFileInfo = StringUtil.apendStrings(" (", getLocalizer().getString("StunnelInstallPanel.message.uploadFile", this, "Upload file: "), 
												aUploadFileName, ")");
			String info = StringUtil.apendStrings(getLocalizer().getString("StunnelInstallPanel.message.lastDate", this, "Last installation date: "), 
					date, aUploadFileName == null ? "" : uploadFileInfo);
			this.info(info);
			
			FileUtil.create(date, mDateFile);
		} catch (IOException e) {
			logger.warn("Update Stunnel installation log failed.", e);
		}
	}

	/**
	 * Downloads the zip from the entered URL and installs Stunnel from it.
	 */
	private void installStunnel() {
		String fromURL = mInstallForm.getDownloadURL();
		// A null field value throws here, before the try block, so it never becomes a feedback
		// message.
		Objects.requireNonNull(fromURL);

		try {
			HttpFileDownload.downloadToFolder(fromURL, mStunnelUploadFolder);
			// The zip name is the URL's last path segment, for example a URL ending in
			// /files/pkg.zip gives "pkg.zip".
			StunnelUtil.installStunnelFromZip(mStunnelUploadFolder, new File(fromURL).getName());
			// Null leaves the upload-file part out of the log message.
			updateInstallLog(null);
			this.info(getLocalizer().getString("StunnelInstallPanel.message.installSuccess",this ,"Installed Stunnel successfully."));
		} catch (InvalidStunnelZipException e) {
			logger.debug("Invalid Zip : ", e);
			// The invalid-zip message is filled with the check file name reported by StunnelUtil.
			StringResourceModel model = new StringResourceModel("StunnelInstallPanel.message.invalidZip", this).setParameters(StunnelUtil.getCheckFile());
			this.error(model.getObject());
		} catch (UnknownHostException e) {
			logger.error(DOWNLOAD_FAILED, e);
			StringResourceModel model = new StringResourceModel(STUNNEL_INSTALL_PANEL_MESSAGE_INSTALL_FAILED, this)
					.setParameters(String.format("Unknown host %s", e.getMessage()));
			this.error(model.getObject());
		} catch (FileNotFoundException e) {
			logger.error(DOWNLOAD_FAILED, e);
			StringResourceModel model = new StringResourceModel(STUNNEL_INSTALL_PANEL_MESSAGE_INSTALL_FAILED, this)
					.setParameters("Requested URL not found");
			this.error(model.getObject());
		} catch (Exception e) {
			logger.error(DOWNLOAD_FAILED, e);
			StringResourceModel model = new StringResourceModel(STUNNEL_INSTALL_PANEL_MESSAGE_INSTALL_FAILED, this)
					.setParameters(e.getMessage());
			this.error(model.getObject());
		}
	}	
	
	private void installStunnel(AjaxRequestTarget target) {
		// Locking on the class object lets only one install run at a time across all panel
		// instances, so two sessions cannot write the shared folder together; the feedback panel
		// is added inside so this run's messages are rendered.
		synchronized (StunnelInstallPanel.class) {
			installStunnel();
			target.add(mUploadFeedback);
		}
	}
	
	/**
	 * Show stunnel latest installation date.
	 */
	@Override
	protected void onBeforeRender() {
		// Runs on every render: when the date file exists its content is shown as the last
		// installation date, and a null content shows nothing.
		File file = new File(mDateFile);
		if (file.exists()) {
			try {
				String dateInfo = FileUtil.getContent(file);
				if (dateInfo != null) {
					this.info(getLocalizer().getString("StunnelInstallPanel.message.lastDate", this, "Last installation date: ") + dateInfo);
				}
				logger.info("update file {} successful.", file.getPath());
			} catch (Exception e) {
				logger.error("Upload Stunnel error:", e);
				this.error("Upload Stunnel error: " + e.getMessage());
			}
		}
		// Wicket requires the super call from onBeforeRender, so it stays even when the file read
		// fails.
		super.onBeforeRender();
	}

	/**
	 * The form contains the file upload field, the download URL field and the install button.
	 */
	private class InstallForm extends FileUploadForm<Void> {
		private static final long serialVersionUID = 1L;
		private FileUploadField fileUploadField;	
		private TextField<String> downloadURL;
		
		public String getDownloadURL() {
			return downloadURL.getValue();
		}

		/**
		 *  InstallForm constructor.
		 */
		public InstallForm(String name) {
			super(name);
			// Multipart encoding is required for the file input to be submitted.
			setMultiPart(true);
			// Enable multi-part form (file upload)

			// Add upload field
			fileUploadField = new FileUploadField("fileInput");
			// The cast lets add accept the behavior as a validator; it is given the field and
			// feedback markup ids, MAX_SIZE and ".zip".
			fileUploadField.add((IValidator) new FileUploadCheckBehavior(
					fileUploadField.getMarkupId(), mUploadFeedback.getMarkupId(),
					MAX_SIZE, ".zip"));

			add(fileUploadField);
			downloadURL = new TextField<>("download_url", new Model<String>(DEFAULT_DOWNLOAD_URL));
			add(downloadURL);
			AjaxButton installBtn = new AjaxButton("install") {

				/**
				 * Generated serialVersionUID.
				 */
				private static final long serialVersionUID = 1L;

				// Handle installation 
				@Override
				protected void onSubmit(AjaxRequestTarget aTarget) {
					// An uploaded file takes precedence; the URL field is used only when no file
					// was chosen.
					FileUpload upload = fileUploadField.getFileUpload();
					if (upload != null) {
						logger.debug("upload stunnel file : {}", upload.getClientFileName());
						saveFile(upload, aTarget);
					} else {
						String fromURL = downloadURL.getValue();
						// Only the suffix is checked, lowercased with Locale.ENGLISH so "PKG.ZIP"
						// passes under any default locale.
						if(fromURL == null || !fromURL.toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
							this.error(getLocalizer().getString("StunnelInstallPanel.message.urlValidation",
									this, "Please provide a correct URL to a zip file."));
							aTarget.add(mUploadFeedback);
							return;
						}
						// initDialog builds the license content and buttons before opening;
						// installation happens only if the user accepts.
						mInstallDialog.initDialog();
						mInstallDialog.open(aTarget);
					}
				}
				
				// Handle errors:
				@Override
				protected void onError(AjaxRequestTarget aTarget) {
					// On validation failure only the feedback panel is refreshed so the errors
					// show.
					aTarget.add(mUploadFeedback);
				}
				
				private void saveFile(FileUpload upload, AjaxRequestTarget aTarget) {
					try {
						// Any earlier zip under the fixed name is deleted first, so the install
						// reads only the file just written.
						File newFile = new File(mStunnelUploadFolder, STUNNEL_ZIP);
						if (newFile.exists()) {
							FileUtil.deleteEx(newFile.getPath());
						}
						upload.writeTo(newFile);
						StunnelUtil.installStunnelFromZip(mStunnelUploadFolder, STUNNEL_ZIP);
						updateInstallLog(upload.getClientFileName());
						upload.closeStreams();
						this.info(getLocalizer().getString("StunnelInstallPanel.message.installSuccess", this));
					} catch (InvalidStunnelZipException e) {
						logger.debug("Invalid Zip : ", e);
						StringResourceModel model = new StringResourceModel("StunnelInstallPanel.message.invalidZip", this).setParameters(StunnelUtil.getCheckFile());
						this.error(model.getObject());
					} catch (Exception e) {
						logger.debug("", e);
						this.error("Unable to write file : " + e.getMessage());
					} finally {
						// The feedback panel is refreshed after success and after every failure.
						aTarget.add(mUploadFeedback);
					}
				}
			};			
				
			// Add the install button
			add(installBtn);
			
		    // Set new button css
		    this.add(new NewButtonStyle(installBtn));
		}

	}
	/**
	 * The explicit null initializer runs right after super(), before the constructor body assigns
	 * the form, so it does not overwrite it.
	 */
	private InstallForm mInstallForm=null;

	@Override
	public String getCaption() {
		return this.getLocalizer().getString("admin.AdminTreePanel.menu.deploy.installStunnel", this, "Install Stunnel");
	}

	@Override
	public PaneEnum[] getHiddenPane() {
		// The east and detail panes are hidden while this master pane is shown.
		return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
	}

}
