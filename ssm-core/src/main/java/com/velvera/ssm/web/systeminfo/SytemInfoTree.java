/*
 * Renders a nested, Ajax-driven tree whose nodes come from an ITreeProvider, and keeps a single
 * selected node as a model. Clicking a node's link goes through select, which queues both the
 * previously selected node and the new one for repaint, so that isSelected in the content
 * component shows the change. It then calls the overridable onNodeLinkClicked or
 * onFolderLinkClicked hook. expandAll puts every node into the tree's expanded set and, during an
 * Ajax request, repaints each root branch. Subclasses adjust labels, folder enablement and CSS
 * classes through the protected hooks at the end.
 */
package com.velvera.ssm.web.systeminfo;

import com.velvera.ssm.web.comp.SSMFolder;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.DefaultNestedTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.ITreeProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.cycle.RequestCycle;

public class SytemInfoTree<T extends Serializable> extends DefaultNestedTree<T> {

    private static final long    serialVersionUID = 1L;
    /**
     * Holds the model of the selected node, or null before any selection. select replaces it with
     * a provider-built model; the setSelectedNode overloads set it without repainting anything.
     */
    private IModel<T>            selected         = null;

    public SytemInfoTree(String id, ITreeProvider<T> provider) {
        super(id, provider);
    }

    public void expandAll() {
        // The expanded set must be filled before updateRoots, so that the repainted branches
        // render open.
        expandAll(getProvider().getRoots());
        updateRoots();
    }

    /**
     * Follows the first child at each level until it reaches a node with no children, which is the
     * leftmost leaf. A node that is already a leaf is returned unchanged. Recursion depth equals
     * the depth of the tree.
     */
    private T getNextNode(T t) {
        if (getProvider().getChildren(t).hasNext()) {
            return getNextNode(getProvider().getChildren(t).next());
        }
        return t;
    }

    /**
     * Returns the leaf found by descending from the first root. It returns null when the provider
     * has no roots; the loop moves on to a later root only if a descent yields null.
     */
    public T getFirstLeaf() {
        T t = null;
        for (Iterator<? extends T> iter = getProvider().getRoots(); iter.hasNext();) {
            t = getNextNode(iter.next());
            if(null != t) {
                return t;
            }
        }
        return null;
    }

    public void setSelectedNode(IModel<T> selected) {
        this.selected = selected;
    }

    public void setSelectedNode(T node) {
        this.selected = Model.of(node);
    }

    /**
     * This requires a prior selection: selected stays null until setSelectedNode or select has
     * run.
     */
    public T getSelectedNote() {
        return this.selected.getObject();
    }

    /**
     * getModelObject is the tree's set of expanded nodes. Nodes are added depth-first, parents
     * before their children, so the whole subtree ends up expanded. Adding a node that is already
     * expanded leaves the set unchanged.
     */
    private void expandAll(Iterator<? extends T> nodes) {
        while (nodes.hasNext()) {
            final T node = nodes.next();

            getModelObject().add(node);

            expandAll(getProvider().getChildren(node));
        }
    }

    /**
     * Outside an Ajax request nothing is added to a target, and the next full render shows the
     * expanded state. Inside one, each root branch is added to the target so the client receives
     * the opened tree.
     */
    private void updateRoots() {
        Optional<AjaxRequestTarget> target = RequestCycle.get().find(
                AjaxRequestTarget.class);
        Iterator<? extends T> roots = getProvider().getRoots();

        if (target.isPresent()) {
            while (roots.hasNext()) {
                updateBranch(roots.next(), target.get());
            }
        }
    }

    protected Component newContentComponent(String id, IModel<T> model) {
        return new SSMFolder<T>(id, this, model) {

            private static final long serialVersionUID = 1L;

            @Override
            protected IModel<?> newLabelModel(IModel<T> model) {
                // The node is taken from the model once, when the label model is built. renderNode
                // runs on every getObject, though, so the label text follows the node's current
                // state.
                final T t = model.getObject();
                return new IModel<String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public String getObject() {
                        return renderNode(t);
                    }
                };
            }

            @Override
            protected boolean isSelected() {
                // Selection is tested by equals against the model stored in select. The finally
                // block detaches the row model even if equals throws, releasing whatever that
                // model loaded.
                try {
                    return ((null != selected) && selected.equals(model));
                } finally {
                    model.detach();
                }
            }

            @Override
            protected String getOpenStyleClass() {
                return getFolderOpenStyleClass(model.getObject());
            }

            @Override
            protected String getClosedStyleClass() {
                return getFolderClosedStyleClass(model.getObject());
            }

            @Override
            protected String getOtherStyleClass(T t) {
                return getFolderOtherStyleClass(t);
            }

            @Override
            protected MarkupContainer newLinkComponent(String id,
                    IModel<T> model) {

                final T t = model.getObject();

                // Nodes with children get a folder link whose enablement can be controlled. Leaves
                // get a link that is always enabled.
                if (getProvider().hasChildren(t)) {

                    AjaxLink<Void> folder = new AjaxLink<Void>(id) {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public boolean isEnabled() {
                            // A SystemInfoNode decides for itself. Any other node type uses
                            // isFolderEnabled, which is false unless overridden.
                            if(t instanceof SystemInfoNode) {
                                return ((SystemInfoNode) t).isEnable();
                            } else {
                                return isFolderEnabled();
                            }
                        }

                        @Override
                        public void onClick(AjaxRequestTarget target) {
                            select(t, SytemInfoTree.this, target);

                            onFolderLinkClicked(target, t);
                        }
                    };
                    // isEnabled is evaluated only here, when the link is built. The pointer and
                    // underline attributes therefore reflect the enable state at that moment and
                    // are not updated later.
                    if (folder.isEnabled()) {
                        // The anchor
                        folder.add(AttributeModifier.replace("style",
                                "cursor:pointer"));
                        folder.add(
                                AttributeModifier.replace("onmouseover",
                                        "this.style.textDecoration='underline';"));
                        folder.add(AttributeModifier.replace("onmouseout",
                                "this.style.textDecoration='none';"));
                    }
                    return folder;
                } else {

                    AjaxLink<Void> link = new AjaxLink<Void>(id) {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public boolean isEnabled() {
                            return true;
                        }

                        @Override
                        public void onClick(AjaxRequestTarget target) {
                            select(t, SytemInfoTree.this, target);
                            onNodeLinkClicked(target, t);
                        }
                    };
                    // This check always passes for leaves, since their isEnabled returns true.
                    if (link.isEnabled()) {
                        link.add(AttributeModifier.replace("style",
                                "cursor:pointer"));
                        link.add(AttributeModifier.replace("onmouseover",
                                "this.style.textDecoration='underline';"));
                        link.add(AttributeModifier.replace("onmouseout",
                                "this.style.textDecoration='none';"));
                    }
                    return link;
                }
            }
        };
    }

    /**
     * updateNode only adds a node to the Ajax target; rendering happens after this method returns,
     * when selected already refers to t. So the old node renders as unselected and the new one as
     * selected. The selection is stored in this instance's field whatever tree is passed in.
     */
    public void select(T t, AbstractTree<T> tree, AjaxRequestTarget target) {
        // Update old
        if(selected != null) {
        	 tree.updateNode(selected.getObject(), target);
        	 selected.detach();
        	 selected = null;
        }
        // The selection is stored as the provider's own model for t, and isSelected later compares
        // the content components' models against it with equals.
        selected = tree.getProvider().model(t);
        // Update new
        tree.updateNode(t, target);
    }

    /**
     * No-op hook, called after a leaf link has selected its node.
     */
    protected void onNodeLinkClicked(AjaxRequestTarget target, final T node) {}

    /**
     * The default label is the node's toString.
     */
    protected String renderNode(T node) {
        return node.toString();
    }

    /**
     * Folder links for nodes other than SystemInfoNode stay disabled unless a subclass returns
     * true here.
     */
    protected boolean isFolderEnabled() {
        return false;
    }

	/**
	 * No-op hook, called after a folder link has selected its node.
	 */
	protected void onFolderLinkClicked(AjaxRequestTarget target, final T node) {}

	/**
	 * The three style-class hooks feed SSMFolder's open, closed and other CSS classes; each
	 * receives the node so subclasses can vary the class per node.
	 */
	protected String getFolderOpenStyleClass(T node) {
        return "tree-folder-open";
    }

    protected String getFolderClosedStyleClass(T node) {
        return "tree-folder-closed";
    }

    protected String getFolderOtherStyleClass(T node) {
        return "tree-folder-other";
    }
}
