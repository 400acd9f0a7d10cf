package com.velvera.ssm.web.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * SSM Tree Model
 *
 * @param <T> mapping one object on each node
 */
public class SSMTreeModel<T> extends DefaultTreeModel implements ISSMTreeModel<T>
{
    private static final long serialVersionUID = 1L;

    /**
     * @param aRoot node
     */
    public SSMTreeModel(ISSMTreeNode<T> aRoot)
    {
        super(aRoot);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ISSMTreeNode<T> getRoot()
    {
        // Unchecked cast: it holds only while the root is an ISSMTreeNode<T>, since the inherited
        // setRoot accepts any TreeNode.
        return (ISSMTreeNode<T>) super.getRoot();
    }
}
