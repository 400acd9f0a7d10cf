/*
 * Runs a node product key sync inside a command dialog. execute creates a WebCommandExecPanel
 * whose processObj override receives a WebCmdDialogObj and passes its id and instance id to the
 * SyncNPKInteractor taken from the application context. processObj then turns the outcome or the
 * exception into a PluginStateImpl carrying an exit code and a message. Finally execute configures
 * the context's dialog with the panel and opens it.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.license.usecase.FetchNPKFailedException;
import com.velvera.ssm.license.usecase.HostNoNPKException;
import com.velvera.ssm.license.usecase.SWFRUNotInitializException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;
import com.velvera.ssm.server.web.monitor.host.WebCommandExecPanel;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInput;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractor;
import com.velvera.ssm.usecase.syncnpk.SyncNPKOutput;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.CommandPanelUtil;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.Arrays;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncNodePK implements CmdMenu.IContextExecuter<HostDetailBean> {
    private final static long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(SyncNodePK.class);
    private static final String SYNC_FAILED_LOG = "Failed to sync host[{}] product key.";

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        ILayoutPage mLayout = aCmdContext.getLayout();
        WebCommandBean cmd = new WebCommandBean();
        cmd.setCommandName("sync node pk");

        WebCommandExecPanel panel = new WebCommandExecPanel(mLayout, mDialog, cmd, null) {

            private static final long serialVersionUID = 1L;

            @Override
            protected IPluginState processObj(WebCmdDialogObj obj) {
                // The interactor is looked up on every call rather than held by the panel.
                SyncNPKInteractor interactor = aCmdContext.getApplicationContext()
                    .getBean(SyncNPKInteractor.class);
                SyncNPKInput input = new SyncNPKInput();

                Long hostOid = obj.getId();
                // getId is unboxed before the try block, so a null id leaves as an exception
                // instead of becoming a CRITICAL state; the value is then narrowed to int for the
                // input.
                input.setHostOid(hostOid.intValue());
                input.setInstanceId(obj.getInstanceId());
                try {
                    // With NO_OUTPUT, only exceptions signal failure, and reaching the end of the
                    // try block yields the OK state.
                    interactor.execute(input, SyncNPKOutput.NO_OUTPUT);
                }catch(SWFRUNotInitializException|HostNoNPKException e){
                    SyncNodePK.logger.warn(SYNC_FAILED_LOG, obj.getIpmiAddress(), e);
                    return new PluginStateImpl(ExitCodeEnum.WARNING, "No Node Product Key is available on the BMC.");
                }catch(FetchNPKFailedException ex) {
                    // Only the cause is handed to the converter, wrapped in a one-element list, so
                    // the CRITICAL message reflects the underlying error.
                    String errMsg = BmcExceptionCoverter.convertBmcExceptionsToMsg(Arrays.asList(new Throwable[]{ex.getCause()}));
                    SyncNodePK.logger.error(SYNC_FAILED_LOG, obj.getIpmiAddress(), ex);
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, errMsg);
                }catch(Exception ex){
                    SyncNodePK.logger.error(SYNC_FAILED_LOG, obj.getIpmiAddress(), ex);
                    return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to sync Node Product Key.");
                }

                return new PluginStateImpl(ExitCodeEnum.OK, "Synced Node Product Key successfully.");
            }

        };
        String run_title = CommandPanelUtil.getRunTitle("AbstractCmdPanel.webcommand.run.normal", aCmdContext, "AbstractCmdPanel.cmd.syncNodePK");
        mDialog.setResizable(false);
        mDialog.setContent(panel);
        mDialog.setWidth(600);
        mDialog.setAutoHeight(true);
        mDialog.setDialogClass("");
        mDialog.setShowCloseButton(false);
        mDialog.setTitle(run_title);
        // Content, size and title are all set before open, which comes last; closing by Escape is
        // turned off and the close button is hidden.
        mDialog.setCloseOnEscape(false, aTarget);
        mDialog.open(aTarget);

    }

}
