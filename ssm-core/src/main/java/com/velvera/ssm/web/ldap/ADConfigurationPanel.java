/*
 * Builds the Wicket dialog panel that adds or edits an Active Directory connection setting. The
 * constructor wraps a clone of the given setting, or a new ADConfig, in a CompoundPropertyModel
 * bound by the inner LdapForm. The form groups its fields into connection and account containers,
 * each with its own feedback panel. A copy-from drop-down rewrites the model from another stored
 * AD setting and decides whether the password is required. The dialog buttons either build a test
 * config from raw input and run testConnection, or save or update the model through the
 * repository, refresh the master list panel and close the dialog. Outcomes reach the user as
 * localized JavaScript alerts.
 */
package com.velvera.ssm.web.ldap;

import com.velvera.ssm.common.net.ssl.CertCheckResult;
import com.velvera.ssm.common.net.ssl.CertificateStore;
import com.velvera.ssm.common.net.ssl.LDAPConnectionChecker;
import com.velvera.ssm.repository.directoryservice.DirectoryServiceSettingRepository;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.AjaxRadioChoicePanel;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.LdapUniqueNameValidator;
import com.velvera.ssm.usecase.directoryservice.checkconnection.AuthenticationException;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckConnectionResult;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionInteractor;
import com.velvera.ssm.usecase.directoryservice.checkconnection.CheckDirectoryServiceConnectionOutput;
import com.velvera.ssm.usecase.directoryservice.checkconnection.DirectoryServiceCheckConnectionStatusEnum;
import com.velvera.ssm.usecase.directoryservice.checkconnection.UncategorizedLdapException;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInput;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesInteractor;
import com.velvera.ssm.usecase.directoryservice.viewcertificate.ViewCertificatesOutput;
import com.velvera.ssm.web.cert.CertificateInfoPanel;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.ldap.comp.LdapHostValidator;
import com.velvera.ssm.web.ldap.dao.ADConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig;
import com.velvera.ssm.web.ldap.dao.ILDAPConfig.SecureType;
import com.velvera.ssm.web.ldap.dao.LDAPConfigException;
import com.velvera.ssm.web.model.PasswordPropertyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.feedback.ComponentFeedbackMessageFilter;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.PatternValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A panel for add/editing ad/ldap configuration.
 * 
 **/
public class ADConfigurationPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(ADConfigurationPanel.class);
	/**
	 * Always an LdapForm built in the constructor; returned by getForm and read by both dialog
	 * buttons.
	 */
	private Form<ILDAPConfig> mLdapForm;
	/**
	 * Dialog hosting this panel; the submit button closes it in a finally block, so it closes
	 * whether saving succeeds or fails.
	 */
	private Dialog mSelfDialog;
	/**
	 * Modal dialog shared by the view-certificate button and testConnection, which each set new
	 * CertificateInfoPanel content before opening it.
	 */
	private Dialog mCertificateDialog;
	/**
	 * The three feedback panels are created in the LdapForm constructor. The name panel filters by
	 * one component and the other two by container.
	 */
	private FeedbackPanel mConnectFeedbackPanel;
	private FeedbackPanel mNameFeedbackPanel;
	private FeedbackPanel mAccountFeedbackPanel;
	/**
	 * Setting passed to the constructor, null when adding. It is never bound to the form. It
	 * decides save versus update and is what a null copy-from choice restores.
	 */
	private ILDAPConfig mADConfig;
	
	/**
	 * Used for the name validator, the copy-from choices, saving or updating, and the list size
	 * that picks the new selection index.
	 */
	@SpringBean(name = "adDirectoryServiceSettingRepository")
	private DirectoryServiceSettingRepository directoryServiceSettingRepository;

	/**
	 * Used only by the view-certificate button to fetch the host's certificates on TLS_PORT.
	 */
	@SpringBean(name = "ldapConnectionChecker")
	private LDAPConnectionChecker ldapConnectionChecker;

	@SpringBean(name = "trustedCertificateStore")
	private CertificateStore trustedCertificateStore;
	
	/**
	 * Runs the bind check, whose output holds one or more CheckConnectionResult statuses.
	 */
	@SpringBean(name = "checkActiveDirectoryConnectionInteractor")
	private CheckDirectoryServiceConnectionInteractor checkDirectoryServiceConnectionInteractor;
	
	/**
	 * Looks up certificate check results for the test flow; only the first result is read.
	 */
	@SpringBean(name = "viewAdCertificatesInteractor")
	private ViewCertificatesInteractor viewCertificatesInteractor;
	
	/**
	 * Port for the view-certificate button only; testConnection uses config.getPort() instead.
	 */
	private static final int TLS_PORT = 389;
	
	/**
	 * A Form, which has all this panel's field in it.
	 *
	 */
	public final class LdapForm extends Form<ILDAPConfig> {
		
		private static final long serialVersionUID = 1L;
		/**
		 * Copy-from source, bound through getCopyFrom/setCopyFrom by the PropertyModel "copyFrom";
		 * null means no source was chosen.
		 */
		private ILDAPConfig mCopyFrom;
		/**
		 * Kept as fields so getTestConfig can read raw input and the certificate button can
		 * validate host and domain on their own.
		 */
		private TextField<String> mHost;
		private TextField<String> mDomain;
		private TextField<String> mManagerDn;
		private PasswordTextField mManagerPwd;
		private AjaxRadioChoicePanel<SecureType> mSecureType;

		public ILDAPConfig getCopyFrom() {
			return mCopyFrom;
		}

		public void setCopyFrom(ILDAPConfig copyFrom) {
			mCopyFrom = copyFrom;
		}

		/**
		 * Returns ABORT, so Wicket stops processing the form when the request method does not
		 * match the form's method.
		 */
		@Override
		protected MethodMismatchResponse onMethodMismatch() {
			return Form.MethodMismatchResponse.ABORT;
		}

		/**
		 * Construct.
		 *
		 * @param id
		 * @param model
		 */
		public LdapForm(final String id, final IModel<ILDAPConfig> model) {
			// The model must hold a non-null object, because the name validator and the copy-from
			// filter below both read model.getObject().getName().
			super(id, model);
			setOutputMarkupId(true);
			
			// One behavior instance is added to the certificate button and also registered as a
			// respond listener when the secure type changes.
			NewButtonStyle buttonStyleBehavior = new NewButtonStyle();
			
			// These containers exist so ContainerFeedbackMessageFilter can route host, domain and
			// secure-type messages apart from bind account messages.
			WebMarkupContainer connectionContainer = new WebMarkupContainer("connectionContainer");
			add(connectionContainer);
			WebMarkupContainer accountContainer = new WebMarkupContainer("accountContainer");
			add(accountContainer);
			
			TextField<String> name = new TextField<>("name");
			name.setLabel(new StringResourceModel("admin.ldap.ConfigurationPanel.name").setDefaultValue("Name"));
			name.setRequired(true);
			name.setOutputMarkupId(true);
			// The validator receives the field, the name the form starts with and a message key;
			// the repository it checks against is injected on the next line.
			LdapUniqueNameValidator validator = new LdapUniqueNameValidator(name, model.getObject().getName(), "admin.ldap.ConfigurationPanel.name.UniqueNameValidator");
			validator.setDirectoryServiceSettingRepository(directoryServiceSettingRepository);
			name.add(validator);
			add(name);

			mHost = new TextField<>("host");
			mHost.setLabel(new StringResourceModel("admin.ldap.ConfigurationPanel.host").setDefaultValue("Host"));
			mHost.setOutputMarkupId(true);
			// LdapHostValidator gets this form along with two message keys, one for address errors
			// and one for TLS.
			mHost.setRequired(true).add(new LdapHostValidator("admin.ldap.ConfigurationPanel.host.HostaddressValidator", "admin.ldap.ConfigurationPanel.host.TlsHostValidator", this));
			connectionContainer.add(mHost);
			
			mDomain = new TextField<>("domain");
			mDomain.setLabel(new StringResourceModel("admin.ldap.ConfigurationPanel.domain").setDefaultValue("Domain"));
			mDomain.setOutputMarkupId(true);
			// Requires labels of 1–63 letters, digits or hyphens that neither start nor end with a
			// hyphen, each followed by a dot, then a 2–63 letter ending. "corp.example.com"
			// passes, "example" fails for lack of a dot, and "-a.com" fails on the leading hyphen.
			mDomain.setRequired(true).add(new PatternValidator("^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,63}$"));
			connectionContainer.add(mDomain);
			
			mManagerDn = new TextField<>("managerDn");
			mManagerDn.setLabel(new StringResourceModel("admin.ldap.ConfigurationPanel.bindDn").setDefaultValue("Bind DN"));
			mManagerDn.setOutputMarkupId(true);
			mManagerDn.setRequired(true);
			accountContainer.add(mManagerDn);
			
			// The model is a PasswordPropertyModel over the form model, and its getRealObject
			// gives the stored password that the copy-from handler and getTestConfig read.
			// setResetPassword(false) stops Wicket from resetting the password model.
			mManagerPwd = new PasswordTextFieldExt("managerPassword", new PasswordPropertyModel(model, "managerPassword"));
			mManagerPwd.setLabel(new StringResourceModel("admin.ldap.ConfigurationPanel.bindPwd").setDefaultValue("Bind Password"));
			mManagerPwd.setOutputMarkupId(true);
			mManagerPwd.setResetPassword(false);
			mManagerPwd.add(new PreventSavePasswordBehavior());
			accountContainer.add(mManagerPwd);
			
			final ChoiceRenderer<ILDAPConfig> renderer = new ChoiceRenderer<ILDAPConfig>() {
				private static final long serialVersionUID = 1175716703709317981L;
				@Override
				public Object getDisplayValue(ILDAPConfig object) {
					return object.getName();
				}
			};
			
			// Choices are every stored AD-type setting except one whose name equals the current
			// model's name. For a new config with a null name, equals(null) is false, so nothing
			// is excluded.
			List<ILDAPConfig> modelList = directoryServiceSettingRepository.list()
					.stream()
					.filter(i -> !i.getName().equals(model.getObject().getName()))
					.filter(i -> (i.getType() == ILDAPConfig.LDAPType.AD) )
					.collect(Collectors.toList());
			
			DropDownChoice<ILDAPConfig> copyFrom = new DropDownChoice<>("copyFrom", 
					new PropertyModel<ILDAPConfig>(this, "copyFrom"),
					Model.ofList(modelList));
			copyFrom.setChoiceRenderer(renderer);
			// Allows the empty choice, which onUpdate handles in its null branch.
			copyFrom.setNullValid(true);
			add(copyFrom);
			
			copyFrom.add(new AjaxFormComponentUpdatingBehavior("change"){
				private static final long serialVersionUID = 1L;

				@Override
				protected void onUpdate(AjaxRequestTarget target) {
					// There are three cases: no source and no original (blank form), no source
					// with an original (restore a clone), or a chosen source (copy into the
					// current model object).
					if(mCopyFrom == null){
						if(mADConfig == null)
						{
							//If it is Nullvaild
							mLdapForm.clearInput();
							// A blank setting has no stored password, so the password becomes
							// required and the placeholder is removed.
							mLdapForm.setModelObject(new ADConfig());
							mManagerPwd.setRequired(true);
							mManagerPwd.add(AttributeModifier.remove("placeHolder"));
						}
						else 
						{
							//If it has original model object
							mLdapForm.clearInput();
							// A fresh clone is set so that later edits through the form never
							// reach mADConfig.
							ILDAPConfig config = mADConfig.clone();
							mLdapForm.setModelObject(config);
							// The field hides the password, so the stored value is read from the
							// model. An empty value makes the field required; otherwise it stays
							// optional with the hidden-password placeholder.
							String pwd = ((PasswordPropertyModel<String>) mManagerPwd.getModel()).getRealObject();
							if (Strings.isEmpty(pwd)) {
								//If it not has original Password.
								mManagerPwd.setRequired(true);
								mManagerPwd.add(AttributeModifier.remove("placeHolder"));
							} else {
								//If it has original Password.
								mManagerPwd.setRequired(false);
								mManagerPwd.add(AttributeModifier.replace("placeHolder", getLocalizer().getString("password.placeholder", null, "Hidden Password")));
							}
						}
					}
					else {
						//If it is copy from not Null value
						mLdapForm.clearInput();
						// copyFrom overwrites the form's current model object in place, which is
						// always a clone or a new ADConfig, never mADConfig itself.
						mLdapForm.getModelObject().copyFrom(mCopyFrom);
						String pwd = ((PasswordPropertyModel<String>) mManagerPwd.getModel()).getRealObject();
						// A non-empty copied password makes the field optional and shows the
						// placeholder.
						if (!Strings.isEmpty(pwd)) {
							mManagerPwd.setRequired(false);
							mManagerPwd.add(AttributeModifier.replace("placeHolder", getLocalizer().getString("password.placeholder", null, "Hidden Password")));
						} else {
							mManagerPwd.setRequired(true);
							mManagerPwd.add(AttributeModifier.remove("placeHolder"));
						}
					}
					// The whole form is re-rendered so every field and the password's required
					// state reflect the new model.
					target.add(mLdapForm);
				}}
			);
			
			AjaxButton viewCertificateButton = new AjaxButton("viewCertificate", this) {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isEnabled() {
					// Enabled only while the model's secure type is TLS; onChanged re-renders the
					// button so this is re-evaluated.
					return mSecureType.getModelObject() == SecureType.TLS;
				}

				@Override
				protected void onSubmit(AjaxRequestTarget target) {
					// Default processing is off (see below), so only host and domain are validated
					// here; other fields are neither converted nor validated.
					mHost.validate();
					mDomain.validate();
					if (mHost.isValid() && mDomain.isValid()) {
						ADConfig config = getTestConfig();
						// Checks always go to port 389 with the host typed in, whatever the
						// config's own port is.
						CertCheckResult certs = ldapConnectionChecker.checkLDAP(config.getHost(), TLS_PORT);
						logger.debug("ResultType : {}", certs.getResultType().name());
						logger.debug("Count certificate : {}", certs.getCertificates().length);
						// A FAILED result alerts connect-failed and an empty certificate array
						// alerts cert-not-found. Otherwise the certificates are shown in the
						// shared dialog.
						if (certs.getResultType() == CertCheckResult.ResultType.FAILED) {
							target.appendJavaScript("alert('" + getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.connectFailed", ADConfigurationPanel.this) + "');");
						} else if (certs.getCertificates().length == 0) {
							target.appendJavaScript("alert('" + getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.certNotFound", ADConfigurationPanel.this) + "');");
						} else {	    				
							CertificateInfoPanel panel = new CertificateInfoPanel(
									mCertificateDialog.getContentId(), certs, mCertificateDialog, false);
							mCertificateDialog.setContent(panel);
							mCertificateDialog.open(target);
						}
					}
		    		
					// Refreshed even when validation failed, so host or domain errors appear.
					target.add(mConnectFeedbackPanel);
				}
				
				@Override
				protected void onError(AjaxRequestTarget target) {
					target.add(mConnectFeedbackPanel);
				}
			};
			// Turns off form-wide validation and model updates, so viewing certificates leaves the
			// model untouched.
			viewCertificateButton.setDefaultFormProcessing(false);
			viewCertificateButton.add(buttonStyleBehavior);
			connectionContainer.add(viewCertificateButton);
			
			// SSL is left out of the offered choices, leaving every other SecureType value.
			List<SecureType> securityTypeList = Stream.of(SecureType.values())
				    .filter(s -> s != SecureType.SSL).collect(Collectors.toList());
			
			mSecureType = new AjaxRadioChoicePanel<SecureType>("secureType", new PropertyModel<SecureType>(model, "secureType"), securityTypeList) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onChanged(com.velvera.ssm.web.ldap.dao.ILDAPConfig.SecureType modelObject,
						AjaxRequestTarget target) {
					// Registers the shared style behavior for this response and re-renders the
					// button so its enabled state follows the new choice.
					target.registerRespondListener(buttonStyleBehavior);
		    		target.add(viewCertificateButton);
				}
			};
			mSecureType.setSuffix("");
			connectionContainer.add(mSecureType);

			mNameFeedbackPanel = new FeedbackPanel("nameFeedback");
			mNameFeedbackPanel.setOutputMarkupId(true);
			// Shows only messages reported by the name field.
			mNameFeedbackPanel.setFilter(new ComponentFeedbackMessageFilter(name));
			add(mNameFeedbackPanel);
			
			mConnectFeedbackPanel = new FeedbackPanel("connectionFeedback");
			mConnectFeedbackPanel.setOutputMarkupId(true);
			mConnectFeedbackPanel.setFilter(new ContainerFeedbackMessageFilter(connectionContainer));
			add(mConnectFeedbackPanel);
			
			mAccountFeedbackPanel = new FeedbackPanel("accountFeedback");
			mAccountFeedbackPanel.setOutputMarkupId(true);
			mAccountFeedbackPanel.setFilter(new ContainerFeedbackMessageFilter(accountContainer));
			add(mAccountFeedbackPanel);
			
			add(new FormBehavior(this));
		}
		
	    /**
	     * get test config.
	     * @return
	     */
	    public ADConfig getTestConfig() {
	    	// Builds a detached ADConfig from raw field input rather than the model, so a test
	    	// reflects what is typed even before saving; the name is not set.
	    	ADConfig testConfig = new ADConfig();
			testConfig.setHost(mHost.getInput());
			testConfig.setDomain(mDomain.getInput());
			testConfig.setManagerDn(mManagerDn.getInput());
	  		
			// An empty password input falls back to the stored password
			if (mManagerPwd.getInput() !=null && mManagerPwd.getInput().equals(""))
			{
				testConfig.setManagerPassword(((PasswordPropertyModel<String>) mManagerPwd.getModel()).getRealObject());
			}
			else
			{
				testConfig.setManagerPassword(mManagerPwd.getInput());
			}
			// The secure type is read from the model, which the Ajax radio panel updates on each
			// change.
			testConfig.setSecureType(mSecureType.getModelObject());
			
			logger.debug("Host=[{}]", testConfig.getHost());
	        logger.debug("Domain=[{}]", testConfig.getDomain());
	        logger.debug("ManagerDn=[{}]", testConfig.getManagerDn());
	        logger.debug("SecureType=[{}]", testConfig.getSecureType().name());
	        logger.debug("URL=[{}]", testConfig.getURL());
	        
	    	return testConfig;   
	    }
	}
		
	/**
	 * For TLS, the certificate is looked up first and the bind is checked only if the certificate
	 * is already EXISTING. Otherwise an install panel is offered, and its callback repeats both
	 * checks. Non-TLS configs go straight to the bind check.
	 */
	private void testConnection(AjaxRequestTarget target, ADConfig config) {
		CheckDirectoryServiceConnectionInput input = new CheckDirectoryServiceConnectionInput();
		CheckDirectoryServiceConnectionOutput output = new CheckDirectoryServiceConnectionOutput();
		input.setHost(config.getHost());
		input.setSecurityType(config.getSecureType().toString());
		input.setBindDn(config.getManagerDn());
		input.setBindPassword(config.getManagerPassword());
		input.setDomainName(config.getDomain());
		
		// The certificate lookup uses config.getPort(), unlike the view-certificate button.
		ViewCertificatesInput viewCertInput = new ViewCertificatesInput();
		ViewCertificatesOutput viewCertOutput = new ViewCertificatesOutput();
		viewCertInput.setHost(config.getHost());
		viewCertInput.setPort(config.getPort());
		viewCertInput.setDomainName(config.getDomain());
		
		try {
			// Stays null for non-TLS, which later counts as success once the bind check has
			// passed.
			CertCheckResult certCheckResult = null;
			if (config.getSecureType() == SecureType.TLS) {
				viewCertificatesInteractor.execute(viewCertInput, viewCertOutput);
				List<CertCheckResult> certResult = viewCertOutput.getCertCheckResult();
				certCheckResult = certResult.get(0);					
				// When the certificate is not EXISTING the bind is skipped here and deferred to
				// the install callback.
				if (certCheckResult.getResultType() == CertCheckResult.ResultType.EXISTING) {
					checkDirectoryServiceConnectionInteractor.execute(input, output);
					if (isConnectionFailAndConvertMsg(output, config, target)) {
						return;
					}
				}
			} else {
				checkDirectoryServiceConnectionInteractor.execute(input, output);
				if (isConnectionFailAndConvertMsg(output, config, target)) {
					return;
				}
			}
			    		
    		   		
			// Reached when the bind passed for non-TLS, or the certificate was EXISTING and the
			// bind passed.
			if (certCheckResult == null || certCheckResult.getResultType() == CertCheckResult.ResultType.EXISTING) {
				target.appendJavaScript("alert('" + getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.success", this) + "');");
			} else {        		
	    		// Checks run in order: FAILED, then empty certificates, then NONEXISTENT opens the
	    		// install panel. Any other result type with certificates produces no message.
	    		if (certCheckResult.getResultType() == CertCheckResult.ResultType.FAILED) {
	    			target.appendJavaScript("alert('" + getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.connectFailed", this) + "');");
	    		} else if (certCheckResult.getCertificates().length == 0) {
	    			target.appendJavaScript("alert('" + getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.certNotFound", this) + "');");
	    		} else if (certCheckResult.getResultType() == CertCheckResult.ResultType.NONEXISTENT) {
	    			CertificateInfoPanel panel = new CertificateInfoPanel(
	    					mCertificateDialog.getContentId(), certCheckResult, mCertificateDialog) {
						private static final long serialVersionUID = 1L;

						@Override
	    				public void installCallback(AjaxRequestTarget target) {
	    					try {
	    						ViewCertificatesInput viewCertInput = new ViewCertificatesInput();
	    						ViewCertificatesOutput viewCertOutput = new ViewCertificatesOutput();
	    						viewCertInput.setHost(config.getHost());
	    						viewCertInput.setPort(config.getPort());
	    						viewCertInput.setDomainName(config.getDomain());
	    						viewCertificatesInteractor.execute(viewCertInput, viewCertOutput);
	    						
	    						CheckDirectoryServiceConnectionInput input = new CheckDirectoryServiceConnectionInput();
	    						CheckDirectoryServiceConnectionOutput output = new CheckDirectoryServiceConnectionOutput();
	    						input.setHost(config.getHost());
	    						input.setSecurityType(config.getSecureType().toString());
	    						input.setBindDn(config.getManagerDn());
	    						input.setBindPassword(config.getManagerPassword());
	    						input.setDomainName(config.getDomain());
	    						checkDirectoryServiceConnectionInteractor.execute(input, output);
	    						if (isConnectionFailAndConvertMsg(output, config, target)) {
	    							return;
	    						}
	    						
	    						List<CertCheckResult> certResult = viewCertOutput.getCertCheckResult();
		    					CertCheckResult certCheckResult = certResult.get(0);
	    						// Anything other than EXISTING after installation alerts the
	    						// install error, even though the bind passed.
	    						if (certCheckResult.getResultType() != CertCheckResult.ResultType.EXISTING) {
	    							target.appendJavaScript("alert('" + getLocalizer().getString("admin.cert.CertificateInfoPanel.msg.install.err", ADConfigurationPanel.this) + "');");
	    						} else {
		    						target.appendJavaScript("alert('" + getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.success", ADConfigurationPanel.this) + "');");
	    						}
	    					} catch (Exception e) {
	    						// Exceptions here are mapped to the same messages as in the outer
	    						// catch.
	    						target.appendJavaScript("alert('" + mapCheckConnectionExceptionToMsg(e, config) + "');");
	    					}
	    				}
	    			};
	    			mCertificateDialog.setContent(panel);
	    			mCertificateDialog.open(target);
	    		}
			}
		} catch (Exception e) {
			// Catches exceptions from either interactor or from reading results and shows the
			// mapped message.
			target.appendJavaScript("alert('" + mapCheckConnectionExceptionToMsg(e, config) + "');");
		}
	}
	
	/**
	 * A check fails when no result has status OK; for example, statuses [FAILED, OK] pass. An
	 * empty list also fails but shows no alert, since no FAILED entry exists. On failure, the
	 * first FAILED result's exception is turned into an alert.
	 */
	private boolean isConnectionFailAndConvertMsg(CheckDirectoryServiceConnectionOutput output, ADConfig config, AjaxRequestTarget target) {
		boolean isConnectionFail = output.getCheckConnectionResult().stream()
				.noneMatch(result -> result.getStatus().equals(DirectoryServiceCheckConnectionStatusEnum.OK.toString()));
		if (isConnectionFail) {
			Optional<CheckConnectionResult> opt = output.getCheckConnectionResult().stream()
						.filter(result -> result.getStatus().equals(DirectoryServiceCheckConnectionStatusEnum.FAILED.toString())).findFirst();
			if (opt.isPresent()) {
				CheckConnectionResult connectionResult = opt.get();
				target.appendJavaScript("alert('" + mapCheckConnectionExceptionToMsg(connectionResult.getException(), config) + "');");
			}
		}
		return isConnectionFail;
	}
	
	/**
	 * AuthenticationException maps to the bind-failed message and UncategorizedLdapException to
	 * the certificate-error message with the host filled in. Anything else, including null, maps
	 * to connect-failed; each case logs the exception at debug level.
	 */
	private String mapCheckConnectionExceptionToMsg(Exception e, ADConfig config) {
		String msg = "";
		if (e instanceof AuthenticationException) {
			logger.debug("", e);
			msg = getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.bindFailed", this);
		} else if (e instanceof UncategorizedLdapException) {
			logger.debug("", e);
			StringResourceModel model = new StringResourceModel("admin.ldap.ConfigurationPanel.msg.test.certErr", this)	
					.setParameters(config.getHost());
			msg = model.getObject();
		} else {
			logger.debug("", e);
			msg = getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.test.connectFailed", this);
		}
		return msg;
	}

	/**
	 * Construct.
	 *
	 * @param id
	 * @param layout
	 * @param dialog in this dialog
	 * @param ldapConfig config need be edited. it can be null.
	 */
	public ADConfigurationPanel(final String id, final ILayoutPage layout, final Dialog dialog, final ILDAPConfig ldapConfig) {		
		super(id, layout);
		mSelfDialog = dialog;
		// The original is kept only for reference; the form edits a clone or a new ADConfig.
		mADConfig = ldapConfig;
		//copy config must use clone. Or when modify it, the original config will be modified.
		if (ldapConfig == null) {
			final IModel<ILDAPConfig> model = new CompoundPropertyModel<>(new ADConfig());
			mLdapForm = new LdapForm("ldapForm", model);
		} else {	
			final ILDAPConfig config = ldapConfig.clone();
			final IModel<ILDAPConfig> model = new CompoundPropertyModel<>(config);
			mLdapForm = new LdapForm("ldapForm", model);
		}
		
		// Modal, fixed-size dialog 450 wide, titled with the certificate resource string.
		mCertificateDialog = new Dialog("dialog");
    	mCertificateDialog.setResizable(false);
    	mCertificateDialog.setModal(true);
    	mCertificateDialog.setTitle(getLocalizer().getString("admin.cert.CertificateInfoPanel.cert", this));
    	mCertificateDialog.setWidth(450);
    	add(mCertificateDialog);
		
		add(mLdapForm);
	}
	
	@Override
	public List<Dialog.IDialogNamedCallback> createButtonEvent() {
		// Returns three buttons in order: test connection, submit, and the dialog's close button.
		List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();
		
		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;
			@Override
			public void onEvent(AjaxRequestTarget target) {
				// The feedback panels are re-rendered so messages from this request are shown
				// alongside the test result.
				target.add(mConnectFeedbackPanel);
				target.add(mAccountFeedbackPanel);
				target.add(mNameFeedbackPanel);
				
				// The test uses raw input via getTestConfig, so unsaved edits are tested.
				testConnection(target, ((LdapForm) mLdapForm).getTestConfig());
			}

			@Override
			public void onError(AjaxRequestTarget target) {
				target.add(mLdapForm);
			}

			@Override
			public String getButtonName() {
				return "admin.ldap.ConfigurationPanel.button.testConnection";
			}

		});

		list.add(new Dialog.IDialogFormCallback() {
			private static final long serialVersionUID = 1L;

	   		@Override
	   		public void onEvent(AjaxRequestTarget target) {
	   			try {
					// The model object is the clone or new ADConfig edited by the form; the debug
					// logging only runs for ADConfig instances.
					ILDAPConfig object = getForm().getModel().getObject();
					if(object instanceof ADConfig) {
						ADConfig config = (ADConfig) object;
						logger.debug("Type=[{}]", config.getType());
	    		        logger.debug("Index=[{}]", config.getIndex());
	    		        logger.debug("Name=[{}]", config.getName());
	    		        logger.debug("Host=[{}]", config.getHost());
	    		        logger.debug("Domain=[{}]", config.getDomain());
	    		        logger.debug("ManagerDn=[{}]", config.getManagerDn());
	    		        logger.debug("SecureType=[{}]", config.getSecureType().name());
	    		        logger.debug("URL=[{}]", config.getURL());
			        }
	   				// No original means the setting is new and is saved; otherwise the existing
	   				// entry is updated.
	   				if( mADConfig == null){
	   					directoryServiceSettingRepository.save(object);
	   				}else{
	   					directoryServiceSettingRepository.update(object);
	   				}	   					   				
	   				// With exactly one selected row, a new setting moves the selection to the list
	   				// size after saving, so 3 settings plus the new one gives index 4. An edit
	   				// keeps the selected index.
	   				Set<Integer> adIndexs = ((ADListPanel)mLayout.getMasterPanel()).getSelectedLdap();
   					if(adIndexs.size() == 1) {
   						int index = adIndexs.stream().findFirst().get();
   						if(mLayout.getMasterPanel() instanceof ADListPanel){
   							if(mADConfig == null){
       							((ADListPanel)mLayout.getMasterPanel()).setSelectSetIndex(directoryServiceSettingRepository.list().size());
       						}else {
       							((ADListPanel)mLayout.getMasterPanel()).setSelectSetIndex(index);
       						}
   						}       						   							
   					}
	   				// Re-renders the master panel so the list shows the saved setting.
	   				target.add(mLayout.getMasterPanel());
	   			}catch (LDAPConfigException e) {
	   				String msg = getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.save.err", ADConfigurationPanel.this);
	   				target.appendJavaScript("alert('" + msg + "');");
	   				logger.error("Save configuration info failed.", e);
	   				return;
	   			}  catch(Exception e) {
	   				String msg = getLocalizer().getString("admin.ldap.ConfigurationPanel.msg.save.err", ADConfigurationPanel.this);
	   				target.appendJavaScript("alert('" + msg + "');");
	   				logger.error("Save configuration info failed.", e);
	   				return;
	   			}finally {
	   				mSelfDialog.close(target);
	   			}
	   		}

			@Override
			public void onError(AjaxRequestTarget target) {
				target.add(mLdapForm);
			}

			@Override
			public String getButtonName() {
				return "button.submit";
			}
		});
		
		list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
		
		return list;
	}
	@Override
	public Form<ILDAPConfig> getForm() {
		// Lets Dialog find the form its form callbacks submit.
		return mLdapForm;
	}
}
