/*
 * An Ajax link that opens the task view for one task id. onConfigure captures the page when it is
 * an ILayoutPage. A click then finds the system info tree in the layout's west panel and selects
 * the node named "name.taskView" among the siblings of the tree's first leaf. It expands that
 * node's parent, swaps the master panel for a TaskViewPanel and closes the layout dialog. The
 * click throws a WicketRuntimeException if no layout was captured or the west panel has no such
 * tree.
 */
package com.velvera.ssm.web.comp;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.server.web.ILayoutPage;
import com.velvera.ssm.server.web.PanePanel;
import com.velvera.ssm.server.web.enums.PaneEnum;
import com.velvera.ssm.web.systeminfo.SytemInfoTree;
import com.velvera.ssm.web.taskview.TaskViewPanel;
import com.velvera.ssm.web.tree.TreeNode;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.util.value.ValueMap;

public class TaskLink extends AjaxLink<Void> {

    private static final String FAIL_TO_TASK_LINK_MSG = "TaskLink must be in ILayoutPage.";

    private static final long serialVersionUID = 1L;
    
    private Long taskid;
    /**
     * Stays null until onConfigure runs on a page that is an ILayoutPage.
     */
    private ILayoutPage layout;

    public TaskLink(long aTaskId) {
        super("taskid");
        taskid = aTaskId;
    }
    
    @Override
    protected void onConfigure() {
        super.onConfigure();
        Page page = getPage();
        if(getPage() instanceof ILayoutPage) {
            layout = (ILayoutPage)page;
        }
    }


    @Override
    public void onClick(AjaxRequestTarget target) {
        if(layout == null){
            throw new WicketRuntimeException(FAIL_TO_TASK_LINK_MSG);
        }
        
        Component comp = layout.getWestPanel().get("tree");
        if(comp != null && comp instanceof SytemInfoTree) {
            @SuppressWarnings("unchecked")
            SytemInfoTree<TreeNode<HostGroupBean>> tree = (SytemInfoTree<TreeNode<HostGroupBean>>) comp;
            
            
            // If no sibling has that name, get() throws NoSuchElementException.
            TreeNode<HostGroupBean> taskViewNode = tree.getFirstLeaf().getParent().getChildren()
                    .stream().filter(node-> node.getObject().getHostgroupName().equals("name.taskView"))
                    .findFirst().get();
            tree.select(taskViewNode, tree, target);
            tree.expand(taskViewNode.getParent());
            // The task id is handed to the TaskViewPanel under the key "id".
            ValueMap params = new ValueMap();
            params.put("id", taskid);
            PanePanel panel = new TaskViewPanel(PaneEnum.MASTER.getId(), layout, params);
            layout.setMasterPanel(panel, target);
            
            layout.getDialog().close(target);
        } else {
            throw new WicketRuntimeException(FAIL_TO_TASK_LINK_MSG);
        }
        
    }

}
