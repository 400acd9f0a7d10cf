/*
 * Collects a new BMC password for one or more hosts in a dialog and, on Next, applies it to each
 * host while writing action logs. The constructor builds a form over a ChangeBMCPasswordFormBean
 * with new-password and confirm fields and attaches the panel script. createButtonEvent supplies
 * the Next and Close dialog buttons. Next replaces the dialog content with a
 * ConcurrentExecResultPanel, whose processObj runs once per host: it saves a STARTED log, calls
 * ChangeBMCPasswordDao.updatePassword with the typed password, saves the result log, and turns the
 * Result into a plugin state. The overridable onClickPreviousButtonAfter and getRunCmdTitle let
 * the code that opens the panel reopen it and title the run step.
 */
package com.velvera.ssm.web.commands.ipmi;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.exec.IExecResult;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.behavior.PreventSavePasswordBehavior;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.comp.masterdetail.ConcurrentExecResultPanel;
import com.velvera.ssm.server.web.comp.masterdetail.HostDetailExecResultUtil;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ActionLogOutput;
import com.velvera.ssm.usecase.actionlog.SaveActionLogFailedException;
import com.velvera.ssm.usecase.actionlog.SaveActionLogInteractor;
import com.velvera.ssm.usecase.usermanagement.CurrentCredentialProvider;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.util.ActionLogClientUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.markup.head.OnLoadHeaderItem;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.protocol.http.request.WebClientInfo;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change BMC Password Panel.
 */
public class ChangeBMCPasswordPanel extends AbstractSSMPanel implements Dialog.IDialogButtonCreator
{

    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ChangeBMCPasswordPanel.class);
    
    /**
     * Spring beans are injected into this Wicket component by name or type; the DAO performs the
     * per-host change.
     */
    @SpringBean(name="ipmiBMCPasswordDao")
    private ChangeBMCPasswordDao ipmiBMCPasswordDao;
    
    @SpringBean
    private CurrentCredentialProvider credentialProvider;
    
    @SpringBean
    private SaveActionLogInteractor saveActionLogInteractor;
    
    /**
     * Hosts to change. The same list is handed to the result panel, which iterates it.
     */
    private List<HostBean> mHostBeans;
    private ChangeBMCPasswordFormBean mFormBean;
    /**
     * Snapshot of the form bean's starting values, filled in the constructor before the form is
     * built.
     */
    private ChangeBMCPasswordFormBean mOldFormBean;
    private Form<ChangeBMCPasswordFormBean> mForm;
    private Dialog mSelfDialog;
    /**
     * Both fields are assigned in the PasswordForm constructor. processObj later reads the new
     * password from the first one.
     */
    private PasswordTextField mNewBmcPwdTextField;
    private PasswordTextField mConfirmBmcPwdTextField;
    
    public ChangeBMCPasswordPanel(String aId, List<HostBean> list, Dialog aDialog, ILayoutPage aLayout) {
        super(aId, aLayout);
        
        mSelfDialog = aDialog;
        mHostBeans = list;
        
        mForm = null;
        mFormBean = new ChangeBMCPasswordFormBean();
        mOldFormBean = new ChangeBMCPasswordFormBean();
        
        // Precondition: the layout's master panel must implement ISelectedItems; otherwise
        // construction stops here, before any component is added.
        if (!(mLayout.getMasterPanel() instanceof ISelectedItems)) {
            throw new IllegalStateException("Master view is not a ISelectedItems type.");
        }
            
        // With exactly one host, both password fields start as empty strings; with several hosts
        // they stay null.
        if(mHostBeans.size() == 1){
            mFormBean.copyPassword(mHostBeans.get(0), "", "");
        }
        
        try {
            // BeanUtils.copyProperties takes the destination first and the source second. A
            // reflection failure is only printed, and construction continues with whatever was
            // copied.
            BeanUtils.copyProperties(mOldFormBean, mFormBean);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
            
        // On each page render this loads the panel script and runs its disableBtn and validation
        // functions on load.
        add(new Behavior() {
            private static final long serialVersionUID = 1L;
            @Override
            public void renderHead(Component component, IHeaderResponse response) {
                response.render(JavaScriptHeaderItem.forReference(new PackageResourceReference(ChangeBMCPasswordPanel.class, "ChangeBMCPasswordPanel.js")));
                response.render(OnLoadHeaderItem.forScript("disableBtn();validation();"));
            }
        });
             
        // PasswordForm's constructor also fills mNewBmcPwdTextField and mConfirmBmcPwdTextField,
        // so those fields are set only after this line.
        mForm = new PasswordForm("form", new CompoundPropertyModel<>(mFormBean));
        
        add(mForm);
        
    }
    
    /**
     * Password form.
     */
    public final class PasswordForm extends Form<ChangeBMCPasswordFormBean>
    {
        
        private static final long serialVersionUID = 1L;

        /**
         * A submit using a different HTTP method from the form's own is aborted instead of being
         * processed.
         */
        @Override
        protected MethodMismatchResponse onMethodMismatch(){
            return MethodMismatchResponse.ABORT;
        }
        
        public PasswordForm(String id,CompoundPropertyModel<ChangeBMCPasswordFormBean> model) {
            super(id,model);
            // setResetPassword(false) keeps the typed value in the model across renders; Wicket's
            // default would clear it, losing it when the user comes back through Previous.
            mNewBmcPwdTextField = new PasswordTextField("newPassword", new PropertyModel<>(model, "newPassword"));
            mNewBmcPwdTextField.setResetPassword(false);
            mNewBmcPwdTextField.add(new PreventSavePasswordBehavior());
            add(mNewBmcPwdTextField);
            mConfirmBmcPwdTextField = new PasswordTextField("confirmPassword", new PropertyModel<>(model, "confirmPassword"));
            mConfirmBmcPwdTextField.setResetPassword(false);
            mConfirmBmcPwdTextField.add(new PreventSavePasswordBehavior());
            add(mConfirmBmcPwdTextField);

        }
    }
    
    @Override
    public List<Dialog.IDialogNamedCallback> createButtonEvent() {
        
        List<Dialog.IDialogNamedCallback> list = new ArrayList<>();
        
        // Next button: it does not change any password itself, it only swaps in the result panel,
        // which then processes every host.
        list.add(new Dialog.IDialogFormCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onEvent(AjaxRequestTarget target) {
                
                ConcurrentExecResultPanel<HostBean> execPanel = new ConcurrentExecResultPanel<HostBean>(
                        mSelfDialog.getContentId(), 
                        mLayout, 
                        mSelfDialog, 
                        mHostBeans, 
                        Arrays.asList("hostObjectId", "hostName", "address", "alias")){

                    private static final long serialVersionUID = 1L;
                    
                    @Override 
                    protected IPluginState processObj(HostBean aHostBean){

                        // The password is read from the field's model for each host, so every host
                        // in the batch gets the same value.
                        String pwd = mNewBmcPwdTextField.getModelObject();
                        logger.debug("Change BMC password. host=[{}]", aHostBean.getHostName());
                        // The STARTED log goes before the change and the result log after it. Both
                        // go through saveActionLog, so a failure to save a log never stops the
                        // password change.
                        saveTriggerLog(aHostBean);
                        Result result = ipmiBMCPasswordDao.updatePassword(aHostBean.getHostObjectId(), pwd);
                        saveResultLog(aHostBean, result.getStatus());
                        return new PluginStateImpl(result.getStatus(), result.getMessage());
                    }
                    
                    @Override
                    protected boolean isPreviousButtonVisible() {
                        return true;
                    }

                    /**
                     * @see ConcurrentExecResultPanel#onClickPreviousButton(AjaxRequestTarget)
                     */
                    @Override
                    protected void onClickPreviousButton(AjaxRequestTarget aTarget) {
                        // The result dialog is torn down before the hook, so the hook can reopen
                        // this panel in a fresh dialog.
                        mSelfDialog.destroy(aTarget);
                        onClickPreviousButtonAfter(aTarget);
                    }
                    
                    @Override 
                    protected List<Pair<String, Object>> getDetailContent(HostBean aTargetObj, IExecResult aExecResult, IPluginState state){
                        return HostDetailExecResultUtil.convertDetailContent(aTargetObj, aExecResult, state);
                    }
                    
                
                };
                
                // The argument dialog is destroyed and reopened with the result panel. Its title
                // comes from getRunCmdTitle, which is empty unless a subclass overrides it.
                mSelfDialog.destroy(target);
                mSelfDialog.setShowCloseButton(false);
                mSelfDialog.setWidth(580);
                mSelfDialog.setTitle(getRunCmdTitle());
                mSelfDialog.setContent(execPanel, target);
                mSelfDialog.setDialogClass("");
                mSelfDialog.open(target);
            
            }
            
            @Override
            public void onError(AjaxRequestTarget target){}
            
            @Override
            public String getButtonName() {
                return "button.next";
            }
            
        });
        
        // Close is listed after Next, so the two buttons appear in that order.
        list.add(Dialog.IDialogNamedCallback.CLOSE_BUTTON);
        
        return list;
        
    }
    
    /**
     * Records that the command was fired, with the client's remote address, the current credential
     * and STARTED status.
     */
    private void saveTriggerLog(HostBean host) {
        
        ActionLogInput input = ActionLogClientUtil.genFireCommandActionLogInput(
                host.getHostName(),
                host.getHostObjectId(),
                host.getAddress(),
                getRemoteAddress(),
                "Change BMC Password",
                null,
                credentialProvider.getCurrentCredential(),
                StatusTypeEnum.STARTED);
        
        saveActionLog(input);
        
    }
    
    /**
     * Records the finished command with the exit status taken from the DAO's Result.
     */
    private void saveResultLog(HostBean host, ExitCodeEnum status) {
        
        ActionLogInput input = ActionLogClientUtil.genCommandResultActionLogInput(
                host.getHostName(),
                host.getHostObjectId(),
                host.getAddress(),
                getRemoteAddress(),
                "Change BMC Password",
                null,
                credentialProvider.getCurrentCredential(),
                status);
        
        saveActionLog(input);
        
    }
    
    /**
     * A SaveActionLogFailedException is logged as a warning and swallowed, so logging problems
     * never fail the command.
     */
    private void saveActionLog(ActionLogInput input) {
        
        try {

            saveActionLogInteractor.execute(input, ActionLogOutput.NO_OUTPUT);

        } catch (SaveActionLogFailedException e) {
            
            logger.warn("Failed to save the action log.", e);
            
        }
        
    }
    
    private String getRemoteAddress() {
        // Precondition: the session's client info must be a WebClientInfo, since the cast below
        // relies on it.
        return ((WebClientInfo)getSession().getClientInfo()).getProperties().getRemoteAddress();
    }
    
    /**
     * No-op by default; the Previous button in the result panel calls it after destroying the
     * dialog.
     */
    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget){}
    
    /**
     * Default run title is empty; the panel's creator overrides this.
     */
    protected String getRunCmdTitle(){
        return "";
    }
    
    /**
     * This renders only the script reference. The on-load call to disableBtn and validation comes
     * from the Behavior added in the constructor.
     */
    @Override
    public void renderHead(IHeaderResponse response)
    {
        response.render(JavaScriptHeaderItem.forReference
            (new PackageResourceReference(ChangeBMCPasswordPanel.class,
                        "ChangeBMCPasswordPanel.js"))
            );
    }
    
    /**
     * Exposes the password form built in the constructor.
     */
    @Override
    public Form<?> getForm() {
        return mForm;
    }
    
    /**
     * Change BMC Password Form Bean.
     */
    public static class ChangeBMCPasswordFormBean implements Serializable{

        private static final long serialVersionUID = 1L;
        
        HostBean hostBean;

        String newPassword;
        String confirmPassword;
        
        public HostBean getHostBean() {
            return hostBean;
        }
        
        public void setHostBean(HostBean aBean) {
            hostBean = aBean;
        }

        /**
         * Sets only the two password fields; the host argument is not stored, and hostBean changes
         * only through setHostBean.
         */
        public void copyPassword(HostBean aBean, String aNewPassword, String aConfirmPassword) {
            newPassword = aNewPassword;
            confirmPassword = aConfirmPassword;
        }

        public String getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(String aNewPassword) {
            this.newPassword = aNewPassword;
        }

        public String getConfirmPassword() {
            return confirmPassword;
        }

        public void setConfirmPassword(String aConfirmPassword) {
            this.confirmPassword = aConfirmPassword;
        }
        
    }
    
}
