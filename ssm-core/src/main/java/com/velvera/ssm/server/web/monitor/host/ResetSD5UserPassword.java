/*
 * Prepares the reset-password command for SD5 hosts by fetching the current login from the host's
 * agent and offering it as prefilled arguments in the host fragment dialog. For a single host, the
 * before-open hook queries the first selected host and fills $ARG1$ and $ARG2$. The open step then
 * shows the dialog only if that fill succeeded. For several hosts, the dialog opens with no
 * prefilled arguments. validate blocks leaving the default account and password unchanged.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.nrpe.core.JCheckNrpeFactory;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetSD5UserPassword extends OpenCmdDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(ResetSD5UserPassword.class);
    WebCommandBean mWcb;
    String mExecDialogTitle;
    String mArgsDialogTitle;
    List<HostDetailBean> mSelectedHostsList;

    public ResetSD5UserPassword(Dialog aDialog, ILayoutPage aLayout, WebCommandBean aWcb, String aExecDialogTitle, String aArgsDialogTitle) {
        super(aDialog, aLayout);
        mWcb = aWcb;
        mExecDialogTitle = aExecDialogTitle;
        mArgsDialogTitle = aArgsDialogTitle;
    }

    @Override
    public void beforeOpenDialogWithSingleHost(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
        // Replaces any map given through setArgs; it stays empty if the fetch below fails, which
        // makes OpenCmdArgsDialogWithSingleHost skip opening the dialog.
        mArgsData = new HashMap<Object, Object>();
        mSelectedHostsList = (List<HostDetailBean>) aAllCmdArgsMap.get("selectedHosts");
        
        String username = "ADMIN";
        String password = "ADMIN";
        HostDetailBean host = mSelectedHostsList.get(0);
        // A keypair port of 0 falls back to 5999.
        int nrpePort = (host.getNrpeKeypairPort() == 0 ? 5999 : host.getNrpeKeypairPort());
        IPluginState state = JCheckNrpeFactory.sendSSMPacketViaType3(host.getAddress(),
                nrpePort, 30, "fetch_username");
        logger.debug("Updat sd5 user password : login details fetched from {}", host.getAddress());
        if (state.getExitCode() != ExitCodeEnum.OK) {
            mLayout.openDumpMessage(StringUtil.apendStrings("Problem occurs on ",host.getHost()," : ", state.getSummary()), "Information", aTarget, 400, 200);
            return;
        }
        
        // summary is expected as "username:<name>,password:<encoded password>"
        if (state.getSummary().contains("username")) {
            // Example: "username:alice,password:xyz" splits into "username:alice" and
            // "password:xyz", giving alice and the decoded form of xyz. With no comma, ss[1] fails
            // after username is set, so the fetched name is kept with the default password.
            String[] ss = state.getSummary().split(",");
          try{
            username = ss[0].split(":")[1];
            password = ss[1].split(":")[1];
            if (null != password) {
                password = EncryptorUtil.decode(password);
            }
            
          }catch(ArrayIndexOutOfBoundsException e) {
              logger.info("jcehck_nrpe fetch_username not stable:{}", ss.length);
              e.printStackTrace();
          }
        }
        
        mArgsData.put("$ARG1$", username);
        mArgsData.put("$ARG2$", password);
    }
    
    @Override
    protected String validate(Map<Object, Object> aArgData) {
        String defaultAccount = "ADMIN";
        String defaultPassword = "ADMIN";
        String account = (String) aArgData.get("$ARG1$");
        String password = (String) aArgData.get("$ARG2$");
        // The comparison ignores case on both values, so any casing of the default pair is
        // rejected; the returned string is a message key, not display text.
        if (account.equalsIgnoreCase(defaultAccount) && password.equalsIgnoreCase(defaultPassword)) {
            return "ResetSD5UserPassword.default.admin.error";
        }
        return null;
    }

    @Override
    public void beforeOpenDialogWithMultipleHosts(Map<String, Object> aAllCmdArgsMap, AjaxRequestTarget aTarget) {
        mSelectedHostsList = (List<HostDetailBean>) aAllCmdArgsMap.get("selectedHosts");
    }

    @Override
    public void OpenCmdArgsDialogWithSingleHost(AjaxRequestTarget aTarget) {
        // An empty map means the fetch failed and a message was already shown, so no dialog opens.
        if(!mArgsData.isEmpty()) {
            openArgsFragmentDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mSelectedHostsList, mArgsData);
        }
    }

    @Override
    public void OpenCmdArgsDialogWithMultipleHosts(AjaxRequestTarget aTarget) {
        // Several hosts get no prefilled arguments; the fragment panel receives null as its
        // argument data.
        openArgsFragmentDialog(mWcb, aTarget, mExecDialogTitle, mArgsDialogTitle, mSelectedHostsList, null);
    }

    @Override
    public void OpenCmdExecDialogWithoutArgs(AjaxRequestTarget aTarget) {
        // This command always needs the arguments step, so opening without arguments only logs an
        // error.
        logger.error("Reset {} User Password cmd need to open args dialog first.", SSMRebrandingUtil.getSD5ProductShortName());
        
    }

}
