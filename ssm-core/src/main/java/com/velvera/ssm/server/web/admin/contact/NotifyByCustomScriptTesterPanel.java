/*
 * Builds the custom-script part of a contact's notification settings. The constructor asks the
 * server model adapter for the contact's existing notify command of the given host or service
 * type, preselects the matching script and argument, and wires a script drop-down, an upload
 * dialog and an argument text area. All three follow the inherited notify checkbox. Unchecking the
 * box drops that command from the notify contact bean. The test button first validates the raw
 * inputs, then runs the quoted script path with its macros filled in from the contact and reports
 * the exit code and summary in a browser alert.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.scripts.Script;
import com.velvera.ssm.repository.scripts.ScriptRepository;
import com.velvera.ssm.server.web.SSMServerApplication;
import com.velvera.ssm.server.web.behavior.NewButtonStyle;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.Tooltip;
import com.velvera.ssm.web.lambda.LambdaModel;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.ChoiceRenderer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.ValidationError;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyByCustomScriptTesterPanel extends AbstractNotifyTesterPanel {

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(NotifyByCustomScriptTesterPanel.class);
    /**
     * Resolved by name from the Spring context by Wicket's injector, which runs while the base
     * component is constructed, so the constructor body below can already use it.
     */
    @SpringBean(name="serverModelContextAdapterProvider")
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    @SpringBean(name = "repositoryManager")
    private RepositoryManager repoManager;

    /* Components */
    private TextArea<String> argumentTextArea;
    private Label scriptLabel;
    private Label argumentLabel;

    private AjaxLink<String> upload;

    // for upload script needed.
    private Dialog uploadDialog;
    /**
     * Bound to selectedScript through a PropertyModel, so the choice a user makes lands in that
     * field.
     */
    private DropDownChoice<Script> scriptDropDownChoice;

    /**
     * Stays null when the contact has no existing command; the checkbox setter still passes it to
     * the remove call.
     */
    private String commandName;
    /**
     * Backing value of the notify checkbox; starts true only when a command object was found for
     * this contact and notify type.
     */
    private boolean checkNotify;
    /**
     * With argument, this field is reached by the property names "selectedScript" and "argument"
     * in PropertyModels, so renaming the getters and setters breaks the binding.
     */
    private Script selectedScript;
    private String argument;
    /**
     * One list shared with the drop-down's choices; uploads append to it in place.
     */
    private List<Script> scriptList;

    /**
     * Macro descriptions, each prefixed with a bullet character, joined into the host and service
     * tooltip hints.
     */
    private String CONTACTPAGER = "\u25cf CONTACTPAGER: The phone value of a contact object.";
    private String NOTIFICATIONTYPE = "\u25cf NOTIFICATIONTYPE: The type of notification.";
    private String HOSTNAME = "\u25cf HOSTNAME: The host_name value of a host.";
    private String HOSTSTATE = "\u25cf HOSTSTATE: The status of the latest host check.";
    private String SERVICEDESC = "\u25cf SERVICEDESC: The service_description value of a service.";
    private String SERVICESTATE = "\u25cf SERVICESTATE: The status of the latest service check.";
    private String NOTIFICATIONHOST = "\u25cf NOTIFICATIONHOST: The address of the " + SSMRebrandingUtil.getProductShortName() + " Server sending.";
    private String HOSTLOCATION = "\u25cf HOSTLOCATION: The location value of a host.";
    private String HOSTNOTES = "\u25cf HOSTNOTES: The notes value of a host.";
    /**
     * Placeholder shown in an empty argument box; each dollar-delimited macro is the kind of token
     * CustomScriptMacroUtil.replaceMarcos substitutes at test time.
     */
    private String HOST_ARGUMENT = "-i $CONTACTPAGER$ -b \"HOST $NOTIFICATIONTYPE$ ALERT: $HOSTNAME$ is $HOSTSTATE$ by $NOTIFICATIONHOST$\"";
    private String SERVICE_ARGUMENT = "-i $CONTACTPAGER$ -b \"SERVICE $NOTIFICATIONTYPE$ ALERT: $HOSTNAME$/$SERVICEDESC$ is $SERVICESTATE$ by $NOTIFICATIONHOST$\"";
    /**
     * Instance initializers run in textual order, so the macro lines this joins must stay declared
     * above it; the HTML line breaks are rendered inside the tooltip.
     */
    private String HOST_HINT = StringUtil.apendStrings("The following parameters are common ones used in the arguments when executing script file for host notifications.", " To edit arguments to suit your needs, please referring to chapter 3.4 Macro in user's guide.", "<br/><br/>",
            CONTACTPAGER, "<br/>",
            NOTIFICATIONTYPE, "<br/>",
            HOSTNAME, "<br/>",
            HOSTSTATE, "<br/>",
            NOTIFICATIONHOST, "<br/>",
            HOSTLOCATION, "<br/>",
            HOSTNOTES);
    /**
     * Same layout as HOST_HINT but lists SERVICEDESC and SERVICESTATE in place of HOSTSTATE.
     */
    private String SERVICE_HINT = StringUtil.apendStrings("The following parameters are common ones used in the arguments when executing script file for service notifications.", " To edit arguments to suit your needs, please referring to chapter 3.4 Macro in user's guide.",
            " <br/> <br/>",
            CONTACTPAGER, "<br/>",
            NOTIFICATIONTYPE, "<br/>",
            HOSTNAME, "<br/>",
            SERVICEDESC, "<br/>",
            SERVICESTATE, "<br/>",
            NOTIFICATIONHOST, "<br/>",
            HOSTLOCATION, "<br/>",
            HOSTNOTES);

    public Script getSelectedScript() {
        return selectedScript;
    }

    public void setSelectedScript(Script aSelectedScript) {
        this.selectedScript = aSelectedScript;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String aArg) {
        this.argument = aArg;
    }

    /**
     * aUploadDialog is owned by the caller; this panel only configures it and swaps its content on
     * each upload click.
     */
    public NotifyByCustomScriptTesterPanel(String id, NotifyType aNotifyType,
            ContactBean aContact,
            ContactBean aNotifyContactBean,
            Dialog aUploadDialog) {
        super(id, aNotifyType, aContact, aNotifyContactBean);
        this.setOutputMarkupId(true);
        this.uploadDialog = aUploadDialog;

        // The adapter for the running instance is used twice: to find the contact's command object
        // and to resolve which script and argument that command uses.
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(((SSMServerApplication) this.getApplication()).getSSMInstanceID());
        ICommandObject cmdObj = CustomScriptUtil.fetchCommandObject(aContact, aNotifyType, adapter);
        checkNotify = cmdObj != null;

        if(checkNotify){
            commandName = cmdObj.getCommandName();
        }
        // Checking the box only flips the flag; unchecking also removes commandName from the host
        // or service command list, chosen by aNotifyType.
        mNotifyCheckBox.setModel(LambdaModel.create(() -> checkNotify, checked -> {
            checkNotify = checked;

            if (!checked) {
                if (aNotifyType == NotifyType.HOST) {
                    notifyContactModel.getObject().removeHostNotifyCommand(commandName);
                } else {
                    notifyContactModel.getObject().removeServiceNotifyCommand(commandName);
                }
            }
        }));

        ScriptRepository repo = repoManager.getRepository(ScriptRepository.class);

        // Every script in the repository becomes a choice; the result is kept so uploads can
        // extend it.
        scriptList = repo.listComponents();

        // A null pair leaves selectedScript and argument null, so the drop-down starts with no
        // selection and the argument box shows its placeholder.
        Pair<Script, String> pair = CustomScriptUtil.fetchContactScript(cmdObj, scriptList, adapter);

        if(pair != null) {
            selectedScript = pair.getFirst();
            argument = pair.getSecond();
        }
        logger.debug("selectedScript = {}", selectedScript);
        if (selectedScript != null) {
            logger.debug("selectedScript = [{}], arg = [{}]", selectedScript.getName(), argument);
        }
        scriptLabel = new Label("scriptLabel", new StringResourceModel("admin.contact.ContactPanel.customScript.script").setDefaultValue("Script"));

        // Enabled only while the checkbox is both enabled and checked; onCheckBoxUpdate re-renders
        // this component so the state refreshes.
        scriptDropDownChoice = new DropDownChoice<Script>("scriptDropDownChoice", new PropertyModel(this, "selectedScript"), scriptList) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                return NotifyByCustomScriptTesterPanel.this.mNotifyCheckBox.isEnabled() && NotifyByCustomScriptTesterPanel.this.mNotifyCheckBox.getModelObject();
            }
        };
        // The id value is the script's toString, so a submitted choice is matched back to a Script
        // by that string.
        scriptDropDownChoice.setChoiceRenderer(new ChoiceRenderer<Script>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(Script object) {
                return object.getName();
            }

            @Override
            public String getIdValue(Script object, int index) {
                return object.toString();
            }
        });

        // The empty handler is enough: the ajax behavior itself pushes each change into
        // selectedScript, which clickNotifyButton reads without a full form submit.
        scriptDropDownChoice.add(new AjaxFormComponentUpdatingBehavior("change") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
            }
        });
        // Not required at form level; the required check lives in validateTestButton and applies
        // only while the box is checked.
        scriptDropDownChoice.setRequired(false);
        scriptDropDownChoice.setLabel(new StringResourceModel("admin.contact.ContactPanel.customScript.script").setDefaultValue("Script"));
        scriptDropDownChoice.setOutputMarkupId(true);

        uploadDialog.setResizable(false);
        uploadDialog.setWidth(450);
        uploadDialog.setHeight(150);
        uploadDialog.setAutoHeight(true);
        uploadDialog.setTitle(getLocalizer().getString("admin.contact.ContactPanel.customScript.upload.title", null, "Upload Script"));

        // Each click builds a fresh UploadFilePanel as the dialog's content, so no upload state
        // carries over between opens.
        upload = new AjaxLink<String>("upload") {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                UploadFilePanel uploadPanel = new UploadFilePanel(uploadDialog.getContentId(), uploadDialog){
                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void submitChecked(AjaxRequestTarget target, Script aScript) {
                        // An uploaded script equal to one already listed reuses that list entry;
                        // otherwise it is appended. Re-uploading an existing script therefore
                        // leaves the list size unchanged.
                        Script script = scriptList.stream().filter(s -> s.equals(aScript)).findFirst().orElse(null);
                        logger.debug("script = {}, script = {}", script, aScript);
                        if (script == null) {
                            scriptList.add(aScript);
                        }
                        // Choices are reset and the drop-down re-rendered so the new entry and
                        // selection show without a page reload.
                        scriptDropDownChoice.setChoices(scriptList);
                        scriptDropDownChoice.setModelObject((script == null) ? aScript: script);
                        target.add(scriptDropDownChoice);
                    }
                };
                uploadDialog.setContent(uploadPanel);
                uploadDialog.open(target);
            }
            @Override
            public boolean isEnabled() {
                return NotifyByCustomScriptTesterPanel.this.mNotifyCheckBox.isEnabled()
                        && NotifyByCustomScriptTesterPanel.this.mNotifyCheckBox.getModelObject();
            }
        };
        upload.add(new NewButtonStyle());

        upload.setOutputMarkupId(true);

        argumentLabel = new Label("argumentLabel", new StringResourceModel("admin.contact.ContactPanel.customScript.argument").setDefaultValue("Arguments"));
        argumentLabel.setVisible(true);

        // Shares the checkbox-driven enabled rule with the drop-down and upload link.
        argumentTextArea = new TextArea<String>("argumentTextArea", new PropertyModel(this, "argument")) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                return NotifyByCustomScriptTesterPanel.this.mNotifyCheckBox.isEnabled()
                        && NotifyByCustomScriptTesterPanel.this.mNotifyCheckBox.getModelObject();
            }
        };
        argumentTextArea.setOutputMarkupId(true);
        argumentTextArea.add(new AttributeModifier("placeholder",
                (aNotifyType == NotifyType.HOST) ? HOST_ARGUMENT : SERVICE_ARGUMENT));

        // Picks the host or service hint by notify type for the tooltip below.
        String argHint = StringUtil.apendStrings(((aNotifyType == NotifyType.HOST) ? HOST_HINT : SERVICE_HINT));

        Tooltip tip = new Tooltip("argumentsTip", argHint);
        // Equal min and max fix the tooltip width at 400.
        tip.setMaxWidth(400);
        tip.setMinWidth(400);

        add(scriptLabel,
            scriptDropDownChoice,
            upload,
            argumentLabel,
            argumentTextArea,
            tip);
    }

    /**
     * Reads raw input rather than model values, since it runs before the model is updated. Every
     * failed check adds its own error to the button, so one click can report a missing script and
     * both kinds of bad macro. Nothing is checked while the box is unchecked.
     */
    @Override
    void validateTestButton(AjaxButton ajaxButton, ContactBean contact) {
        if(mNotifyCheckBox.getModelObject()){
            String scriptInput = scriptDropDownChoice.getInput();
            if(StringUtil.isEmpty(scriptInput)){
                String message = new StringResourceModel("scriptDropDownChoice.Required", this).setDefaultValue("Script is required.").getString();
                ValidationError err = new ValidationError(message);
                ajaxButton.error(err);
            }

            // preCheck sorts the argument's macros into not allowed for this notify type and not
            // supported at all; the host or service message key is picked by notifyType.
            CustomScriptMacroUtil.PreCheckResult result = CustomScriptMacroUtil.preCheck(this.argumentTextArea.getInput(), notifyType);
            if(result.hasNotAllowed()){
                String message = new StringResourceModel((notifyType == NotifyType.HOST) ? "admin.contact.ContactPanel.customScript.hostmacronotallow" : "admin.contact.ContactPanel.customScript.servicemacronotallow", this)
                        .setParameters(new Object[] { result.getNotAllowedMarcos() }).getString();
                ValidationError err = new ValidationError(message);
                ajaxButton.error(err);
            }
            if(result.hasNotSupported()){
                String message = new StringResourceModel("admin.contact.ContactPanel.customScript.macronotsupport", this)
                        .setParameters(new Object[] { result.getNotSupportedMarcos() }).getString();
                ValidationError err = new ValidationError(message);
                ajaxButton.error(err);
            }
        }
    }

    /**
     * Uses selectedScript from the model, kept current by the change behavior, and the raw
     * argument text.
     */
    @Override
    void clickNotifyButton(AjaxRequestTarget target) {
        String args = argumentTextArea.getInput();
        StringBuilder msg = new StringBuilder();

        // Example: full path /opt/a.sh with argument "-i $CONTACTPAGER$" becomes the quoted path,
        // a space, then "-i" and the contact's pager value. An empty argument leaves just the
        // quoted path and a trailing space.
        String scriptCmd = StringUtil.apendStrings("\"",
                                                   selectedScript.getFullPath(),
                                                   "\" ",
                                                   StringUtil.isEmpty(args) ? ""
                                                           : CustomScriptMacroUtil.replaceMarcos(args, this.contactModel.getObject(), notifyType));
        IPluginState state = null;
        try {
            state = PluginInvocater.execute(scriptCmd);
        } catch (PluginExecutionException e) {
            state = new PluginStateImpl();
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(e.getMessage());
        }

        logger.info("Exit Code : {} ", state.getExitCode());
        logger.info("Summary : {} ", StringEscapeUtils.escapeEcmaScript(state.getSummary()));

        // Only OK counts as success; every other exit code uses the fail message key.
        String key = (state.getExitCode() == ExitCodeEnum.OK)
                     ? "admin.contact.ContactPanel.customScript.testnotify"
                     : "admin.contact.ContactPanel.customScript.testnotify.fail";
        // The text goes into a double-quoted JavaScript string, hence the ECMAScript escaping; the
        // escaped "\\n\\n" becomes real line breaks once the browser parses the alert call.
        msg.append(StringEscapeUtils.escapeEcmaScript(new StringResourceModel(key, this).setParameters(new Object[] { selectedScript.getName() }).getString())).append("\\n\\n");
        msg.append(new StringResourceModel("admin.contact.ContactPanel.customScript.testResult", this)
                .setParameters(new Object[] { state.getRawExitCode(),
                                              StringEscapeUtils.escapeEcmaScript(state.getSummary()) })
                .getString());

        target.appendJavaScript("alert(\"" + msg.toString() + "\")");
    }

    @Override
    String getI18nLabelKey() {
        return "admin.contact.ContactPanel.customScript";
    }

    @Override
    String getI18nTestButtonKey() {
        return "admin.contact.ContactPanel.customScript.test";
    }

    /**
     * Re-renders the three checkbox-dependent components so their isEnabled results take effect.
     */
    @Override
    protected void onCheckBoxUpdate(AjaxRequestTarget aTarget, IModel<Boolean> model) {
        aTarget.add(scriptDropDownChoice, argumentTextArea, upload);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public TextArea<String> getArgumentTextArea() {
        return this.argumentTextArea;
    }
}
