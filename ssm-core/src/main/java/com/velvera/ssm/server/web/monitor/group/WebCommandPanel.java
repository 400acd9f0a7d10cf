/*
 * Builds the command menu for the host groups picked in the layout's master panel, and renders
 * only for the User, Administrator and Operator roles. The selection comes from the master panel
 * when it implements ISelectedItems, and get() exposes it as this panel's command context.
 * getCommands hands createStandardCmds to applyModulesMenu as a supplier. That builder adds the
 * power consumption and policy commands only when the first selected group has a positive id. Each
 * command receives this panel, so it can read the same selection through get().
 */
package com.velvera.ssm.server.web.monitor.group;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.web.ISelectedItems;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;
import com.velvera.ssm.web.commands.ICmdContext;
import com.velvera.ssm.web.commands.IMenuProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;
import com.velvera.ssm.web.commands.standard.group.PowerConsum;
import com.velvera.ssm.web.commands.standard.group.PowerPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.wicket.authroles.authorization.strategies.role.annotations.AuthorizeAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AuthorizeAction(action = "RENDER", roles= {"User","Administrator","Operator"})
public class WebCommandPanel extends AbstractCmdPanel implements ICmdContext<HostGroupBean> {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(WebCommandPanel.class);
			
	public WebCommandPanel(String aId, ILayoutPage aLayout) {
		super(aId,aLayout);
	}
	
	/**
	 * Create HostGroup Command List
	 */
	private List<IMenuProvider.CmdMenuData> createStandardCmds() {
		List<IMenuProvider.CmdMenuData> result = new ArrayList<>();
		
		// With no host group selected, no commands are offered. Only the first selected group's id decides
		// which commands are offered.
		HostGroupBean[] hostgroups = get().toArray(new HostGroupBean[0]);
		// The id defaults to 0 when nothing is selected, and the check below then skips both
		// commands.
		long hostGroupId = hostgroups.length > 0 ? hostgroups[0].getHostgroupObjectId() : 0;
		
		// Ids of zero or below also give an empty list, the same as having no selection.
		if(hostGroupId > 0) {
			// The Command Menu for HostGroup - Power Consumption
			WebCommandSetting wc = new WebCommandSetting(PowerConsum.class)
					.setTitle("PowerConsumption")
					.setRoles("Operator", "User")
					.setGroup("AbstractCmdPanel.cmdGroup.powerManagement");
			// Passing this as the ICmdContext lets the command read the selected groups later
			// through get().
			result.add(wc.createCmdMenu(this));
				
			// The Command Menu for HostGroup - Policy Manage
			wc = new WebCommandSetting(PowerPolicy.class)
					.setTitle("AbstractCmdPanel.cmd.policyManage")
					.setRoles("Operator")
					.setGroup("AbstractCmdPanel.cmdGroup.powerManagement");
			result.add(wc.createCmdMenu(this));	
		}
		
		return result;
	}

	@Override
	protected List<CmdMenu> getCommands() {
		List<CmdMenu> list = new ArrayList<>();
		// The list is handed over as a supplier instead of being built here.
		applyModulesMenu(list, () -> createStandardCmds());
	    logger.debug("command list={}", list.size());
		return list;
	}
	
	protected Map<String, HostGroupBean> getHostGroupBean() {
		// Any other kind of master panel gives an empty map, so get() is empty and no commands are
		// built.
		if (mLayout.getMasterPanel() instanceof ISelectedItems) {
			// The cast is unchecked, so nothing verifies the element type at runtime; the master
			// panel's selections must really be HostGroupBean values.
			@SuppressWarnings("unchecked")
			ISelectedItems<HostGroupBean> master = (ISelectedItems<HostGroupBean>) mLayout.getMasterPanel();
			return master.getSelectedItemMap();
		}
		
		return Collections.emptyMap();
	}
	
	@Override
	public Collection<HostGroupBean> get() {
		return getHostGroupBean().values();
	}
	
}
