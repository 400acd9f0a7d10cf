/*
 * Builds an admin panel with two separate forms: one reads MAC addresses from the BMCs of a list
 * of managed systems, and the other uploads a product key file and stores each key on its BMC.
 * Each form's Ajax submit takes the list its validator prepared, wraps it in a
 * ConcurrentExecResultPanel and opens it in the layout's shared dialog. That panel then calls
 * processObj once per bean, using the IPMI id and password typed into the same form. The
 * activation form also keeps a map from each bean's key string back to the parsed KeyInfo, so
 * processObj can recover the typed key object.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.bmc.license.LegacyKeyInfo;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.ipmi.productkey.exception.CreateActivateToolException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.behavior.FileUploadCheckBehavior;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.server.web.util.GetMacUtil;
import com.velvera.ssm.web.upload.FileUploadForm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringBufferResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * This panel shows a dialog to let user to import product key.
 * the upload action is from {@link com.velvera.ssm.web.upload.FileUploadForm}.
 * 
 * if upload file form submit successfully, the content will open with new dialog, it's panel is {@link ConcurrentExecResultPanel}.
 * </pre>
 */
public class KeyActivationPanel extends PanePanel {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(KeyActivationPanel.class);

	// Plugin related
	private transient SsmIPMIProvider provider;

	/**
	 * One dialog is taken from the layout and shared by both forms; each submit replaces its
	 * content, size and title before opening it.
	 */
	private Dialog dialog;

	/**
	 * Both forms use these i18n keys to label their IPMI id and password fields.
	 */
	private static final String IPMI_ID_I18N_KEY = "monitor.host.UpdateHostPanel.ipmiId";
	private static final String IPMI_PWD_I18N_KEY = "monitor.host.UpdateHostPanel.ipmiPassword";

	// package-private setter for the provider
	void setSsmIPMIProvider(SsmIPMIProvider aProvider) {
		// Lets a caller supply the provider directly, so the lazy lookup below is skipped.
		this.provider = aProvider;
	}

	// lazy-init for serializability
	private SsmIPMIProvider getSsmIPMIProvider() {
		// The field is transient, so it is null again after the panel is deserialized; it is then
		// fetched once more from SsmIPMIProvider.get() on first use.
		if (null == this.provider) {
			this.provider = SsmIPMIProvider.get();
		}
		return this.provider;
	}

	/**
	 * Creates an instance of {@link KeyActivationPanel}
	 * 
	 * @param aId The wicket ID of the panel.
	 * @param aLayout The layout that contains this panel.
	 */
	public KeyActivationPanel(String aId, ILayoutPage aLayout) {
		// The panel sits in the master pane; getHiddenPane hides the east and detail panes next to
		// it.
		super(aId, aLayout, PaneEnum.MASTER);

		// Initialize
		this.dialog = aLayout.getDialog();

		// Create form
		ActivationBean model = new ActivationBean();
		// CompoundPropertyModel binds each child component to the bean property named by its
		// wicket ID, such as ipmiId or ipmiPassword, so each form reads its inputs from its own
		// bean.
		ActivationForm uploadForm = new ActivationForm("form", new CompoundPropertyModel<ActivationBean>(model));
		this.add(uploadForm);

		CollectionBean collectionModel = new CollectionBean();
		MacAddressCollectionForm collectionForm =
				new MacAddressCollectionForm("macaddressform", new CompoundPropertyModel<CollectionBean>(collectionModel));

		this.add(collectionForm);

	}

	/**
	 * Form that validates a list of managed systems, then queries each resolved BMC address for
	 * its MAC and offers the results as a downloadable file.
	 */
	private class MacAddressCollectionForm extends Form<CollectionBean> {

		private static final long serialVersionUID = -4242193404923227760L;
		/**
		 * Rebuilt on each submit, and read again by the result panel's export so the file follows
		 * the order of this list.
		 */
		List<BmcIpAddressBean> ipAddressList = new ArrayList<BmcIpAddressBean>();


		@Override
		protected Form.MethodMismatchResponse onMethodMismatch() {
			// A request sent with the wrong HTTP method is aborted, not processed.
			return Form.MethodMismatchResponse.ABORT;
		}

		public MacAddressCollectionForm(String id, IModel<CollectionBean> model) {
			super(id, model);

			this.setOutputMarkupId(true);

			WebMarkupContainer collectMacContainer = new WebMarkupContainer("collectMacContainer");
			this.add(collectMacContainer);

			TextArea<String> systemsId = new TextArea<String>("systemsId");
			// ManagedSystemValidator parses this field during validation, and onSubmit later reads
			// its address set, so the submit depends on that validator having run on the same
			// request.
			systemsId.setRequired(true);
			systemsId.setLabel(new StringResourceModel("admin.sum.KeyActivationPanel.systemsId"));
			ManagedSystemValidator msValidator = new ManagedSystemValidator();
			systemsId.add(msValidator);
			collectMacContainer.add(systemsId);

			// add IPMI ID
			TextField<String> ipmiid = new TextField<String>("ipmiId");
			ipmiid.setRequired(true);
			ipmiid.setLabel(new StringResourceModel(IPMI_ID_I18N_KEY));
			ipmiid.add(new PreventSavePasswordBehavior());
			collectMacContainer.add(ipmiid);

			// add IPMI password
			PasswordTextField ipmipassword = new PasswordTextField("ipmiPassword");
			// No setRequired call here: Wicket's PasswordTextField is already required by default.
			ipmipassword.setLabel(new StringResourceModel(IPMI_PWD_I18N_KEY));
			ipmipassword.add(new PreventSavePasswordBehavior());
			collectMacContainer.add(ipmipassword);


			// feedback panel
			FeedbackPanel macAddressFeedback = new FeedbackPanel("macAddressFeedback");
			macAddressFeedback.setOutputMarkupId(true);
			// The filter shows only messages from components inside the container, so this form's
			// feedback does not show the upload form's messages.
			macAddressFeedback.setFilter(new ContainerFeedbackMessageFilter(collectMacContainer));

			this.add(macAddressFeedback);

			// add form submit button
			AjaxButton collect = new AjaxButton("collect") {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget aTarget) {
					ipAddressList.clear();

					CollectionBean bean = (CollectionBean) this.getForm().getModelObject();
					String bmcPassword = bean.getIpmiPassword();
					// The password is logged only after passing through EncryptorUtil.encode.
					logger.debug("Ipmi id={},password={} ", bean.getIpmiId(), EncryptorUtil.encode(bmcPassword));
					logger.debug("MachineAddresses id=[{}]", bean.getSystemsId());
					// Each address from the validator's set becomes one bean and one row in the
					// result panel; because the source is a set, an address listed twice produces
					// a single row.
					ipAddressList = msValidator.getAddressSet().stream().map(BmcIpAddressBean::new)
							.collect(Collectors.toCollection(LinkedList::new));
					logger.debug("ipAddressList: {}", ipAddressList);

					// create concurrent exec result panel
					ConcurrentExecResultPanel<BmcIpAddressBean> panel =
							new ConcurrentExecResultPanel<BmcIpAddressBean>(dialog.getContentId(), mLayout, dialog, ipAddressList,
									Arrays.asList("ipAddress"), "ipAddress") {
								private static final long serialVersionUID = 1L;
								// Synchronized because the result panel may run processObj for
								// several addresses at once, and each call writes into this map.
								Map<String, String> ipMacMap = Collections.synchronizedMap(new HashMap<>());

								protected IPluginState processObj(BmcIpAddressBean obj) {
									logger.debug("bmc ip address:{}", obj.getIpAddress());
									// Each address gets its own BMC config, with the credentials
									// from the form and protocol AUTO.
									BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom().withIp(obj.getIpAddress())
											.withId(bean.getIpmiId()).withPasswd(bmcPassword).withProtocol(BmcProtocol.AUTO)
											.build();
									GetMacUtil.MacResult result =
											GetMacUtil.withSsmIPMIProvider(getSsmIPMIProvider()).get(bmcCfg);
									// organizeMac records the result in ipMacMap; the export below
									// looks entries up by IP address.
									GetMacUtil.organizeMac(ipMacMap, result);

									// The returned state is what the result panel shows for this
									// address.
									return result.getState();
								};

								protected IModel<?> getExportFileButtonName(IModel<?> model) {
									return new StringResourceModel("ExecResultPanel.export.macfile", this, null);
								};

								protected boolean isExportFileButtonVisible() {
									return true;
								};

								protected IResourceStream getExportFileResourceStream() {
									StringBufferResourceStream sbr = new StringBufferResourceStream();
									for (BmcIpAddressBean bean : ipAddressList) {
										if (ipMacMap.get(bean.getIpAddress()) != null) {
											sbr.append(StringUtil.apendStrings(ipMacMap.get(bean.getIpAddress()), ";",
													bean.getIpAddress()));
											sbr.append("\r\n");
										}
									}
									return sbr;
								}

								protected String getExportFileName() {
									return KeyActivationConsts.EXPOERT_FILE_NAME;
								};

								@Override
								protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
									// After a cancel, the systems list and IPMI id are blanked so
									// the form is empty when shown again; the password is not
									// touched here.
									bean.setSystemsId("");
									bean.setIpmiId("");
								}
							};
					panel.setOutputMarkupId(true);
					panel.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
					dialog.setWidth(580);
					dialog.setAutoHeight(true);
					dialog.setTitle(this.getLocalizer().getString("admin.sum.KeyActivationPanel.macAddressDialog.title",
							KeyActivationPanel.this));
					dialog.setContent(panel, aTarget);
					dialog.setDialogClass("");
					dialog.setShowCloseButton(false);
					dialog.open(aTarget);
					// Old messages are cleared before the feedback panel is re-rendered, so errors
					// from an earlier failed submit do not stay on screen.
					getFeedbackMessages().clear();
					aTarget.add(macAddressFeedback);
				}

				@Override
				protected void onError(AjaxRequestTarget aTarget) {
					// Re-renders the feedback panel so the validation errors from this request
					// become visible.
					aTarget.add(macAddressFeedback);
				}
			};
			collect.setOutputMarkupId(true);
			this.add(collect);
			this.add(new NewButtonStyle(collect));
		}
	}

	/**
	 * Form that uploads a product key file, parses it through KeyfileFormValidator, and stores
	 * each key on the BMC at the IP the key carries.
	 */
	private class ActivationForm extends FileUploadForm<ActivationBean> {

		private static final long serialVersionUID = 1L;
		FileUploadField fileUploadField;
		List<KeyInfo> keyInfos = new ArrayList<>();
		List<KeyInfoBean> keyInfoBeans = new ArrayList<>();
		WebMarkupContainer uploadContainer;
		/**
		 * Filled by createKeyInfoBeans and read by processObj; nothing here removes entries, and a
		 * key seen twice keeps the KeyInfo added last.
		 */
		Map<String, KeyInfo> keyMap = new HashMap<>();

		@Override
		protected Form.MethodMismatchResponse onMethodMismatch() {
			return Form.MethodMismatchResponse.ABORT;
		}

		/**
		 * A LegacyKeyInfo uses its key as both key and display name, while an HsmKeyInfo uses its
		 * signature as key and its license name as name. Any other KeyInfo type becomes a bean
		 * with no ip, key or name and no map entry.
		 */
		private List<KeyInfoBean> createKeyInfoBeans() {
			return this.keyInfos.stream().map(info -> {
				KeyInfoBean kb = new KeyInfoBean();
				if (info instanceof LegacyKeyInfo) {
					LegacyKeyInfo lki = LegacyKeyInfo.class.cast(info);
					kb.setIp(lki.getIp());
					kb.setKey(lki.getKey());
					kb.setName(lki.getKey());
					this.keyMap.put(lki.getKey(), info);
				} else if (info instanceof HsmKeyInfo) {
					HsmKeyInfo hki = HsmKeyInfo.class.cast(info);
					kb.setIp(hki.getIp());
					kb.setKey(hki.getSignature());
					kb.setName(hki.getLicenseName());
					this.keyMap.put(hki.getSignature(), info);
				}
				return kb;
			}).collect(Collectors.toList());
		}

		public ActivationForm(String name, IModel<ActivationBean> model) {
			super(name, model);

			this.uploadContainer = new WebMarkupContainer("uploadContainer");
			this.add(uploadContainer);
			// Multipart encoding is needed for the browser to send the file contents.
			this.setMultiPart(true);

			// Add Feedback Panel
			FeedbackPanel feedback = new FeedbackPanel("feedback");
			feedback.setOutputMarkupId(true);
			feedback.setFilter(new ContainerFeedbackMessageFilter(this.uploadContainer));
			this.add(feedback);

			// add upload file field
			this.fileUploadField = new FileUploadField("fileInput");
			this.fileUploadField.setOutputMarkupId(true);
			this.fileUploadField.setMarkupId("upload");
			// The fixed markup id "upload" and the feedback panel's id tell the check behavior
			// which input to check and where to report problems.
			this.fileUploadField.add(new FileUploadCheckBehavior(this.fileUploadField.getMarkupId(), feedback.getMarkupId(), 5));

			this.uploadContainer.add(this.fileUploadField);

			// add IPMI ID
			TextField<String> ipmiid = new TextField<String>("ipmiId");
			ipmiid.setRequired(true);
			ipmiid.setLabel(new StringResourceModel(IPMI_ID_I18N_KEY));
			ipmiid.add(new PreventSavePasswordBehavior());
			this.uploadContainer.add(ipmiid);

			// add IPMI password
			PasswordTextField ipmipassword = new PasswordTextField("ipmiPassword");
			ipmipassword.setLabel(new StringResourceModel(IPMI_PWD_I18N_KEY));
			ipmipassword.add(new PreventSavePasswordBehavior());
			this.uploadContainer.add(ipmipassword);

			// add key file validator and form submit button
			KeyfileFormValidator validator = new KeyfileFormValidator(this.fileUploadField);
			// The validator parses the uploaded file during form validation; onSubmit only reads
			// the KeyInfo list it kept.
			this.add(validator);
			AjaxButton activate = new AjaxButton("activate") {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget aTarget) {

					ActivationBean bean = (ActivationBean) this.getForm().getModelObject();
					String bmcPassword = bean.getIpmiPassword();
					logger.debug("Ipmi id={},password={} ", ipmiid.getModelObject(),
							EncryptorUtil.encode(bean.getIpmiPassword()));

					// Replaces the previous submit's results before building beans from them, so
					// each dialog shows only the current file's keys.
					keyInfos = validator.getKeyInfos();
					keyInfoBeans = createKeyInfoBeans();

					// create concurrent exec result panel
					ConcurrentExecResultPanel<KeyInfoBean> panel =
							new ConcurrentExecResultPanel<KeyInfoBean>(dialog.getContentId(), mLayout, dialog, keyInfoBeans,
									Arrays.asList("ip", "name"), "id") {
								private static final long serialVersionUID = 1L;

								protected IPluginState processObj(KeyInfoBean keyInfodata) {
									logger.debug("ipmi ip:{}, mac:{}, product key:\n{}", keyInfodata.getIp(),
											keyInfodata.getMac());

									BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom().withIp(keyInfodata.getIp())
											.withId(bean.getIpmiId()).withPasswd(bmcPassword).withProtocol(BmcProtocol.AUTO)
											.build();

									try {
										// Recovers the typed KeyInfo by the key string that
										// createKeyInfoBeans stored for this bean.
										KeyInfo keyInfo = keyMap.get(keyInfodata.getKey());
										// storeKey writes the key to the BMC, and its Result is
										// turned into the state shown for this row.
										Result r = ProductKeyTool.createActivateTool(bmcCfg, keyInfo).storeKey();
										IPluginState state = r.toPluginState();
										return state;
									} catch (CreateActivateToolException ex) {
										logger.error("[{}] Activate failed, ex: {}", keyInfodata.getIp(), ex.getMessage());
										return new PluginStateImpl(ExitCodeEnum.CRITICAL, ex.getMessage());
									}

								}

								@Override
								protected void onCancelEventAfter(AjaxRequestTarget aTarget) {
									// After a cancel, only the IPMI id is blanked.
									bean.setIpmiId("");
								}

							};
					panel.setOutputMarkupId(true);
					panel.setMasterTitle("AbstractCmdPanel.webcommand.title.master");
					dialog.setWidth(580);
					dialog.setAutoHeight(true);
					dialog.setTitle(this.getLocalizer().getString("admin.sum.KeyActivationPanel.title", KeyActivationPanel.this));
					dialog.setContent(panel, aTarget);
					dialog.setDialogClass("");
					dialog.setShowCloseButton(false);
					dialog.open(aTarget);
					getFeedbackMessages().clear();
					aTarget.add(feedback);
				}

				@Override
				protected void onError(AjaxRequestTarget aTarget) {
					aTarget.add(feedback);
				}
			};
			activate.setOutputMarkupId(true);
			this.add(activate);
			this.add(new NewButtonStyle(activate));

		}

		@Override
		protected void onValidate() {
			// The parent's validation runs first; then a missing file becomes an error on the
			// container, which the container filter on the feedback panel displays.
			super.onValidate();

			FileUpload uploadedFile = this.fileUploadField.getFileUpload();
			logger.debug("uploadedFile = {}", uploadedFile);

			if (null == uploadedFile) {
				this.uploadContainer
						.error(getString("name.checkFile.empty", null, "Please select a file to upload."));
				// Returning here leaves the form with an error, so the activate button's onError
				// runs and onSubmit does not.
				return;
			}

		}

	}

	/**
	 * @see com.velvera.ssm.server.web.PanePanel#getCaption()
	 */
	@Override
	public String getCaption() {
		// Same localized title the activation dialog uses.
		return this.getLocalizer().getString("admin.sum.KeyActivationPanel.title", this);
	}

	/**
	 * @see com.velvera.ssm.server.web.PanePanel#getHiddenPane()
	 */
	@Override
	public PaneEnum[] getHiddenPane() {
		return new PaneEnum[] {PaneEnum.EAST, PaneEnum.DETAIL};
	}

	/**
	 * Model for the MAC collection form; its property names match the form's wicket IDs.
	 */
	static class CollectionBean implements Serializable {
		private static final long serialVersionUID = -4584593341519328717L;
		private String systemsId;
		private String ipmiId;
		private String ipmiPassword;

		public String getSystemsId() {
			return this.systemsId;
		}

		public void setSystemsId(String systemsId) {
			this.systemsId = systemsId;
		}

		public String getIpmiId() {
			return this.ipmiId;
		}

		public void setIpmiId(String ipmiId) {
			this.ipmiId = ipmiId;
		}

		public String getIpmiPassword() {
			return this.ipmiPassword;
		}

		public void setIpmiPassword(String ipmiPassword) {
			this.ipmiPassword = ipmiPassword;
		}
	}

	/**
	 * Model for the upload form; fileInput is bound to the FileUploadField with the same ID.
	 */
	static class ActivationBean implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<FileUpload> fileInput;
		private String ipmiId;
		private String ipmiPassword;

		public List<FileUpload> getFileInput() {
			return this.fileInput;
		}

		public void setFileInput(List<FileUpload> fileInput) {
			this.fileInput = fileInput;
		}

		public String getIpmiId() {
			return this.ipmiId;
		}

		public void setIpmiId(String ipmiId) {
			this.ipmiId = ipmiId;
		}

		public String getIpmiPassword() {
			return this.ipmiPassword;
		}

		public void setIpmiPassword(String ipmiPassword) {
			this.ipmiPassword = ipmiPassword;
		}
	}

	/**
	 * One BMC address per row; equality and hash use only ipAddress, and toString returns it so
	 * the logged list reads as plain addresses.
	 */
	static class BmcIpAddressBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ipAddress;

		public String getIpAddress() {
			return ipAddress;
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public BmcIpAddressBean(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof BmcIpAddressBean))
				return false;
			BmcIpAddressBean other = (BmcIpAddressBean) obj;
			if (!ipAddress.equals(other.ipAddress))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(new Object[] {ipAddress});
		}

		@Override
		public String toString() {
			return ipAddress;
		}
	}

	static class KeyInfoBean implements Serializable {
		private static final long serialVersionUID = -4584593341519328717L;
		/**
		 * Generated once per instance, so every bean has its own row id even when ip and key
		 * repeat.
		 */
		private String id =  UniqueIdUtil.getLongIdByBase62();
		private String ip;
		private String key;
		private String mac;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIp() {
			return this.ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getKey() {
			return this.key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getMac() {
			return this.mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}
	}

}
