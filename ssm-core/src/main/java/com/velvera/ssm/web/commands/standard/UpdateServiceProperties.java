/*
 * Opens a service properties dialog for the selected services. The selected ids are reloaded
 * through the service DAO, and a map from host object id to host name is built at the same time.
 * Both go to an UpdateServicePanel, which can put itself back into the dialog after its previous
 * button.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.service.UpdateServicePanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;

public class UpdateServiceProperties implements CmdMenu.IContextExecuter<ServiceDetailBean> {
    
    private static final long serialVersionUID = 1L;

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<ServiceDetailBean> aCmdContext) {
        Collection<ServiceDetailBean> serviceDetailBeans = aCmdContext.get();
        IServiceDao serviceDao = aCmdContext.getDaoFactory().getDaoObject(IServiceDao.class);
        Dialog dialog = aCmdContext.getDialog();
        ILayoutPage layout = aCmdContext.getLayout();
        // Ids keep the collection's iteration order, and the map is keyed by host object id, so
        // several services on one host share one entry and a repeated id keeps the last name seen.
        Integer[] serviceIds = new Integer[serviceDetailBeans.size()];
        // ConcurrentHashMap rejects null keys and values, so each selected bean needs a host
        // object id and a host name.
        Map<Integer, String> hostNameMap = new ConcurrentHashMap<>();
        int i = 0;
        for (ServiceDetailBean bean : serviceDetailBeans) {
            serviceIds[i] = bean.getServiceId();
            hostNameMap.put(bean.getHostObjectId(), bean.getHost());
            i++;
        }
        List<ServiceBean> beanList = serviceDao.getServicesWithIds(serviceIds);

        // The override runs after the panel's previous button and puts this same panel back as the
        // dialog content before reopening it.
        AbstractSSMPanel panel = new UpdateServicePanel(dialog.getContentId(), beanList, hostNameMap, dialog, layout) {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                dialog.setContent(this);
                dialog.open(aTarget);
            }
        };
        dialog.setResizable(false);
        dialog.setContent(panel);
        dialog.setWidth(UpdateServicePanel.DIALOG_WIDTH);
        dialog.setAutoHeight(true);
        dialog.setTitle(new StringResourceModel("AbstractCmdPanel.cmd.serviceProperties").
                setDefaultValue("Service Properties").getString());
        dialog.setDialogClass("");
        dialog.setShowCloseButton(true);
        dialog.open(aTarget);
    }
}
