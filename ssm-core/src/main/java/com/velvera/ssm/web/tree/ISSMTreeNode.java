package com.velvera.ssm.web.tree;

import javax.swing.tree.MutableTreeNode;

/**
 * A interface to define SSM Tree Node
 *
 * @param <T> mapping one object on each node
 */
public interface ISSMTreeNode<T> extends MutableTreeNode
{
}
