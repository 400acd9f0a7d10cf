/*
 * Builds a Wicket dialog panel with a form for the arguments of a command run on one or more
 * beans, and turns the entered values back into a "!"-separated argument string. The constructor
 * asks the subclass for argument objects through configArguments and groups them by argument
 * group. GroupFrag then renders the groups in name order, with each group's arguments in numeric
 * index order, and picks a fragment for each argument by its type string. Every fragment reads and
 * writes the shared mArgsData map under "$ARGn$" for the value and "$ARGn_check$" for the
 * overwrite flag. With more than one bean, the built-in fragments start disabled until their
 * overwrite box is ticked, and getCommandArgs merges the entered values with each bean's old
 * arguments; the submit button runs onValidate and then onSubmit.
 */
package com.velvera.ssm.server.web.monitor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velvera.ssm.common.ArgumentsUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.FormBehavior;
import com.velvera.ssm.server.web.behavior.OnlyPositiveNumberBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.EmptyValidator;
import com.velvera.ssm.web.comp.PasswordTextFieldExt;
import com.velvera.ssm.web.model.BooleanConvertModel;
import com.velvera.ssm.web.model.CheckNumberBean;
import com.velvera.ssm.web.model.IntBooleanBean;
import com.velvera.ssm.web.model.MapModel;
import com.velvera.ssm.web.model.PasswordModel;
import com.velvera.ssm.web.util.StyleModifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.AbstractFormValidator;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidationError;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> A abstract panel for rendering argument dialog.
 * This panel will base on argument format string <br>
 * like "$ARG1$!$ARG1$" , "$ARG1$" , "file_to_watch!10!5"</p> <br>
 * to render different type of Fragment for arguments.
 * 
 */
public abstract class AbstractArgumentsFragmentPanel<T> extends AbstractSSMPanel implements Dialog.IDialogButtonCreator {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(AbstractArgumentsFragmentPanel.class);

    /**
     * Holds the feedback panel and the group area, and gets one form-level validator from each
     * text or password fragment; it is also what gets re-rendered to show errors.
     */
    protected Form<Void> mForm;
    private List<T> mBeans;
    private Dialog mDialog;
    
    private String contextPath = "";
    
    @SpringBean(name = "hostDao")
    protected IHostDao mHostDao;
    
    @SpringBean(name = "serverModelContextAdapterProvider")
    protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    
    @SpringBean(name = "hostConfig")
    private IHostConfigDao mHostConfigDao;
    
    @SpringBean(name = "serviceConfig")
    protected IServiceConfigDao mServiceConfigDao;
    
    private String mCmdName;
   
    /**
     * True when the panel was built for more than one bean. It decides whether overwrite boxes
     * show, whether fields start disabled, which validation path runs, and how getCommandArgs
     * merges values.
     */
    protected Boolean mIsMultiple;

    private WebCommandBean mWcb;

    /** The map saves the arguments data objects. */
    protected Map<Object, Object> mArgsData = new LinkedHashMap<Object, Object>();
    
    /**
     * Maps a group name to the arguments in that group. It is filled once by configureArgGroup in
     * the constructor and read by GroupFrag, which sorts each list in place when it renders.
     */
    private Map<String, List<IWebArgumentObject>> mArgGroupMap = new HashMap<String, List<IWebArgumentObject>>();
    
    protected FeedbackPanel mFeedback;
    
    /**
     * The constructor.
     * 
     * @param aDialog
     *            The dialog.
     * @param aLayout
     *            The layout.
     * @param aBeans
     *            The host beans.
     * @param aWcb
     *            The web command bean.
     */
    public AbstractArgumentsFragmentPanel(Dialog aDialog, ILayoutPage aLayout, List<T> aBeans, WebCommandBean aWcb) {
        this(aDialog, aLayout, aBeans, aWcb, null);
    }
    
    public WebCommandBean getWebCommandBean(){
        return mWcb;
    }
    
    public List<T> getBeanList(){
        return mBeans;
    }
    
    public Dialog getDialog() {
        return mDialog;
    }
    
    public Map<Object, Object> getArgsData(){
        return mArgsData;
    }
    
    /**
     * The constructor.
     * 
     * @param aDialog
     *            The dialog.
     * @param aLayout
     *            The layout.
     * @param aBeans
     *            The host beans.
     * @param aWcb
     *            The web command bean.
     * @param aArgsData
     *            The arguments data.
     */
    public AbstractArgumentsFragmentPanel(Dialog aDialog, ILayoutPage aLayout, List<T> aBeans, WebCommandBean aWcb,
            Map<Object, Object> aArgsData) {
        // The panel takes the dialog's content id, so it fills the dialog's content slot, and it
        // has no model of its own.
        super(aDialog.getContentId(), null, aLayout);
        
        // A list with one bean, or none, counts as single mode.
        mIsMultiple = aBeans.size() > 1;
        mWcb = aWcb;
        
        // A map passed in replaces the empty default and is kept by reference. Its "$ARGn$"
        // entries prefill the fields, and the form writes back into that same map.
        if (null != aArgsData) {
            mArgsData = aArgsData;
            for (Map.Entry<Object, Object> entry : mArgsData.entrySet()) {
                logger.debug("mArgsData key={}", entry.getKey());
                logger.debug("mArgsData value={}", entry.getValue());
            }
        }

        mBeans = aBeans;
        
        HttpServletRequest httpServletRequest = (HttpServletRequest) getRequest().getContainerRequest();
        contextPath = httpServletRequest.getContextPath();
        
        logger.debug("contextPath={}", contextPath);

        // MethodMismatchResponse.ABORT makes Wicket drop a submission that arrives with a
        // different HTTP method than the form declares, instead of processing it.
        mForm = new Form<Void>("form") {


            private static final long serialVersionUID = 1L;
            
            @Override
            protected MethodMismatchResponse onMethodMismatch() {
                return MethodMismatchResponse.ABORT;
            }
        };

        mForm.setOutputMarkupId(true);
        mForm.add(new FormBehavior(mForm));
        mDialog = aDialog;
        add(mForm);

        mFeedback = new FeedbackPanel("feedback");
        mFeedback.setOutputMarkupId(true);
        mForm.add(mFeedback);

        
        // Get the command arguments
        List<IWebArgumentObject> argObjs = configArguments();
        
        // Must run before GroupFrag is built, because GroupFrag's constructor reads the group
        // names from mArgGroupMap right away.
        configureArgGroup(argObjs);
        
        GroupFrag groupFrag = new GroupFrag("groupArea");
        mForm.add(groupFrag);
        


    }
    
    /**
     * Set the command name
     * 
     * @param aCmdName
     *            The command name.
     */
    public void setCmdName(String aCmdName){
    	// The name, with its spaces removed, prefixes every resource key the fragments look up.
    	// Fragments are built when the list views populate during rendering, so this must be set
    	// before the panel renders; if it is never set, StringUtils.remove returns null and the
    	// keys begin with "null.".
    	mCmdName = aCmdName;
    }
    
    
    /**
     * Get the fragment
     * 
     * @return Fragment
     */
    protected Fragment getFragment(){
    	// This default gives no fragment. Arguments of type "ecc" and "sel" get their fragment
    	// from here, so subclasses that use those types override it.
    	return null;
    }
    


    /**
     * To config the arguments.
     * 
     * @return The list with the arguments object.
     */
    public abstract List<IWebArgumentObject> configArguments();
    
  
    /**
     * To be called when form submitted.
     * 
     * @param aTarget
     *            The ajax request target.
     * @param aWcb
     *            The web command bean.
     */
    public abstract void onSubmit(AjaxRequestTarget aTarget, WebCommandBean aWcb);

    /**
     * To be called when form validating.
     * 
     * @param aArgData
     *            The arguments data.
     * 
     * @return The message shown in frontend.
     */
    protected String onValidate(Map<Object, Object> aArgData){
    	// A null or empty result means the data is valid and the submit goes ahead. Any other
    	// string is looked up as a resource key, with the string itself as the fallback message.
    	return null;
    }
    
    /**
     * To be called after a previous button is clicked on.
     * 
     * @param aTarget
     *            The ajax request target.
     */
    protected void onClickPreviousButtonAfter(final AjaxRequestTarget aTarget) {
    	
    }
    
    /**
     * Gets the command arguments with checking arguments data and populates them inside.
     * 
     * @param aServiceBean The service bean.
     * 
     * @return The command arguments.
     */
    protected String getCommandArgs(ServiceBean aServiceBean){    
        // The bean's stored arguments supply both the number of positions and, in multi-bean mode,
        // the fallback value for each position.
        String oldCmdArgs = aServiceBean.getCheckCommandArgs();
         
        logger.debug("final oldCmdArgs={}", oldCmdArgs);
         
        // Strips one pair of enclosing double quotes, so "\"disk!10!5\"" is split as disk!10!5.
        if (oldCmdArgs.startsWith("\"") && oldCmdArgs.endsWith("\"")) {
            oldCmdArgs = oldCmdArgs.substring(1, oldCmdArgs.length() - 1);
        }
        
        logger.debug("final trim oldCmdArgs={}", oldCmdArgs);
        
        StringBuffer sb = new StringBuffer();
        // String.split drops trailing empty fields, so "disk!10!" gives two positions and the
        // result has two.
        String[] oldArgs = oldCmdArgs.split("!");
        
        for (int i = 0; i < oldArgs.length; i++) {
            // Position i maps to the 1-based keys, so i = 0 reads "$ARG1$" and "$ARG1_check$", the
            // same keys GroupFrag writes.
            Object newArg = mArgsData.get("$ARG" + (i + 1) + "$");
            Object check_arg = mArgsData.get("$ARG" + (i + 1) + "_check$");
            
            logger.debug("final arg:$ARG{}$={}", (i + 1), newArg);
            logger.debug("final check_arg:$ARG{}_check$={}", (i + 1), check_arg);
            
            if(i != 0){
                sb.append("!");
            }
            
            // Set the different value by single host or multiple hosts
            if(!mIsMultiple){
                // With a single bean the old value is ignored: a missing entry becomes an empty
                // field, and a bean value is appended through its string form.
                sb.append(newArg == null ? "" : newArg);
            } else {
                // With several hosts, a position whose check key holds a Boolean keeps the host's
                // old argument when that key is false or there is no new value. For example,
                // "disk!10!5" with $ARG2$="20" and its check key true, and $ARG1$ and $ARG3$ null,
                // gives "disk!20!5".
                if (check_arg != null && (check_arg instanceof Boolean)) {
                    if (newArg == null || !((Boolean) check_arg)) {
                        sb.append(oldArgs[i]);
                    } else {
                        sb.append(newArg);
                    }
                } else {
                    // With no Boolean check key the new value is appended as is, without looking
                    // at the old argument.
                    sb.append(newArg);
                }
            }
        }
        
        logger.debug("final return args={}", sb.toString());
        return  sb.toString();
    }

    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {

        // The buttons come back in dialog order: submit first, then close.
        List<Dialog.IDialogNamedCallback> list = new ArrayList<Dialog.IDialogNamedCallback>();

        list.add(new Dialog.IDialogFormCallback() {
         
            private static final long serialVersionUID = 1L;
            
            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                
                // Wicket's field and form validators have already run by the time this callback
                // fires, so this adds the subclass's own check on the filled map.
                logger.info("mArgsData={}", mArgsData);
                
                // To do validation and submit
                String vdlidationMessage = onValidate(mArgsData);
                logger.debug("vdlidationMessage={}",vdlidationMessage);
                if(StringUtil.isEmpty(vdlidationMessage)){
                    onSubmit(aTarget, mWcb);
                } else {
                    // The error is attached to this panel, and adding mForm re-renders the
                    // feedback panel inside it so the message appears.
                    error(getLocalizer().getString(vdlidationMessage, AbstractArgumentsFragmentPanel.this, vdlidationMessage));
                    aTarget.add(mForm);
                }
            }

            @Override
            public void onError(AjaxRequestTarget aTarget) {
                // Re-renders the form so the feedback panel shows the validation messages.
                aTarget.add(mForm);
            }

            @Override
            public String getButtonName() {
                return "button.submit";
            }
        });


        list.add(new Dialog.IDialogNamedCallback() {

            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget aTarget) {
                // Closes without submitting; values already written into mArgsData by Ajax updates
                // stay in the map.
                mDialog.close(aTarget);
            }

            @Override
            public String getButtonName() {
                return "button.close";
            }
        });

        return list;
    }
    
    @Override
    public Form<?> getForm() {
        return mForm;
    }
    
    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void onSubmitAfter(AjaxRequestTarget aTarget, Form<?> aForm){
        
    }
    
    /**
     * Text field with label.
     */
    public class TextFragForGroup extends Fragment {

        private static final long serialVersionUID = 1L;

        /**
         * Builds one labelled text input bound to "$ARGn$", plus its overwrite box bound to
         * "$ARGn_check$".
         */
        public TextFragForGroup(String id, IModel<String> model, IModel<Boolean> check_model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "textFragForGroup", AbstractArgumentsFragmentPanel.this);
            // For example, mCmdName "Check Disk" and labelStr "Warning" give "CheckDisk.Warning".
            // The suffixes ".required", ".PatternValidator" and ".desc" on this key name the other
            // messages.
            final String cmdResKey = StringUtils.remove(mCmdName, ' ') + "." + labelStr;
            
            WebMarkupContainer labelDiv = new WebMarkupContainer("labelDiv");
            add(labelDiv);
            
            // The key itself is the default, so a missing resource shows the raw key as the label.
            final Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            labelDiv.add(label);
            
            final TextField<String> argText = new TextField<String>("input", model);
            add(argText);
            // Field-level required checking stays off. The EmptyValidator below covers single
            // mode, and the form validator covers multi mode.
            argText.setRequired(false);
            argText.setLabel(new ResourceModel(labelStr, labelStr));
            
            // Ticking overwrite enables the field and clears its grey style; unticking disables it
            // and greys it again. The field is then re-rendered through Ajax.
            AjaxCheckBox overwrite = new AjaxCheckBox("overwrite", check_model) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    argText.setEnabled(getModelObject());
                    setTextFieldColor(getModel(), argText);
                    target.add(argText);
                }
            };
            
            overwrite.setVisible(mIsMultiple);
            add(overwrite);
            
            // The check flag was just set to false by GroupFrag, so in multi mode the field starts
            // disabled and grey.
            if (mIsMultiple) {
                argText.setEnabled(false);
                setTextFieldColor(overwrite.getModel(), argText);
            }
            
            // A null required flag counts as required, so only an explicit false skips the empty
            // check.
            if (!mIsMultiple 
                    && (argObj.getRequired() == null || argObj.getRequired())) {
                argText.add(new EmptyValidator(cmdResKey));
            }
            
            
            // The style is a JSON object that may carry "LabelStyle" for the label div, "Style"
            // for the input, and "Validation", a regular expression the whole input must match.
            // Styles are appended to any existing style with ";".
            if(argObj.getArgumentStyle() != null){
                String jsonStr = argObj.getArgumentStyle();
                
                JsonElement elem = new JsonParser().parse(jsonStr);
                
                if (elem.getAsJsonObject().has("LabelStyle")) {
                    labelDiv.add(AttributeAppender
                            .append("style", Model.of(elem.getAsJsonObject().get("LabelStyle").getAsString()))
                            .setSeparator(";"));
                }
                
                if (elem.getAsJsonObject().has("Style")) {
                    argText.add(AttributeAppender
                            .append("style", Model.of(elem.getAsJsonObject().get("Style").getAsString()))
                            .setSeparator(";"));
                }
            
                // Only single mode gets the field validator, because a disabled multi-mode field
                // is not validated. decorate swaps the default message keys for cmdResKey +
                // ".PatternValidator".
                if (elem.getAsJsonObject().has("Validation") && !mIsMultiple) {
                    argText.add(new PatternValidator(elem.getAsJsonObject().get("Validation").getAsString()) {

                        private static final long serialVersionUID = 1L;

                        @Override
                        protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                            if (error instanceof ValidationError) {
                                ((ValidationError)error).setKeys(Arrays.asList(cmdResKey + ".PatternValidator"));
                            }
                            return error;
                        }
                    });
                }
            }
            
            mForm.add(new AbstractFormValidator() {

                private static final long serialVersionUID = 1L;

                @Override
                public FormComponent<?>[] getDependentFormComponents() {
                    return null;
                }
                
                @Override
                public void validate(Form<?> aForm) {
                    
                    if (mIsMultiple) {
                        // AjaxCheckBox writes its model on every click, so the model holds the
                        // current tick. The text is read from raw input because models are only
                        // updated after validation.
                        Boolean isCheck = overwrite.getModelObject();
                        logger.debug("isCheck={}", isCheck);
                        
                        if (isCheck) {
                            if (argObj.getRequired() == null || argObj.getRequired()) {
                                if (Strings.isEmpty(argText.getInput())) {
                                    aForm.error(getLocalizer().getString(cmdResKey + ".required", aForm));
                                } else {
                                    if (argObj.getArgumentStyle() != null) {
                                        String jsonStr = argObj.getArgumentStyle();

                                        JsonElement elem = new JsonParser().parse(jsonStr);

                                        if (elem.getAsJsonObject().has("Validation")) {
                                            Pattern pattern = Pattern.compile(elem.getAsJsonObject().get("Validation").getAsString());
                                            if (!pattern.matcher(argText.getInput()).matches()) {
                                                aForm.error(getLocalizer().getString(cmdResKey + ".PatternValidator", aForm));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            
            // The key itself is the default, so getting the key back means no description resource
            // exists, and the label is hidden.
            ResourceModel resModel = new ResourceModel(cmdResKey + ".desc", cmdResKey + ".desc");
            
            Label desc = new Label("desc", resModel);
            if (resModel.getObject().equals(cmdResKey + ".desc")) {
                desc.setVisible(false);
            }
            // Description text is rendered as markup, not escaped.
            desc.setEscapeModelStrings(false);
            add(desc);
            // Points the label's "for" at the input's markup id.
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }
    }
    
    /**
     * Password field with label.
     */
    public class PasswordFragForGroup extends Fragment {

        private static final long serialVersionUID = 1L;

        /**
         * Same layout and overwrite logic as TextFragForGroup, but the value goes to a password
         * input through a PasswordModel wrapper.
         */
        public PasswordFragForGroup(String id, IModel<String> model, IModel<Boolean> check_model, String labelStr, final IWebArgumentObject argObj) {
            super(id, "passwordFragForGroup", AbstractArgumentsFragmentPanel.this);
            final String cmdResKey = StringUtils.remove(mCmdName, ' ') + "." + labelStr;
            
            WebMarkupContainer labelDiv = new WebMarkupContainer("labelDiv");
            add(labelDiv);
            
            final Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            labelDiv.add(label);
            
            final PasswordTextFieldExt argText = new PasswordTextFieldExt("input", new PasswordModel(model));
            add(argText);
            argText.setLabel(new ResourceModel(labelStr, labelStr));
           
            AjaxCheckBox overwrite = new AjaxCheckBox("overwrite", check_model) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    argText.setEnabled(getModelObject());
                    setTextFieldColor(getModel(), argText);
                    target.add(argText);
                }
            };
            
            overwrite.setVisible(mIsMultiple);
            add(overwrite);
            
            // In multi mode the field also starts disabled and not required. Its checks come from
            // the form validator below.
            if (mIsMultiple) {
                argText.setEnabled(false);
                argText.setRequired(false);
                setTextFieldColor(overwrite.getModel(), argText);
            }
            
            if(argObj.getArgumentStyle() != null){
                String jsonStr = argObj.getArgumentStyle();
                
                JsonElement elem = new JsonParser().parse(jsonStr);

                if (elem.getAsJsonObject().has("LabelStyle")) {
                    labelDiv.add(AttributeAppender
                            .append("style", Model.of(elem.getAsJsonObject().get("LabelStyle").getAsString()))
                            .setSeparator(";"));
                }
                
                if (elem.getAsJsonObject().has("Style")) {
                    argText.add(AttributeAppender
                            .append("style", Model.of(elem.getAsJsonObject().get("Style").getAsString()))
                            .setSeparator(";"));
                }
                
                // Like the text fragment, this runs only in single mode, with the message key
                // swapped for cmdResKey + ".PatternValidator".
                if (elem.getAsJsonObject().has("Validation") && !mIsMultiple) {
                    PatternValidator validator = new PatternValidator(elem.getAsJsonObject().get("Validation").getAsString()) {

                        private static final long serialVersionUID = 1L;

                        @Override
                        protected IValidationError decorate(IValidationError error, IValidatable<String> validatable) {
                            if (error instanceof ValidationError) {
                                ((ValidationError)error).setKeys(Arrays.asList(cmdResKey + ".PatternValidator"));
                            }
                            return error;
                        }
                    };
                    // setReverse(true) turns the "Validation" pattern into a rule to reject: input
                    // that matches it fails, the opposite of the text fragment.
                    validator.setReverse(true);
                    argText.add(validator);
                }
            }
            
            // Multi-mode counterpart of the checks above. It runs only when overwrite is ticked,
            // enforces required input, and follows the reversed pattern rule.
            mForm.add(new AbstractFormValidator() {

                private static final long serialVersionUID = 1L;

                @Override
                public FormComponent<?>[] getDependentFormComponents() {
                    return null;
                }
                
                @Override
                public void validate(Form<?> aForm) {
                    if (mIsMultiple) {
                        Boolean isCheck = overwrite.getModelObject();
                        logger.debug("isCheck={}", isCheck);
                        
                        if (isCheck) {
                            if(argObj.getRequired() == null || argObj.getRequired()){
                                if (Strings.isEmpty(argText.getInput())) {
                                    aForm.error(getLocalizer().getString(cmdResKey + ".required", aForm));
                                } else {
                                    if (argObj.getArgumentStyle() != null) {
                                        String jsonStr = argObj.getArgumentStyle();
                                        
                                        JsonElement elem = new JsonParser().parse(jsonStr);
                                        
                                        if (elem.getAsJsonObject().has("Validation")) {
                                            Pattern pattern = Pattern.compile(elem.getAsJsonObject().get("Validation").getAsString());
                                            // Mirrors the reversed field validator, so a match is
                                            // the error here.
                                            if (pattern.matcher(argText.getInput()).matches()) {
                                                aForm.error(getLocalizer().getString(cmdResKey + ".PatternValidator", aForm));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            
            ResourceModel resModel = new ResourceModel(cmdResKey + ".desc", cmdResKey + ".desc");
            
            Label desc = new Label("desc", resModel);
            if (resModel.getObject().equals(cmdResKey + ".desc")) {
                desc.setVisible(false);
            }
            desc.setEscapeModelStrings(false);
            add(desc);
            label.add(new AttributeAppender("for", argText.getMarkupId()));
        }   
    }
    
    public class CheckTextFragFroGroup extends Fragment {

        private static final long serialVersionUID = 1L;

        /**
         * Builds a checkbox paired with a positive number, both stored in one CheckNumberBean
         * under "$ARGn$". The number is only editable while the checkbox is ticked.
         */
        public CheckTextFragFroGroup(String id, IModel<CheckNumberBean> model, IModel<Boolean> check_model, String labelStr, IWebArgumentObject argObj) {
            super(id, "checkTextFragFroGroup", AbstractArgumentsFragmentPanel.this);
            final String cmdResKey = StringUtils.remove(mCmdName, ' ') + "." + labelStr;
            
            final Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);

            // Binds to the bean's "num" property. Input is limited to positive digits, and the
            // RangeValidator sets a minimum of 1 with no maximum.
            final TextField<Integer> argText = new TextField<Integer>("input2", new PropertyModel<Integer>(model, "num"));
            argText.setOutputMarkupId(true);
            argText.add(new OnlyPositiveNumberBehavior(false));
            argText.add(new RangeValidator<Integer>(1, null));
            
            // Don't input the value if checkbox is unchecked.
            if(!model.getObject().isChecked()){
                argText.setEnabled(false);
                // Drops any raw input so a disabled field cannot carry a stale value into the
                // form.
                argText.clearInput();
            }
            
            // Writes the bean's isChecked flag and, on each click, enables or greys the number
            // field to match.
            final AjaxCheckBox argCheck = new AjaxCheckBox("input1", new PropertyModel<Boolean>(model, "isChecked")) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget aTarget) {
                    argText.setEnabled(getModel().getObject());
                    setTextFieldColor(getModel(), argText);
                    aTarget.add(argText);
                }
            };
            argCheck.setOutputMarkupId(true);
            // Sets the grey or normal style from the bean's initial checked state.
            setTextFieldColor(argCheck.getModel(), argText);
            add(argCheck);
            add(argText);
            argText.setLabel(new ResourceModel(cmdResKey + ".Input", cmdResKey + ".Input"));
            
            // Unticking overwrite also unticks the inner checkbox, so the number field becomes
            // disabled as well. Ticking overwrite re-enables the checkbox but leaves the number
            // field off until that checkbox is ticked.
            AjaxCheckBox overwrite = new AjaxCheckBox("overwrite", check_model) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    argCheck.setEnabled(getModelObject());
                    if(!getModelObject()){
                        argCheck.setModelObject(getModelObject());
                    }
                    setTextFieldColor(argCheck.getModel(), argText);
                    argText.setEnabled(argCheck.getModelObject());
                    target.add(argCheck);
                    target.add(argText);
                }
            };
            
            overwrite.setVisible(mIsMultiple);
            add(overwrite);
            
            // In multi mode both inputs start locked until overwrite is ticked.
            if (mIsMultiple) {
                argCheck.setEnabled(false);
                argText.setEnabled(false);
            }

            // In single mode the number is required when the flag is null or true, and optional
            // only when it is false.
            if (!mIsMultiple) {
                if (argObj.getRequired() == null)
                    argText.setRequired(true);
                else if (argObj.getRequired())
                    argText.setRequired(true);
                else
                    argText.setRequired(argObj.getRequired());
            }
            
            ResourceModel resModel = new ResourceModel(cmdResKey + ".desc", cmdResKey + ".desc");
            
            Label desc = new Label("desc", resModel);
            if (resModel.getObject().equals(cmdResKey + ".desc"))
                desc.setVisible(false);
            desc.setEscapeModelStrings(false);
            add(desc);
            // The label is tied to the checkbox, not the number field.
            label.add(new AttributeAppender("for", argCheck.getMarkupId()));
        }
    }
    
    /**
     * Check box with label.
     */
    public class CheckFragForGroup extends Fragment {

        private static final long serialVersionUID = 1L;

        /**
         * Builds a single checkbox bound to the isChecked property of an IntBooleanBean under
         * "$ARGn$". In multi mode the overwrite box locks or unlocks it.
         */
        public CheckFragForGroup(String id, IModel<IntBooleanBean> model, IModel<Boolean> check_model, String labelStr, IWebArgumentObject argObj) {
            super(id, "checkFragForGroup", AbstractArgumentsFragmentPanel.this);
            final String cmdResKey = StringUtils.remove(mCmdName, ' ') + "." + labelStr;
            
            final Label label = new Label("label", new ResourceModel(cmdResKey, cmdResKey));
            add(label);
            
            final CheckBox argCheck = new CheckBox("input", new PropertyModel<Boolean>(model, "isChecked"));
            add(argCheck);
            argCheck.setLabel(Model.of(labelStr));
            
            AjaxCheckBox overwrite = new AjaxCheckBox("overwrite", check_model ) {
                
                private static final long serialVersionUID = 1L;

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
                    // Only the enabled state changes here; the checkbox's value is left as it was.
                    argCheck.setEnabled(getModelObject());
                    target.add(argCheck);
                }
            };
            
            overwrite.setVisible(mIsMultiple);
            add(overwrite);
            
            if (mIsMultiple) {
                argCheck.setEnabled(false);
            }
            ResourceModel resModel = new ResourceModel(cmdResKey + ".desc", cmdResKey + ".desc");
            
            Label desc = new Label("desc",resModel);
            if (resModel.getObject().equals(cmdResKey + ".desc")) {
                desc.setVisible(false);
            }
            add(desc);
            label.add(new AttributeAppender("for", argCheck.getMarkupId()));
        }
    }
    
    public class ErrorFragForGroup extends Fragment {

        private static final long serialVersionUID = 1L;

        /**
         * Shows a plain message in place of the argument fields.
         */
        public ErrorFragForGroup(String id, String message) {
            super(id, "errorFrag", AbstractArgumentsFragmentPanel.this);
            
            Label label = new Label("msg", message);
            add(label);
        }
        
        @Override
        public void renderHead(IHeaderResponse response) {
            
            // Removes the submit button once the page loads. The Java string yields the selector
            // #button\\.submit, which jQuery reads as an escaped dot inside the id
            // "button.submit".
            response.render(OnLoadHeaderItem
                    .forScript("$('#button\\\\.submit').remove();"));
        }
        
    }
    
    public class GroupFrag extends Fragment{

        private static final long serialVersionUID = 1L;

        /**
         * Renders one block per argument group, each with a legend, an optional overwrite column
         * header, and one fragment per argument.
         */
        public GroupFrag(String id) {
            super(id, "groupFrag", AbstractArgumentsFragmentPanel.this);
            List<String> glist = new ArrayList<String>(mArgGroupMap.keySet());
            // Group names sort as plain strings, so "10" comes before "2".
            Collections.sort(glist);
            ListView<String> groupList = new ListView<String>("groupList", glist) {

                private static final long serialVersionUID = 1L;

                @Override
                protected void populateItem(ListItem<String> item) {
                    String group = item.getModelObject();
                    List<IWebArgumentObject> list = mArgGroupMap.get(group);
                    // Sorts the group's list in place by numeric index; an index that is not an
                    // integer makes Integer.parseInt throw.
                    Collections.sort(list, new Comparator<IWebArgumentObject>() {
                        
                        @Override
                        public int compare(IWebArgumentObject o1, IWebArgumentObject o2) {
                            int c1 = Integer.parseInt(o1.getArgumentIndex());
                            int c2 = Integer.parseInt(o2.getArgumentIndex());
                            // Ascending order: indexes "3", "1", "2" render as 1, 2, 3.
                            return (c1 > c2 ? 1 : (c1 == c2 ? 0 : -1));
                        }
                    });
                    
                    Label overwriteTH = new Label("overwriteTH", getLocalizer().getString("wizard.host.HostDiscoveryWizard.wizard.override.enable", this));
                    // The overwrite column header only appears when there are several beans.
                    overwriteTH.setVisible(mIsMultiple);
                    item.add(overwriteTH);
                    
                    ListView<IWebArgumentObject> fields = new ListView<IWebArgumentObject>("fields", list) {

                        private static final long serialVersionUID = 1L;

                        @Override
                        protected void populateItem(ListItem<IWebArgumentObject> aItem) {

                            IWebArgumentObject argObj = aItem.getModelObject();
                            // Index "2" gives "$ARG2$" and "$ARG2_check$", the same keys
                            // getCommandArgs reads back.
                            String signStr = "$ARG"+ argObj.getArgumentIndex() +"$";
                            String labelStr = ArgumentsUtil.spiltArgsStr(signStr);
                            String checkStr = "$ARG"+ argObj.getArgumentIndex() +"_check$";
                            
                            logger.debug("arg index={}", argObj.getArgumentIndex());
                            logger.debug("signStr={}", signStr);
                            logger.debug("labelStr={}", labelStr);
                            logger.debug("checkStr={}", checkStr);
                            
                            Fragment frag = null;

                            // The stored value is read as a String and replaced in the map by an
                            // IntBooleanBean. A type like "boolean:X" uses X as the value when the
                            // map has none.
                            if(argObj.getArgumentType().equals("boolean") || argObj.getArgumentType().startsWith("boolean:")) {
                                IntBooleanBean ibb = new IntBooleanBean((String)mArgsData.get(signStr));
                                if (argObj.getArgumentType().startsWith("boolean:") && mArgsData.get(signStr) == null) {
                                    String[] defaultArr = argObj.getArgumentType().split(":");
                                    String defaultValue = defaultArr[1];
                                    ibb = new IntBooleanBean(defaultValue);
                                }
                                mArgsData.put(signStr, ibb);
                                IModel<IntBooleanBean> model = new MapModel<IntBooleanBean>(mArgsData, signStr);
                                // The overwrite flag is reset to false every time a field is
                                // built, whatever the passed-in map held.
                                mArgsData.put(checkStr, false);
                                IModel<Boolean> check_model = new BooleanConvertModel(mArgsData, checkStr);
                                frag = new CheckFragForGroup("inputArea", model, check_model, labelStr, argObj);
                                
                            }else if(argObj.getArgumentType().equals("boolean_int")){
                                // set the model data to be bean object for fragment using.
                                mArgsData.put(signStr, CheckNumberBean.valueOf((String)mArgsData.get(signStr)));
                                
                                IModel<CheckNumberBean> model = new MapModel<CheckNumberBean>(mArgsData, signStr, CheckNumberBean.class);
                                mArgsData.put(checkStr, false);
                                IModel<Boolean> check_model = new BooleanConvertModel(mArgsData, checkStr);
                                frag = new CheckTextFragFroGroup("inputArea", model, check_model, labelStr, argObj);
                                
                            }else if(argObj.getArgumentType().equals("ecc")){
                                frag = getFragment();
                            }else if(argObj.getArgumentType().equals("sel")){
                                // "sel" hides the overwrite header for the whole group that holds
                                // it.
                                overwriteTH.setVisible(false);
                                frag = getFragment();
                            }else if (argObj.getArgumentType().equals("password")) {
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                mArgsData.put(checkStr, false);
                                IModel<Boolean> check_model = new BooleanConvertModel(mArgsData, checkStr);
                                frag = new PasswordFragForGroup("inputArea", model, check_model, labelStr, argObj);
                            } else {
                                IModel<String> model = new MapModel<String>(mArgsData, signStr);
                                mArgsData.put(checkStr, false);
                                IModel<Boolean> check_model = new BooleanConvertModel(mArgsData, checkStr);
                                frag = new TextFragForGroup("inputArea", model, check_model, labelStr, argObj);
                            }
                            
                            aItem.add(frag);
                        }
                    };
                    // Reusing items keeps populateItem from running again on later renders. A
                    // rerun would cast the bean now in the map back to String and reset the check
                    // flags.
                    fields.setReuseItems(true);
                    item.add(fields);
                    
                    // For example, mCmdName "Check Disk" and group "basic" give the legend key
                    // "CheckDisk.basic.legend".
                    String resKey = StringUtils.remove(mCmdName, ' ');
                    String key = resKey + "." + group + ".legend";
                    Label legend = new Label("legend", new ResourceModel(key, key));
                    item.add(legend);
                }
            };
            groupList.setReuseItems(true);
            add(groupList);
        }
        
        @Override
        public void renderHead(IHeaderResponse response) {
            // Switches the CSS class of the field blocks: "dialog_fields_block" for a single bean,
            // "sum_table" for several.
            StringBuffer sb = new StringBuffer();
            
            if (!mIsMultiple) {
                sb.append("$('.dialog_fields_block').removeClass('sum_table').addClass('dialog_fields_block');");
            } else {
                sb.append("$('.dialog_fields_block').removeClass('dialog_fields_block').addClass('sum_table');");
            }
            
            response.render(OnDomReadyHeaderItem.forScript(sb.toString()));
        }
    }
    
    
    /**
     * To arrange and set the arguments to the groups.
     * 
     * @param argObjs The arguments object list.
     */
    private void configureArgGroup(List<IWebArgumentObject> argObjs){
        
        // Groups keep their arguments in list order; GroupFrag re-sorts both groups and arguments
        // when it renders.
        for(IWebArgumentObject iArgumentObject : argObjs){
            String group = iArgumentObject.getArgumentGroup();
            if(null == group){
                // Every argument must name a group; one missing group aborts construction of the
                // panel.
                throw new RuntimeException("Must set argument group for this argument!!!");
            }
            if(mArgGroupMap.containsKey(group)){
                mArgGroupMap.get(group).add(iArgumentObject);
            } else {
                List<IWebArgumentObject> argList = new ArrayList<IWebArgumentObject>();
                argList.add(iArgumentObject);
                mArgGroupMap.put(group, argList);
            }
        }

    }
    
    /**
     * For setting text field on/off.
     * 
     * @param model
     *            The model to get the current state.
     * @param field
     *            The UI field.
     */
    protected void setTextFieldColor(IModel<Boolean> model,TextField<?> field) {
        // Same as the three-argument form with the flag false.
        setTextFieldColor(model, field, false);
    }
 
    /**
     * For setting text field on/off.
     * 
     * @param model
     *            The model to get the current state.
     * @param field
     *            The UI field.
     * @param isecc
     *            The checking boolean for ECC special case.
     */
    protected void setTextFieldColor(IModel<Boolean> model,TextField<?> field, boolean isecc){
        // The model value counts as ticked when it is Boolean true or the String "true"; null or
        // any other type counts as unticked.
        String isCheck = "false";
        
        Object obj = model.getObject();
        if (obj instanceof Boolean) {
            Boolean b = (Boolean) obj;
            isCheck = String.valueOf(b);
        } else if(obj instanceof String){
            isCheck = (String) obj;
        }
        
        // Ticked removes the background and text colour styles. Unticked removes them and then
        // appends the grey style, so both directions start from the same base.
        if(Boolean.parseBoolean(isCheck)){
            field.add(StyleModifier.remove("background-color","color"));
        }else{
            field.add(StyleModifier.remove("background-color","color"));
            field.add(StyleModifier.append(Model.of("background-color:#EEE;color:darkGray")));
        }
     }
    
}
