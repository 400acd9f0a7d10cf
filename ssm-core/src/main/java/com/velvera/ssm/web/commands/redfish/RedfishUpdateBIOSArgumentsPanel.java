/*
 * Collects a BIOS image upload and eleven boolean update options in a dialog form, then hands the
 * job to a command execution panel that creates an update-BIOS task for the chosen hosts. Each
 * constructor converts the incoming argument map, seeds the option fields and any stored image
 * file from it, builds the form, and then syncs the upload field with the stored file, in that
 * order. The UpdateBiosArguments held in args does two jobs: it decides which option checkboxes
 * are shown, and it decides which option values executeUseCase copies into the UpdateBiosInput.
 * mArgsData is the state shared by every step: precheck, submit, the previous-button path and task
 * creation all read or write the image file in it.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.bmc.updatefw.UpdateBiosArguments;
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
import com.velvera.ssm.usecase.updatebios.CreateUpdateBiosTaskInteractor;
import com.velvera.ssm.usecase.updatebios.UpdateBiosInput;
import com.velvera.ssm.usecase.updatebios.UpdateBiosOutput;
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
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * The panel process update BIOS command.
 *
 */
public class RedfishUpdateBIOSArgumentsPanel extends AbstractArgumentsPanel implements Dialog.IDialogButtonCreator {

    /**
     * The default serial version UID.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each option field is bound to the checkbox with the same name through a PropertyModel
     * expression string, so renaming a field or its getter and setter breaks that binding at
     * render or submit time; the initial values here apply only when mArgsData has no matching
     * "updateBIOS.*" key.
     */
    private boolean backupImg;
    private boolean preserveSmbios = true;
    private boolean preserveSetupConfig = true;
    private boolean preserveSetupPwd = true;
    private boolean preserveSecureBootKeys = true;
    private boolean preserveBootOptionsConfig = true;
    private boolean preserveOA = true;
    private boolean reboot = true;
    private boolean preserveNvram = false;
    private boolean preserveMe = false;
    private boolean stagedUpdate = true;
    private WebCommandBean mWebCmdBean;
    private FileUploadField fileUploadField;
	private FeedbackPanel mFeedbackPanel;
    /**
     * Key for the image File in mArgsData; executeUseCase looks up the same value as the literal
     * "imageFile", so the two must stay equal.
     */
    private static final String ARG_KEY_FILE = "imageFile";
    private Label mUploadLabel;
    private String title;
    private String runTitle;

    /**
     * Assigned exactly once in each constructor, before createPanelElements reads it to set
     * checkbox visibility.
     */
    private final UpdateBiosArguments args;

    @SpringBean
    private CreateUpdateBiosTaskInteractor getCreateUpdateBiosTaskInteractor;

    /**
     * Constructs a host command update BIOS arguments panel.
     *
     * @param aDialog The current dialog object.
     * @param aLayout The layout data.
     * @param aWebCmdBean The current command data.
     * @param title The panel title display.
     * @param aArgsData The arguments data.
     * @param args  Update BIOs arguments
     * @param runTitle The run button title display.
     */
    public RedfishUpdateBIOSArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean,
                                           String title, Map<Object, Object> aArgsData, UpdateBiosArguments args, String runTitle) {
        // The caller supplies the argument flags directly here, so the checkboxes shown do not
        // depend on which keys are present in aArgsData.
        super(aDialog, aLayout);
        this.title = title;
        this.runTitle = runTitle;
        this.args = args;
        mDialog = aDialog;
        mWebCmdBean = aWebCmdBean;
        // Must be assigned before precheckArgumentData, which reads and writes this map.
        mArgsData = HostCommandArgumentHelper.convertArgsToRawArgs(aArgsData);
        precheckArgumentData();
        // The form must exist before setUploadFileInfo, which changes the required state of
        // fileUploadField and the visibility of mUploadLabel.
        createPanelElements();
        setUploadFileInfo();
    }

    public RedfishUpdateBIOSArgumentsPanel(final Dialog aDialog, final ILayoutPage aLayout,
                                          final WebCommandBean aWebCmdBean, String title, final Map<Object, Object> aArgsData,
                                          String runTitle) {
        super(aDialog, aLayout);
        this.title = title;
        this.runTitle = runTitle;
        mDialog = aDialog;
        mWebCmdBean = aWebCmdBean;
        mArgsData = HostCommandArgumentHelper.convertArgsToRawArgs(aArgsData);
        precheckArgumentData();
        // Here the flags are derived from key presence in mArgsData, so this call has to come
        // after the map is assigned and before createPanelElements uses args.
        this.args = prepareUpdateBiosArguments();
        createPanelElements();
        setUploadFileInfo();
    }

    private void createPanelElements() {
        mForm = new FileUploadForm("form");
        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        // Multipart encoding is what lets the file input send the image bytes with the form.
        mForm.setMultiPart(true);
        add(mForm);
        mFeedbackPanel = new FeedbackPanel("uploadFeedback");
        // Gives the panel a fixed markup id; the form callback's onError adds this panel to the
        // Ajax target so validation messages appear.
        mFeedbackPanel.setMarkupId("uploadFeedback");
        mFeedbackPanel.setOutputMarkupId(true);
        mForm.add(mFeedbackPanel);
        mUploadLabel = new Label("fileinfo");
        mUploadLabel.setVisible(false);
        mForm.add(mUploadLabel);
        fileUploadField = new FileUploadField("updateBIOSField");
        fileUploadField.setOutputMarkupId(true);
        fileUploadField.setMarkupId("upload");
        // Required until setUploadFileInfo finds an image file already in mArgsData.
        fileUploadField.setRequired(true);
        mForm.add(fileUploadField);

        CheckBox backupImgOption = new CheckBox("backupImg", new PropertyModel<>(this, "backupImg"));
        mForm.add(backupImgOption);

        CheckBox preserveSmbiosOption = new CheckBox("preserveSmbios", new PropertyModel<>(this, "preserveSmbios"));
        mForm.add(preserveSmbiosOption);

        CheckBox preserveSetupConfigOption = new CheckBox("preserveSetupConfig", new PropertyModel<>(this, "preserveSetupConfig"));
        mForm.add(preserveSetupConfigOption);

        CheckBox preserveSetupPwdOption = new CheckBox("preserveSetupPwd", new PropertyModel<>(this, "preserveSetupPwd"));
        mForm.add(preserveSetupPwdOption);

        CheckBox preserveSecureBootKeysOption = new CheckBox("preserveSecureBootKeys", new PropertyModel<>(this, "preserveSecureBootKeys"));
        mForm.add(preserveSecureBootKeysOption);

        CheckBox preserveBootOptionsConfigOption = new CheckBox("preserveBootOptionsConfig", new PropertyModel<>(this, "preserveBootOptionsConfig"));
        mForm.add(preserveBootOptionsConfigOption);

        CheckBox preserveOAOption = new CheckBox("preserveOA", new PropertyModel<>(this, "preserveOA"));
        mForm.add(preserveOAOption);

        CheckBox rebootOption = new CheckBox("reboot", new PropertyModel<>(this, "reboot"));
        mForm.add(rebootOption);

        CheckBox preserveNvramOption = new CheckBox("preserveNvram", new PropertyModel<>(this, "preserveNvram"));
        mForm.add(preserveNvramOption);

        CheckBox preserveMeOption = new CheckBox("preserveMe", new PropertyModel<>(this, "preserveMe"));
        mForm.add(preserveMeOption);

        CheckBox stagedUpdateOption = new CheckBox("stagedUpdate", new PropertyModel<>(this, "stagedUpdate"));
        mForm.add(stagedUpdateOption);


        // A hidden checkbox still keeps its field value, but executeUseCase forwards that value
        // only when the same args flag is true, so a hidden option never reaches the task input.
        backupImgOption.setVisible(args.isBackupImg());
        preserveSmbiosOption.setVisible(args.isPreserveSMBIOS());
        preserveSetupConfigOption.setVisible(args.isPreserveSetupConfig());
        preserveSetupPwdOption.setVisible(args.isPreserveSetupPassword());
        preserveSecureBootKeysOption.setVisible(args.isPreserveSecureBootKeys());
        preserveBootOptionsConfigOption.setVisible(args.isPreserveBootOptionsConfig());
        preserveOAOption.setVisible(args.isPreserveOA());
        rebootOption.setVisible(args.isReboot());
        preserveNvramOption.setVisible(args.isPreserveNVRAM());
        preserveMeOption.setVisible(args.isPreserveME());
        stagedUpdateOption.setVisible(args.isStagedUpdate());
    }
    /**
     * For each "updateBIOS.*" key that is present, the stored value overrides the field's initial
     * value. The value must be a non-null Boolean, because it is cast and then unboxed into a
     * boolean setter.
     */
    private void precheckArgumentData() {
		if (mArgsData.containsKey("updateBIOS.backupImg")) {
			this.setBackupImg((Boolean) mArgsData.get("updateBIOS.backupImg"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveSmbios")) {
			this.setPreserveSmbios((Boolean) mArgsData.get("updateBIOS.preserveSmbios"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveSetupConfig")) {
			this.setPreserveSetupConfig((Boolean) mArgsData.get("updateBIOS.preserveSetupConfig"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveSetupPwd")) {
			this.setPreserveSetupPwd((Boolean) mArgsData.get("updateBIOS.preserveSetupPwd"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveSecureBootKeys")) {
			this.setPreserveSecureBootKeys((Boolean) mArgsData.get("updateBIOS.preserveSecureBootKeys"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveBootOptionsConfig")) {
			this.setPreserveBootOptionsConfig((Boolean) mArgsData.get("updateBIOS.preserveBootOptionsConfig"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveOA")) {
			this.setPreserveOA((Boolean) mArgsData.get("updateBIOS.preserveOA"));
		}
		if (mArgsData.containsKey("updateBIOS.reboot")) {
			this.setReboot((Boolean) mArgsData.get("updateBIOS.reboot"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveNvram")) {
			this.setPreserveNvram((Boolean) mArgsData.get("updateBIOS.preserveNvram"));
		}
		if (mArgsData.containsKey("updateBIOS.preserveMe")) {
			this.setPreserveMe((Boolean) mArgsData.get("updateBIOS.preserveMe"));
		}
		if (mArgsData.containsKey("updateBIOS.stagedUpdate")) {
			this.setStagedUpdate((Boolean) mArgsData.get("updateBIOS.stagedUpdate"));
		}

		// Turns a stored image path into a File under ARG_KEY_FILE. putIfAbsent keeps a File that
		// is already stored, for example one saved by an earlier submit.
		if (mArgsData.get("updateBIOS.imageFile") != null) {
			File imageFile = new File((String) mArgsData.get("updateBIOS.imageFile"));
			mArgsData.putIfAbsent(ARG_KEY_FILE, imageFile);
        }
    }

    @Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
        list.add(new Dialog.IDialogFormCallback() {
    		/**
    		 * The default serial version UID.
    		 */
            private static final long serialVersionUID = 1L;

    		@Override
    		public void onEvent(AjaxRequestTarget aTarget) {
                // Runs this panel's onSubmit. The callback interface is a form callback, so this
                // is the success path after the form has been processed.
                RedfishUpdateBIOSArgumentsPanel.this.onSubmit(aTarget);
    		}


    		@Override
    		public void onError(AjaxRequestTarget aTarget) {
    		    // Called when form processing fails, for example when no file is chosen while the
    		    // upload field is required; refreshing the feedback panel shows the message.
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
        return mForm;
    }

    /**
     * Process once after user click the "previous" button on the panel.
     *
     * @param aTarget The ajax request target, be used like refresh the dialog screen.
     */
    private void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
    	// Puts back this same panel instance, so the checkbox values and mArgsData the user
    	// already had are kept when they return.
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

	public boolean isPreserveSmbios() {
		return preserveSmbios;
	}

	public void setPreserveSmbios(boolean preserveSmbios) {
		this.preserveSmbios = preserveSmbios;
	}

	public boolean isPreserveSetupConfig() {
		return preserveSetupConfig;
	}

	public void setPreserveSetupConfig(boolean preserveSetupConfig) {
		this.preserveSetupConfig = preserveSetupConfig;
	}

	public boolean isPreserveSetupPwd() {
		return preserveSetupPwd;
	}

	public void setPreserveSetupPwd(boolean preserveSetupPwd) {
		this.preserveSetupPwd = preserveSetupPwd;
	}

	public boolean isPreserveSecureBootKeys() {
		return preserveSecureBootKeys;
	}

	public void setPreserveSecureBootKeys(boolean preserveSecureBootKeys) {
		this.preserveSecureBootKeys = preserveSecureBootKeys;
	}

	public boolean isPreserveBootOptionsConfig() {
		return preserveBootOptionsConfig;
	}

	public void setPreserveBootOptionsConfig(boolean preserveBootOptionsConfig) {
		this.preserveBootOptionsConfig = preserveBootOptionsConfig;
	}

	public boolean isPreserveOA() {
		return preserveOA;
	}

	public void setPreserveOA(boolean preserveOA) {
		this.preserveOA = preserveOA;
	}

	public boolean isReboot() {
		return reboot;
	}

	public void setReboot(boolean reboot) {
		this.reboot = reboot;
	}

	public boolean isPreserveNvram() {
		return preserveNvram;
	}

	public void setPreserveNvram(boolean preserveNvram) {
		this.preserveNvram = preserveNvram;
	}

	public boolean isPreserveMe() {
		return preserveMe;
	}

	public void setPreserveMe(boolean preserveMe) {
		this.preserveMe = preserveMe;
	}

	public boolean isStagedUpdate() {
		return stagedUpdate;
	}

	public void setStagedUpdate(boolean stagedUpdate) {
		this.stagedUpdate = stagedUpdate;
	}


    @Override
    protected void onSubmit(AjaxRequestTarget aTarget) {
        // getFileUpload gives null when no new file was chosen; in that case any File already
        // stored in mArgsData is used as the image.
        FileUpload upload = fileUploadField.getFileUpload();
        if (upload != null) {
            // Each upload gets its own folder named by the current millisecond count, for example
            // tempUploadPath + separator + "12345", so a new upload does not land in the folder of
            // an earlier one.
            String folderPathStr = StringUtil.apendStrings(getSSMApp().getTempUploadPath(),
                    File.separator, String.valueOf(System.currentTimeMillis()));
            SaveFileUploadResource uploadResource = new SaveFileUploadResource();
            File file = uploadResource.saveUploadFile(upload, folderPathStr);
            // Replaces any File stored before, so the newest upload always wins.
            mArgsData.put(ARG_KEY_FILE, file);
        }
        // The execution panel receives the same mArgsData map, so the saved File travels with it
        // to executeUseCase.
        WebCommandExecPanel webCmdContent = new WebCommandExecPanel(mLayout, mDialog, mWebCmdBean, mArgsData) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
                // Refreshes the label and required flag before this panel is shown again, so the
                // user sees the name of the saved file and does not need to upload it again.
                setUploadFileInfo();
                onClickPreviousButtonAfter(aTarget);
            }

            @Override
            protected boolean isPreviousButtonVisible() {
                return true;
            }
        };

        // Registers the per-host check that no host task already exists, then registers a post-job
        // step that passes the workable hosts to executeUseCase.
        webCmdContent.processObj(HostCommandCheckAction::checkHostTaskNotExist);
        HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
        webCmdContent.afterJob(postAction::submitWorkableHosts);
        // Tears down the current dialog before it is set up again with the execution panel, its
        // own title, width and no close button.
        mDialog.destroy(aTarget);

        mDialog.setShowCloseButton(false);
        mDialog.setWidth(580);
        mDialog.setTitle(runTitle);
        mDialog.setContent(webCmdContent);
        mDialog.setDialogClass("");
        mDialog.open(aTarget);
    }

    /**
     * Builds an UpdateBiosInput for the given hosts and runs the task interactor, returning the
     * task future from the output. For example, if args.isReboot() is false, setReboot is never
     * called even when the reboot field is true, so the input keeps its own default for that
     * option.
     */
    private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {

        UpdateBiosInput input = new UpdateBiosInput();
        UpdateBiosOutput output = new UpdateBiosOutput();

        input.setHosts(hostOidList);
        // Without the key, no image file is set on the input.
        if (aArgsData.containsKey("imageFile")) {
            input.setImageFile((File) aArgsData.get("imageFile"));
        }

        if (args.isBackupImg()) {
            input.setBackupImg(isBackupImg());
        }

        if (args.isReboot()) {
            input.setReboot(isReboot());
        }

        if (args.isPreserveSMBIOS()) {
            input.setPreserveSMBIOS(isPreserveSmbios());
        }

        if (args.isPreserveSetupConfig()) {
            input.setPreserveSETUPCONF(isPreserveSetupConfig());
        }

        if (args.isPreserveSetupPassword()) {
            input.setPreserveSETUPPWD(isPreserveSetupPwd());
        }

        if (args.isPreserveSecureBootKeys()) {
            input.setPreserveSECBOOTKEY(isPreserveSecureBootKeys());
        }

        if (args.isPreserveBootOptionsConfig()) {
            input.setPreserveBOOTCONF(isPreserveBootOptionsConfig());
        }

        if (args.isPreserveOA()) {
            input.setPreserveOA(isPreserveOA());
        }

        if (args.isPreserveNVRAM()) {
            input.setPreserveNVRAM(isPreserveNvram());
        }

        if (args.isPreserveME()) {
            input.setPreserveME(isPreserveMe());
        }

        if (args.isStagedUpdate()) {
            input.setStagedUpdate(isStagedUpdate());
        }

        input.setSubmittedBy(getSSMWebSession().getUser());

		// Each call gets a new unique task id.
		input.setTaskId(UniqueIdUtil.getLongId());
		input.setBasePath(getSSMApp().getTaskResourcesPath());

		/*
		 * Use the arguments chosen on this panel instead of the defaults.
		 */
		input.setRunDefaultArgs(false);

        // The interactor fills in the output; the future is read from it only after execute
        // returns. A CreateHostTaskException passes through to the caller.
        getCreateUpdateBiosTaskInteractor.execute(input, output);
        return output.getStatusFutureTask();
    }

    /**
     * Called from both constructors and from the previous-button path. A stored File makes the
     * upload optional and shows the file's name; without one, an upload is required and the label
     * is hidden.
     */
    private void setUploadFileInfo() {
        if (mArgsData.containsKey(ARG_KEY_FILE)) {
            fileUploadField.setRequired(false);
            File file = (File) mArgsData.get(ARG_KEY_FILE);

            // getName shows only the last path element, for example "bios.bin" for a file stored
            // under a temp folder.
            Model<String> strMdlModel = Model.of(file.getName());
            mUploadLabel.setDefaultModel(strMdlModel);
            mUploadLabel.setVisible(true);
        } else {
            fileUploadField.setRequired(true);
            mUploadLabel.setVisible(false);
        }

    }

    /**
     * Marks an option as offered when its key is present, whatever the stored value is. For
     * example, "updateBIOS.reboot" set to false still shows the reboot checkbox, and
     * precheckArgumentData has already set that checkbox's field to false.
     */
    private UpdateBiosArguments prepareUpdateBiosArguments() {
        UpdateBiosArguments argument = new UpdateBiosArguments();

        if (mArgsData.containsKey("updateBIOS.backupImg")) {
            argument.setBackupImg(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveSmbios")) {
            argument.setPreserveSMBIOS(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveSetupConfig")) {
            argument.setPreserveSetupConfig(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveSetupPwd")) {
            argument.setPreserveSetupPassword(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveSecureBootKeys")) {
            argument.setPreserveSecureBootKeys(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveBootOptionsConfig")) {
            argument.setPreserveBootOptionsConfig(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveOA")) {
            argument.setPreserveOA(true);
        }

        if (mArgsData.containsKey("updateBIOS.reboot")) {
            argument.setReboot(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveNvram")) {
            argument.setPreserveNVRAM(true);
        }

        if (mArgsData.containsKey("updateBIOS.preserveMe")) {
            argument.setPreserveME(true);
        }

        if (mArgsData.containsKey("updateBIOS.stagedUpdate")) {
            argument.setStagedUpdate(true);
        }
        
        return argument;
    }

}
