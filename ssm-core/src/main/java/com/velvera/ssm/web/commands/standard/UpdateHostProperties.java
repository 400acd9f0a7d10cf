/*
 * Opens one host properties editor for the whole selection. It gathers host ids from the selected
 * detail beans and loads the matching host records through the host DAO. It then places an editor
 * panel built on those records in the context's dialog. The dialog is sized, titled and opened
 * only after its content is set.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.host.UpdateHostPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.Collection;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

/**
 * Opens the host properties editor for all selected hosts together in the shared dialog.
 */
public class UpdateHostProperties implements CmdMenu.IContextExecuter<HostDetailBean> {
    private final static long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Collection<HostDetailBean> hostDetilBeans = aCmdContext.get();
        Dialog dialog = aCmdContext.getDialog();
        ILayoutPage layout = aCmdContext.getLayout();
        // The array matches the selection size, and ids are filled in the selection's iteration
        // order.
        Integer[] hostIds = new Integer[hostDetilBeans.size()];

        int i = 0;
        for (HostDetailBean bean : hostDetilBeans) {
            hostIds[i] = bean.getHostId();
            i++;
        }

        // The DAO comes from the context's factory on each call and is not kept in a field.
        IHostDao mHostDao = aCmdContext.getDaoFactory().getDaoObject(IHostDao.class);
        // The editor works on host records loaded by id, not on the detail beans from the
        // selection.
        List<HostBean> beanList = mHostDao.getHostsWithIds(hostIds);
        UpdateHostPanel panel = new UpdateHostPanel(aCmdContext.getDialog()
                .getContentId(), beanList, dialog, layout) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                dialog.setContent(this);
                dialog.setTitle(new StringResourceModel(
                        "AbstractCmdPanel.cmd.hostProperties").setDefaultValue("Host Properties").getString());
                dialog.open(aTarget);
            }
        };

        dialog.setResizable(false);
        dialog.setContent(panel);
        dialog.setWidth(600);
        dialog.setAutoHeight(true);
        dialog.setDialogClass("");
        dialog.setShowCloseButton(true);
        // If the resource key has no entry, the title falls back to "Host Properties".
        dialog.setTitle(new StringResourceModel(
                "AbstractCmdPanel.cmd.hostProperties").setDefaultValue("Host Properties").getString());
        dialog.open(aTarget);
    }

}
