/*
 * Builds the command pane for answer files: an Add, an Edit and a Delete command, each of which
 * opens a modal dialog in the shared mDialog. The commands read the current selection from the
 * master AnswerFilePanel through getSelectKiskStart. getCommands decides, on each call, which of
 * them to offer from how many rows are selected. Add and Edit open a SaveOrUpdateAnswerFilePanel,
 * while Delete opens a SeqExecResultPanel that removes each selected file from disk in turn.
 */
package com.velvera.ssm.deployos.web.af;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.exception.AFConfigException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;

/**
 * The Class AnswerFileCmdPanel
 */
public class AnswerFileCmdPanel extends AbstractCmdPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Add passes null in place of a bean, so the form opens without an existing answer file. The
	 * dialog itself is handed to the panel, and it hides its close button and ignores Escape.
	 */
	private CmdMenu mAdd = CmdMenu.newAjax("AbstractCmdPanel.deploy.af.add", new CmdMenu.IExecuter() {
		private static final long serialVersionUID = 1L;

		@Override
		public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
			AbstractSSMPanel panel = new SaveOrUpdateAnswerFilePanel(mDialog.getContentId(), mLayout, null, false, mDialog);
			panel.setOutputMarkupId(true);
			mDialog.setWidth(800);
			mDialog.setAutoHeight(true);
			mDialog.setTitle(getString("AbstractCmdPanel.deploy.af.add", null, "Add Answer File"));
			mDialog.setContent(panel, aTarget);
			mDialog.setCloseOnEscape(false);
			mDialog.setShowCloseButton(false);
			mDialog.open(aTarget);
		}
	});

	private CmdMenu mEdit;
	private CmdMenu mDelete;
	/**
	 * The path is resolved against the process working directory and matches the folder
	 * AnswerFilePanel scans, so Delete targets the same files the grid listed.
	 */
	private static final String DEPLOY_AF_FOLDER = "./deploy/af";
/**
 * Instantiates a new answer file cmd panel.
 *
 * @param aId the id
 * @param aLayout the layout
 */
	public AnswerFileCmdPanel(String aId, ILayoutPage aLayout) {
		super(aId, aLayout);

		mAdd.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));

		// Edit is only offered when exactly one row is selected, so next() on the snapshot returns
		// that bean. If the selection has emptied meanwhile, next() throws and the catch shows the
		// message in the layout's dump dialog.
		mEdit = CmdMenu.newAjax("AbstractCmdPanel.deploy.af.edit", new CmdMenu.IExecuter() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
				try {
					AbstractSSMPanel panel = new SaveOrUpdateAnswerFilePanel(mDialog.getContentId(), mLayout,
							((AnswerFilePanel) mLayout.getMasterPanel()).getSelectKiskStart().values().iterator().next(), false,
							mDialog);
					panel.setOutputMarkupId(true);
					mDialog.setWidth(800);
					mDialog.setAutoHeight(true);
					mDialog.setTitle(getString("AbstractCmdPanel.deploy.af.edit", null, "Edit Answer File"));
					mDialog.setContent(panel, aTarget);
					mDialog.setCloseOnEscape(false);
					mDialog.setShowCloseButton(false);
					mDialog.open(aTarget);
				} catch (Exception ex) {
					mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
				}
			}
		});
		mEdit.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/editIcon.gif"));

		mDelete = CmdMenu.newAjax("AbstractCmdPanel.deploy.af.delete", new CmdMenu.IExecuter() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {

				// The list is built from a copy of the selection, so later clicks in the grid do
				// not change which files this dialog works through.
				List<KickStartBean> list = new ArrayList<KickStartBean>(((AnswerFilePanel) mLayout.getMasterPanel()).getSelectKiskStart()
						.values());

				// The result panel is given the properties "ksName" and "os" and the key property
				// "id" for the beans it processes one by one.
				SeqExecResultPanel<KickStartBean> panel = new SeqExecResultPanel<KickStartBean>(mDialog.getContentId(), mLayout,
						mDialog, list, Arrays.asList(new String[] { "ksName", "os" }), "id") {
					private static final long serialVersionUID = 1L;

					@Override
					protected String processObj(KickStartBean obj) {
						// Scanned names have ".cfg" stripped, so it is added back here; for
						// example, os "linux" and name "web" give "./deploy/af/linux/web.cfg".
						String ksFile = DEPLOY_AF_FOLDER + "/" + obj.getOs() + "/" + obj.getKsName()
								+ ".cfg";
						try {
							FileUtil.delete(ksFile);
							return "\"" + obj.getKsName() + "\" was successfully deleted.";
						} catch (IOException e) {
							e.printStackTrace();
							// A failed delete prints the stack trace and is rethrown as
							// AFConfigException naming the file, so the result panel receives the
							// failure for that item.
							throw new AFConfigException("Fail to delete \"" + obj.getKsName() + "\"");
						}
					}
				};

				mDialog.setWidth(500);
				mDialog.setAutoHeight(true);
				mDialog.setTitle(getString("AbstractCmdPanel.deploy.af.delete", null, "Delete Answer File"));
				mDialog.setContent(panel, aTarget);
				mDialog.setCloseOnEscape(false);
				mDialog.setShowCloseButton(false);
				mDialog.open(aTarget);
			}
		});
		mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
	}

	/**
	 * Gets the commands.
	 *
	 * @return the commands
	 */
	@Override
	public List<CmdMenu> getCommands() {
		// The group header always comes first, then commands by selection size: 0 selected gives
		// Add only, 1 gives Add, Edit and Delete, and 2 or more give Add and Delete.
		List<CmdMenu> list = new ArrayList<CmdMenu>();
		list.add(CmdMenu.newGroup(getString("AbstractCmdPanel.cmdGroup.af", null, "Answer Admin")));

		int size = ((AnswerFilePanel) mLayout.getMasterPanel()).getSelectKiskStart().size();

		list.add(mAdd);

		if (size == 1) {
			list.add(mEdit);
		}

		if (size >= 1) {
			list.add(mDelete);
		}

		return list;
	}
}
