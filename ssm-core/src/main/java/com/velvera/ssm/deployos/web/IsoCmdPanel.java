/*
 * Builds the east-pane command menu for the ISO repository view: an upload entry always, plus
 * delete and cancel entries that depend on the current grid selection. getCommands fetches the
 * selection list from the master IsoViewerPanel and keeps it in mSelectedISOs. That list is the
 * viewer's own object, so later row clicks and grid reloads change what the delete and cancel
 * executers act on. Delete sends the names to a result dialog that calls deleteISO. Cancel deletes
 * the entries, stops their extraction through IsoManager and tells the browser-side uploader to
 * abort them.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.iso.IsoManager;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.attributes.AjaxCallListener;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command panel of iso viewer panel.
 */
public class IsoCmdPanel extends AbstractCmdPanel {
    
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(IsoCmdPanel.class);
    /** upload node */
    private CmdMenu mAdd = CmdMenu.newAjax("IsoCmdPanel.upload", new CmdMenu.IExecuter() {
        private static final long serialVersionUID = 1L;

        // A new IsoUploadPanel is built in the shared dialog's content slot on every click. Escape
        // and the close button are both disabled, so the dialog is left through the buttons the
        // upload panel supplies.
        public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
            // open a add iso dialog
            AbstractSSMPanel panel = new IsoUploadPanel(IsoCmdPanel.this.mDialog.getContentId(), 
                    IsoCmdPanel.this.mLayout, IsoCmdPanel.this.mDialog);
            panel.setOutputMarkupId(true);
            IsoCmdPanel.this.mDialog.setWidth(720);
            IsoCmdPanel.this.mDialog.setAutoHeight(true);
            IsoCmdPanel.this.mDialog.setTitle(IsoCmdPanel.this.getString("IsoCmdPanel.upload", null, "Upload ISO File"));

            IsoCmdPanel.this.mDialog.setContent(panel, aTarget);
            IsoCmdPanel.this.mDialog.setCloseOnEscape(false);
            IsoCmdPanel.this.mDialog.setShowCloseButton(false);
            IsoCmdPanel.this.mDialog.open(aTarget);
        }
    });
    /** delete node */
    private CmdMenu mDelete;
    /** Upload Cancel node */
    private CmdMenu mCancel;
    
    /** the selected ISO filename */
    private List<String> mSelectedISOs;
    
    /**
     * Relative path; isInsideIsoFolder resolves it against the process working directory through
     * toAbsolutePath.
     */
    private static final String DEPLOY_ISO_FOLDER = "deploy/iso";
    
    /**
     * the construct of IsoCmdPanel
     * @param aId the component id
     * @param aLayout the layout page
     */
    public IsoCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        mAdd.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/addIcon.gif"));
        
        // delete node
        mDelete = CmdMenu.newAjax("IsoCmdPanel.delete", new CmdMenu.IExecuter() {

            private static final long serialVersionUID = 1L;

            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                logger.info("{}", mSelectedISOs);
                // Delete the selected ISOs one by one and show the results
                List<String> isoList = new ArrayList<>();
                // Copies the shared selection so the dialog's list stays fixed even if the viewer
                // clears or prunes selectedISOs while the dialog is open.
                isoList.addAll(mSelectedISOs);
                // The string deleteISO returns, either a success or a failure message, is what
                // processObj reports for that name, so a failed delete shows up as text rather
                // than an exception.
                SeqExecResultPanel<String> panel = new SeqExecResultPanel<String>(mDialog.getContentId(), 
                        mLayout, mDialog, isoList, Arrays.asList(new String[] {"name.isoRepos"}), 
                        "name.isoRepos") {
                    private static final long serialVersionUID = 1L;

                    protected String processObj(String aFilename) {
                        return deleteISO(aFilename);
                        
                    }
                };

                mDialog.setWidth(500);
                mDialog.setAutoHeight(true);
                mDialog.setTitle(getString("IsoCmdPanel.delete", null, "Delete ISO"));

                mDialog.setContent(panel, aTarget);
                // Escape is disabled here, but unlike the upload dialog the close button is left
                // as the dialog's default.
                mDialog.setCloseOnEscape(false);
                mDialog.open(aTarget);
            }
        });
        mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
        
        // upload cancel node
        mCancel = CmdMenu.newAjax("IsoCmdPanel.cancel", new CmdMenu.IExecuter() {

            private static final long serialVersionUID = 1L;

            public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                // Runs over the live selection in parallel, so the order of deletions is not
                // defined, and deleteISO's result messages are discarded. cancelExtrating is
                // called again after deleteISO because deleteISO returns before reaching its own
                // call when the path check fails.
                mSelectedISOs.parallelStream().forEach(aFilename -> {
                    deleteISO(aFilename);
                    IsoManager.get().cancelExtrating(aFilename);
                });
                
                List<String> isoList = new ArrayList<>();
                isoList.addAll(mSelectedISOs);
                // Joins the names with commas, e.g. ["id3", "centos"] gives "id3,centos", which
                // the browser-side abortFileUpload receives as one string.
                String isoNames = StringUtil.arrayToDelimitedString(isoList.toArray(new String[0]), ",");
                
                StringBuffer sb = new StringBuffer();
                // escapeJs keeps the names from ending the single-quoted JavaScript string.
                sb.append("$.uploads.iso.abortFileUpload('" + escapeJs(isoNames) + "');");
                aTarget.appendJavaScript(sb.toString());
            }
        });
        mCancel.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/cancel.png"));
        AjaxCallListener listener = new AjaxCallListener();
        StringBuffer sb = new StringBuffer();
        sb.append("return $.uploads.iso.cancelConfirm('");
        sb.append(getSSMApp().getResourceSettings().getLocalizer().getString(
                "message.upload.confirm", null, "Do you want to cancel the file?"));
        sb.append("');");
        // Wicket runs the precondition script before the Ajax request and sends the request only
        // when it returns true, so the cancel executer runs only after the user confirms the
        // localized prompt.
        listener.onPrecondition(sb.toString());
        mCancel.setAjaxCallListener(listener);
    }
    
    @Override
    public List<CmdMenu> getCommands() {
        List<CmdMenu> list = new ArrayList<CmdMenu>();

        list.add(CmdMenu.newGroup("AbstractCmdPanel.cmdGroup.osRepository"));
        list.add(mAdd);
        
        // Refreshed on each menu build because the viewer's selection can change between renders.
        // Delete and cancel are tested independently, so both can appear together.
        mSelectedISOs = getViewerPanel().getSelectedISOs();
        if(getViewerPanel().checkCanDelete()) {
            list.add(mDelete);
        }

        if(getViewerPanel().checkCanCancel()) {
            list.add(mCancel);
        }

        return list;
    }

    /**
     * @see com.velvera.ssm.web.commands.AbstractCmdPanel#getShowPane()
     */
    @Override
    public PaneEnum[] getShowPane() {
        return new PaneEnum[] { PaneEnum.EAST };
    }

    /**
     * @see com.velvera.ssm.web.commands.AbstractCmdPanel#getHiddenPane()
     */
    @Override
    public PaneEnum[] getHiddenPane() {
        return new PaneEnum[] { PaneEnum.DETAIL };
    }

    /**
     * Targets both the extracted folder "deploy/iso/<name>" and the image "deploy/iso/<name>.iso".
     * Either path failing the containment check rejects the whole name. For example "../x"
     * normalizes to "deploy/x", and an empty name normalizes to the base folder itself; both
     * return the failure message without touching disk. The image is deleted only if it exists. An
     * IOException gets the in-use message, and any other exception gets the plain failure text.
     */
    private String deleteISO(String aFilename) {
        String folder = DEPLOY_ISO_FOLDER + '/' + aFilename;
        try {
            String isoPath = folder + ".iso";
            if (!isInsideIsoFolder(folder) || !isInsideIsoFolder(isoPath)) {
                logger.warn("fail to delete {}: not inside {}", folder, DEPLOY_ISO_FOLDER);
                return "Fail to delete \"" + aFilename + "\".";
            }
            FileUtil.delete(folder);
            if (FileUtil.isExist(isoPath)) {
                FileUtil.delete(isoPath);
            }

            IsoManager.get().cancelExtrating(aFilename);

            return "\"" + aFilename + "\" was successfully deleted.";
        } catch (IOException ex) {
            logger.warn("fail to delete " + folder, ex);
            return "Fail to delete \"" + aFilename + "\". It has been used by another process. Please try again.";
        } catch (Exception ex) {
            logger.warn("fail to delete " + folder, ex);
            return "Fail to delete \"" + aFilename + "\".";
        }
    }

    private static String escapeJs(String aValue) {
        StringBuilder sb = new StringBuilder(aValue.length());
        for (char c : aValue.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == ',' || c == '.' || c == '-' || c == '_' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Path.startsWith compares whole name elements, so "deploy/isofoo" is not inside "deploy/iso".
     * The base folder itself is rejected so a name can never resolve to it.
     */
    private static boolean isInsideIsoFolder(String aPath) {
        Path base = Paths.get(DEPLOY_ISO_FOLDER).toAbsolutePath().normalize();
        Path target = Paths.get(aPath).toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }

    /**
     * Casts the layout's master panel; a different master panel type throws ClassCastException.
     */
    private IsoViewerPanel getViewerPanel() {
        return (IsoViewerPanel) mLayout.getMasterPanel();
    }
}
