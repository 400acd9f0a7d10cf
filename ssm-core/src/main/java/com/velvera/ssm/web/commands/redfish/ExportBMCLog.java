/*
 * Opens an export dialog for the BMC system event log, but only when exactly one host is selected.
 * It copies the selected hosts and answers any other count with a layout message. Otherwise it
 * wraps the single host in ExportBMCLogPanel, which creates the export task and shows its result,
 * with the dialog title taken from getRunTitle.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;

public class ExportBMCLog implements CmdMenu.IContextExecuter<HostDetailBean> {

    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        
        // The copy gives size checks and index access over whatever collection the context
        // returns.
        List<HostDetailBean> hosts = new ArrayList<>(aCmdContext.get());
        
        // Zero hosts or several (for example two) stop here: openDumpMessage is called with an
        // empty string and no dialog opens.
        if (hosts.size() != 1) {
            mLayout.openDumpMessage("", aTarget);
            return;
        }
        
        // The panel receives a one-element host list and the meta keys hostObjectId, host and
        // address, all of which go to the ConcurrentExecResultPanel constructor.
        ExportBMCLogPanel panel = new ExportBMCLogPanel(mDialog.getContentId(),
                                                            mLayout,
                                                            mDialog,
                                                            Arrays.asList(hosts.get(0)),
                                                            Arrays.asList("hostObjectId", "host", "address"));
        String run_title = getRunTitle(aCmdContext);
        mDialog.setResizable(false);
        mDialog.setContent(panel);
        mDialog.setWidth(600);
        mDialog.setAutoHeight(true);
        mDialog.setDialogClass("");
        mDialog.setShowCloseButton(false);
        mDialog.setTitle(run_title);
        // Unlike the plain setCloseOnEscape(false) used by the sibling commands, this overload
        // also receives the Ajax target.
        mDialog.setCloseOnEscape(false, aTarget);
        mDialog.open(aTarget);
    }
    
    
    
    private String getRunTitle(ICmdContext<HostDetailBean> aCmdContext) {
        // The command id here is "ExportBMCSEL", not the class name.
        return aCmdContext.getTypeCmdTitle("AbstractCmdPanel.webcommand.run.normal", "redfish_webcommand", "ExportBMCSEL");
    }




}
