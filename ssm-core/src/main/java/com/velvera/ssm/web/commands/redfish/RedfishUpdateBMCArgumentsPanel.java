/*
 * Collects a firmware image and the backup and preserve options for a BMC or CMM update, then
 * hands off to a WebCommandExecPanel that runs the host checks and submits the task. The command
 * name read in the constructor picks which injected interactor and which label keys are used.
 * Saved arguments are converted and read into the option fields before the form is built. onSubmit
 * checks the option combination, stores any new upload in mArgsData, and swaps the dialog to the
 * exec panel, whose post action calls executeUseCase. That panel's Previous button brings back
 * this same instance, with the file label refreshed so an earlier upload is kept.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsPanel;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.usecase.updatebmc.CreateUpdateBmcTaskInteractor;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcInput;
import com.velvera.ssm.usecase.updatebmc.UpdateBmcOutput;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;
import com.velvera.ssm.web.upload.FileUploadForm;
import com.velvera.ssm.web.upload.SaveFileUploadResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class RedfishUpdateBMCArgumentsPanel extends AbstractArgumentsPanel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;

    /**
     * Bound to the checkboxes through PropertyModel by property name, so renaming a field or its
     * getter and setter breaks the binding. backupImg starts false and the three preserve flags
     * start true.
     */
    private boolean backupImg;
    private boolean preserveConfig = true;
    private boolean preserveSDR = true;
    private boolean preserveSSL = true;
    private WebCommandBean mWebCmdBean;

    private FileUploadField fileUploadField;
    private FeedbackPanel mFeedbackPanel;
    /**
     * Map key under which the chosen image File is kept in mArgsData; it is read by
     * setUploadFileInfo and executeUseCase.
     */
    private static final String ARG_KEY_FILE = "imageFile";
    private Label mUploadLabel;
    private String title;
    private String runTitle;
    private String commandType;
    /**
     * Both interactors share one type. Only the one copied into createUpdateFwTaskInteractor is
     * called.
     */
    @SpringBean(name = "CreateUpdateBmcTaskInteractor")
    private CreateUpdateBmcTaskInteractor getCreateUpdateBmcTaskInteractor;

    @SpringBean(name = "CreateUpdateCmmTaskInteractor")
    private CreateUpdateBmcTaskInteractor getCreateUpdateCmmTaskInteractor;
    /**
     * Not injected; the constructor sets it from one of the two beans above.
     */
    private CreateUpdateBmcTaskInteractor createUpdateFwTaskInteractor;

    public RedfishUpdateBMCArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title,
            Map<Object, Object> aArgsData, String runTitle) {
        super(aDialog, aLayout);
        this.title = title;
        this.runTitle = runTitle;
        mDialog = aDialog;
        mWebCmdBean = aWebCmdBean;

        // Only the exact name "Update CMM" selects the CMM path; any other name, "Update BMC"
        // included, uses the BMC interactor and keys. commandType also feeds the field label and
        // message parameters.
        boolean isCmm = "Update CMM".equals(aWebCmdBean.getCommandName());
        commandType = isCmm ? "CMM" : "BMC";
        createUpdateFwTaskInteractor = isCmm ? getCreateUpdateCmmTaskInteractor : getCreateUpdateBmcTaskInteractor;

        // Must run before the checkboxes are built so that saved option values become their
        // starting state.
        mArgsData = HostCommandArgumentHelper.convertArgsToRawArgs(aArgsData);
        precheckArgumentData();
        // form
        mForm = new FileUploadForm("form");
        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        // Multipart encoding is needed for the FileUploadField to send the file.
        mForm.setMultiPart(true);
        add(mForm);
        mFeedbackPanel = new FeedbackPanel("uploadFeedback");
        mFeedbackPanel.setMarkupId("uploadFeedback");
        mFeedbackPanel.setOutputMarkupId(true);
        mForm.add(mFeedbackPanel);

        mUploadLabel = new Label("fileinfo");
        mUploadLabel.setVisible(false);
        mForm.add(mUploadLabel);

        // file uploading field
        fileUploadField = new FileUploadField("updateBMCField");
        fileUploadField.setOutputMarkupId(true);
        fileUploadField.setMarkupId("upload");
        // Starts required; setUploadFileInfo clears this when a file is already stored, so Next
        // can pass without a new upload.
        fileUploadField.setRequired(true);
        fileUploadField.setLabel(new Model<>(commandType));
        mForm.add(fileUploadField);

        CheckBox backupImgOption = new CheckBox("backupImg", new PropertyModel<Boolean>(this, "backupImg"));
        mForm.add(backupImgOption);
        CheckBox preserveConfigOption = new CheckBox("preserveConfig",
                new PropertyModel<Boolean>(this, "preserveConfig"));
        mForm.add(preserveConfigOption);
        CheckBox preserveSDROption = new CheckBox("preserveSDR", new PropertyModel<Boolean>(this, "preserveSDR"));
        mForm.add(preserveSDROption);
        CheckBox preserveSSLOption = new CheckBox("preserveSSL", new PropertyModel<Boolean>(this, "preserveSSL"));
        mForm.add(preserveSSLOption);

        Label legendLabel = new Label("updateBMC.legend",
                (IModel<?>) new StringResourceModel("updateBMC.legend", this).setParameters(commandType));
        mForm.add(legendLabel);
        Label uploadFileLable = new Label("updateBMC.uploadFile",
                (IModel<?>) new StringResourceModel("updateBMC.uploadFile", this));
        mForm.add(uploadFileLable);
        // Only the image-file and preserve-config labels switch resource keys for CMM; the other
        // labels keep the updateBMC keys and get commandType as a parameter.
        String imageFileKey = isCmm ? "updateCMM.imageFile" : "updateBMC.imageFile";
        Label uploadImgFileLable = new Label("updateBMC.imageFile",
                (IModel<?>) new StringResourceModel(imageFileKey, this));
        mForm.add(uploadImgFileLable);

        Label preserveConfigDescLabel = new Label("updateBMC.preserveConfig.desc",
                (IModel<?>) new StringResourceModel("updateBMC.preserveConfig.desc", this)
                        .setParameters(commandType));
        // Markup in the resource text is rendered as HTML instead of being escaped; the three
        // description labels below do the same.
        preserveConfigDescLabel.setEscapeModelStrings(false);
        mForm.add(preserveConfigDescLabel);

        Label preserveSDRDescLabel = new Label("updateBMC.preserveSDR.desc",
                (IModel<?>) new StringResourceModel("updateBMC.preserveSDR.desc", this).setParameters(commandType));
        preserveSDRDescLabel.setEscapeModelStrings(false);
        mForm.add(preserveSDRDescLabel);

        Label preserveSSLDescLabel = new Label("updateBMC.preserveSSL.desc",
                (IModel<?>) new StringResourceModel("updateBMC.preserveSSL.desc", this).setParameters(commandType));
        preserveSSLDescLabel.setEscapeModelStrings(false);
        mForm.add(preserveSSLDescLabel);

        Label backupImgDescLabel = new Label("updateBMC.backupImg.desc",
                (IModel<?>) new StringResourceModel("updateBMC.backupImg.desc", this).setParameters(commandType));
        backupImgDescLabel.setEscapeModelStrings(false);
        mForm.add(backupImgDescLabel);

        String preserveConfigKey = isCmm ? "updateCMM.preserveConfig" : "updateBMC.preserveConfig";
        Label preserveConfigLabel = new Label("updateBMC.preserveConfig",
                (IModel<?>) new StringResourceModel(preserveConfigKey, this));
        preserveConfigLabel.setEscapeModelStrings(false);
        mForm.add(preserveConfigLabel);

        // Runs last so the label and required flag reflect any file that precheckArgumentData
        // already put in mArgsData.
        setUploadFileInfo();

    }

    /**
     * Each "(boolean)" cast unboxes a Boolean, so a key holding another type throws
     * ClassCastException, and a key holding null throws NullPointerException. The CMM
     * preserveConfig key is read after the BMC key, so it wins when both exist. The image path is
     * wrapped in a File with putIfAbsent, so an existing imageFile entry is kept; with both paths
     * present and no imageFile entry, the BMC path is stored first and the CMM path is then
     * ignored.
     */
    @SuppressWarnings("unchecked")
    private void precheckArgumentData() {
        if (mArgsData.containsKey("updateBMC.backupImg")) {
            setBackupImg((boolean) mArgsData.get("updateBMC.backupImg"));
        }
        if (mArgsData.containsKey("updateBMC.preserveConfig")) {
            setPreserveConfig((boolean) mArgsData.get("updateBMC.preserveConfig"));
        }
        if (mArgsData.containsKey("updateCMM.preserveConfig")) {
            setPreserveConfig((boolean) mArgsData.get("updateCMM.preserveConfig"));
        }
        if (mArgsData.containsKey("updateBMC.preserveSDR")) {
            setPreserveSDR((boolean) mArgsData.get("updateBMC.preserveSDR"));
        }
        if (mArgsData.containsKey("updateBMC.preserveSSL")) {
            setPreserveSSL((boolean) mArgsData.get("updateBMC.preserveSSL"));
        }
        if (mArgsData.get("updateBMC.imageFile") != null) {
            File imageFile = new File((String) mArgsData.get("updateBMC.imageFile"));
            mArgsData.putIfAbsent(ARG_KEY_FILE, imageFile);
        }
        if (mArgsData.get("updateCMM.imageFile") != null) {
            File imageFile = new File((String) mArgsData.get("updateCMM.imageFile"));
            mArgsData.putIfAbsent(ARG_KEY_FILE, imageFile);
        }
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        // Two buttons, in order: "button.next", which validates the form and runs onSubmit, and
        // the dialog's standard close button. On a validation failure only the feedback panel is
        // re-rendered.
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        list.add(new Dialog.IDialogFormCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                RedfishUpdateBMCArgumentsPanel.this.onSubmit(aTarget);
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mFeedbackPanel);
            }

            @Override
            public String getButtonName() {
                return "button.next";
            }

        });
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        return list;
    }

    @Override
    public Form<?> getForm() {
        return this.mForm;
    }

    /**
     * Puts this same panel instance back with the argument-step title, so the checkbox values and
     * mArgsData survive a round trip through the run panel.
     */
    private void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
        mDialog.setContent(this);
        mDialog.setTitle(title);
        mDialog.open(aTarget);
    }

    public boolean isBackupImg() {
        return backupImg;
    }

    public void setBackupImg(boolean backupImg) {
        this.backupImg = backupImg;
    }

    public boolean isPreserveConfig() {
        return preserveConfig;
    }

    public void setPreserveConfig(boolean preserveConfig) {
        this.preserveConfig = preserveConfig;
    }

    public boolean isPreserveSDR() {
        return preserveSDR;
    }

    public void setPreserveSDR(boolean preserveSDR) {
        this.preserveSDR = preserveSDR;
    }

    public boolean isPreserveSSL() {
        return preserveSSL;
    }

    public void setPreserveSSL(boolean preserveSSL) {
        this.preserveSSL = preserveSSL;
    }

    /**
     * Override super onSubmit Button
     * </br>
     * {@inheritDoc}
     */
    @Override
    protected void onSubmit(AjaxRequestTarget aTarget) {
        // Preserving SDR or SSL requires preserving the configuration. For example, config false
        // with SDR true shows the error and returns before any upload is saved; config false with
        // SDR and SSL both false goes on.
        if (!isPreserveConfig() && (isPreserveSDR() || isPreserveSSL())) {
            String optionInvalid = new StringResourceModel("updateBMC.optionInvalid", this).setParameters(commandType)
                    .setDefaultValue(
                            "If you do not preserve BMC configurations, you can't preserve SDR data and SSL data.")
                    .getString();
            mFeedbackPanel.error(optionInvalid);
            aTarget.add(mFeedbackPanel);
            return;
        }
        FileUpload upload = fileUploadField.getFileUpload();
        // A new upload replaces any stored file. Each save goes into its own folder under the temp
        // upload path, named by the current milliseconds. Without a new upload, a file from the
        // saved arguments or an earlier submit stays in use.
        if (upload != null) {
            String folderPathStr = StringUtil.apendStrings(this.getSSMApp().getTempUploadPath(), File.separator,
                    String.valueOf(System.currentTimeMillis()));
            SaveFileUploadResource uploadResource = new SaveFileUploadResource();
            File file = uploadResource.saveUploadFile(upload, folderPathStr);
            mArgsData.put(ARG_KEY_FILE, file);
        }
        // Gets this panel's own mArgsData map, which is how the image file reaches executeUseCase
        // through the post action.
        WebCommandExecPanel webCmdContent = new WebCommandExecPanel(this.mLayout, this.mDialog, mWebCmdBean,
                mArgsData) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
                // The label is refreshed before showing this panel again, so a file saved on the
                // last submit shows its name and the upload field is no longer required.
                RedfishUpdateBMCArgumentsPanel.this.setUploadFileInfo();
                RedfishUpdateBMCArgumentsPanel.this.onClickPreviousButtonAfter(aTarget);
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }
        };

        // A host check and a post action are registered on the run panel; the post action feeds
        // the workable hosts and arguments into executeUseCase.
        webCmdContent.processObj(HostCommandCheckAction::checkHostTaskNotExist);
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
        webCmdContent.afterJob(postAction::submitWorkableHosts);

        // The current dialog is destroyed and then reconfigured, so the run panel opens under
        // runTitle with no close button.
        mDialog.destroy(aTarget);
        mDialog.setShowCloseButton(false);
        mDialog.setWidth(580);
        mDialog.setTitle(runTitle);
        mDialog.setContent(webCmdContent);
        mDialog.setDialogClass("");
        mDialog.open(aTarget);

    }

    /**
     * The four option flags are read from this panel's fields at call time, not from aArgsData;
     * only the image file comes from the map, and it is left unset when the key is absent. Each
     * call draws a new task id and delegates to the interactor chosen in the constructor,
     * returning the status task that the interactor left in the output.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData)
            throws CreateHostTaskException {
        UpdateBmcInput input = new UpdateBmcInput();
        input.setHosts(hostOidList);
        if (aArgsData.containsKey(ARG_KEY_FILE)) {
            input.setImageFile((File) aArgsData.get(ARG_KEY_FILE));
        }
        input.setBackupImg(isBackupImg());
        input.setPreserveConfig(isPreserveConfig());
        input.setPreserveSdr(isPreserveSDR());
        input.setPreserveSsl(isPreserveSSL());
        input.setSubmittedBy(this.getSSMWebSession().getUser());
        input.setTaskId(UniqueIdUtil.getLongId());
        input.setBasePath(this.getSSMApp().getTaskResourcesPath());
        UpdateBmcOutput output = new UpdateBmcOutput();

        createUpdateFwTaskInteractor.execute(input, output);
        return output.getStatusFutureTask();
    }

    /**
     * Keeps the required flag and the file label in step with mArgsData: a stored file shows its
     * name and makes a new upload optional, and no stored file hides the label and requires an
     * upload.
     */
    private void setUploadFileInfo() {
        if (mArgsData.containsKey(ARG_KEY_FILE)) {
            fileUploadField.setRequired(false);
            File file = (File) mArgsData.get(ARG_KEY_FILE);
            Model<String> strMdlModel = Model.of(file.getName());
            mUploadLabel.setDefaultModel(strMdlModel);
            mUploadLabel.setVisible(true);
        } else {
            fileUploadField.setRequired(true);
            mUploadLabel.setVisible(false);
        }
    }

}
