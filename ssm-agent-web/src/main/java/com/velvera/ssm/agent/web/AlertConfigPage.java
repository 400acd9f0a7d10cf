/*
 * Builds a web page for ADMIN or USER sessions that edits alert settings kept in a polling
 * properties file, and lets the user send test alerts by mail, tray, SNMP trap and local event
 * log. The constructor loads the polling settings into mProp and keeps an untouched copy in
 * mOrigProp. It also reads a separate agent web file, used only for the tray flag. Form controls
 * are backed by models over mProp, so a submit writes the entered values into that shared object,
 * and every button handler then reads mProp. Saving stops the file watcher plugin, reverts fields
 * of disabled channels to their loaded values, writes the file, runs the change notification
 * plugin and, in a finally block, restarts the watcher.
 */
package com.velvera.ssm.agent.web;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.agent.SNMPTrapVersionEnum;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.ssl.EncryptionType;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.logger.LocalLogger;
import com.velvera.ssm.tool.sendmail.SendMail;
import com.velvera.ssm.tool.sendtrap.AuthProtocolEnum;
import com.velvera.ssm.tool.sendtrap.PrivProtocolEnum;
import com.velvera.ssm.tool.sendtrap.SendTrapFactory;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;
import com.velvera.ssm.tool.sendtray.SendTray;
import com.velvera.ssm.web.model.Base64MapModel;
import com.velvera.ssm.web.model.MapModel;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.ajax.attributes.AjaxRequestAttributes;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.RadioChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.OctetString;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * Wicket lets only sessions holding the ADMIN or USER role instantiate this page.
 */
@AuthorizeInstantiation({"ADMIN", "USER"})
public class AlertConfigPage extends ConfigPage {
	private static final long   serialVersionUID = 1L;
	private static Logger       logger           = LoggerFactory.getLogger(AlertConfigPage.class);
	// Relative path, so FileInputStream and FileOutputStream resolve it against the process
	// working directory; the save handler overwrites this file.
	private static String       DEFAULT_MAIL_CONFIG = "config/polling.properties";
	private static String       DEFAULT_WEB_CONFIG = "config/agentweb.properties";
	// Live settings that every form model reads and writes; the save handler changes and stores it
	// in place.
	private Properties          mProp;
	// Snapshot of the polling settings as loaded; setProperties restores disabled fields from it,
	// so it must be filled before the form can be saved.
	private Properties          mOrigProp;
	// Read only for the enableTray key; it is rewritten to disk when that key is missing.
	private Properties          mAgentWebProp;
	// Specific type used for v1 test traps, also passed as the -i value of the test event log
	// entry.
	private static String		TRAP_GENERIC_TYPE;
	
	static {
		// Taken from the trap provider's trapGenericNormal entry; when the provider has no such
		// entry, the fixed fallback on the else branch is used instead.
		SsmTrap trapGenericNormal = SsmTrapOidProvider.getInstance().getTrap("trapGenericNormal");
		if (null != trapGenericNormal) {
			TRAP_GENERIC_TYPE = trapGenericNormal.getSpecificType();
		} else {
			TRAP_GENERIC_TYPE = "1001";
		}
	}
	
	public AlertConfigPage() {
		// Must run before the form is built, because it also fills mOrigProp and the form models
		// capture mProp.
		mProp = createPollingProperties(DEFAULT_MAIL_CONFIG);
		mAgentWebProp = createAgentWebProperties(DEFAULT_WEB_CONFIG);
		if (logger.isDebugEnabled()) {
			logger.debug("########### INITIAL ###########");
			logger.debug("polling={}", mProp.getProperty("polling"));
			logger.debug("pollinginterval={}", mProp.getProperty("pollinginterval"));
			logger.debug("from={}", mProp.getProperty("from"));
			logger.debug("smtp={}", mProp.getProperty("smtp"));
			logger.debug("to={}", mProp.getProperty("to"));
			logger.debug("log={}", mProp.getProperty("log"));
			logger.debug("mail={}", mProp.getProperty("mail"));
			logger.debug("maxbackupindex={}", mProp.getProperty("maxbackupindex"));
			logger.debug("port={}", mProp.getProperty("port"));
			logger.debug("authentic={}", mProp.getProperty("authentic"));
			logger.debug("username={}", mProp.getProperty("username"));
			// Only presence is logged for the password: null when the key is absent, asterisks
			// otherwise.
			logger.debug("password={}", mProp.getProperty("password") == null ? null : "******");
			logger.debug("dest_body_type={}", mProp.getProperty("dest_body_type"));
			logger.debug("syslog={}", mProp.getProperty("syslog"));
		}

		add(new ConfigForm("form"));
	}

	// When the file is missing, loads the bundled classpath polling_default.properties, snapshots
	// it and writes it to the path, so the next page load reads the file instead. When loading or
	// storing fails, the error is logged and whatever prop holds is returned: empty if the load
	// failed, the defaults if only the write failed.
	private Properties createPollingProperties(String polling) {
		Properties prop = new Properties();
		FileOutputStream fos = null;
		FileInputStream fis = null;
		try {
			if (!FileUtil.isExist(polling)) {
				prop = PropertiesLoaderUtils
						.loadProperties(new ClassPathResource("polling_default.properties"));
				// The copy holds its own entries, so later edits to prop, which is returned and
				// kept as mProp, do not change it.
				mOrigProp = new Properties();
				mOrigProp.putAll(prop);

				fos = new FileOutputStream(polling);
				// A null comment writes the entries with no header comment line.
				prop.store(fos, null);
			} else {
				fis = new FileInputStream(polling);
				prop.load(fis);
				mOrigProp = new Properties();
				mOrigProp.putAll(prop);
			}
		} catch (FileNotFoundException e) {
			logger.error("File not found:", e);
		} catch (IOException e) {
			logger.error("IO exception:", e);
		} finally {
			Cleaner.close(fos);
			Cleaner.close(fis);
		}
		return prop;
	}

	// A missing or unreadable file is logged and yields an empty Properties, which isEnableTray
	// then treats as a missing key.
	private Properties createAgentWebProperties(String agentweb) {
		Properties prop = new Properties();
		FileInputStream fis = null;
		Closeable closeable = null; 
		try {
			fis = new FileInputStream(agentweb);
			prop.load(fis);
		} catch (FileNotFoundException e) {
			logger.error("File not found:", e);
		} catch (IOException e) {
			logger.error("IO exception:", e);
		} finally {
			Cleaner.close(closeable);
			Cleaner.close(fis);
		}
		
		return prop;
	}
	
	// When the key is absent, adds enableTray=false, rewrites the whole agent web file and returns
	// false, whether or not the write succeeds. Otherwise the result is true only for the exact
	// string "true", so a value of "TRUE" or "yes" gives false.
	private boolean isEnableTray() {
		if (!mAgentWebProp.containsKey("enableTray")) {
			mAgentWebProp.setProperty("enableTray", "false");			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(DEFAULT_WEB_CONFIG);
				mAgentWebProp.store(fos, "");
			} catch (FileNotFoundException e) {
				logger.error("File not found:", e);
				return false;
			} catch (IOException e) {
				logger.error("IO exception:", e);
				return false;
			} finally {
				Cleaner.close(fos);
			}			
			return false;
		} 			
		
		return Boolean.valueOf(mAgentWebProp.get("enableTray").equals("true") ? true : false);
	}
	
	// Inner form that reads and writes the page's mProp and mOrigProp; all of its handlers act on
	// those shared objects.
	private final class ConfigForm extends Form<Void> {
		private static final long serialVersionUID = 1121202088349210418L;

		public ConfigForm(String id) {
			super(id);
			// Needed so Ajax responses can address the form by its rendered id.
			this.setOutputMarkupId(true);

			FeedbackPanel feedback = new FeedbackPanel("feedback");
			feedback.setOutputMarkupId(true);
			this.add(feedback);

			// Each control gets a MapModel over mProp and the named key, with a class argument
			// where the control works with a typed value, so a submit stores the input straight
			// into mProp.
			final CheckBox polling = new CheckBox("polling",
					new MapModel(mProp, "polling", Boolean.class));
			final TextField pollingInterval = new TextField("pollinginterval",
					new MapModel(mProp, "pollinginterval"));
			final CheckBox log = new CheckBox("log",
					new MapModel(mProp, "log", Boolean.class));
			final CheckBox mail = new CheckBox("mail",
					new MapModel(mProp, "mail", Boolean.class));
			final CheckBox trap = new CheckBox("trap",
					new MapModel(mProp, "trap", Boolean.class));
			final CheckBox tray = new CheckBox("tray",
					new MapModel(mProp, "tray", Boolean.class));
			final CheckBox syslog  = new CheckBox("syslog",
					new MapModel(mProp, "syslog", Boolean.class));
			final TextField maxbackupindex = new TextField("maxbackupindex",
					new MapModel(mProp, "maxbackupindex"));
			final TextField to = new TextField("to", new MapModel(mProp, "to"));
			final TextField smtp = new TextField("smtp", new MapModel(mProp, "smtp"));
			final TextField port = new TextField("port", new MapModel(mProp, "port"));
			final TextField from = new TextField("from", new MapModel(mProp, "from"));
			// The model is given EncryptionType.NONE besides the key and type; the choices are all
			// EncryptionType values.
			final RadioChoice<EncryptionType> encryption = 
					new RadioChoice<EncryptionType>(
							"encryption", 
							new MapModel(mProp, "encryption", EncryptionType.class, 
								EncryptionType.NONE), 
							Arrays.asList(EncryptionType.values())) {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean localizeDisplayValues() {
					return true;
				}
			};
			// An empty suffix means nothing is rendered after each radio option.
			encryption.setSuffix("");
			this.add(encryption);
			
			final CheckBox authentic = new CheckBox("authentic",
					new MapModel(mProp, "authentic", Boolean.class));
			final TextField username = new TextField("username",
					new MapModel(mProp, "username"));
			final PasswordTextField password = new PasswordTextField("password",
					new Base64MapModel(mProp, "password"));
			// The field may be left empty; setResetPassword(false) keeps the stored value in the
			// field on re-render instead of clearing it.
			password.setRequired(false);
			password.setResetPassword(false);

			final TextField trapreceiver = new TextField("trapreceiver", new MapModel(
					mProp, "trapreceiver"));
			   
			final AjaxButton save = new AjaxButton("save", this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget target) {
					logger.info("on submit...");

					// The watcher is stopped before the file is rewritten, and the finally block
					// restarts it even when writing fails.
					stopWatcher();
					
					FileOutputStream fos = null;
					try {
						// Boolean.valueOf(null) is false, so a missing flag counts as off and is
						// then written explicitly as "false". With polling off, every channel
						// field, including the log, mail and trap flags, is reset to its loaded
						// value. The later checks then act on those reset flags: if mail was true
						// at load, it stays on and the authentication branch runs.
						if (!Boolean.valueOf(mProp.getProperty("polling"))) {
							mProp.setProperty("polling", Boolean.FALSE.toString());
							setProperties(Arrays.asList("log", "maxbackupindex", "mail", "to",
									"smtp", "port", "from", "encryption", "authentic", "username", "password",
									"trap", "trapreceiver"));
						}
						if (!Boolean.valueOf(mProp.getProperty("log"))) {
							mProp.setProperty("log", Boolean.FALSE.toString());
							setProperties(Arrays.asList("maxbackupindex"));
						}
						if (!Boolean.valueOf(mProp.getProperty("mail"))) {
							mProp.setProperty("mail", Boolean.FALSE.toString());
							setProperties(Arrays.asList("to", "smtp", "port", "from", "encryption",
									"authentic", "username", "password"));
						} else {
							// Username and password are reverted here only when mail is on but
							// authentication is off; with mail off they were already reverted by
							// the previous branch.
							if (!Boolean.valueOf(mProp.getProperty("authentic"))) {
								mProp.setProperty("authentic", Boolean.FALSE.toString());
								setProperties(Arrays.asList("username", "password"));
							}
						}
						if(!Boolean.valueOf(mProp.getProperty("trap"))) {
							mProp.setProperty("trap", Boolean.FALSE.toString());
							setProperties(Arrays.asList("trapreceiver"));
						}
						
						// Absent or empty versions become v1, so the stored file always carries a
						// trap version.
						if (null == mProp.getProperty("trapversion") || mProp.getProperty("trapversion").isEmpty()) {
							mProp.setProperty("trapversion", SNMPTrapVersionEnum.v1.toString());						
						}
						
						// Stores all of mProp, including keys with no control on the form, such as
						// dest_body_type, with their loaded values.
						fos = new FileOutputStream(DEFAULT_MAIL_CONFIG);
						mProp.store(fos, null);
												
						// Reached only after a successful store; an exception skips the
						// notification.
						sendNotification();
						
					} catch (FileNotFoundException e) {
						logger.error("File not found:", e);
						// String.valueOf turns a null message into "null", and escapeEcmaScript
						// keeps quotes in the message from ending the single-quoted script string.
						target.appendJavaScript("alert('" + StringEscapeUtils.escapeEcmaScript(String.valueOf(e.getMessage())) + "')");
					} catch (IOException e) {
						logger.error("IO exception:", e);
						target.appendJavaScript("alert('" + StringEscapeUtils.escapeEcmaScript(String.valueOf(e.getMessage())) + "')");
					} finally {
						Cleaner.close(fos);
						startWatcher();
					}
				}

				@Override
				protected void updateAjaxAttributes(
						AjaxRequestAttributes attributes) {
					super.updateAjaxAttributes(attributes);
					AjaxCallListener ajaxCallListener = new AjaxCallListener() {
						private static final long serialVersionUID = 1L;

						@Override
						public CharSequence getPrecondition(Component component) {
							// The client function configFormValidate decides whether the Ajax
							// request is sent at all.
							return "return (configFormValidate());" + super.getPrecondition(component);
						}

						@Override
						public CharSequence getBeforeSendHandler(
								Component component) {
							// saveFormSuccess runs in the browser before the request goes out;
							// checkFieldStatus is appended after the default complete handler.
							StringBuffer sb = new StringBuffer();
							sb.append("saveFormSuccess();");
							return sb.toString();
						}

						@Override
						public CharSequence getCompleteHandler(Component component) {
							StringBuffer sb = new StringBuffer();
							sb.append("checkFieldStatus();");
							return super.getCompleteHandler(component) + ";"
									+ sb.toString();
						}
					};
					attributes.getAjaxCallListeners().add(ajaxCallListener);
				}
			};
			
			final AjaxButton sendTestMail = new AjaxButton("sendTestMail", this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget target) {
					// The button submits the form first, so mProp already holds the values
					// currently on screen, saved or not.
					logger.debug("properties={}", mProp.stringPropertyNames());
					// The port must parse as an int; a missing or non-numeric value makes parseInt
					// throw. An empty encryption setting is sent as NONE's name.
					IPluginState result = testMail(mProp.getProperty("smtp"),
							Integer.parseInt(mProp.getProperty("port")),
							mProp.getProperty("from"),
							Boolean.parseBoolean(mProp.getProperty("authentic")),
							mProp.getProperty("username"),
							mProp.getProperty("password"),
							mProp.getProperty("to"),
							Strings.isEmpty(mProp.getProperty("encryption")) ? EncryptionType.NONE.name() : mProp.getProperty("encryption"),
							mProp.getProperty("dest_body_type"));
					logger.debug("test email return code={}", result);
					String errorMsg = "";
					if (result.getExitCode() == ExitCodeEnum.OK) {
						errorMsg = getString("ConfigPage.msg.sendtestingmail.success");
					} else {
						logger.warn("Send mail fail: {}", result.getSummary());
						errorMsg = getString("ConfigPage.msg.sendtestingmail.failure");
						// The Java literal "\\n" puts a backslash and n into the script, which the
						// JavaScript string turns into a line break; only the summary is escaped.
						errorMsg += "\\n" + StringEscapeUtils.escapeEcmaScript(result.getSummary());
					}
					target.appendJavaScript("alert('" + errorMsg + "')");
				}

				@Override
				protected void updateAjaxAttributes(
						AjaxRequestAttributes attributes) {
					super.updateAjaxAttributes(attributes);
					AjaxCallListener ajaxCallListener = new AjaxCallListener() {
						private static final long serialVersionUID = 1L;

						@Override
						public CharSequence getPrecondition(Component component) {
							// testMailValidate in the browser must return true for the test mail
							// request to be sent.
							return "return (testMailValidate());" + super.getPrecondition(component);
						}
					};
					attributes.getAjaxCallListeners().add(ajaxCallListener);
				}
			};
			// Fixed markup id, so page script can find the button by the literal id sendTestMail.
			sendTestMail.setMarkupId("sendTestMail");
			
			final AjaxButton sendTray = new AjaxButton("sendTray", this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget target) {
					String errorMsg = "";
					// The first argument comes from the page's resource bundle and the second is a
					// fixed text; only an OK exit code counts as success.
					ExitCodeEnum result = SendTray.sendSystemTray(getString("ConfigPage.alertConfig.tray.message.test"), 
							"This is a test tray from SD5.", "");
					if (result == ExitCodeEnum.OK) {					
						errorMsg = getString("ConfigPage.msg.sendtestingtray");
					} else {
						errorMsg = getString("ConfigPage.msg.sendtestingtray.fail");
					}
					target.appendJavaScript("alert('" + errorMsg + "')");
				}
			};
			sendTray.setOutputMarkupId(true);
			
			WebMarkupContainer trayCont = new WebMarkupContainer("trayContainer");
			trayCont.add(tray);
			trayCont.add(sendTray);
			// Shown only on Windows with enableTray set to "true"; on the first render
			// isEnableTray may also write the agent web file.
			trayCont.setVisible(PlatformUtil.isWindows() && isEnableTray());
			
			final AjaxButton sendTrap = new AjaxButton("sendTrap", this) {
				private static final long serialVersionUID = 1L;
				private static final String TEST_MSG_CONTENT = "This is a test trap from SD5.";
				@Override
				protected void onSubmit(AjaxRequestTarget target) {
					// With v3, every SNMPv3 key must be present in mProp; a missing one makes
					// toString throw, and the Throwable catch below turns that into the failure
					// alert.
					final String trapReceiver = mProp.get("trapreceiver").toString();
					final String trapOid = "1.3.6.1.4.1.10876.100.3";
					logger.debug("trapreceiver={}", trapReceiver);
					String errorMsg = "";
					try {
						// A missing trapversion falls back to v1, as in the save handler.
						String trapVersion = mProp.get("trapversion") == null ? SNMPTrapVersionEnum.v1.toString() : mProp.get("trapversion").toString();
						if (trapVersion.equals(SNMPTrapVersionEnum.v3.toString())) {
							final String trapUser = mProp.get("trapuser").toString();
							final String authProtocol = mProp.get("authprotocol").toString();
							final String authPassword = mProp.get("authpassword").toString();
							final String privProtocol = mProp.get("privprotocol").toString();
							final String privPassword = mProp.get("privpassword").toString();
							final String engineId = mProp.getProperty("trapengineid").toString();

							SendTrapFactory.sendV3TrapMessage(
									SendTrapFactory.createUsmUser(
											trapUser, 
											AuthProtocolEnum.get(authProtocol), 
											authPassword, 
											PrivProtocolEnum.get(privProtocol), 
											privPassword), 
									trapReceiver, 
									trapOid, 
									TEST_MSG_CONTENT, 
									engineId);
						} else {
							// The v1 path sends only the receiver, the fixed OID,
							// TRAP_GENERIC_TYPE and the test text; the v3 keys are not read.
							SendTrapFactory.sendV1TrapMessage(trapReceiver, trapOid, AlertConfigPage.TRAP_GENERIC_TYPE, TEST_MSG_CONTENT);
						}
						errorMsg = getString("ConfigPage.msg.sendtestingtrap");
					} catch (Throwable e) {
						logger.error("Test Snmp Trap fail:", e);
						errorMsg = getString("ConfigPage.msg.sendtestingtrap.fail");
						// When the exception has no message, the network failure resource text is
						// shown instead.
						String causeMsg = e.getMessage() != null ? StringEscapeUtils.escapeEcmaScript(e.getMessage()) : 
							getString("ConfigPage.msg.sendtestingtrap.fail.network");
						errorMsg += "\\n" + causeMsg;
					}
					target.appendJavaScript("alert('" + errorMsg + "')");
				}
				
				@Override
				protected void updateAjaxAttributes(
						AjaxRequestAttributes attributes) {
					super.updateAjaxAttributes(attributes);
					AjaxCallListener ajaxCallListener = new AjaxCallListener() {
						private static final long serialVersionUID = 1L;

						@Override
						public CharSequence getPrecondition(Component component) {
							return "return (trapValidate());" + super.getPrecondition(component);
						}
					};
					attributes.getAjaxCallListeners().add(ajaxCallListener);
				}
			};
			sendTrap.setOutputMarkupId(true);
			
			final AjaxButton sendSyslog = new AjaxButton("sendSyslog", this) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void onSubmit(AjaxRequestTarget target) {
					String errorMsg = "";
					LocalLogger logTool = new LocalLogger();
					// Arguments are given in command line form: TRAP_GENERIC_TYPE after -i, the
					// short name after -s, the test text after -m and 0 after -l; only the exit
					// code is checked.
					ExitCodeEnum result = logTool.execute(new String[] { "-i", AlertConfigPage.TRAP_GENERIC_TYPE, "-s", Consts.SD5_SHORTNAME,
							"-m", "This is a test event log from SD5.", "-l", "0" }).getExitCode();

					if (result == ExitCodeEnum.OK) {
						errorMsg = getString("ConfigPage.msg.sendtestingsyslog");
					} else {
						errorMsg = getString("ConfigPage.msg.sendtestingsyslog.fail");
					}
					target.appendJavaScript("alert('" + errorMsg + "')");
				}
			};
			sendSyslog.setOutputMarkupId(true);
			
			// SNMP v3 components
			final RadioChoice<SNMPTrapVersionEnum> trapProtocol =
					new RadioChoice<SNMPTrapVersionEnum>(
							"trapprotocol", 
							new MapModel(mProp, "trapversion", SNMPTrapVersionEnum.class, 
								SNMPTrapVersionEnum.v1), 
							Arrays.asList(SNMPTrapVersionEnum.values())) {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean localizeDisplayValues() {
					return true;
				}
			};
			trapProtocol.setSuffix("");
			
			// The id is trapusername, but the key is trapuser, which the v3 trap path reads.
			final TextField trapUsername = new TextField("trapusername", new MapModel(
					mProp, "trapuser"));
			
			// Not backed by mProp: load makes a new local engine ID each time the model is
			// attached and shows its text form with colons removed, for example "ab:cd" becomes
			// "abcd". The value sent with traps comes from trapengineid instead.
			final LoadableDetachableModel<String> engineId = new LoadableDetachableModel<String>() {			
				private static final long serialVersionUID = 1L;

				@Override
				protected String load() {
					return new OctetString(MPv3.createLocalEngineID()).toString().replace(":", "");
				}			
			};
			final TextField genTrapEngineId = new TextField("gentrapengineid", engineId);
			
			final TextField trapEngineId = new TextField("trapengineid", new MapModel(
					mProp, "trapengineid"));
			
			final RadioChoice<AuthProtocolEnum> authProtocol = 
					new RadioChoice<AuthProtocolEnum>(
							"authprotocol", 
							new MapModel(mProp, "authprotocol", AuthProtocolEnum.class, 
								AuthProtocolEnum.NONE), 
							Arrays.asList(AuthProtocolEnum.values())) {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean localizeDisplayValues() {
					return true;
				}
			};
			authProtocol.setSuffix("");
			
			final PasswordTextField authPassword = new PasswordTextField("authpassword",
					new Base64MapModel(mProp, "authpassword"));
			authPassword.setRequired(false);
			authPassword.setResetPassword(false);
			
			final RadioChoice<PrivProtocolEnum> privProtocol =
					new RadioChoice<PrivProtocolEnum>(
							"privprotocol", 
							new MapModel(mProp, "privprotocol", PrivProtocolEnum.class, 
								PrivProtocolEnum.NONE), 
							Arrays.asList(PrivProtocolEnum.values())) {
				
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean localizeDisplayValues() {
					return true;
				}
			};
			privProtocol.setSuffix("");
			
			final PasswordTextField privPassword = new PasswordTextField("privpassword",
					new Base64MapModel(mProp, "privpassword"));
			privPassword.setRequired(false);
			privPassword.setResetPassword(false);

			// Every control must be added for its wicket id to match the page markup; tray and
			// sendTray are added through trayCont, and encryption was added right after it was
			// built.
			this.add(polling);
			this.add(pollingInterval);
			this.add(maxbackupindex);
			this.add(log);
			this.add(mail);
			this.add(smtp);
			this.add(from);
			this.add(to);
			this.add(port);
			this.add(save);
			this.add(sendTestMail);
			this.add(sendTrap);
			this.add(authentic);
			this.add(username);
			this.add(password);
			this.add(trap);
			this.add(trapreceiver);
			this.add(trapProtocol);
			this.add(trapUsername);
			this.add(genTrapEngineId);
			this.add(trapEngineId);
			this.add(authProtocol);
			this.add(authPassword);
			this.add(privProtocol);
			this.add(privPassword);
			// tray
			this.add(trayCont);
			// syslog
			this.add(syslog);
			this.add(sendSyslog);
		}

		/**
		 * Each listed key gets back its value from the load-time snapshot. A key absent from the
		 * snapshot is removed, so a value typed into it is dropped and not written; for example,
		 * "to" missing at load but entered now ends up absent from the file.
		 */
		private void setProperties(List<String> properties) {
			for (String propertyName : properties) {
				String origValue = mOrigProp.getProperty(propertyName);
				if (origValue == null) {
					mProp.remove(propertyName);
				} else {
					mProp.setProperty(propertyName, origValue);
				}
			}
		}

		private IPluginState testMail(String smtp, int port, String from, boolean authentic, 
				String username, String password, String to, String encryption, String destBodyType) {
			// Sets the thread context class loader to this class's loader, so code that loads
			// through the context loader during sending uses the web application's loader.
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			SendMail m = new SendMail();
			m.setSMTP(smtp);
			m.setPort(port);
			m.setTo(to);
			m.setFrom(from);
			m.setUserName(username);
			m.setPassword(password);
			m.setTitle(getString("ConfigPage.alertConfig.sendEmail.message.test"));
			m.setBody("This is a test email from SD5.");
			m.setEncryption(encryption);
			m.setDestBodyType(destBodyType);
			// The authentication flag is passed to send, while the other settings are set on the
			// SendMail object; the returned state carries the exit code and summary that the
			// caller shows.
			return m.send(authentic);
		}

		/**
		 * Runs the change_alerts plugin through the application's plugin context; failures only
		 * print a stack trace, so the save alert never reports them.
		 */
		private void sendNotification() {
			try {
				IPluginState result = AdminUtil.executePlugin(
						((SSMAgentApplication)getApplication()).getPluginExecutionContext(), 
						"change_alerts", new String[] {});
				logger.debug("notification result.getExitCode()={}", result.getExitCode().getFullName());
				logger.debug("notification result.getSummary()={}", result.getSummary());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Same pattern with the stop_filewatcher plugin; an exception is printed and the save goes
		 * on anyway.
		 */
		private void stopWatcher() {
			try {
				IPluginState result = AdminUtil.executePlugin(
						((SSMAgentApplication)getApplication()).getPluginExecutionContext(), 
						"stop_filewatcher", new String[] {});
				logger.debug("stop watcher result.getExitCode()={}", result.getExitCode().getFullName());
				logger.debug("stop watcher result.getSummary()={}", result.getSummary());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Runs start_filewatcher from the save handler's finally block; an exception is printed
		 * only, so the user is not told if the watcher fails to restart.
		 */
		private void startWatcher() {
			try {
				IPluginState result = AdminUtil.executePlugin(
						((SSMAgentApplication)getApplication()).getPluginExecutionContext(), 
						"start_filewatcher", new String[] {});
				logger.debug("start watcher result.getExitCode()={}", result.getExitCode().getFullName());
				logger.debug("start watcher result.getSummary()={}", result.getSummary());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
