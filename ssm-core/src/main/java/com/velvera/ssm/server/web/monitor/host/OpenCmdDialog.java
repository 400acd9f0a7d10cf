/*
 * Base for command dialogs that drive one shared Dialog through argument entry and execution,
 * swapping its content panel at each step. openArgsDialog shows an ArgumentsPanel whose submit
 * opens the execution dialog with the collected arguments. The execution panel's Previous button
 * reopens the arguments panel with those same arguments, so the two methods call each other
 * through panel callbacks. openArgsFragmentDialog instead shows a HostArgumentsFragmentPanel for
 * the selected hosts and routes its validation through validate. Subclasses fill mArgsData and
 * choose which of these methods to call.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.AbstractArgumentsPanel;
import com.velvera.ssm.server.web.monitor.ArgumentsPanel;
import com.velvera.ssm.server.web.monitor.HostArgumentsFragmentPanel;
import com.velvera.ssm.web.sum.SUMDialogActionHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.util.io.IClusterable;

abstract public class OpenCmdDialog implements IOpenCmdDialog, IClusterable {

    private static final long serialVersionUID = 1L;
    Dialog mDialog;
    ILayoutPage mLayout;
    /**
     * Argument map shared with subclasses; setArgs stores a copy here, and subclasses may replace
     * it in their before-open hooks.
     */
    protected Map<Object, Object> mArgsData;

    public OpenCmdDialog(Dialog aDialog, ILayoutPage aLayout) {
        mDialog = aDialog;
        mLayout = aLayout;
    }

    protected void openArgsDialog(final WebCommandBean aWcb, AjaxRequestTarget aTarget, final String aExecDialogTitle, final String aArgsDialogTitle, Map<Object, Object> aArgsData) {

        AbstractArgumentsPanel webCmdContent =
                new ArgumentsPanel(mDialog, mLayout, aWcb, aArgsData) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onSubmitAfter(AjaxRequestTarget aTarget, Form<?> aForm) {
                        // Arguments as the user entered them; they are passed on so the execution
                        // dialog runs with them and a later Previous can restore them.
                        Map<Object, Object> argsData = getArgsData();
                        OpenCmdDialog.this.openWebCommandExecResultDialog(aWcb, aTarget, aExecDialogTitle, aArgsDialogTitle, argsData);
                    }
                };
        
        // Each step reapplies the same layout: 580 wide, auto height, not resizable, close button
        // hidden and Escape disabled.
        mDialog.setTitle(aArgsDialogTitle);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");

        mDialog.setContent(webCmdContent);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    protected void openWebCommandExecResultDialog(final WebCommandBean aWcb, AjaxRequestTarget aTarget, final String aExecDialogTitle, 
            final String aArgsDialogTitle, Map<Object, Object> aArgsData) {
        WebCommandExecPanel webCmdContent =
                new WebCommandExecPanel(mLayout, mDialog, aWcb, aArgsData) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onClickPreviousAfter(AjaxRequestTarget aTarget) {
                        // aArgsData here is the map submitted from the arguments panel, so the
                        // arguments dialog reopens with the values the user last entered.
                        OpenCmdDialog.this.openArgsDialog(aWcb, aTarget, aExecDialogTitle, aArgsDialogTitle, aArgsData);
                    }

                    @Override
                    protected boolean isPreviousButtonVisible() {
                        // Previous is shown only when an arguments title was given.
                        return aArgsDialogTitle != null;
                    }
                };
        // Commands recognised by SUMDialogActionHolder get extra actions attached to the execution
        // panel before it is shown.
        if (SUMDialogActionHolder.isSUMWebCommand(aWcb)) {
                    SUMDialogActionHolder.setupSUMActions(webCmdContent);
        }
        mDialog.setTitle(aExecDialogTitle);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
        mDialog.setContent(webCmdContent);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);

    }

    protected void openArgsFragmentDialog(final WebCommandBean aWcb, AjaxRequestTarget aTarget, final String aExecDialogTitle, final String aArgsDialogTitle, List<HostDetailBean> selectedHostsList, Map<Object, Object> aArgsData) {
        HostArgumentsFragmentPanel webCmdContent = null;
        
        webCmdContent =
                new HostArgumentsFragmentPanel(mDialog, mLayout, aExecDialogTitle, selectedHostsList, aWcb, aArgsData) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected String onValidate(Map<Object, Object> argData) {
                        // Routes the panel's validation to this class's validate, so a subclass
                        // can reject argument values by returning a message key, as
                        // ResetSD5UserPassword does.
                        return OpenCmdDialog.this.validate(argData);
                    }

                    @Override
                    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                        // Going back re-shows this same panel instance under the arguments title.
                        OpenCmdDialog.this.mDialog.setContent(this);
                        OpenCmdDialog.this.mDialog.setTitle(aArgsDialogTitle);
                        OpenCmdDialog.this.mDialog.open(aTarget);
                    }
                };
        webCmdContent.setCmdName(aWcb.getCommandName());
        mDialog.setTitle(aArgsDialogTitle);
        mDialog.setWidth(580);
        mDialog.setAutoHeight(true);
        mDialog.setShowCloseButton(false);
        mDialog.setResizable(false);
        mDialog.setDialogClass("");
     
        mDialog.setContent(webCmdContent);
        mDialog.setCloseOnEscape(false);
        mDialog.open(aTarget);
    }

    @Override
    public void setArgs(Map<Object, Object> aArgsData) {
        // Copies the map, so later changes by the caller do not reach this dialog; aArgsData must
        // not be null, because the HashMap copy constructor throws on null.
        mArgsData = new HashMap<Object, Object>(aArgsData);
    }
    
    /**
     * The default accepts any arguments by returning null; subclasses override it to return an
     * error message key.
     */
    protected String validate(Map<Object, Object> aArgData) {
        return null;
    }
    
}
