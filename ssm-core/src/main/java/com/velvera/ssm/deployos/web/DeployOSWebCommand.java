/*
 * Opens a dialog where the user sets the arguments for deploying an operating system to the hosts
 * selected in a context menu. execute collects the ids of the selected hosts and loads their host
 * records through the host DAO. It then fills an ordered map with default arguments: a new unique
 * id, UEFI and IPMI flags both set to true, and the first supported OS together with that OS's
 * first ISO image and first answer file. The hosts and this map are handed to a
 * DeployDialogArgumentsPanel, which becomes the dialog's content before the dialog is opened on
 * the Ajax request.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.deployos.DeployConstants;
import com.velvera.ssm.deployos.af.AnswerFileScanner;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.deployos.iso.IsoScanner;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeployOSWebCommand implements CmdMenu.IContextExecuter<HostDetailBean> {
    private static final long      serialVersionUID = 1L;
    private static Logger            logger = LoggerFactory
            .getLogger(DeployOSWebCommand.class);
    public DeployOSWebCommand() {
    }
    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        Dialog mDialog = aCmdContext.getDialog();
        IDaoFactory daoFactory = aCmdContext.getDaoFactory();
        ILayoutPage layout = aCmdContext.getLayout();
        Collection<HostDetailBean> hostDetilBeans = aCmdContext.get();
        // The array has one slot per selected bean, filled in iteration order. For example, three
        // selected hosts fill indexes 0 to 2.
        Integer[] hostIds = new Integer[hostDetilBeans.size()];
        int i = 0;
        for (HostDetailBean bean : hostDetilBeans) {
            hostIds[i] = bean.getHostId();
            i++;
        }
        List<HostBean> hostList = daoFactory.getDaoObject(IHostDao.class).getHostsWithIds(hostIds);
        // A LinkedHashMap keeps the keys in insertion order: ticket, isUEFI, isIPMI, os, iso, ks.
        Map<Object, Object> mArgsData = new LinkedHashMap<>();
        mArgsData.put("ticket", UniqueIdUtil.getUUID());
        mArgsData.put("isUEFI", true);
        mArgsData.put("isIPMI", true);

        List<String> osList = AnswerFileScanner.getSupportedOSes(DeployConstants.AF_ROOT_FOLDER);
        // When no OS is found under the answer-file root, os falls back to the UNKNOWN long name
        // and the else branch sets iso and ks to empty strings. The panel therefore receives all
        // six keys in every case.
        mArgsData.put("os",  osList.size() > 0 ? osList.get(0) : OSTypeEnum.UNKNOWN.getLongName());
        if (osList.size() > 0) {
            // The ISO and answer-file lookups use the same first OS, so the defaults match each
            // other. Each falls back to an empty path when nothing is found.
            List<File> isoList = IsoScanner.getIsos(osList.get(0), false);
            mArgsData.put("iso",  isoList.size() > 0 ? isoList.get(0).getAbsolutePath() : "");
            List<File> ksList = AnswerFileScanner.getAnswerFiles(osList.get(0));
            mArgsData.put("ks",  ksList.size() > 0 ? ksList.get(0).getAbsolutePath() : "");
        } else {
            mArgsData.put("iso",  "");
            mArgsData.put("ks",  "");
        }

        DeployDialogArgumentsPanel panel = new DeployDialogArgumentsPanel(mDialog, layout, hostList, mArgsData);
        mDialog.setResizable(false);
        mDialog.setContent(panel);
        mDialog.setWidth(600);
        mDialog.setAutoHeight(true);
        mDialog.setDialogClass("");
        mDialog.setShowCloseButton(true);
        // The title comes from the resource key and falls back to the English text when the key is
        // missing.
        mDialog.setTitle(new StringResourceModel("deployos.arg.dialog.title")
                .setDefaultValue("IPMI - Deploy OS Arguments").getString());
        mDialog.open(aTarget);
    }
}
