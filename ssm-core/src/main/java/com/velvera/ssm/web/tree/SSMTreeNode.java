package com.velvera.ssm.web.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * SSM Tree Node
 *
 * @param <T> mapping one object on each node
 */
public class SSMTreeNode<T> extends DefaultMutableTreeNode implements ISSMTreeNode<T>
{
    private static final long serialVersionUID = 1L;

    /**
     * Default
     */
    public SSMTreeNode()
    {
        super();
    }

    /**
     * @param aObject an object which will map one onto this node
     */
    public SSMTreeNode(T aObject)
    {
        super(aObject);
    }

    /**
     * @param aObject an object which will map one onto this node
     * @param allowsChildren boolean argument - if true, this node is allowed to have child nodes -
     *        otherwise, this node is always a leaf node.
     */
    public SSMTreeNode(T aObject, boolean allowsChildren)
    {
        super(aObject, allowsChildren);
    }

    @SuppressWarnings("unchecked")
    public T getObject()
    {
        // Unchecked cast: setUserObject on the parent class accepts any Object, so a value of
        // another type fails only where the caller uses the result as T.
        return (T) super.getUserObject();
    }

    /**
     * Typed setter for the user object; using it keeps the cast in getObject valid.
     */
    public void setObject(T aObject)
    {
        super.setUserObject(aObject);
    }
}
