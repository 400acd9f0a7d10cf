/*
 * Builds the command menu for the deploy progress view, whose only command cancels the selected
 * deploy tasks. The selection is read from the layout's master panel, which must be a
 * DeployProgressPanel, otherwise the casts fail. getCommands offers the command only when at least
 * one task is selected and none of the selected tasks is already canceled. Running the command
 * opens a dialog holding a sequential result panel. That panel stops each selected task through
 * the Spring-injected deploy task manager and reports one line per task under the "task" and
 * "hostName" columns.
 */
package com.velvera.ssm.deployos.web;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.admin.AdminTreePanel;
import com.velvera.ssm.server.web.comp.masterdetail.SeqExecResultPanel;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.commands.AbstractCmdPanel;
import com.velvera.ssm.web.commands.CmdMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Description: CmdPanel with the commands for the selected deploy tasks,
 * e.g. cancelling them.
 */
public class DeployProgressCmdPanel extends AbstractCmdPanel {
    private static final long serialVersionUID = 1L;
    private static Logger 	  logger = LoggerFactory
            .getLogger(DeployProgressCmdPanel.class);

    @SpringBean(name="ssmDataModel")
    private IDaoFactory	ssmModel;

    /**
     * The executer copies the selected tasks into a new list, so the result panel works on the
     * selection as it was when the command ran.
     */
    private CmdMenu mDelete = CmdMenu.newAjax("AbstractCmdPanel.deploy.taskAdmin.delete",
            new CmdMenu.IExecuter() {
                private static final long serialVersionUID = 1L;

                public void execute(CmdMenu aCommandBean, AjaxRequestTarget aTarget) {
                    Map<Long, TaskBean> taskMap = ((DeployProgressPanel)(mLayout.getMasterPanel())).getSelectTask();
                    List<TaskBean> list = new ArrayList<>(taskMap.values());
                    SeqExecResultPanel resultPanel = new SeqExecResultPanel<TaskBean>(mDialog.getContentId(), mLayout, mDialog,
                            list, Arrays.asList("task", "hostName")) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        protected String processObj(TaskBean obj) {
                            try {
                                mDeployTaskManager
                                    .stopTask(obj.getTask());
                                return "Task \"" + obj.getTask() + "\" was successfully canceled.";

                            } catch (Exception e) {
                                return StringUtil.apendStrings("Fail to cancel Task \"",
                                        obj.getTask(), "\": ", e.getMessage());
                            }
                        }
                    };
                    mDialog.setWidth(550);
                    mDialog.setHeight(500);
                    mDialog.setTitle(getLocalizer().getString("AbstractCmdPanel.deploy.taskAdmin.delete",
                            DeployProgressCmdPanel.this, "Cancel Task"));
                    mDialog.setContent(resultPanel,
                            aTarget);
                    // While the cancellation results are shown, the user cannot dismiss the dialog
                    // with Escape or a close button.
                    mDialog.setCloseOnEscape(false);
                    mDialog.setShowCloseButton(false);
                    mDialog.setAutoHeight(true);
                    mDialog.open(aTarget);
                }
            });
    public DeployProgressCmdPanel(String aId, ILayoutPage aLayout) {
        super(aId, aLayout);
        mDelete.setIcon(new PackageResourceReference(AdminTreePanel.class, "res/deleteIcon.gif"));
    }

    /**
     * The same injected manager serves the cancel command and the status check in getCommands.
     */
    @SpringBean(name="deployTaskManager")
    private ITaskManager mDeployTaskManager;

    @Override
    public List<CmdMenu> getCommands() {
        List<CmdMenu> list = new ArrayList<>();
        // With an empty selection the menu is empty; no group header is added either.
        Map<Long, TaskBean> selectedTasks = ((DeployProgressPanel)mLayout.getMasterPanel()).getSelectTask();
        if(selectedTasks.isEmpty()) {
            return list;
        }
        // getTaskStatus may return null for an id. Such tasks count as not canceled. For example,
        // selecting ids 5 and 7 where task 7 is CANCELED gives an empty menu.
        boolean containCanceled = selectedTasks.keySet().stream().anyMatch(id -> {
            StatusFutureTask<?> task = mDeployTaskManager.getTaskStatus(id);
            return task != null && task.getStatus().equals(StatusFutureTask.TaskStatus.CANCELED);
        });
        if(containCanceled) {
            return list;
        }
        // The group header is added before the cancel command so the command appears under it.
        list.add(CmdMenu.newGroup("AbstractCmdPanel.cmdGroup.deploy.task"));
        list.add(mDelete);
        return list;
    }
}
