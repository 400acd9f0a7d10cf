/*
 * Menu action that turns system lockdown off by passing the whole request to SetSystemLockdown
 * with the flag false and its own title key.
 */
package com.velvera.ssm.web.commands.redfish;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisableSystemLockdown implements CmdMenu.IContextExecuter<HostDetailBean> {
    
    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Default command title id.
     */
    private static final String DISABLE_SYSTEM_LOCKDOWN_TITLE = "AbstractCmdPanel.cmd.disableSystemLockdown";
    
    /**
     * Logger instance.
     */
    private static Logger logger = LoggerFactory.getLogger(DisableSystemLockdown.class);

    @Override
    public void execute(AjaxRequestTarget aTarget, ICmdContext<HostDetailBean> aCmdContext) {
        // A new SetSystemLockdown is built on every call. Here false selects the disable
        // direction, and the constant supplies the title message key.
        SetSystemLockdown setSystemLockdown = new SetSystemLockdown(false, DISABLE_SYSTEM_LOCKDOWN_TITLE);
        // The dialog, the layout and the selected hosts all reach SetSystemLockdown through the
        // same context, so this class adds only the flag and the title.
        setSystemLockdown.execute(aTarget, aCmdContext);
    }
}
