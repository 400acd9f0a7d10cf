/*
 * Opens a dialog for editing the check-command arguments of the selected services. The selection
 * is first reloaded from the service DAO, and the first service's check command name and command
 * line are looked up in the server model of the layout's instance. The command name then picks one
 * of three argument panels. When exactly one service is selected, its stored arguments are split
 * into $ARGn$ values to fill the panel. When several are selected, the panel gets no values and
 * can reopen itself in the dialog after its previous button.
 */
package com.velvera.ssm.web.commands.standard;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.server.web.monitor.ServiceArgumentsFragmentPanel;
import com.velvera.ssm.server.web.monitor.service.ECCArgumentsFragmentPanel;
import com.velvera.ssm.server.web.monitor.service.SELArgumentsFragmentPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.util.string.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateServiceArgs implements CmdMenu.IContextExecuter<ServiceDetailBean> {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(UpdateServiceArgs.class);

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<ServiceDetailBean> aCmdContext) {
        ILayoutPage mLayout = aCmdContext.getLayout();
        Dialog mDialog = aCmdContext.getDialog();

        // Every selected row is reloaded and passed to the panel, but only the first one supplies
        // the check command, the argument string and the dialog title.
        Collection<ServiceDetailBean> services = aCmdContext.get();
        IServiceDao mServiceDao = 
                aCmdContext.getDaoFactory().getDaoObject(IServiceDao.class);
        IServerModelContextAdapterProvider serverModelContextAdapterProvider =
                aCmdContext.getDaoFactory().getDaoObject(IServerModelContextAdapterProvider.class);
        int mInstanceId = mLayout.getInstanceId();

        // An empty selection stops here with a localized prompt, so every later step can read
        // index 0 safely.
        if (services.isEmpty()) {
            String message = new StringResourceModel("message.select.service").setDefaultValue("Please select one service").getString();
            mLayout.openDumpMessage(message, aTarget);

            return;
        }

        // The selected ids are looked up again through the DAO, so the panel works with the stored
        // service records rather than the detail rows of the page.
        Integer[] ids = services.stream().map(b -> b.getServiceId()).collect(Collectors.toList())
                .toArray(new Integer[0]);
        List<ServiceBean> serviceBeans = mServiceDao.getServicesWithIds(ids);
        // A null entry in the result is treated as a service that no longer exists; the dialog is
        // not opened and the user is asked to refresh.
        if (serviceBeans.stream().anyMatch(b -> b == null)) {
            String message = "The service may not exist. Please refresh this page.";
            mLayout.openDumpMessage(message, aTarget);

            return;
        }

        ServiceBean bean = serviceBeans.get(0);

        // The first service's object id is turned into a model key, and that service's check
        // command supplies the command name and the command line.
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(mInstanceId);
        IServiceObject serviceObj = adapter.getService(adapter.getObjectKey(bean.getServiceObjectId()));
        ICommandObject iCommandObj = serviceObj.getCheckCommand();

        String cmdName = iCommandObj.getCommandName();
        String args = bean.getCheckCommandArgs();
        // Quotes are stripped only when the string holds a double quote; otherwise it is used as
        // is.
        args = args.contains("\"") ? StringUtil.removeQuotes(args) : args;

        logger.debug("getCheckCommandArgs={}", args);

        int selectedSize = services.size();

        Map<Object, Object> ArgsData = new HashMap<>();
        // when multiple targets selected, values can't be pre-loaded
        if (!Strings.isEmpty(args) && selectedSize == 1) {
            // Arguments are separated by '!' and become 1-based macro keys with trimmed values,
            // for example "80 ! 90" gives $ARG1$=80 and $ARG2$=90.
            String arg[] = args.split("!");
            for (int i = 0; i < arg.length; i++) {
                ArgsData.put("$ARG" + (i + 1) + "$", arg[i].trim());
            }
        }
        WebCommandBean webCmdBean = new WebCommandBean();
        webCmdBean.setCommandName(cmdName);
        webCmdBean.setCommandLine(iCommandObj.getCommandLine());
        webCmdBean.setInstanceId(mInstanceId);

        ServiceArgumentsFragmentPanel webCmdContent = null;

        // 580 is the width for the ECC and generic panels; both SEL branches widen it to 700.
        mDialog.setWidth(580);
        // The title is final so the anonymous panels below can capture it when they reopen the
        // dialog.
        final String title = new StringResourceModel("AbstractCmdPanel.cmd.update.args")
                .setDefaultValue("Update Arguments").getString() + " - " + serviceBeans.get(0).getServiceDescription();
        // Names are tested in this order, so a command name containing both memory_health and
        // sel_health gets the ECC panel.
        if (selectedSize == 1) {
            if (cmdName.contains("memory_health")) {
                webCmdContent = new ECCArgumentsFragmentPanel(mDialog, mLayout, serviceBeans, webCmdBean, ArgsData);
            } else if (cmdName.contains("sel_health")) {
                mDialog.setWidth(700);

                webCmdContent = new SELArgumentsFragmentPanel(mDialog, mLayout, serviceBeans, webCmdBean, ArgsData);
            } else {
                webCmdContent = new ServiceArgumentsFragmentPanel(mDialog, mLayout, serviceBeans, webCmdBean, ArgsData);
            }

        } else if (selectedSize > 1) {
            if (cmdName.contains("memory_health")) {
                webCmdContent = new ECCArgumentsFragmentPanel(mDialog, mLayout, serviceBeans, webCmdBean) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                        mDialog.setContent(this);
                        mDialog.setShowCloseButton(false);
                        mDialog.setTitle(title);
                        mDialog.open(aTarget);
                    }
                };
            } else if (cmdName.contains("sel_health")) {
                mDialog.setWidth(700);

                webCmdContent = new SELArgumentsFragmentPanel(mDialog, mLayout, serviceBeans, webCmdBean) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                        // The width is set again because it belongs to the dialog object, not to
                        // this panel, and may have been changed before the panel is shown again.
                        mDialog.setWidth(700);

                        mDialog.setContent(this);
                        mDialog.setShowCloseButton(false);
                        mDialog.setTitle(title);
                        mDialog.open(aTarget);
                    }
                };
            } else {
                webCmdContent = new ServiceArgumentsFragmentPanel(mDialog, mLayout, serviceBeans, webCmdBean) {

                private static final long serialVersionUID = 1L;

                @Override
                protected void onClickPreviousButtonAfter(AjaxRequestTarget aTarget) {
                        mDialog.setContent(this);
                        mDialog.setShowCloseButton(false);
                        mDialog.setTitle(title);
                        mDialog.open(aTarget);
                    }
                };
            }
        }
        // All dialog settings are applied before open so the first render uses them; both Escape
        // and the close button are turned off.
        if (webCmdContent != null) {
            webCmdContent.setCmdName(cmdName);
            mDialog.setTitle(title);

            mDialog.setAutoHeight(true);
            mDialog.setShowCloseButton(false);
            mDialog.setResizable(false);
            mDialog.setDialogClass("");
            mDialog.setContent(webCmdContent);
            mDialog.setCloseOnEscape(false);
            mDialog.open(aTarget);
        }
    }
}
