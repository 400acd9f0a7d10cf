/*
 * A named tree node for performance items. The child constructor links the new node into its
 * parent's child list, and callers see the children only through a read-only view.
 */
package com.velvera.ssm.server.web.reports.performance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.util.io.IClusterable;

public class PerfNode implements IClusterable {

    private static final long serialVersionUID = 1L;

    private String name;
    private PerfNode parent;

    private List<PerfNode> children = new ArrayList<>();

    public PerfNode(String name) {
        this.name = name;
    }

    public PerfNode(PerfNode parent, String name) {
        this(name);
        this.parent = parent;
        // Registering here means a child is part of its parent's list as soon as it is
        // constructed.
        this.parent.children.add(this);
    }

    public PerfNode getParent() {
        return this.parent;
    }

    public String getName() {
        return name;
    }

    public List<PerfNode> getChildren() {
        // A read-only view over the live list, so children added later still show through it.
        return Collections.<PerfNode> unmodifiableList(children);
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
