package com.velvera.ssm.web.comp;

import org.apache.wicket.extensions.markup.html.repeater.tree.AbstractTree;
import org.apache.wicket.extensions.markup.html.repeater.tree.content.Folder;
import org.apache.wicket.model.IModel;

/**
 * Tree folder content of the project's trees: a Folder whose label links and style classes
 * (open, closed, other per node) are chosen by the tree that creates it.
 *
 * @param <T> node type
 */
public class SSMFolder<T> extends Folder<T> {
    private static final long serialVersionUID = 1L;

    public SSMFolder(String id, AbstractTree<T> tree, IModel<T> model) {
        super(id, tree, model);
    }
}
