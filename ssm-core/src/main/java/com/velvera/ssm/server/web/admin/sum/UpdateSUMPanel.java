/*
 * Provides an admin pane for installing a new SUM package from an uploaded archive. On submit, the
 * form's validation rejects a missing file, and it also rejects the upload while any SUM task is
 * still unfinished. The upload is then written into a shared folder under the home path, and the
 * interactor is asked to prepare it. If preparation succeeds, a loading dialog opens and a
 * background job runs the interactor's install action. That job records a success or error
 * message, then pushes a script that closes the dialog, plus the refreshed feedback and version
 * label, to the page over its WebSocket connection.
 */
package com.velvera.ssm.server.web.admin.sum;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.admin.sum.usecase.IUpdateSUMInteractor;
import com.velvera.ssm.server.web.admin.sum.usecase.UpdateSUMException;
import com.velvera.ssm.server.web.admin.sum.usecase.UpdateSUMInput;
import com.velvera.ssm.server.web.admin.sum.usecase.UpdateSUMOutput;
import com.velvera.ssm.server.web.behavior.FileUploadCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.LoadingMessagePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.sum.SUMFutureTask;
import com.velvera.ssm.web.upload.FileUploadForm;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.protocol.ws.api.IWebSocketConnection;
import org.apache.wicket.protocol.ws.api.registry.IKey;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.file.Files;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateSUMPanel extends PanePanel {
	/**
	 * Upload target folder, computed once at class load. It ends with a slash, so
	 * checkFilePathIsValid can build a full path by plain string concatenation.
	 */
	private static final String CHECK_SUM_FOLDER = SsmHomeUtil.getPath("shared/" + SSMRebrandingUtil.getSumProductShortName() + "/");
	private static final String INSTALLING_MSG = "admin.updateSUM.message.installing";
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(UpdateSUMPanel.class);
    /**
     * Shared by the form, the Ajax responses and the background job, which all report into it. Its
     * fixed markup id is also handed to FileUploadCheckBehavior.
     */
    private FeedbackPanel mUploadFeedback = new FeedbackPanel("uploadFeedback");
    /**
     * Opened by the submit button after preparation succeeds, and closed by the script that
     * UpdateSUMJob pushes in its finally block.
     */
    private Dialog mInstallationDialog;
    private static final String SUM_SHORTNAME = SSMRebrandingUtil.getSumProductShortName();

    /**
     * Injected by Wicket's Spring integration; both the submit button and UpdateSUMJob reach it
     * through this outer instance.
     */
    @SpringBean
    private IUpdateSUMInteractor mUpdateSUMInteractor;

    public UpdateSUMPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);
        // A fixed markup id lets client-side scripts and the upload check behavior find the panel
        // by name.
        mUploadFeedback.setMarkupId("uploadFeedback");
        mUploadFeedback.setOutputMarkupId(true);
        mLayout = aLayout;

        add(mUploadFeedback);

        UpdateForm uploadForm = new UpdateForm("uploadForm");
        add(uploadForm);

        this.mInstallationDialog = new Dialog("installationDialog");
        this.mInstallationDialog.setMarkupId("installationDialog");
        this.mInstallationDialog.setOutputMarkupId(true);
        add(this.mInstallationDialog);
    }

    /**
     * Runs the install step after the submit request has returned. It captures the session id,
     * WebSocket page key and application name when constructed, so runJob can later look up the
     * page's connection from them.
     */
    private class UpdateSUMJob extends SSMWebJob {

        private Label sumVersion = null;
        private String sessionid = null;
        private IKey pagekey = null;
        private String app;

        public UpdateSUMJob(Label sumVersion) {
            this.sumVersion = sumVersion;
            this.sessionid = UpdateSUMPanel.this.getSessionId();
            this.pagekey = UpdateSUMPanel.this.getWSPageKey();
            this.app = UpdateSUMPanel.this.getAppName();
        }

        @Override
        protected void runJob() {
            try {

                UpdateSUMInput request = new UpdateSUMInput();
                request.setAction(UpdateSUMInput.Action.UPDATE_SUM);
                UpdateSUMOutput output = new UpdateSUMOutput();  
                // The interactor reports through the output object. A false result adds no
                // message, but the finally block still closes the dialog.
                mUpdateSUMInteractor.execute(request, output);
                if (output.getResult()) {
                    // The timestamp uses the panel's locale and the time zone attribute stored in
                    // the session.
                    String date =  DateUtil.toDateTimeString(new Date(), UpdateSUMPanel.this.getLocale(), TimeZoneUtils.getTimeZoneAttr(getSession()));
                    String info =  UpdateSUMPanel.this.getString("admin.updatesite.UpdateSitePanel.lastDate") + date;
                    UpdateSUMPanel.this.getFeedbackMessages().info(mUploadFeedback, info);
                }
            } catch (UpdateSUMException e) {
                // The exception message is shown to the user as well as logged.
                logger.error("Install file failed.", e);
                UpdateSUMPanel.this.getFeedbackMessages().error(mUploadFeedback, e.getMessage());
            } finally {
                // Close the installation dialog and refresh the feedback and version on the page
                WebSocketPushMessage msg = new WebSocketPushMessage();
                msg.addScripts(mInstallationDialog.getCloseDailogScript());
                msg.addComps(mUploadFeedback);
                msg.addComps(sumVersion);
                // Any connection state other than present-and-open means nothing is pushed, so the
                // dialog is not closed through this path.
                IWebSocketConnection conn = AbstractSSMPanel.getWSConn(app, sessionid, pagekey);
                if (conn != null && conn.isOpen()) {
                    // Sends on the shared connection object are serialized with any other code
                    // that locks the same connection.
                    synchronized (conn) {
                        logger.debug("send item message {}", msg);
                        conn.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Re-reads the release note on every getObject call, so a label refreshed after install shows
     * the new version. For example, the lines "Software Release Version: 5.0" and "Release Date:
     * R" give "5.0 (R)". Any failure to read the file yields an empty string.
     */
    private static class SumVersionModel implements IModel<String> {

		private static final long serialVersionUID = 1L;

		@Override
		public String getObject() {
			String sumReleaseFile = SsmHomeUtil.getPath("shared/" + SUM_SHORTNAME + "/" +  SUM_SHORTNAME + "/" + "ReleaseNote.txt");
			try {
				String content = FileUtil.getContent(new File(sumReleaseFile));
				// Both patterns need a trailing newline, so a matching last line with no line
				// break is not found. With CRLF endings, the captured group keeps the carriage
				// return.
				Pattern p1 = Pattern.compile("(Software Release Version: )(.*)\n");
				Pattern p2 = Pattern.compile("(Release Date: )(.*)\n");
				Matcher m1 = p1.matcher(content);
				Matcher m2 = p2.matcher(content);
				StringBuffer sb = new StringBuffer();
				if (m1.find()) {
					sb.append(m1.group(2));
				}
				if (m2.find()) {
					sb.append(" (").append(m2.group(2)).append(")");
				}
				return sb.toString();
			} catch (Exception ex) {
				logger.warn("", ex);
				return "";
			}
		}

	}

    private class UpdateForm extends FileUploadForm<Void> {
        private static final long serialVersionUID = 1L;

        private FileUploadField fileUploadField;
        private AjaxButton submit;
        /**
         * Owned by the form and handed to UpdateSUMJob, so the job can push the re-rendered
         * version after the install.
         */
        private Label sumVersion = new Label("sumVersion", new SumVersionModel());

        /**
         * Construct.
         *
         * @param name Component name
         */
        @SuppressWarnings("serial")
        public UpdateForm(String name) {
            super(name);
            this.sumVersion.setMarkupId("sumVersion");
            this.sumVersion.setOutputMarkupId(true);
            add(this.sumVersion);
            // Multipart encoding is required for the file input to carry the uploaded bytes.
            setMultiPart(true);

            // Add one file input field
            fileUploadField = new FileUploadField("fileInput");
            fileUploadField.setOutputMarkupId(true);
            fileUploadField.setMarkupId("upload");
            // Expected extension by platform: ".zip" on Windows, ".tar.gz" on Linux, and an empty
            // string on any other platform.
            String ext = PlatformUtil.isWindows() ? ".zip" : PlatformUtil.isLinux() ? ".tar.gz" : "";
            fileUploadField.add(new FileUploadCheckBehavior(fileUploadField.getMarkupId(),
                    mUploadFeedback.getMarkupId(), 30, ext ));
            add(fileUploadField);        

            submit = new AjaxButton("submit") {
                private static final long serialVersionUID = 1L;

                // Returns false and records an error when no upload is present, when saving fails,
                // or when the interactor throws. Otherwise it returns the interactor's own result
                // for the PREPARE_FILE action.
                private boolean prepareNewSUMPack() {
                    final FileUpload upload = fileUploadField.getFileUpload();
                    if (upload == null) {
                        error("Upload file failed.");
                        return false;
                    }

                    File zipFile = saveUploadFile(upload);
                    if (zipFile == null) {
                        error("Upload file failed.");
                        return false;
                    }

                    final UpdateSUMInput request = new UpdateSUMInput();
                    request.setAction(UpdateSUMInput.Action.PREPARE_FILE);
                    request.setSource(zipFile);
                    // The client-side name is passed along separately because the saved file sits
                    // in the shared folder under that same name.
                    request.setUploadFileName(upload.getClientFileName());

                    final UpdateSUMOutput output = new UpdateSUMOutput();
                    try {
                        mUpdateSUMInteractor.execute(request, output);
                    } catch (UpdateSUMException e) {
                        error(e.getMessage());
                        return false;
                    }
                    return output.getResult(); 
                }

                @Override
                protected void onSubmit(AjaxRequestTarget aTarget) {
                    // Both branches refresh the feedback panel; only a successful preparation
                    // opens the dialog and starts the job.
                    boolean result = prepareNewSUMPack();
                    if (!result) {
                        aTarget.add(mUploadFeedback);
                    } else {
                        aTarget.add(mUploadFeedback);
                        // The dialog's content is set before it opens, so the loading message is
                        // visible immediately.
                        LoadingMessagePanel panel = new LoadingMessagePanel(mInstallationDialog.getContentId(), getString(INSTALLING_MSG));
                        panel.setMarkupId(mInstallationDialog.getContentId());
                        mInstallationDialog.setTitle(getCaption());
                        mInstallationDialog.setWidth(250);
                        mInstallationDialog.setContent(panel, aTarget);
                        mInstallationDialog.setHeight(150);
                        mInstallationDialog.open(aTarget);
                        // The job gets this form's version label and runs as the session's current
                        // user.
                        SSMWebJob job = new UpdateSUMJob(UpdateForm.this.sumVersion);
                        job.setUser(getSSMWebSession().getUser());
                        getSSMApp().startJob(job);
                    }
                }

                @Override
                protected void onError(AjaxRequestTarget target) {
                    // Reached when validation fails, for example in onValidate, so the error
                    // messages are rendered.
                    target.add(mUploadFeedback);
                }
            };
            submit.setOutputMarkupId(true);

            add(submit);
            add(new NewButtonStyle(submit));
        }


        /** {@inheritDoc} */
        @Override
        protected void onValidate() {
            super.onValidate();

            FileUpload uploadedFile = fileUploadField.getFileUpload();
            logger.debug("uploadedFile = {}", uploadedFile);
            if (uploadedFile == null) {
                error(getString("name.checkFile.empty", null, "Please select a file to upload."));
                return;
            }

            // Blocks a new upload while any task of type SUMFutureTask reports not done.
            if(isSUMRunning()) {
                error(SSMRebrandingUtil.getSumProductName() + " processes remain running. Please wait until these tasks are done.");
                return;
            }
        }
    }

    /**
     * Removes an earlier upload with the same name. A failed delete is only logged, and the write
     * that follows still goes ahead.
     */
    private void checkFileExists(File newFile) {
        if (newFile.exists()) {
            // Attempt to delete it
            boolean success = Files.remove(newFile);
            if (!success) {
                logger.warn("Unable to overwrite: {} ", newFile.getAbsolutePath());
            }
        }
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("admin.AdminTreePanel.menu.updateSUM", this);
    }

	@Override
    public PaneEnum[] getHiddenPane() {
        // Hides the east and detail panes while this panel is shown.
        return new PaneEnum[]{PaneEnum.EAST, PaneEnum.DETAIL};
    }

	/**
	 * Filters the task manager's tasks down to SUMFutureTask instances and reports true if any one
	 * of them is not yet done. An empty list gives false.
	 */
	private boolean isSUMRunning() {
		SSMServerApplication app = (SSMServerApplication) getApplication();

		List<StatusFutureTask<?>> sumTaskList = app.getTaskManager()
				.filter((task) -> {
					if (task instanceof SUMFutureTask) {
						return true;
					}
					return false;
				});
		boolean isJobRunning = false;
		if(sumTaskList.isEmpty()) {
			isJobRunning = false;
		}
		else {
			isJobRunning = sumTaskList.stream().filter(x -> !x.isDone()).findAny().isPresent();
		}		
		logger.info("isJobRunning={}", isJobRunning);
		return isJobRunning;
	}
            
    /**
     * Any exception during the write is logged and turned into null, which prepareNewSUMPack
     * treats as an upload failure.
     */
    private File saveFile(final FileUpload upload, File newFile) {
        try {
            logger.debug("upload file path={}", newFile.getAbsolutePath());
            // Save uploaded file to specific folder
            upload.writeTo(newFile);
            return newFile;
        } catch (Exception ex) {
            logger.warn("", ex);
            return null;
        }
    }
    
    /**
     * The steps run in a fixed order: check the client-supplied name, remove any same-named file,
     * then write the upload into the shared folder.
     */
    private File saveUploadFile(final FileUpload upload) {
        logger.info("\nfile name={}\nUploadFolder={}", upload.getClientFileName(), CHECK_SUM_FOLDER);
        checkFilePathIsValid(upload.getClientFileName());
        File newFile = new File(CHECK_SUM_FOLDER, upload.getClientFileName());
        //If a file with this name exists, remove it first
        checkFileExists(newFile);
        return saveFile(upload, newFile);
}
    /**
     * Joins the folder and the client-supplied name, then passes both to FileUtil.isValidFilePath.
     * A rejected path throws IllegalStateException rather than returning a result.
     */
    private void checkFilePathIsValid(String filename) {
        String uploadFilePath = CHECK_SUM_FOLDER + filename;
        if(!FileUtil.isValidFilePath(CHECK_SUM_FOLDER, uploadFilePath)) {
            throw new IllegalStateException("Invalid file path.");
        }        
    }

}
