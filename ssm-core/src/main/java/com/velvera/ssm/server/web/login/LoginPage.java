/*
 * Renders the sign-in page and authenticates users through the Wicket AuthenticatedWebSession,
 * catching Spring Security exceptions to tell failure causes apart. Credentials reach authenticate
 * by two paths: the SignInForm submit, or posted request parameters read in initFeedbackPanel
 * while the page is being built. A successful sign-in changes the session id, loads the user's
 * time zone, refresh interval and page size into the session, may sync license features, and posts
 * a login event to the event bus. Each failure shows a localized error and posts a failed-login
 * event with its cause. The page also offers a help dialog, a server version modal and a user
 * guide download.
 */
package com.velvera.ssm.server.web.login;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.TrueLicenseUtil;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.common.license.SSMLicenseUtil;
import com.velvera.ssm.dao.users.IUsersDao;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.domain.session.events.SessionLoginFailedEvent;
import com.velvera.ssm.domain.session.events.SessionLoginSuccessEvent;
import com.velvera.ssm.server.web.DbVersionPanel;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.ServerLayoutPage;
import com.velvera.ssm.server.web.UserSessionEventCreator;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.DumpMessagePanel;
import com.velvera.ssm.server.web.util.TimeZoneUtils;
import com.velvera.ssm.web.LocalizableBasePage;
import com.velvera.ssm.web.behavior.AjaxDownloadBehavior;
import com.velvera.ssm.web.util.SSMResourceUtil;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.wicket.Component;
import org.apache.wicket.RestartResponseAtInterceptPageException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.authroles.authentication.AuthenticatedWebSession;
import org.apache.wicket.authroles.authorization.strategies.role.Roles;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.IRequestParameters;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.request.resource.ResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.string.StringValue;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.ProviderNotFoundException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * The login page
 */
public class LoginPage extends LocalizableBasePage {

	private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(LoginPage.class);

    @SpringBean(name = "usersDao")
    private IUsersDao userDao;

    @SpringBean(name = "eventBus")
	private EventBus eventBus;

    /**
     * Fallback text for the "session.timeout" message, used only when the page is built without
     * posted credentials; an empty value shows no message.
     */
    private String messageKey;

    /**
     * Set later in the constructor; the help link reads it only when clicked, and by then it is
     * set.
     */
    private Dialog mHelpMsgDialog;

    /**
     * These ids serve as component ids, as request parameter names and, through the
     * CompoundPropertyModel, as SimpleUser property names, so a rename must keep all three in
     * step.
     */
    private static final String ID_USERNAME = "loginUsername";
    private static final String ID_PASSWORD = "loginPassword";

	public LoginPage() {
        // An empty key means no timeout error is shown.
        this("");
    }

	@Override
	protected void onRender() {
		AuthenticatedWebSession session = (AuthenticatedWebSession)getSession();

		logger.debug("Enter login page rendering... {},{}", session.getId(), session.isSignedIn());
		// A session that is already signed in is sent to ServerLayoutPage instead of rendering the
		// login markup.
		if(session.isSignedIn()){
			setResponsePage(ServerLayoutPage.class);
		} else {
			super.onRender();
		}
	}

	/**
	 * Seeds the form model from the posted values so a re-created form keeps the typed name. Both
	 * values are copied when at least one is non-empty; otherwise both stay null.
	 */
	private SimpleUser initSimpleUser(){
		IRequestParameters requestParameters = getRequest().getPostParameters();
		StringValue username = requestParameters.getParameterValue(ID_USERNAME);
        StringValue password = requestParameters.getParameterValue(ID_PASSWORD);
        SimpleUser simpleUser = new SimpleUser();

        logger.debug("Recevie parameter user={}", username);

        if (!username.isEmpty() || !password.isEmpty()) {
        	simpleUser.setLoginUsername(username.toString());
        	simpleUser.setLoginPassword(password.toString());
        }

        return simpleUser;
	}

	/**
	 * Returns empty only when neither parameter was posted. A post with blank values still returns
	 * a user, so authenticateIfParameterAvailable can report the missing fields.
	 */
	private Optional<SimpleUser> getAuthParameter(){
		IRequestParameters requestParameters = getRequest().getPostParameters();
		StringValue username = requestParameters.getParameterValue(ID_USERNAME);
        StringValue password = requestParameters.getParameterValue(ID_PASSWORD);
        boolean noParameter = username.isNull() && password.isNull();

        if (noParameter) {
        	return Optional.empty();
        } else {
        	SimpleUser user = new SimpleUser();

        	user.setLoginUsername(username.toString());
        	user.setLoginPassword(password.toString());
    		return Optional.of(user);
        }
	}

	/**
	 * Adds the feedback panel, then either authenticates the posted credentials or shows the
	 * timeout message, never both.
	 */
	private void initFeedbackPanel(){
		FeedbackPanel feedback;
		add(feedback = new FeedbackPanel("feedback"));

		Optional<SimpleUser> userOpt = getAuthParameter();

		if (userOpt.isPresent()) {
			authenticateIfParameterAvailable(userOpt.get());
		} else {
			if (!Strings.isEmpty(messageKey)) {
				// The lookup key is always "session.timeout"; messageKey is only the default text
				// returned when that key has no localized value.
				error(getLocalizer().getString("session.timeout", this, messageKey));
			}
		}
	}

	/**
	 * Reports each missing field on its own, so a post with both fields blank gives two errors. It
	 * authenticates only when both fields are present. On success it posts a login event but,
	 * unlike SignInForm.onSubmit, sets no response page.
	 */
	private void authenticateIfParameterAvailable(SimpleUser user){
		boolean noUsername = Strings.isEmpty(user.getLoginUsername());
		boolean noPassword = Strings.isEmpty(user.getLoginPassword());

		if (noUsername) {
			error(getLocalizer().getString(ID_USERNAME+".Required", this
					, "'User Name' is required"));
		}

		if (noPassword) {
			error(getLocalizer().getString(ID_PASSWORD+".Required", this
					, "'Password' is required"));
		}

		if (!noUsername && !noPassword) {
			logger.debug("Run authentication with {}", user.getLoginUsername());
			if (authenticate(this, user.getLoginUsername(), user.getLoginPassword())) {
				eventBus.post(UserSessionEventCreator.createSessionLoginEvent((SSMWebSession)getSession()));
			}
		}
	}

	/**
	 * Returns true only when signIn returns true without throwing. Each failure path records an
	 * error on workingComp, posts a failed-login event with a cause and returns false. The catch
	 * clauses run from specific to general, so the last one handles only exceptions the earlier
	 * ones don't match.
	 */
	private boolean authenticate(Component workingComp, String username, String password){
		logger.debug("User {} is executing login.", username, password);

    	AuthenticatedWebSession session = (AuthenticatedWebSession) getSession();

        try
        {
            // A false return with no exception is reported as a missing permission
            // (NO_PERMISSION), not as bad credentials.
            if (!session.signIn(username, password))
            {
                logger.warn("User '{}' has no permission.", username);
                StringResourceModel model = new StringResourceModel("login.errors.invalidRole", this).setParameters(username);
                
                workingComp.error(model.getObject().toString());
                fireLoginFailedActionLog(username, SessionLoginFailedEvent.SessionLoginFailedEnum.NO_PERMISSION);                
                return false;
            }

            // Reset session id after sign-in
            session.changeSessionId();
        }
        catch (BadCredentialsException | DisabledException | ProviderNotFoundException | UsernameNotFoundException e)
        {
            logger.warn("Invalid credentials for User '{}' : {}",  username, e.getMessage());
            workingComp.error(getLocalizer().getString("login.errors.invalidCredentials", this));
            // Clears any authentication left in the current thread's Spring Security context, so a
            // failed attempt leaves no authenticated state.
            SecurityContextHolder.getContext().setAuthentication(null);
            fireLoginFailedActionLog(username, SessionLoginFailedEvent.SessionLoginFailedEnum.BAD_CREDENTIAL);                
            return false;
        }
        catch (InternalAuthenticationServiceException e){
        	// Logs the full exception, but the failed-login event still carries the BAD_CREDENTIAL
        	// cause.
        	logger.warn("Could not authenticate the User '{}' : {}", username, e);
        	workingComp.error(getLocalizer().getString("login.errors.invalidServerConfig", this));
        	SecurityContextHolder.getContext().setAuthentication(null);
           	fireLoginFailedActionLog(username, SessionLoginFailedEvent.SessionLoginFailedEnum.BAD_CREDENTIAL);                
            return false;
        }
        catch (IncorrectResultSizeDataAccessException e){
        	// Handles a user lookup that returns more than one row for the name; the event is
        	// still recorded as BAD_CREDENTIAL.
        	logger.warn("Get duplicate User '{}' : {}", username, e.getMessage());
        	workingComp.error(getLocalizer().getString("login.errors.duplicateUser", this));
        	SecurityContextHolder.getContext().setAuthentication(null);
           	fireLoginFailedActionLog(username, SessionLoginFailedEvent.SessionLoginFailedEnum.BAD_CREDENTIAL);                
            return false;
        }
        catch (Exception e)
        {
            // Any other exception is recorded with the UNKNOWN cause and logged with its stack
            // trace.
            logger.error("Unexpected exception while authenticating the User '{}'", username, e);
            logger.error("", e);
            workingComp.error(getLocalizer().getString("login.errors.unknownFail", this));
            SecurityContextHolder.getContext().setAuthentication(null);
            fireLoginFailedActionLog(username, SessionLoginFailedEvent.SessionLoginFailedEnum.UNKNOWN);
            return false;
        }
        logger.info("User {} sign in.", username);
        // update this user's timezone/refresh interval/page size
        setUserDefinedAttributes(username);
                
        // Roles are read here only for the debug log.
        Roles roles = session.getRoles();
        if (logger.isDebugEnabled()) {
            logger.debug("User: {}, Roles: {}",((SSMWebSession)session).getUser(),roles);
        }
             
        return true;    
	}

	/**
	 * Shares the event bus with the success path, so both outcomes of an attempt are published to
	 * the same listeners.
	 */
	private void fireLoginFailedActionLog(String username,SessionLoginFailedEvent.SessionLoginFailedEnum cause) {
		SessionLoginFailedEvent sessionLoginFailedEvent = UserSessionEventCreator.createSessionLoginFailedEvent(username,cause);
		eventBus.post(sessionLoginFailedEvent);
	}                 

	@Override
	public void renderHead(IHeaderResponse response) {
		// The base page's head items go first; the login stylesheets follow and can override them.
		super.renderHead(response);
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/layout-base-style.css"));
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/login-design1-style.css"));
		response.render(SSMResourceUtil.getHeaderItemWithVersion("css/ui.all.css"));
	}

	/**
	 * Constructor
	 *
	 * @param aMessages
	 *            Resource key of the message shown as an error when no login parameters are posted.
	 */
    public LoginPage(final String aMessages) {
		/*
		 * Adding a new Form for capturing the UserName and Password
		 */
    	AuthenticatedWebSession session = (AuthenticatedWebSession)getSession();

		logger.debug("Enter login page constructor... {},{}", session.getId(), session.isSignedIn());

		messageKey = aMessages;

		// The username field shows the posted value, while setResetPassword below keeps the
		// password field from being re-rendered with its value.
		add(new SignInForm("loginform",new Model<SimpleUser>(initSimpleUser())));
		AjaxLink<Void> helpLink = new AjaxLink<Void>("helpLink") {
			private static final long serialVersionUID = 1L;

			public void onClick(AjaxRequestTarget target) {
				// Builds the dialog content, title, size and close button on each click from
				// localized strings, then opens the dialog through the AJAX target.
				String helpMessage = getLocalizer().getString("login.help.msg",LoginPage.this);
				DumpMessagePanel helpMessagePanel = new DumpMessagePanel(mHelpMsgDialog.getContentId(),helpMessage,null, false);
				helpMessagePanel.setOutputMarkupId(true);
				mHelpMsgDialog.setTitle(getLocalizer().getString("login.help.title",LoginPage.this));
				mHelpMsgDialog.setWidth(500);
				mHelpMsgDialog.setContent(helpMessagePanel,target);	            
				mHelpMsgDialog.setHeight(230);

				mHelpMsgDialog.addButton("button.backToSignIn",new Dialog.IDialogEventCallback() {
					private static final long serialVersionUID = 1L;

					@Override
					public void onEvent(AjaxRequestTarget aTarget) {
						mHelpMsgDialog.close(aTarget);
					}					
				});
				mHelpMsgDialog.open(target);
			}
		};
		add(helpLink);

		// Created after helpLink but before any click can occur, so the anonymous onClick never
		// sees a null field.
		mHelpMsgDialog = new Dialog("helpMsgDialog");
		add(mHelpMsgDialog);

		final ModalWindow modal1;
		add(modal1 = new ModalWindow("modal1"));

		//DB version information
		SSMServerApplication app = (SSMServerApplication) getApplication();
		// The version data is read once, when the page is built; a later change shows only in a
		// new page instance.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ssmVersion", app.getSsmVersion());
		map.put("webVersion", app.getWebVersion());
		map.put("dbVersion", app.getDbVersion());
		map.put("dbUrl", app.getDbUrl());
		DbVersionPanel panel = new DbVersionPanel(modal1.getContentId(), map);
		modal1.setContent(panel);

		modal1.setResizable(false);
		modal1.setInitialHeight(200);
		modal1.setInitialWidth(480);
		modal1.setTitle(SSMRebrandingUtil.getProductShortName()+" Server Version Information");

		AjaxLink<Void> verLink = new AjaxLink<Void>("dbVersionLink"){
			private static final long serialVersionUID = 1L;

			public void onClick(AjaxRequestTarget target) {
				modal1.show(target);
			}};

		add(verLink);
		
		// Finds the user guide lazily and caches it in docFile for the life of this page, so the
		// resource stream and the file name always refer to the same file.
		final AjaxDownloadBehavior download = new AjaxDownloadBehavior() {
			private static final long serialVersionUID = 1L;
			private File docFile = null;

			// Takes the first file in the docs folder whose name contains "UserGuide.pdf";
			// listFiles gives no defined order, so with several matches any one may win. If the
			// folder is missing or unreadable, listFiles returns null. In that case, or when
			// nothing matches, the SSMConsts.USER_GUIDE_FILENAME path is used even if no such file
			// exists.
			private File getFile() {
				if (docFile != null) {
					return docFile;
				}
				Path docsPath = Paths.get(SsmHomeUtil.getPath("docs"));
				File docFolder = docsPath.toFile();
				File[] fileList = docFolder.listFiles();
				if (fileList != null) {
					for (File file : fileList) {
						if (file.getName().contains("UserGuide.pdf")) {
							docFile = file;
							return docFile;
						}
					}
				}
				docFile = docsPath.resolve(SSMConsts.USER_GUIDE_FILENAME).toFile();
				return docFile;
			}
			@Override
			protected IResourceStream getResourceStream() {
				return new FileResourceStream(getFile());
			}

			@Override
			protected String getFileName() {
				return getFile().getName();
			}};

		AjaxLink<Void> UserGuide = new AjaxLink<Void>("UserGuide"){
			private static final long serialVersionUID = 1L;

			public void onClick(AjaxRequestTarget target) {
				// Delegates to the download behavior added to the page just below.
				download.initiate(target);
			}};

		Image PDFIcon = new Image("PDFIcon", new PackageResourceReference(LoginPage.class, "res/pdf.gif"), new ResourceReference[0]);
		UserGuide.add(PDFIcon);
	    add(download);
		add(UserGuide);
		// Runs last, so any error from authenticating posted parameters is raised after every
		// other component is in place and is shown in the feedback panel added here.
		initFeedbackPanel();
	}

    /**
     * Binds its inputs to SimpleUser through a CompoundPropertyModel, so each field id resolves to
     * the matching loginUsername or loginPassword property.
     */
    public final class SignInForm extends Form<SimpleUser>
    {

        private static final long serialVersionUID = 2410780109315735203L;

        public SignInForm(final String id, IModel<SimpleUser> model)
        {
            super(id, new CompoundPropertyModel<SimpleUser>(model));

            TextField<String> userNameTextField;
            add(userNameTextField=new TextField<String>(ID_USERNAME));
            // Form validation rejects an empty name before onSubmit runs.
            userNameTextField.setRequired(true);

            // Input is not trimmed, so leading or trailing spaces stay part of the password passed
            // to signIn.
            PasswordTextField passwordTextField = new PasswordTextField(ID_PASSWORD){
                private static final long serialVersionUID = 1L;

                /** {@inheritDoc} */
                @Override
                protected boolean shouldTrimInput()
                {
                    return false;
                }

            };
            add(passwordTextField.setResetPassword(true));
            add(new Button("signIn"));

            // Client-side shortcut that fills both inputs with fixed values through jQuery and
            // submits the form. It is visible only when isShowAdminLogin returns true.
            AjaxLink<Void> adminLogin = new AjaxLink<Void>("adminLogin")
            {
                private static final long serialVersionUID = 1L;

                public void onClick(AjaxRequestTarget target)
                {
                    target.appendJavaScript("$(\"input[name='"+ID_USERNAME+"']\").val(\"ADMIN\");");
                    target.appendJavaScript("$(\"input[name='"+ID_PASSWORD+"']\").val(\"ADMIN2\");");
                    // Runs after the two value assignments, so the submitted form carries them.
                    target.appendJavaScript("$(\"form\").submit();");
                }
            };
            adminLogin.setOutputMarkupId(true);
            adminLogin.setVisible(isShowAdminLogin());
            this.add(adminLogin);
            add(new NewButtonStyle(adminLogin));
        }

        /**
         * ABORT ignores a submission sent with the wrong HTTP method instead of processing it.
         */
        @Override
        protected org.apache.wicket.markup.html.form.Form.MethodMismatchResponse onMethodMismatch()
        {
            /**
             * Mis-matched form method: do not allow a POST to be converted to a GET.
             */
            return Form.MethodMismatchResponse.ABORT;
        }

		@Override
		protected void onSubmit() {
			// Reads the values the CompoundPropertyModel wrote into SimpleUser during form
			// processing.
			SimpleUser user = getModel().getObject();
			String username = user.getLoginUsername();
			String password = user.getLoginPassword();

			if (!authenticate(this, username, password)) {
				return;
			}

			// The success event is posted only after authenticate has returned true, which
			// includes the session id change and the load of user settings.
			fireLoginSuccessActionLog((SSMWebSession)getSession());

			// Returns to the page that forced the login only when the saved URL is non-empty and
			// does not contain "login", which avoids sending the user back to a login page. When
			// Wicket has a stored destination, continueToOriginalDestination redirects by
			// throwing, so the home page line runs only when none is stored.
			Url oriUrl = RestartResponseAtInterceptPageException.getOriginalUrl();
			if (oriUrl != null && !oriUrl.toString().isEmpty() && !oriUrl.toString().contains("login")) {
	            continueToOriginalDestination();
			}
	        setResponsePage(((SSMServerApplication)getApplication()).getHomePage());
	        logger.info("User '{}' directed to application homepage ({}).", username, ((SSMServerApplication)getApplication()).getHomePage().getName());
			return;
		}

		private void fireLoginSuccessActionLog(SSMWebSession session) {
			SessionLoginSuccessEvent sessionLoginEvent = UserSessionEventCreator.createSessionLoginEvent(session);
			eventBus.post(sessionLoginEvent);
		}

    }

    /**
     * Serializable because it is held in the form model, which is stored with the page.
     */
    public static class SimpleUser implements Serializable
    {

        private static final long serialVersionUID = -5617176504597041829L;

        private String loginUsername;
        private String loginPassword;

        public String getLoginUsername()
        {
            return loginUsername;
        }

        public void setLoginUsername(String aLoginUsername)
        {
            loginUsername = aLoginUsername;
        }

        public String getLoginPassword()
        {
            return loginPassword;
        }

        public void setLoginPassword(String aLoginPassword)
        {
            loginPassword = aLoginPassword;
        }


    }


	/**
	 * Caches the flag in JVM system properties. The first call reads showAdminLogin from the web
	 * properties and stores a Boolean, so later calls from any page take the first branch, as does
	 * a value set on the command line. Only a value that StringUtil.getBooleanValue turns into
	 * Boolean.TRUE enables the link. Example: with the web property absent, Boolean.FALSE is
	 * stored and false is returned; the next call parses String.valueOf(FALSE), which is "false".
	 */
	private boolean isShowAdminLogin()
	{
	    if(System.getProperties().containsKey("showAdminLogin"))
	    {
	        return Boolean.TRUE.equals(StringUtil.getBooleanValue(String.valueOf(System.getProperties().get("showAdminLogin"))));
	    }

        Properties p = ((SSMServerApplication)getApplication()).getSSMWebProperties();

        System.getProperties().put("showAdminLogin", p.containsKey("showAdminLogin")?Boolean.TRUE.equals(StringUtil.getBooleanValue(p.getProperty("showAdminLogin"))):Boolean.FALSE);
        return (boolean)(System.getProperties().get("showAdminLogin"));
	}

	/**
	 * Called only after a successful sign-in. A user missing from the DAO gets a refresh interval
	 * of 10, the JVM default time zone and 20 rows per page; these go into the session but are not
	 * saved.
	 */
	private void setUserDefinedAttributes(String username)
	{
	    //update this user's timezone/refresh interval/page size
        UsersBean bean = userDao.getUserByName(username);
        if(bean == null)
        {
            bean = new UsersBean();
            bean.setUsername(username);
            bean.setRefreshInterval(10);
            bean.setTimezone(TimeZone.getDefault().getID());
            bean.setNumPerPage(20);
        }

        // Only a stored user can reach this branch, since a default bean always has a time zone.
        // The JVM default is set in the session and also saved through updateTimeZone.
        if(Strings.isEmpty(bean.getTimezone()))
        {
            TimeZoneUtils.setTimeZoneAttr(getSession(), TimeZone.getDefault());
            userDao.updateTimeZone(username, TimeZone.getDefault().getID());
        }
        else
        {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize.
            TimeZoneUtils.setTimeZoneAttr(getSession(), TimeZone.getTimeZone(bean.getTimezone()));
        }

        TimeZoneUtils.setRefreshIntervalAttr(getSession(), bean.getRefreshInterval());
        TimeZoneUtils.setNumPerPageAttr(getSession(), bean.getNumPerPage());

        // The license check runs only when licensing is enabled. Any exception from verification
        // or sync is logged and swallowed, so sign-in still succeeds.
        if(((SSMServerApplication) this.getApplication()).checkEnableLicense())
        {
            try
            {
                boolean isVetify = TrueLicenseUtil.verifyLicenseKey(SSMServerApplication.class, 0);
                if(!isVetify)
                {
                    //Sync the built-in features with the current license.
                    SSMLicenseUtil.sync();
                }
            }
            catch (Exception e)
            {
                logger.warn("Sync license features failed. \n\t{}", e.getMessage());
            }
        }
	}
}
