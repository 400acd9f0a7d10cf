/*
 * Supplies the add, edit and delete commands for the user administration view and opens each
 * command's work in the shared dialog. The commands and getCommands read the current selection
 * from the layout's master panel, which they cast to UserAdminPanel, so that panel must be the
 * master whenever they run. getCommands rebuilds the visible list from the selection size on each
 * call, while the CmdMenu fields are created once per panel and reused. Deletion runs the injected
 * DeleteUserInteractor once per selected user inside a SeqExecResultPanel.
 */
package com.velvera.ssm.server.web.admin.user;

import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.users.vo.UsersBean;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.server.web.AbstractSSMPanel;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.SSMWebSession;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserException;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInput;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserInteractor;
import com.velvera.ssm.usecase.usermanagement.deleteuser.DeleteUserOutput;
import com.velvera.ssm.usecase.usermanagement.deleteuser.UserNotFoundException;
import com.velvera.ssm.usecase.usermanagement.getuser.GetUserException;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAdminCmdPanel extends AbstractCmdPanel {
    private static final long serialVersionUID = 1L;
    private static Logger logger =
            LoggerFactory.getLogger(UserAdminCmdPanel.class);

    @SpringBean(name="ssmDataModel")
    private IDaoFactory ssmModel;

    @SpringBean
    public DeleteUserInteractor deleteUserInteractor;

    /**
     * Always offered; opens a ModalUserPanel built without a user id in the dialog at width 480.
     */
    private CmdMenu mAdd = CmdMenu.newAjax("AbstractCmdPanel.userRoles.add", new CmdMenu.IExecuter() {
        private static final long serialVersionUID = 1L;

        @Override
        public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
        {
            logger.debug("execute add");

            ModalUserPanel panel = new ModalUserPanel(mDialog.getContentId(),
                    mLayout, mDialog);
            panel.setOutputMarkupId(true);

            mDialog.setWidth(480);
            mDialog.setAutoHeight(true);
            mDialog.setTitle(getLocalizer().getString(
                    "AbstractCmdPanel.userRoles.add", UserAdminCmdPanel.this,
                    "Add Contact"));
            mDialog.setContent(panel, aTarget);
            mDialog.open(aTarget);
        }
    });

    private CmdMenu mEdit = CmdMenu.newAjax(
            "AbstractCmdPanel.userRoles.edit", new CmdMenu.IExecuter()
    {
        private static final long serialVersionUID = 1L;

        @Override
        public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
        {
            UserAdminPanel panel = (UserAdminPanel)mLayout.getMasterPanel();

            Map<String, UsersBean> m = panel.getSelectedUsers();
            UsersBean[] beans = m.values().toArray(new UsersBean[0]);

            // Acts only when exactly one user is selected; with zero or several selected the click
            // does nothing, although getCommands lists this entry only for a single selection. The
            // one bean's id is used to load the edit panel.
            if (beans.length == 1)
            {
                int useId = beans[0].getUserId();

                try
                {
                    ModalUserPanel p = new ModalUserPanel(mDialog.getContentId(),
                            mLayout, useId, mDialog);
                    p.setOutputMarkupId(true);

                    mDialog.setWidth(500);
                    mDialog.setAutoHeight(true);
                    mDialog.setTitle(getLocalizer().getString(
                            "AbstractCmdPanel.userRoles.edit", UserAdminCmdPanel.this,
                            "Add Contact"));
                    mDialog.setContent(p, aTarget);
                    mDialog.open(aTarget);
                }
                catch (GetUserException ex)
                {
                    // If the user cannot be loaded, the error text goes to the layout's message
                    // dialog and the editor is not opened.
                    mLayout.openDumpMessage(ex.getMessage(), aTarget, true);
                }
            }
        }
    });

    private CmdMenu mDelete = CmdMenu.newAjax("AbstractCmdPanel.userRoles.delete",
            new CmdMenu.IExecuter() {
        private static final long serialVersionUID = 1L;

        @Override
        public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget)
        {
            UserAdminPanel panel = (UserAdminPanel)mLayout.getMasterPanel();
            Map<String, UsersBean> m = panel.getSelectedUsers();
            // Every selected user is checked before anything is deleted, and the first ADMIN
            // account or logged-in local user stops the whole command. For example, a selection of
            // three that includes ADMIN deletes none of them.
            for (UsersBean u : m.values()) {
                // The match is exact and case-sensitive against the username ADMIN.
                if (u.getUsername().equals("ADMIN")) {
                    String s = getLocalizer().getString("message.remove.admin", null,
                            "Can't remove 'ADMIN'.");
                    mLayout.openDumpMessage(s, aTarget);
                    return;
                }

                // An account with the session's own user name is blocked only when the session is
                // a local user.
                if ((u.getUsername().equals(((SSMWebSession)getSession()).getUser()) &&
                        (((SSMWebSession)getSession()).isLocalUser()))) {
                    //login user can not delete himself
                    String s = new StringResourceModel(
                            "message.remove.loginUser", UserAdminCmdPanel.this, null).getObject();
                    mLayout.openDumpMessage(s, aTarget);
                    return;
                }
            }

            // The selection values are copied into a new list, which the result panel receives
            // together with the two property names.
            List<UsersBean> beans = new ArrayList<UsersBean>(panel.getSelectedUsers().values());
            String[] propertyNames = new String[] {"mUserId", "username"};

            AbstractSSMPanel panel2 = new SeqExecResultPanel<UsersBean>(mDialog.getContentId(),
                    mLayout, mDialog, beans, Arrays.asList(propertyNames)) {
                private static final long serialVersionUID = 1L;

                @Override
                protected String processObj(UsersBean obj) {
                    // Called with each bean from the list; the numeric user id is passed to the
                    // interactor as a string.
                    DeleteUserInput input = new DeleteUserInput();
                    input.setUserId(String.valueOf(obj.getUserId()));

                    try {
                        deleteUserInteractor.execute(input, DeleteUserOutput.NO_OUTPUT);
                    } catch (UserNotFoundException ex) {
                        // A missing user becomes an UnhandledException carrying the localized
                        // not-found text, built with the bean as its model and falling back to the
                        // interactor's message.
                        StringResourceModel stringResourceModel = new StringResourceModel(
                                "admin.user.UserAdminCmdPanel.delete.ObjectNotFound", UserAdminCmdPanel.this,
                                new Model<UsersBean>(obj)).setDefaultValue(ex.getMessage());
                        throw new UnhandledException(ex, stringResourceModel.getString());
                    } catch (DeleteUserException ex) {
                        // Any other delete failure carries the root cause message; without a
                        // failure the method returns a line naming the deleted user.
                        throw new UnhandledException(ex, Errors.getRootMessage(ex));
                    }

                    return "Delete user '" + obj.getUsername() + "' successfully.";
                }
            };

            mDialog.setWidth(550);
            mDialog.setAutoHeight(true);
            mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.userRoles.delete",
                    UserAdminCmdPanel.this, "Delete User"));
            mDialog.setContent(panel2, aTarget);
            // Unlike the add and edit dialogs, this one does not close on Escape.
            mDialog.setCloseOnEscape(false);
            mDialog.open(aTarget);
        }
    });

    public UserAdminCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);

        // Icons are resolved relative to AdminTreePanel's package, not this class's.
        mAdd.setIcon(new PackageResourceReference(AdminTreePanel.class,
                                                  "res/addIcon.gif"));
        mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class,
                                                     "res/deleteIcon.gif"));
        mEdit.setIcon(new PackageResourceReference(AdminTreePanel.class,
                                                   "res/editIcon.gif"));
    }

    @Override
    public List<CmdMenu> getCommands()
    {
        List<CmdMenu> cmds = new ArrayList<CmdMenu>();
        UserAdminPanel panel = (UserAdminPanel)mLayout.getMasterPanel();
        // Entries are ordered as group header, then add, then edit and delete as the selection
        // allows. With no selection the list is the header and add; one selected user adds edit
        // and delete; three selected users give add and delete but no edit.
        int userSize =  panel.getSelectedUsers().size();

        // Group name
        cmds.add(CmdMenu.newGroup(getLocalizer().getString(
                "AbstractCmdPanel.cmdGroup.userAdmin", this, "User Admin")));

        // User Admin
        cmds.add(mAdd);
        if (userSize == 1)
        {
            cmds.add(mEdit);
        }
        if (userSize >= 1)
        {
            cmds.add(mDelete);
        }
        return cmds;
    }
}
