/*
 * Shows the argument form for a host web command and, on submit, switches the same dialog over to
 * a panel that runs the command. configArguments finds the command by name through the server
 * model adapter for this application instance and returns its argument definitions to the base
 * class. onSubmit passes the collected argument map to openWebCommandExecResultDialog, which
 * builds the execution panel and reopens the dialog around it. The title given at construction is
 * used only to retitle the dialog at that point.
 */
package com.velvera.ssm.server.web.monitor;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IWebArgumentObject;
import com.velvera.ssm.model.server.IWebCommandObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.web.sum.SUMDialogActionHolder;

import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostArgumentsFragmentPanel extends AbstractArgumentsFragmentPanel<HostDetailBean> {
    
    private static final long serialVersionUID = 1L;
    
    private static final Logger logger = LoggerFactory.getLogger(HostArgumentsFragmentPanel.class);

    private String mTitle;

    public HostArgumentsFragmentPanel(final Dialog aDialog, final ILayoutPage aLayout, final String aTitle,
            final List<HostDetailBean> aBeans, final WebCommandBean aWCB) {
        // Delegates with a null argument map, leaving its handling to the base constructor.
        this(aDialog, aLayout, aTitle, aBeans, aWCB, null);
    }
    
    public HostArgumentsFragmentPanel(final Dialog aDialog, final ILayoutPage aLayout, final String aTitle,
            final List<HostDetailBean> aBeans, final WebCommandBean aWCB, final Map<Object, Object> aArgsData) {
        super(aDialog, aLayout, aBeans, aWCB, aArgsData);
        mTitle = aTitle;
    }
    
    @Override
    public List<IWebArgumentObject> configArguments() {
        // The adapter is looked up for this application's instance ID, so the command name is
        // resolved against that instance's model.
        final ServerModelContextAdapter adapter = this.serverModelContextAdapterProvider
                .provide(getSSMApp().getSSMInstanceID());
        
        final IWebCommandObject wco = adapter.getWebCommand(getWebCommandBean().getCommandName());

        final List<IWebArgumentObject> argObjs = wco.getArguments();
        logger.debug("argObjs size={}", argObjs.size());
        
        return argObjs;
    }

    @Override
    public void onSubmit(AjaxRequestTarget aTarget, final WebCommandBean aWcb) {
        openWebCommandExecResultDialog(aWcb, aTarget, getArgsData());
    }

    /**
     * The execution panel's previous-button hook is routed back to onClickPreviousButtonAfter on
     * this panel, so stepping back is handled by the argument panel that opened it. SUM commands
     * get extra actions attached before the panel is shown.
     */
    private void openWebCommandExecResultDialog(final WebCommandBean aWcb, AjaxRequestTarget aTarget,
            final Map<Object, Object> aArgsData) {
        WebCommandExecPanel webCmdContent = new WebCommandExecPanel(this.mLayout, this.getDialog(), aWcb, aArgsData) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousAfter(final AjaxRequestTarget aTarget) {
                HostArgumentsFragmentPanel.this.onClickPreviousButtonAfter(aTarget);
            }
        };

        if (SUMDialogActionHolder.isSUMWebCommand(aWcb)) {
            SUMDialogActionHolder.setupSUMActions(webCmdContent);
        }

        // The dialog is destroyed first and then set up again as a 580-pixel-wide, auto-height,
        // non-resizable window with no close button and Escape disabled. The execution panel is
        // its content, and the dialog is reopened in the same request.
        this.getDialog().destroy(aTarget);
        this.getDialog().setTitle(this.mTitle);
        this.getDialog().setWidth(580);
        this.getDialog().setAutoHeight(true);
        this.getDialog().setShowCloseButton(false);
        this.getDialog().setResizable(false);
        this.getDialog().setDialogClass("");
        this.getDialog().setContent(webCmdContent);
        this.getDialog().setCloseOnEscape(false);
        this.getDialog().open(aTarget);
    }

}
