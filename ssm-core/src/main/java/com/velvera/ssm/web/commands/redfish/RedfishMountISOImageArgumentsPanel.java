/*
 * Collects an ISO image location and optional share credentials in a dialog form and validates
 * them. It then swaps the dialog to a host execution panel that submits a mount-ISO task. The
 * constructor prefills fields from the args map and builds the form and its validators. The Next
 * button from createButtonEvent calls onSubmit, which writes the password into the args map,
 * registers the host-task check and the post action, and reopens the dialog on the execution
 * panel. When hosts are submitted, executeUseCase fills the interactor input from the bound fields
 * and the args map, and the execution panel's Previous button brings this panel back through
 * onClickPreviousButtonAfter.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsPanel;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.tasks.HostCommandArgumentHelper;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.mountIso.CreateMountIsoTaskInteractor;
import com.velvera.ssm.usecase.mountIso.MountIsoInput;
import com.velvera.ssm.usecase.mountIso.MountIsoOutput;
import com.velvera.ssm.usecase.task.createtask.CreateHostTaskException;
import com.velvera.ssm.web.commands.HostCommandCheckAction;
import com.velvera.ssm.web.commands.HostCommandPostAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.PatternValidator;

public class RedfishMountISOImageArgumentsPanel extends AbstractArgumentsPanel implements Dialog.IDialogButtonCreator {
	private final static long serialVersionUID = 1L;
	/**
	 * Wicket component ids; SERVER_PASSWORD_NAME is also the args-map key that onSubmit writes and
	 * executeUseCase reads.
	 */
	private static final String ISO_URL_NAME = "isoUrl";
	private static final String SERVER_ID_NAME = "serverID";
	private static final String SERVER_PASSWORD_NAME = "serverPassword";
	/**
	 * Resource key for the form-level error raised when only one of ID and password is filled.
	 */
	private static final String ERROR_MESSAGE_ID_PWD = "mountISO.error.IdPasswordBothValueOrEmpty";
	private WebCommandBean mWebCmdBean;
	private FeedbackPanel mFeedbackPanel;
	private String title;
	private String runTitle;

	private TextField<String> mISOURLTextField;
	private TextField<String> mIDTextField;

	private PasswordTextField mPasswordTextField;

	/**
	 * Bound through PropertyModel to the three text fields, so after a valid submit they hold the
	 * entered values that executeUseCase reads.
	 */
	private String isoUrl;
	private String serverID;
	private String serverPassword;
		
	/**
	 * Injected by Wicket-Spring; executeUseCase hands it the built input and reads the created
	 * task back from the output.
	 */
	@SpringBean
	private CreateMountIsoTaskInteractor createMountIsoTaskInteractor;

	public RedfishMountISOImageArgumentsPanel(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWebCmdBean, String title, Map<Object, Object> aArgsData, String runTitle) {
		super(aDialog, aLayout);
		this.title = title;
		this.runTitle = runTitle;
		mDialog = aDialog;
		mWebCmdBean = aWebCmdBean;
		// The args are converted first because reassignArgsDataForRunAgain reads the converted map
		// to prefill the bound fields.
		mArgsData = HostCommandArgumentHelper.convertArgsToRawArgs(aArgsData);
		reassignArgsDataForRunAgain();
		mForm = new Form<Object>("form");
		mForm.setOutputMarkupId(true);
		mForm.add(new FormBehavior(mForm));
		add(mForm);

		mFeedbackPanel = new FeedbackPanel("uploadFeedback");
		mFeedbackPanel.setMarkupId("uploadFeedback");
		mFeedbackPanel.setOutputMarkupId(true);
		mForm.add(mFeedbackPanel);

		// Accepts http(s)://, smb:// or \\ (UNC) locations
		mISOURLTextField = new TextField<>(ISO_URL_NAME, new PropertyModel<String>(this, "isoUrl"));
		mISOURLTextField.setRequired(true);
		mISOURLTextField.add(new I18NPatternValidator("^(http[s]?:[\\/][\\/]|smb:[\\/][\\/]|[\\\\][\\\\])([^\\*\\\"<>\\|\\r\\n]+)", "mountISO.imageUrl"));
		mISOURLTextField.setLabel(new StringResourceModel("mountISO.imageUrl"));

		// letter,number
		mIDTextField = new TextField<>(SERVER_ID_NAME, new PropertyModel<String>(this, "serverID"));
		// Allows letters, digits and '^'; the field is optional, and the form validator below
		// checks whether it is paired with a password.
		mIDTextField.add(new I18NPatternValidator("^([A-Za-z0-9^]*$)", "mountISO.id"));
		mIDTextField.setLabel(new StringResourceModel("mountISO.id"));

		// letter,number
		mPasswordTextField = new PasswordTextField(SERVER_PASSWORD_NAME, new PropertyModel<String>(this, "serverPassword"));
		// Same character rule as the ID and also optional, so an empty password is accepted here
		// and judged only by the pairing check.
		mPasswordTextField.add(new I18NPatternValidator("^([A-Za-z0-9^]*$)", "mountISO.pwd"));
		mPasswordTextField.setRequired(false);
		mPasswordTextField.setLabel(new StringResourceModel("mountISO.pwd"));

		// Add password saving prevention behavior
		mPasswordTextField.add(new PreventSavePasswordBehavior());

		mForm.add(mISOURLTextField);
		mForm.add(mIDTextField);
		mForm.add(mPasswordTextField);

		mForm.add(new AbstractFormValidator() {
			private static final long serialVersionUID = 1L;

			@Override
			public void validate(Form<?> form) {
				boolean isInvalidInput = false;
				boolean isIDEmpty;
				boolean isPasswordEmpty;

				// Reads raw getInput rather than the model values, because form validators run
				// before the models are updated.
				isIDEmpty = StringUtil.isEmpty(mIDTextField.getInput());
				isPasswordEmpty = StringUtil.isEmpty(mPasswordTextField.getInput());
				// XOR flags exactly one empty field: ID 'admin' with an empty password gives false
				// ^ true = true and an error, while both empty or both filled pass.
				isInvalidInput = isIDEmpty ^ isPasswordEmpty;

				if (isInvalidInput) {
					mForm.error(getString(ERROR_MESSAGE_ID_PWD));
				}
			}

			@Override
			public FormComponent<?>[] getDependentFormComponents() {
				return new FormComponent[] { mIDTextField, mPasswordTextField };
			}
		});
	}

	/**
	 * Prefills from keys 'mountISO.imageUrl', 'mountISO.id' and 'mountISO.pwd' when present;
	 * absent keys leave the fields null, so a first run starts empty.
	 */
	private void reassignArgsDataForRunAgain() {
		if (mArgsData.containsKey("mountISO.imageUrl")) {
			setIsoUrl(mArgsData.get("mountISO.imageUrl").toString());
		}
		if (mArgsData.containsKey("mountISO.id")) {
			setServerID(mArgsData.get("mountISO.id").toString());
		}
		if (mArgsData.containsKey("mountISO.pwd")) {
			setServerPassword(mArgsData.get("mountISO.pwd").toString());
		}
	}

	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		final List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onEvent(AjaxRequestTarget aTarget) {
				onSubmit(aTarget);
			}

			@Override
			public void onError(AjaxRequestTarget aTarget) {
				aTarget.add(mForm);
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
	 * Puts this same instance back into the dialog under its original title, so the values held in
	 * its fields reappear.
	 */
	private void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
		mDialog.setContent(this);
		mDialog.setTitle(title);
		mDialog.open(aTarget);
	}

	@Override
	protected void onSubmit(AjaxRequestTarget aTarget) {

		// Overrides Previous so it returns to this form instead of leaving the flow.
		WebCommandExecPanel webCmdContent = new WebCommandExecPanel(mLayout, mDialog, mWebCmdBean, mArgsData) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
				onClickPreviousButtonAfter(aTarget);
			}

			@Override
			protected boolean isPreviousButtonVisible() {
				return true;
			}
		};
		// Check if password is empty or not.
		if (StringUtil.isEmpty(serverPassword)) {
			mArgsData.remove(SERVER_PASSWORD_NAME);
		} else {
			mArgsData.put(SERVER_PASSWORD_NAME, serverPassword);
		}

		// Check host task not exist.
		webCmdContent.processObj(HostCommandCheckAction::checkHostTaskNotExist);

		HostCommandPostAction postAction = new HostCommandPostAction(this::executeUseCase);
		webCmdContent.afterJob(postAction::submitWorkableHosts);

		// The dialog is destroyed and reconfigured so the execution panel opens with the run
		// title, a 580 width and no close button.
		mDialog.destroy(aTarget);
		mDialog.setShowCloseButton(false);
		mDialog.setWidth(580);
		mDialog.setTitle(runTitle);
		mDialog.setContent(webCmdContent);
		mDialog.setDialogClass("");
		mDialog.open(aTarget);
	}

	/**
	 * Fills MountIsoInput from the host ids, the session user, the task resources path and the
	 * bound URL. The ID is set only when non-empty and the password only when the args map holds
	 * it, so with no credentials both stay unset. Returns the task the interactor placed in the
	 * output.
	 */
	private IStatusFutureTask<?> executeUseCase(List<String> hostOidList, Map<Object, Object> aArgsData) throws CreateHostTaskException {
		MountIsoInput input = new MountIsoInput();
		input.setHosts(hostOidList);
		input.setSubmittedBy(getSSMWebSession().getUser());
		input.setBasePath(getSSMApp().getTaskResourcesPath());
		input.setImageUrl(isoUrl);

		if (!StringUtil.isEmpty(serverID)) {
			input.setId(serverID);
		}

		if (aArgsData.containsKey(SERVER_PASSWORD_NAME)) {
			input.setPw(aArgsData.get(SERVER_PASSWORD_NAME).toString());
		}

		MountIsoOutput output = new MountIsoOutput();
		createMountIsoTaskInteractor.execute(input, output);
		return output.getStatusFutureTask();
	}

	public String getIsoUrl() {
		return isoUrl;
	}

	public void setIsoUrl(String isoUrl) {
		this.isoUrl = isoUrl;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerPassword() {
		return serverPassword;
	}

	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	/**
	 * PatternValidator that swaps the error's resource keys for one per-field key, so each field
	 * gets its own message; for example, field 'mountISO.id' yields
	 * 'mountISO.id.PatternValidator'.
	 */
	private static class I18NPatternValidator extends PatternValidator {
		private static final long serialVersionUID = 1L;

		private String field;

		I18NPatternValidator(String pattern, String field) {
			super(pattern);
			this.field = field;
		}

		@Override
		protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
			// Only ValidationError exposes setKeys; any other error type is returned unchanged.
			if (error instanceof ValidationError) {
				((ValidationError) error).setKeys(Arrays.asList(new String[] { (field + ".PatternValidator") }));
			}
			return error;
		}
	}

}
