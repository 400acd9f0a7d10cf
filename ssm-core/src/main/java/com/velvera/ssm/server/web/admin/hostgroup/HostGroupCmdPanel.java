/*
 * Builds the host group admin command menu and opens the dialogs its commands need. The menu has a
 * group header and two add commands, then delete, edit and assign depending on how many host
 * groups the master panel has selected. Each command is an Ajax CmdMenu whose executer casts the
 * layout's master panel to IHostGroupManage, builds a form or result panel, and shows it in the
 * shared mDialog. The selection map is read once when the menu is built and read again when a
 * command runs, so executers re-check it at click time.
 */
package com.velvera.ssm.server.web.admin.hostgroup;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HostGroupCmdPanel for host group management console
 * 
 */
public class HostGroupCmdPanel extends AbstractCmdPanel {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory
					.getLogger(HostGroupCmdPanel.class);

	/**
	 * Spring injects this DAO by bean name; here it is used only by the delete command, which
	 * removes groups by object id.
	 */
	@SpringBean(name = "hostgroupConfig")
	protected IHostGroupConfigDao mHostGroupConfigDao;

	public HostGroupCmdPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout);
	}

	/**
	 * Menu order is: header, add logical, add physical, then delete if at least one group is
	 * selected, then edit and assign if exactly one is selected and its object id is not -1. For
	 * example, two selected groups give header, add logical, add physical, delete.
	 */
	@Override
	protected List<CmdMenu> getCommands() {
		List<CmdMenu> list = new ArrayList<CmdMenu>();

		list.add(CmdMenu.newGroup(getLocalizer().getString(
				"AbstractCmdPanel.cmdGroup.hostgroupAdmin", this, "Host Group Admin")));


		CmdMenu cbLogical = CmdMenu.newAjax("AbstractCmdPanel.groupAdmin.addLogical",
				new CmdMenu.IExecuter() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute(CmdMenu aCommandBean,
							AjaxRequestTarget aTarget) {
						// The master panel must implement IHostGroupManage, otherwise this cast
						// throws ClassCastException.
						IHostGroupManage manage = (IHostGroupManage) mLayout
								.getMasterPanel();
						HostGroupBean parent = manage.getParentHostGroup();
						Panel panel = null;
						// A missing parent, or one whose object id is -1, opens the form with no
						// parent argument; any other parent is passed to the form constructor.
						if (parent == null || parent.getHostgroupObjectId() == -1)
							panel = new SaveOrUpdateLogicalHostGroupPanel(
									mDialog.getContentId(), mLayout, mDialog);
						else
							panel = new SaveOrUpdateLogicalHostGroupPanel(
									mDialog.getContentId(), mLayout, mDialog, parent);
						
						panel.setOutputMarkupId(true);
						mDialog.setWidth(400);
						mDialog.setAutoHeight(true);
						mDialog.setTitle(getString("AbstractCmdPanel.groupAdmin.addLogical",
											null,
											"Add Logical Host Group"));
						// Content is set before open so the dialog shows the new panel when it
						// opens.
						mDialog.setContent(panel, aTarget);
						mDialog.setCloseOnEscape(false);
						mDialog.setShowCloseButton(true);
						mDialog.open(aTarget);
					}

				});
		cbLogical.setIcon(new PackageResourceReference(AdminTreePanel.class,
				"res/addIcon.gif"));

		CmdMenu cbPhysical = CmdMenu.newAjax("AbstractCmdPanel.groupAdmin.addPhysical",
				new CmdMenu.IExecuter() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute(CmdMenu aCommandBean,
							AjaxRequestTarget aTarget) {
						IHostGroupManage manage = (IHostGroupManage) mLayout
								.getMasterPanel();
						HostGroupBean parent = manage.getParentHostGroup();
						Panel panel = null;
						// Same parent rule as the logical command: null or object id -1 means no
						// parent is passed.
						if (parent == null || parent.getHostgroupObjectId() == -1)
							panel = new SaveOrUpdatePhysicalHostGroupPanel(
									mDialog.getContentId(), mLayout, mDialog);
						else
							panel = new SaveOrUpdatePhysicalHostGroupPanel(
									mDialog.getContentId(), mLayout, mDialog, parent);
						
						panel.setOutputMarkupId(true);
						mDialog.setWidth(400);
						mDialog.setAutoHeight(true);
						mDialog.setTitle(getString("AbstractCmdPanel.groupAdmin.addPhysical",
											null,
											"Add Physical Host Group"));
						mDialog.setContent(panel, aTarget);
						mDialog.setCloseOnEscape(false);
						mDialog.setShowCloseButton(true);
						mDialog.open(aTarget);
					}

				});
		cbPhysical.setIcon(new PackageResourceReference(AdminTreePanel.class,
				"res/addIcon.gif"));

		CmdMenu cbEdit = CmdMenu.newAjax("AbstractCmdPanel.groupAdmin.edit",
				new CmdMenu.IExecuter() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
						// Selection is checked again at click time because it may have changed
						// since the menu was built; an empty map shows a browser alert and opens
						// no dialog.
						Map<Integer, HostGroupBean> hostGroupMap = getHostGroupMap();
						if (hostGroupMap.size() <= 0) {
							String s = getLocalizer().getString("message.select.hostgroup", null, "Please select one host group"); 
							aTarget.appendJavaScript("alert('" + s + "')");
							return;
						}
						// If several groups are selected, the first value in the map's iteration
						// order is edited; the menu offers edit only when exactly one group is
						// selected.
						HostGroupBean hgb = hostGroupMap.values().iterator().next();

						// Edit uses the logical form for the selected bean whatever its group
						// type.
						Panel panel = new SaveOrUpdateLogicalHostGroupPanel(
								mDialog.getContentId(), mLayout, hgb, mDialog);
						
						panel.setOutputMarkupId(true);
						mDialog.setWidth(400);
						mDialog.setAutoHeight(true);
						mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.groupAdmin.edit", HostGroupCmdPanel.this));
						mDialog.setShowCloseButton(true);
						mDialog.setCloseOnEscape(false);
						mDialog.setContent(panel, aTarget);
						mDialog.open(aTarget);
					}

				});
		cbEdit.setIcon(new PackageResourceReference(AdminTreePanel.class,
				"res/editIcon.gif"));

		CmdMenu cbDelete = CmdMenu.newAjax("AbstractCmdPanel.groupAdmin.delete",
				new CmdMenu.IExecuter() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute(CmdMenu aCommandBean,
							AjaxRequestTarget aTarget) {
						Map<Integer, HostGroupBean> hostGroupMap = getHostGroupMap();
						if (hostGroupMap.size() <= 0) {
							String s = getLocalizer().getString("message.select.hostgroup", null, "Please select one host group"); 
							aTarget.appendJavaScript("alert('" + s + "')");
							return;
						}
						// The values are copied into a separate list; processObj removes entries
						// from the same selection map while this list is processed.
						List<HostGroupBean> list = new ArrayList<HostGroupBean>(hostGroupMap.values());
						Panel panel = new SeqExecResultPanel<HostGroupBean>(
								mDialog.getContentId(), mLayout,
								mDialog, list, Arrays.asList(new String[] {
										"hostgroupObjectId", "hostgroupName" })) {

                            private static final long serialVersionUID = 1L;

                            @Override
                            protected String processObj(HostGroupBean obj) {
								// For each group, the row is deleted through the DAO and then
								// removed from the master panel's selection map, keyed by object
								// id. If delete throws, the removal and the success message are
								// not reached.
								int oid = obj.getHostgroupObjectId();
								mHostGroupConfigDao.delete(oid);
								@SuppressWarnings("unchecked")
								IHostGroupManage manage = (IHostGroupManage) mLayout
										.getMasterPanel();
								manage.getSelectedHostGroup().remove(oid);
								return "Delete host group '" + obj.getHostgroupName() + "' successfully."; 
							}

						};
						panel.setOutputMarkupId(true);
						mDialog.setWidth(550);
						mDialog.setAutoHeight(true);
						mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.groupAdmin.delete", HostGroupCmdPanel.this));
						mDialog.setShowCloseButton(false);
						mDialog.setCloseOnEscape(false);
						mDialog.setContent(panel, aTarget);
						mDialog.open(aTarget);
					}

				});
		cbDelete.setIcon(new PackageResourceReference(AdminTreePanel.class,
				"res/deleteIcon.gif"));

		CmdMenu cbAssign = CmdMenu.newAjax("AbstractCmdPanel.groupAdmin.assign",
				new CmdMenu.IExecuter() {

					private static final long serialVersionUID = 1L;

					@Override
					public void execute(CmdMenu aCommandBean,
							AjaxRequestTarget aTarget) {
						Map<Integer, HostGroupBean> hostGroupMap = getHostGroupMap();
						if (hostGroupMap.size() <= 0) {
							String s = getLocalizer().getString("message.select.hostgroup", null, "Please select one host group");
							aTarget.appendJavaScript("alert('" + s + "')");
							return;
						}

						// Any selected group named exactly "Root" (case-sensitive) stops the
						// assign command with an alert.
						for (HostGroupBean hg: hostGroupMap.values()) {
							if (hg.getHostgroupName().equals("Root")) {
								aTarget.appendJavaScript("alert(\"Can't assign Root host group.\")");
								return;
							}
						}
						
						// The first selected group is wrapped in a Model for the assign panel.
						HostGroupBean hostGroup = hostGroupMap.values().iterator().next();
						try {
							Panel panel = new AssignMembersPanel(
									mDialog.getContentId(), mLayout, Model.of(hostGroup), mDialog);
							panel.setOutputMarkupId(true);
							mDialog.setWidth(450);
							mDialog.setAutoHeight(true);
							mDialog.setTitle(getString("AbstractCmdPanel.groupAdmin.assign",
												null, 
												"Assign Members to Host Group "));

							mDialog.setShowCloseButton(true);
							mDialog.setContent(panel, aTarget);
							mDialog.open(aTarget);
						} catch (DAOCheckException ex) {
		                    mLayout.openDumpMessage("Can't find host group \"" + hostGroup.getHostgroupName() + "\", maybe this host group has been removed.", aTarget, true);
		                }
					}

				});
		cbAssign.setIcon(new PackageResourceReference(AdminTreePanel.class,
				"res/assignIcon.gif"));

		list.add(cbLogical);
		list.add(cbPhysical);

		// The selection is read at build time, so which optional commands appear depends on the
		// selection when the menu was last built.
		Map<Integer, HostGroupBean> map = getHostGroupMap();
		if (map.size() >= 1)
			list.add(cbDelete);
		if (map.size() == 1) {
			HostGroupBean hgb = map.values().iterator().next();
			// Object id -1 excludes edit and assign; the add commands treat the same value as
			// having no parent.
			if (hgb.getHostgroupObjectId() != -1) {
				list.add(cbEdit);
				list.add(cbAssign);
			}
		}
		logger.debug("list size={}", list.size());
		return list;
	}

	/**
	 * Returns the map the master panel provides; no copy is made here, and delete removes entries
	 * from it by object id.
	 */
	private Map<Integer, HostGroupBean> getHostGroupMap() {
		@SuppressWarnings("unchecked")
		IHostGroupManage m = (IHostGroupManage) mLayout.getMasterPanel();
		return m.getSelectedHostGroup();
	}
}
