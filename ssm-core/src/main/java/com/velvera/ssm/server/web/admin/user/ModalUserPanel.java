/*
 * Builds the form of a modal dialog that either creates a user, edits one by id, or edits a record
 * through the user-self interactors, and supplies that dialog's submit and close buttons. Each
 * constructor sets the mode in isUpdate and isUpdateMe, then loads or creates the UsersBean behind
 * mModel before building UserForm, whose fields bind to that bean. On submit, the button callback
 * reads the bean back and checks its roles and time zone. It then hands the bean to the save,
 * update or self-update interactors through the get...Input builders. Failures become localized
 * feedback messages; success repaints the layout's master panel and closes the dialog.
 */
package com.velvera.ssm.server.web.admin.user;

import com.velvera.ssm.dao.persistent.po.SsmAuthorities;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.behavior.ReadonlyBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.usecase.usermanagement.Encoder;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserException;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInput;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserInteractor;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserOutput;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfException;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.getuserself.GetUserselfInteractorInput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.DefaultPasswordException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserInteractor;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.SaveOrUpdateUserOutput;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.UserNameDuplicateException;
import com.velvera.ssm.usecase.usermanagement.saveorupdateuser.UserNotFoundException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfException;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInput;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserself.UpdateUserselfOutput;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.InvalidPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordException;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInput;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordInteractor;
import com.velvera.ssm.usecase.usermanagement.updateuserselfpassword.UpdateUserSelfPasswordOutput;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.model.PasswordPropertyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel shown inside a Dialog; as IDialogButtonCreator it hands the dialog its button callbacks
 * and its form.
 */
@SuppressWarnings("unchecked")
public class ModalUserPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(ModalUserPanel.class);

    @SpringBean
    private GetUserselfInteractor getUserselfInteractor;
    @SpringBean
    public GetUserInteractor getUserInteractor;
    @SpringBean
    public SaveOrUpdateUserInteractor saveOrUpdateUserInteractor;
    @SpringBean
    public UpdateUserselfInteractor updateUserselfInteractor;
    @SpringBean
    public UpdateUserSelfPasswordInteractor updateUserSelfPasswordInteractor;
    @SpringBean
    public Encoder encoder;
    
    /**
     * Dialog that hosts this panel; it is closed after a successful submit or by the close button.
     */
    private Dialog mcSelfDialog;
    private Form<UsersBean> mcForm;
    /**
     * Assigned inside the UserForm constructor; the submit callback's onError repaints it so that
     * messages recorded with error(...) appear.
     */
    private FeedbackPanel mcFeedback;
    /**
     * Bean being edited. UserForm wraps it in a CompoundPropertyModel, so input lands in this same
     * object, which accountIsEnabled and getUserRole read.
     */
    private IModel<UsersBean> mModel;
    /**
     * True for both edit constructors. It makes the username read-only, hides the
     * password-required marker, and routes submit to update instead of save.
     */
    private boolean isUpdate = false;
    /**
     * True only for the username constructor; update then goes through the user-self interactors
     * instead of the by-id save-or-update call.
     */
    private boolean isUpdateMe = false;

    /**
     * Create mode, starting from the newUser() defaults. The flags are set before UserForm is
     * built because its constructor reads isUpdate.
     */
    public ModalUserPanel(String aId, ILayoutPage aLayout, Dialog aDialog) {
        super(aId, aLayout);

        isUpdate = false;
        isUpdateMe = false;
        mModel = new Model<>(newUser());
        mcForm = new UserForm("userform", mModel);
        add(mcForm);

        mcSelfDialog = aDialog;
    }

    /**
     * Self-edit mode. The record comes from the user-self interactor called with NO_INPUT rather
     * than from aUsername, and a failed lookup throws before any form exists.
     */
    public ModalUserPanel(String aId, ILayoutPage aLayout, String aUsername, Dialog aDialog) throws GetUserselfException {
        super(aId, aLayout);
        isUpdate = true;
        isUpdateMe = true;
        mModel = createUserNameModel(aUsername);
        mcForm = new UserForm("userform", mModel);
        add(mcForm);
        mcSelfDialog = aDialog;
    }

    /**
     * Edit-by-id mode; the record is loaded through GetUserInteractor and GetUserException
     * propagates to the caller.
     */
    public ModalUserPanel(String aId, ILayoutPage aLayout, int aUserId, Dialog aDialog) throws GetUserException {
        super(aId, aLayout);
        isUpdate = true;
        isUpdateMe = false;
        mModel = createUserIdModel(aUserId);
        mcForm = new UserForm("userform", mModel);
        add(mcForm);
        mcSelfDialog = aDialog;
    }

    /**
     * The presenter collects the interactor's result, and getUser() is read only after execute
     * returns. The injected interactor is used here, after super(...) has run.
     */
    private Model<UsersBean> createUserNameModel(String aUsername) throws GetUserselfException {
        GetUserself4WicketPresenter output = new GetUserself4WicketPresenter();
        this.getUserselfInteractor.execute(GetUserselfInteractorInput.NO_INPUT, output);

        return new Model<>(output.getUser());
    }

    /**
     * The id travels as a string, so 42 becomes "42"; the bean is then read from the output object
     * that execute fills.
     */
    private Model<UsersBean> createUserIdModel(int aUserId) throws GetUserException {
        GetUserInput input = new GetUserInput();
        input.setUserId(String.valueOf(aUserId));

        GetUserOutput output = new GetUserOutput();
        this.getUserInteractor.execute(input, output);

        return new Model<>(output.getUsersBean());
    }
    
    /**
     * Defaults for a new account: enabled (1), a 60 s refresh, 10 rows per page, the JVM default
     * time zone and one User authority. That authority is added while the username is still unset,
     * which is why save later stamps every authority with the final username.
     */
    private UsersBean newUser(){
        UsersBean user = new UsersBean();
        user.setEnabled(1);
        user.setRefreshInterval(60);
        user.setNumPerPage(10);
        user.addAuthority(user.getUsername(), RoleEnum.User.name());
        user.setTimezone(TimeZone.getDefault().getID());
        return user;
    }

    /**
     * Choices for the role radio buttons, in display order. They are RoleEnum.toString() forms,
     * the same form getUserRole returns, so the current role can match one of them.
     */
    public List<String> getTotalRoleList() {
        return Arrays.asList(
                RoleEnum.Administrator.toString(),
                RoleEnum.Operator.toString(),
                RoleEnum.User.toString()
        );
    }

    /**
     * Form whose components bind by id to UsersBean properties through the CompoundPropertyModel;
     * components given their own PropertyModel read the same bean.
     */
    public final class UserForm extends Form<UsersBean> {
        private static final long serialVersionUID = -4086651635135723224L;

        /**
         * Builds every field with its validators and reads isUpdate from the enclosing panel, so
         * the panel must set its flags first.
         */
        public UserForm(String id, IModel<UsersBean> model) {
            super(id, new CompoundPropertyModel<UsersBean>(model));
            mcFeedback = new FeedbackPanel("feedback");
            // A markup id is needed so that an Ajax target can repaint the feedback panel on
            // errors.
            mcFeedback.setOutputMarkupId(true);
            add(mcFeedback);

            Tooltip toolTip = new Tooltip("roleInfo", "admin.user.ModalUserPanel.roleInfo");
            toolTip.setMinWidth(300);
            add(toolTip);

            TextField<String> userNameTextField = new TextField<String>("username", new PropertyModel<String>(model, "username"));
            userNameTextField.setRequired(true);
            userNameTextField.add(StringValidator.maximumLength(50));
            // PatternValidator matches \w* against the whole input, so only letters, digits and
            // underscores pass: "ops_01" passes and "ops-01" fails.
            userNameTextField.add(new PatternValidator("\\w*"));
            // The username identifies the account being edited, so it is fixed once the record
            // exists.
            if (isUpdate) {
                userNameTextField.add(new ReadonlyBehavior());
            }
            add(userNameTextField);

            final WebMarkupContainer wmMustPwd = new WebMarkupContainer("passwrodRequired");
            // Only the visible marker depends on the mode; the password field itself is not set as
            // required.
            wmMustPwd.setVisible(!isUpdate);
            add(wmMustPwd);

            PasswordTextFieldExt pwdField = new PasswordTextFieldExt("password", new PasswordPropertyModel(model, "password"));
            pwdField.add(StringValidator.maximumLength(50));
            pwdField.add(new PreventSavePasswordBehavior());
            add(pwdField);

            TextField<String> phoneNumberField = new TextField<String>("phoneNumber");
            phoneNumberField.add(StringValidator.maximumLength(22));
            // The first character must be a digit, '(' or '+', and the rest digits, '-', '#' or
            // ')'. For example "+81-3-1234" and "(03)1234" pass, while "03 1234" fails on the
            // space.
            phoneNumberField.add(new PatternValidator("^[0-9(+]{1}([0-9-#)])*"));
            add(phoneNumberField);

            TextField<String> addressField = new TextField<String>("userAddress", new PropertyModel<String>(model, "address"));
            addressField.add(StringValidator.maximumLength(255));
            add(addressField);

            // Bound by id through the compound model; the text is converted to Integer before the
            // range check applies.
            TextField<Integer> refreshInterval = new TextField<Integer>("refreshInterval");
            refreshInterval.setRequired(true);
            // The range runs from 10 seconds up to 31,536,000 seconds, which is 365 × 86,400, one
            // 365-day year.
            refreshInterval.add(new RangeValidator<Integer>(10, 31536000));
            refreshInterval.setLabel(new StringResourceModel("admin.user.ModalUserPanel.refreshInterval", this).setDefaultValue("Refresh Interval (s)"));
            add(refreshInterval);

            TextField<Integer> numPerPage = new TextField<Integer>("numPerPage");
            numPerPage.setRequired(true);
            numPerPage.add(new RangeValidator<Integer>(1, 200));
            numPerPage.setLabel(new StringResourceModel("admin.user.ModalUserPanel.numPerPage", this).setDefaultValue("Rows of per page"));
            add(numPerPage);


            // Stores the time zone id string. The renderer only changes the label, turning each id
            // into a TimeZone and showing its display name.
            DropDownChoice<String> timezoneSelector = new DropDownChoice<>("timezone",
                    TimeZoneUtils.getTimeZoneList(),
                    new ChoiceRenderer<String>() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public Object getDisplayValue(String timezoneId) {
                            return TimeZoneUtils.getTimeZoneDisplayName(TimeZone.getTimeZone(timezoneId));
                        }
                    });
            add(timezoneSelector);

            // The choices are the raw enabled flags 1 and 0; the renderer shows 0 as NO and every
            // other value as YES.
            List<Integer> enabledList = new ArrayList<Integer>();
            enabledList.add(1);
            enabledList.add(0);
            ChoiceRenderer<Integer> renderer = new ChoiceRenderer<Integer>() {
                private static final long serialVersionUID = 1175716703709317981L;

                @Override
                public Object getDisplayValue(Integer i) {
                    if (i == 0) {
                        return "NO";
                    }
                    return "YES";
                }
            };
            // isEnabled is evaluated on each render and submit, so the field locks whenever
            // checkRoleChoiceEnabled returns false; a disabled Wicket field does not update the
            // bean from input.
            DropDownChoice<Integer> enabled = new DropDownChoice<Integer>("enabled", enabledList) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    return checkRoleChoiceEnabled();
                }
            };
            enabled.setChoiceRenderer(renderer);

            add(enabled);

            // Bound by name through PropertyModel(this, "userRole") to getUserRole and
            // setUserRole, so renaming those accessors breaks the binding. The selection is
            // translated to and from the authority list rather than a bean field.
            RadioChoice<String> rolesChoice = new RadioChoice<String>("rolesChoice", new PropertyModel<String>(this, "userRole"), getTotalRoleList()) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isEnabled() {
                    return checkRoleChoiceEnabled();
                }
            };
            // Puts each radio option on its own line.
            rolesChoice.setSuffix("<br>");
            add(rolesChoice);

            add(new FormBehavior(this));
        }

        /**
         * ABORT makes Wicket skip processing when a submission arrives with a different HTTP
         * method from the form's.
         */
        @Override
        protected MethodMismatchResponse onMethodMismatch() {
            return MethodMismatchResponse.ABORT;
        }

        /**
         * Reports, in toString form, the role whose RoleEnum has the smallest ordinal among the
         * bean's authorities; an empty authority list gives "".
         */
        public String getUserRole() {
            UsersBean user = mModel.getObject();
            Optional<RoleEnum> roleOpt = user.getAuthorityList().stream()
                    .map(e -> RoleEnum.getValueOf(e.getAuthority()))
                    .min((r1, r2) -> Integer.compare(r1.ordinal(), r2.ordinal()));
            if (roleOpt.isPresent()) {
                return roleOpt.get().toString();
            }
            return "";
        }

        /**
         * Replaces the whole authority list with two entries, the chosen role and User, both under
         * the bean's current username. For example, choosing Operator for "ops" yields
         * Operator/ops and User/ops. If the username changes afterwards, save restamps it.
         */
        public void setUserRole(String aRole) {
            UsersBean user = this.getModelObject();
            user.setAuthorityList(new ArrayList<>(
                    Arrays.asList(new SsmAuthorities(user.getUsername(), RoleEnum.getValueOf(aRole).name()),
                            new SsmAuthorities(user.getUsername(),  RoleEnum.User.name())))
                    );
        }

        /**
         * Role and enabled fields are editable only for a session holding the Administrator role,
         * and never for the account named exactly ADMIN (a case-sensitive match).
         */
        private boolean checkRoleChoiceEnabled() {
            if (!((SSMWebSession)getSession()).hasRole(RoleEnum.Administrator.name())) {
                return false;
            }
            if (Objects.equals(mModel.getObject().getUsername(), "ADMIN")) {
                return false;
            }
            return true;
        }

    }

    /**
     * Returns two callbacks in this order: submit, which works on the bean from mcForm, then
     * close.
     */
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        List<Dialog.IDialogNamedCallback> list =  new ArrayList<Dialog.IDialogNamedCallback>();

        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            // Checks run in order: first an enabled account with no authorities, then a missing
            // time zone, then save or update. Every failure records an error on the panel and
            // repaints only the feedback; success repaints the master panel and closes the dialog.
            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                UsersBean user = mcForm.getModelObject();

                // accountIsEnabled is false only for an enabled account whose authority list is
                // empty.
                if (accountIsEnabled()) {
                    if (null == user.getTimezone()) {
                        ModalUserPanel.this.error(getLocalizer().getString("update.timezone.select", ModalUserPanel.this, new Model<>(user), "Select TimeZone"));
                        this.onError(aTarget);
                        return;
                    }
                    if (isUpdateUser()) {
                        try {
                            update(user);

                            aTarget.add(mLayout.getMasterPanel());
                            mcSelfDialog.close(aTarget);
                        } catch (SaveOrUpdateUserException ex) {
                            // Known save-or-update exception subclasses become localized text; any
                            // other keeps its own message.
                            ModalUserPanel.this.error(convertMessage(ex, user));

                            logger.warn("Password can not be changed to admin.");

                            this.onError(aTarget);
                        } catch (UpdateUserselfException ex) {
                            // A self-update failure is shown with the exception message unchanged.
                            ModalUserPanel.this.error(ex.getMessage());

                            logger.warn("Failed to update user me: {} .", user.getUsername());

                            onError(aTarget);
                        } catch (UpdateUserSelfPasswordException ex) {
                            ModalUserPanel.this.error(convertUpdateUserSelfPasswordExceptionMessage(ex, user));

                            logger.warn("Password can not be changed to admin.");

                            this.onError(aTarget);
                        }
                    }
                    else {
                        try {
                            save(user);
                            aTarget.add(mLayout.getMasterPanel());
                            mcSelfDialog.close(aTarget);
                        } catch (SaveOrUpdateUserException ex) {
                            ModalUserPanel.this.error(convertMessage(ex, user));

                            logger.warn("Insert user : {} duplicate.", user.getUsername());

                            this.onError(aTarget);
                        }
                    }
                }
                else {
                    // The text is looked up under the must.have.roles key with the bean available
                    // for substitution, falling back to the English default.
                    ModalUserPanel.this.error(
                        getLocalizer().getString(
                            "admin.user.ModalUserPanel.must.have.roles",
                            ModalUserPanel.this,
                            new Model<>(user),
                            "If Account is enable, must have roles"
                        )
                    );

                    logger.warn("If Account {} is enable, must have roles ", user.getUsername());

                    this.onError(aTarget);
                }
            }

            // Picks a resource key by exception subclass, checked in this order. Each falls back
            // to the exception's message when the key is missing, and the user model lets the text
            // reference bean properties.
            private String convertMessage(SaveOrUpdateUserException ex, UsersBean user) {
                if (ex instanceof DefaultPasswordException) {
                    return new StringResourceModel(
                        "admin.user.ModalUserPanel.password.defaultLimit",
                        ModalUserPanel.this
                    ).setDefaultValue(ex.getMessage()).getString();
                }
                if (ex instanceof UserNotFoundException) {
                    return new StringResourceModel(
                            "admin.user.ModalUserPanel.update.ObjectNotFound",
                            ModalUserPanel.this,
                            new Model<>(user)
                    ).setDefaultValue(ex.getMessage()).getString();
                }
                if (ex instanceof UserNameDuplicateException) {
                    return new StringResourceModel(
                            "admin.user.ModalUserPanel.username.duplicate",
                            ModalUserPanel.this,
                            new Model<>(user)
                    ).setDefaultValue(ex.getMessage()).getString();
                }
                return ex.getMessage();
            }

            // Only InvalidPasswordException gets localized text, and it shares the defaultLimit
            // key with DefaultPasswordException.
            private String convertUpdateUserSelfPasswordExceptionMessage(UpdateUserSelfPasswordException ex, UsersBean user) {
                if (ex instanceof InvalidPasswordException) {
                    return new StringResourceModel(
                            "admin.user.ModalUserPanel.password.defaultLimit",
                            ModalUserPanel.this
                    ).setDefaultValue(ex.getMessage()).getString();
                }
                return ex.getMessage();
            }

            // Creates the account. Authorities may still carry the username they were built with
            // (unset for newUser's default), so each one is set to the entered username before the
            // input is built.
            private void save(UsersBean user) throws SaveOrUpdateUserException {
                if (!((SSMWebSession)ModalUserPanel.this.getSession()).getUser().equals("ADMIN")) {
                    for (SsmAuthorities auth : user.getAuthorityList()) {
                        auth.setUsername(user.getUsername());
                    }
                }
                user.getAuthorityList().stream().forEach(e -> e.setUsername(user.getUsername()));
                SaveOrUpdateUserInput input = getSaveUserInput(user);
                SaveOrUpdateUserOutput output = new SaveOrUpdateUserOutput();

                // The built-in administrator name is reserved
                if (input.getUsername().get().toUpperCase(Locale.ENGLISH).equals("ADMIN")) {
                    // Reached for any letter case of the name, such as "admin" or "Admin", because
                    // of the Locale.ENGLISH upper-casing, which keeps the check independent of the
                    // server's default locale. Throwing here stops before the interactor runs.
                    throw new UserNameDuplicateException("User already exists.");
                }
                saveOrUpdateUserInteractor.execute(input, output);

                logger.info("Insert user: {} successfully.", user.getUsername());
            }

            private boolean isUpdateUser() {
                return isUpdate;
            }

            // In self mode the profile interactor runs first and the password interactor second,
            // so a password failure is raised after the profile change has already executed. The
            // other mode sends the whole record, id included, through save-or-update with the
            // update flag set.
            private void update(UsersBean user) throws SaveOrUpdateUserException, UpdateUserselfException, UpdateUserSelfPasswordException {
                if (isUpdateMe) {
                    UpdateUserselfInput input = getUpdateUserselfInput(user);
                    updateUserselfInteractor.execute(input, UpdateUserselfOutput.NO_OUTPUT);

                    UpdateUserSelfPasswordInput updateUserSelfPasswordInput = new UpdateUserSelfPasswordInput();
                    // A value the encoder reports as already encoded counts as unchanged and is
                    // not sent; only a value it does not recognise as encoded goes to the password
                    // interactor.
                    if (encoder.isEncoded(user.getPassword()) == false) {
                        updateUserSelfPasswordInput.setPassword(user.getPassword());
                        updateUserSelfPasswordInteractor.execute(updateUserSelfPasswordInput, UpdateUserSelfPasswordOutput.NO_OUTPUT);
                    }

                    logger.info("Update Me user: {}.", user.getUsername());
                } else {
                    SaveOrUpdateUserInput input = getUpdateUserInput(user);
                    SaveOrUpdateUserOutput output = new SaveOrUpdateUserOutput();
                    saveOrUpdateUserInteractor.execute(input, output);

                    logger.info("Update user: {}.", user.getUsername());
                }

                // When the edited name equals the session's user, the session's time zone, refresh
                // interval and page size are brought in step with what was just saved.
                if (((SSMWebSession)getSession()).getUser().equals(user.getUsername())) {
                    setUserDefinedAttributes(user);
                }

                logger.info("Update user: {} successfully.", user.getUsername());
            }

            // Only the feedback panel is added to the Ajax target, so the rest of the form is not
            // re-rendered and keeps what was typed.
            @Override
            public void onError(AjaxRequestTarget aTarget) {
                aTarget.add(mcFeedback);
            }

            @Override
            public String getButtonName() {
                return "button.submit";
            }
        });

        // Close button: it closes the dialog, skipping that when none was given, and saves
        // nothing.
        list.add(new Dialog.IDialogNamedCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                if (mcSelfDialog != null) {
                    mcSelfDialog.close(aTarget);
                }
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        });

        return list;
    }

    /**
     * Exposes mcForm to the dialog through IDialogButtonCreator.
     */
    @Override
    public Form<?> getForm() {
        return mcForm;
    }

    /**
     * True for a disabled account (enabled == 0) whatever its roles; for any other enabled value,
     * true only if at least one authority exists. For example, enabled 1 with an empty list gives
     * false, and enabled 0 with an empty list gives true.
     */
    public boolean accountIsEnabled() {
        UsersBean user = mModel.getObject();
        if (user.getEnabled() == 0) {
            return true;
        }
        if (user.getAuthorityList().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Pushes the saved preferences into the Wicket session through TimeZoneUtils. The id is turned
     * into a TimeZone first, and TimeZone.getTimeZone yields GMT for an id it does not know.
     */
    private void setUserDefinedAttributes(UsersBean bean) {
        TimeZoneUtils.setTimeZoneAttr(this.getSession(), TimeZone.getTimeZone(bean.getTimezone()));
        TimeZoneUtils.setRefreshIntervalAttr(this.getSession(), bean.getRefreshInterval());
        TimeZoneUtils.setNumPerPageAttr(this.getSession(), bean.getNumPerPage());
    }

    /**
     * Builds the create input with no user id and no update flag, passing phone and address as
     * they are, possibly null. Enabled 1 maps to "true" and anything else to "false". The role is
     * the name of the authority whose RoleEnum has the smallest ordinal; with no authorities, no
     * role is set.
     */
    private SaveOrUpdateUserInput getSaveUserInput(UsersBean user) {
        SaveOrUpdateUserInput input = new SaveOrUpdateUserInput();
        input.setUsername(user.getUsername());
        input.setPassword(user.getPassword());
        input.setPhoneNumber(user.getPhoneNumber());
        input.setAddress(user.getAddress());
        input.setRefreshInterval(String.valueOf(user.getRefreshInterval()));
        input.setNumPerPage(String.valueOf(user.getNumPerPage()));
        input.setTimezone(user.getTimezone());
        input.setEnabled(user.getEnabled() == 1 ? "true" : "false");
        user.getAuthorityList().stream()
                .min((e1, e2) -> Integer.compare(RoleEnum.getValueOf(e1.getAuthority()).ordinal(), RoleEnum.getValueOf(e2.getAuthority()).ordinal()))
                .map(e -> RoleEnum.getValueOf(e.getAuthority()).name())
                .ifPresent(input::setRole);
        input.setRunValidation(false);
        return input;
    }

    /**
     * Same fields as the create input plus the user id and the update flag, with a null phone or
     * address sent as ""; for example, user 7 becomes userId "7".
     */
    private SaveOrUpdateUserInput getUpdateUserInput(UsersBean user) {
        SaveOrUpdateUserInput input = new SaveOrUpdateUserInput();
        input.setUserId(String.valueOf(user.getUserId()));
        input.setUsername(user.getUsername());
        input.setPassword(user.getPassword());
        if (user.getPhoneNumber() == null ) {
            input.setPhoneNumber("");
        } else {
            input.setPhoneNumber(user.getPhoneNumber());
        }
        if (user.getAddress() == null) {
            input.setAddress("");
        } else {
            input.setAddress(user.getAddress());
        }
        input.setRefreshInterval(String.valueOf(user.getRefreshInterval()));
        input.setNumPerPage(String.valueOf(user.getNumPerPage()));
        input.setTimezone(user.getTimezone());
        input.setEnabled(user.getEnabled() == 1 ? "true" : "false");
        user.getAuthorityList().stream()
                .min((e1, e2) -> Integer.compare(RoleEnum.getValueOf(e1.getAuthority()).ordinal(), RoleEnum.getValueOf(e2.getAuthority()).ordinal()))
                .map(e -> RoleEnum.getValueOf(e.getAuthority()).name())
                .ifPresent(input::setRole);
        input.setIsUpdate(true);
        input.setRunValidation(false);
        return input;
    }

    /**
     * The self-update input carries no id, username or password, since the password goes
     * separately through UpdateUserSelfPasswordInteractor. A null phone or address becomes "", as
     * in the update input.
     */
    private UpdateUserselfInput getUpdateUserselfInput(UsersBean user) {
        UpdateUserselfInput input = new UpdateUserselfInput();
        if (user.getPhoneNumber() == null ) {
            input.setPhoneNumber("");
        } else {
            input.setPhoneNumber(user.getPhoneNumber());
        }
        if (user.getAddress() == null) {
            input.setAddress("");
        } else {
            input.setAddress(user.getAddress());
        }
        input.setRefreshInterval(String.valueOf(user.getRefreshInterval()));
        input.setNumPerPage(String.valueOf(user.getNumPerPage()));
        input.setTimezone(user.getTimezone());
        input.setEnabled(user.getEnabled() == 1 ? "true" : "false");
        user.getAuthorityList().stream()
                .min((e1, e2) -> Integer.compare(RoleEnum.getValueOf(e1.getAuthority()).ordinal(), RoleEnum.getValueOf(e2.getAuthority()).ordinal()))
                .map(e -> RoleEnum.getValueOf(e.getAuthority()).name())
                .ifPresent(input::setRole);
        input.setRunValidation(false);
        return input;
    }

}
