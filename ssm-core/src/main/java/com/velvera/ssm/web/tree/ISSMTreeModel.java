package com.velvera.ssm.web.tree;

import javax.swing.tree.TreeModel;

/**
 * A interface to define SSM Tree Model
 *
 * @param <T> mapping one object on each node
 */
public interface ISSMTreeModel<T> extends TreeModel
{
    /**
     * Narrows the Object return of TreeModel so callers get a typed node without casting.
     */
    @Override
    @SuppressWarnings("unchecked")
    ISSMTreeNode<T> getRoot();
}
