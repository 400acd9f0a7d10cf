/*
 * Keeps one bean per node in a serializable tree, where each node links to its parent and holds
 * its own list of children.
 */
package com.velvera.ssm.web.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.util.io.IClusterable;

public class TreeNode<T> implements IClusterable
{
    private static final long serialVersionUID = 1L;

    private T bean;
    private TreeNode<T> parent;
    private List<TreeNode<T>> trees = new ArrayList<TreeNode<T>>();

    public TreeNode(T bean)
    {
        this.bean = bean;
    }

    /**
     * The parent must be non-null. The new node appends itself to the parent's children, and the
     * class has no other path that adds a child.
     */
    public TreeNode(TreeNode<T> parent, T bean)
    {
        this(bean);
        this.parent = parent;
        this.parent.trees.add(this);
    }

    public TreeNode<T> getParent()
    {
        return parent;
    }

    public T getObject()
    {
        return bean;
    }

    /**
     * Callers get a read-only view, so they cannot reorder or add children through it.
     */
    public List<TreeNode<T>> getChildren()
    {
        return Collections.unmodifiableList(trees);
    }

    public boolean hasChild()
    {
        return !trees.isEmpty();
    }

    public boolean isRoot()
    {
        return (parent == null);
    }

    /**
     * Throws if the node was built with a null bean.
     */
    @Override
    public String toString()
    {
        return bean.toString();
    }
}
