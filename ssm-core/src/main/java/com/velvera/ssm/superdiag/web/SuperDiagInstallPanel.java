/*
 * Lets an administrator upload a SuperDiag package, store it in the shared tools folder and
 * install it in a background job. The form's validation requires a selected file. The Ajax submit
 * then saves the upload through saveUploadFile, which checks the path, deletes any old copy and
 * writes the file. It then opens a loading dialog and starts UpdateSuperDiagJob. The job runs the
 * install interactor, queues an info or error feedback message, and then pushes over the page's
 * web socket a script that closes the dialog, together with the feedback panel and the version
 * label so they are repainted.
 */
package com.velvera.ssm.superdiag.web;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.SSMWebJob;
import com.velvera.ssm.server.web.behavior.FileUploadCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.LoadingMessagePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.superdiag.usecase.getdiagimage.GetSuperDiagImageInfoInput;
import com.velvera.ssm.superdiag.usecase.getdiagimage.GetSuperDiagImageInfoInteractor;
import com.velvera.ssm.superdiag.usecase.getdiagimage.GetSuperDiagImageInfoOutput;
import com.velvera.ssm.superdiag.usecase.installdiagimage.InstallSuperDiagImageInput;
import com.velvera.ssm.superdiag.usecase.installdiagimage.InstallSuperDiagImageInteractor;
import com.velvera.ssm.superdiag.usecase.installdiagimage.InstallSuperDiagImageOutput;
import com.velvera.ssm.superdiag.usecase.installdiagimage.SuperDiagImageInstallationException;
import com.velvera.ssm.web.upload.FileUploadForm;
import com.velvera.ssm.web.websocket.WebSocketPushMessage;

import java.io.File;
import java.util.Date;
import java.util.Objects;

import org.apache.wicket.ajax.AjaxChannel;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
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

public class SuperDiagInstallPanel extends PanePanel {
    /**
     * Message for requireNonNull in uploadSuperDiagPack; onValidate already adds an error when no
     * file is selected.
     */
    private static final String FILE_UPLOAD_MUST_NOT_BE_NULL = "FileUpload must not be null";
    /**
     * Resource key, resolved through getString, for the text shown in the dialog while installing.
     */
    private static final String INSTALLING_MSG = "UpdateSuperDiag.message.installing";
    /**
     * Destination folder for uploads, resolved once when the class loads, and also the base folder
     * that checkFilePathIsValid passes to FileUtil.isValidFilePath.
     */
    private static final String CHECK_SUPERDIAG_FOLDER = SsmHomeUtil
            .getPath("shared/sw_repo/tools");

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(SuperDiagInstallPanel.class);

    /**
     * Shared by the form, the submit handler and the job; its fixed markup id lets the job's
     * pushed message replace it in the page.
     */
    private FeedbackPanel mUploadFeedback = new FeedbackPanel("uploadFeedback");
    /**
     * Holds the loading panel during installation; onSubmit opens it and the script pushed by the
     * job closes it.
     */
    private Dialog mInstallationDialog;

    @SpringBean
    private InstallSuperDiagImageInteractor installSuperDiagImageInteractor;

    @SpringBean
    private GetSuperDiagImageInfoInteractor getSuperDiagImageInfoInteractor;

    /**
     * Each child gets setOutputMarkupId(true) so Ajax answers and web socket pushes can replace it
     * by its fixed markup id.
     */
    public SuperDiagInstallPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout, PaneEnum.MASTER);

        mUploadFeedback.setMarkupId("uploadFeedback");
        mUploadFeedback.setOutputMarkupId(true);

        mLayout = aLayout;

        add(mUploadFeedback);

        UpdateForm uploadForm = new UpdateForm("uploadForm");
        add(uploadForm);

        mInstallationDialog = new Dialog("installationDialog");
        mInstallationDialog.setMarkupId("installationDialog");
        mInstallationDialog.setOutputMarkupId(true);
        add(mInstallationDialog);
    }

    /**
     * Runs the installation off the request, then reports back through the page's web socket
     * rather than through an Ajax answer.
     */
    private class UpdateSuperDiagJob extends SSMWebJob {
        private InstallSuperDiagImageInput request = null;
        private Label superDiagVersion = null;
        private String sessionid = null;
        private IKey pagekey = null;
        private String app;

        public UpdateSuperDiagJob(Label ver, InstallSuperDiagImageInput input) {
            request = input;
            superDiagVersion = ver;
            // Session id, page key and app name are captured when the job is built, during the
            // submit request, and used in the finally block to find this page's connection.
            sessionid = SuperDiagInstallPanel.this.getSessionId();
            pagekey = SuperDiagInstallPanel.this.getWSPageKey();
            app = SuperDiagInstallPanel.this.getAppName();
        }

        @Override
        protected void runJob() {

            try {
                // The interactor fills this output; a false result adds no message at all.
                InstallSuperDiagImageOutput output = new InstallSuperDiagImageOutput();
                installSuperDiagImageInteractor.execute(request, output);

                // Timestamp formatted with the panel's locale and the session's time zone
                // attribute, then appended to the localized label text.
                String date = DateUtil.toDateTimeString(new Date(),
                        SuperDiagInstallPanel.this.getLocale(), TimeZoneUtils
                                .getTimeZoneAttr(getSession()));
                String info = SuperDiagInstallPanel.this.getString("admin.updatesite.UpdateSitePanel.lastDate") + date;

                if (output.getResult()) {
                    SuperDiagInstallPanel.this.getFeedbackMessages().info(mUploadFeedback, info);
                }
            } catch (SuperDiagImageInstallationException ex) {
                logger.error("Install file failed.", ex);
                SuperDiagInstallPanel.this
                        .getFeedbackMessages()
                        .error(mUploadFeedback,
                                "Failed to update SuperDiag. Upload incorrect SuperDiag zip file format.");

            } finally {
                // Runs on success, on failure and on any exception, so the dialog close script and
                // the repaint are always queued.
                WebSocketPushMessage msg = new WebSocketPushMessage();
                msg.addScripts(mInstallationDialog.getCloseDailogScript());
                msg.addComps(mUploadFeedback);
                msg.addComps(superDiagVersion);
                
                // If no connection is found or it is closed, nothing is sent and the dialog stays
                // open in the browser.
                IWebSocketConnection conn = AbstractSSMPanel.getWSConn(app, sessionid, pagekey);
                if (conn != null && conn.isOpen()) {
                    // Locking the connection serializes this send with any other code that locks
                    // the same connection object.
                    synchronized (conn) {
                        logger.debug("send item message {}", msg);
                        conn.sendMessage(msg);
                    }
                }
                
            }

        }
    }

    /**
     * Calls the info interactor on every getObject, so the label shows the installed version
     * whenever the job's push repaints it; any exception is logged and the fallback text is
     * returned.
     */
    private class SuperDiagVersionModel implements IModel<String> {
        private static final long serialVersionUID = 1L;

        @Override
        public String getObject() {
            String ver = "Unkown";
            try {
                GetSuperDiagImageInfoOutput output = new GetSuperDiagImageInfoOutput();
                getSuperDiagImageInfoInteractor.execute(GetSuperDiagImageInfoInput.NO_INPUT,
                        output);
                ver = output.getVersion();
            } catch (Exception ex) {
                logger.error("Can't get superDiag image version.", ex);
            }
            return ver;
        }
    }

    /**
     * Holds the version label, the file field and the Ajax submit button; the submit only runs
     * after onValidate finds a file.
     */
    private class UpdateForm extends FileUploadForm<Void> {

        private static final long serialVersionUID = 1L;
        private FileUploadField fileUploadField;
        private AjaxButton submit;
        private Label superDiagVersion;

        public UpdateForm(String name) {
            super(name);

            // The same label instance is later given to the job, which adds it to its push so the
            // new version is rendered.
            superDiagVersion = new Label("superDiagVersion", new SuperDiagVersionModel());
            superDiagVersion.setMarkupId("superDiagVersion");
            superDiagVersion.setOutputMarkupId(true);
            add(superDiagVersion);

            // Multipart encoding is needed for the browser to send the file content.
            setMultiPart(true);

            fileUploadField = new FileUploadField("fileInput");
            fileUploadField.setOutputMarkupId(true);
            fileUploadField.setMarkupId("upload");

            // Make sure that the file size is under 30 MB
            fileUploadField.add(new FileUploadCheckBehavior(fileUploadField.getMarkupId(),
                    mUploadFeedback.getMarkupId(), 30, ".zip"));

            add(fileUploadField);

            submit = new AjaxButton("submit") {
                private static final long serialVersionUID = 1L;

                // Throws NullPointerException when no file was uploaded; returns null when writing
                // to disk fails.
                private File uploadSuperDiagPack() {
                    FileUpload upload = fileUploadField.getFileUpload();
                    Objects.requireNonNull(upload, FILE_UPLOAD_MUST_NOT_BE_NULL);
                    return saveUploadFile(upload);
                }

                @Override
                protected void onSubmit(AjaxRequestTarget aTarget) {
                    // A null result only means writeTo failed; an invalid client file name instead
                    // throws IllegalStateException out of saveUploadFile.
                    File uploadPack = uploadSuperDiagPack();
                    if (uploadPack == null) {
                        error("Upload file failed.");
                        aTarget.add(mUploadFeedback);
                        return;
                    }
                    // The interactor gets the saved file on disk, not the upload stream.
                    InstallSuperDiagImageInput request = new InstallSuperDiagImageInput();
                    request.setSource(uploadPack);

                    // The feedback is repainted by the job's push when it ends: painted here too, a
                    // message of a job that ends at once would be marked rendered and cleared before it.
                    LoadingMessagePanel panel = new LoadingMessagePanel(
                            mInstallationDialog.getContentId(), getString(INSTALLING_MSG));
                    panel.setMarkupId(mInstallationDialog.getContentId());

                    mInstallationDialog.setTitle(SuperDiagInstallPanel.this.getCaption());
                    mInstallationDialog.setWidth(250);
                    mInstallationDialog.setContent(panel, aTarget);
                    mInstallationDialog.setHeight(150);

                    mInstallationDialog.open(aTarget);

                    // The job starts only after the dialog is set up and opened in this answer;
                    // the channel set in updateAjaxAttributes orders the close after it.
                    SSMWebJob job = new UpdateSuperDiagJob(superDiagVersion, request);
                    // The session's user is copied onto the job before it is handed to the
                    // application to start.
                    job.setUser(getSSMWebSession().getUser());
                    getSSMApp().startJob(job);

                }

                @Override
                protected void updateAjaxAttributes(AjaxRequestAttributes aAttributes) {
                    super.updateAjaxAttributes(aAttributes);
                    // The channel of the web socket's pushes (wicket-websocket-jquery.js): the job's push, which closes the
                    // dialog, waits until this answer has opened it, however soon the job ends.
                    aAttributes.setChannel(new AjaxChannel("websocketMessage", AjaxChannel.Type.QUEUE));
                }

                // Called when validation fails, for example with onValidate's missing-file error;
                // repainting the feedback panel shows that message.
                @Override
                protected void onError(AjaxRequestTarget aTarget) {
                    aTarget.add(mUploadFeedback);
                }
            };

            submit.setOutputMarkupId(true);
            add(submit);

            add(new NewButtonStyle(submit));
        }

        /**
         * Adds a localized error, with a default text, when no file was chosen; that error sends
         * the submit to onError instead of onSubmit.
         */
        @Override
        protected void onValidate() {
            super.onValidate();
            FileUpload uploadedFile = fileUploadField.getFileUpload();
            logger.debug("uploadedFile = {}", uploadedFile);
            if (uploadedFile == null) {
                error(getString("name.checkFile.empty", null,
                        "Please select a file to upload."));
                return;
            }
        }
    }

    @Override
    public String getCaption() {
        return getLocalizer().getString("menu.superDiag.install", this);
    }

    /**
     * East and detail panes are hidden while this panel is shown.
     */
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.EAST, PaneEnum.DETAIL };
    }

    /**
     * Returns the target file on success; any exception from writeTo is logged and turned into a
     * null result.
     */
    private File saveFile(FileUpload upload, File newFile) {
        try {
            logger.debug("upload file path={}", newFile.getAbsolutePath());
            upload.writeTo(newFile);
            return newFile;
        } catch (Exception ex) {
            logger.error("", ex);
            return null;
        }
    }

    /**
     * A failed removal is only logged as a warning; the caller still goes on to write to the same
     * path.
     */
    private void deleteFileIfExist(File newFile) {
        if (newFile.exists()) {
            if (false == Files.remove(newFile)) {
                logger.warn("Unable to overwrite: {} ", newFile.getAbsolutePath());
            }
        }
    }

    /**
     * The path is checked before anything is deleted, so a rejected name leaves the folder
     * untouched. For a client name sd.zip, the target is CHECK_SUPERDIAG_FOLDER/sd.zip; an
     * existing file there is removed and then rewritten.
     */
    private File saveUploadFile(FileUpload upload) {
        logger.info("\nfile name={}\nUploadFolder={}", upload.getClientFileName(),
                CHECK_SUPERDIAG_FOLDER);
        checkFilePathIsValid(upload.getClientFileName());
        File newFile = new File(CHECK_SUPERDIAG_FOLDER, upload.getClientFileName());

        deleteFileIfExist(newFile);

        return saveFile(upload, newFile);
    }

    private void checkFilePathIsValid(String filename) {
        // The check is done on the folder joined with the client name.
        String uploadFilePath = CHECK_SUPERDIAG_FOLDER + File.separator + filename;

        // The base folder and the joined path are both passed, and a false result stops the upload
        // with IllegalStateException.
        if (!FileUtil.isValidFilePath(CHECK_SUPERDIAG_FOLDER, uploadFilePath)) {
            throw new IllegalStateException("Invalid file path.");
        }
    }

}
