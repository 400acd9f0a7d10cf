/*
 * Builds a tree of labelled nodes, where a node made with the two-argument constructor adds itself
 * to its parent's child list. Nodes start available and enabled. getChildren returns a fresh
 * read-only snapshot of only the available children, while hasChild counts every child, so
 * hasChild can be true when getChildren is empty.
 */
package com.velvera.ssm.web.systeminfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.util.io.IClusterable;

/**
 * A labelled tree node; only available children are returned by getChildren().
 */
public class SystemInfoNode implements IClusterable {
    private static final long serialVersionUID = 1L;
    private List<SystemInfoNode> mList = new ArrayList<SystemInfoNode>();
    private String mLabel;
    private SystemInfoNode mParent;
    private boolean mIsAvailable = true;
    /**
     * getChildren does not look at this flag; only availability filters children.
     */
    private boolean mIsEnable = true;
    public SystemInfoNode (String aLabel) {
        mLabel = aLabel;
    }
    
    public void setAvailable(boolean aValue) {
        mIsAvailable = aValue;
    }
    
    public boolean isAvailable() {
        return mIsAvailable;
    }
    
    public void setEnable(boolean aValue) {
        mIsEnable = aValue;
    }
    
    public boolean isEnable() {
        return mIsEnable;
    }
    
    public SystemInfoNode (SystemInfoNode aParent, String aLabel) {
        this(aLabel);
        mParent = aParent;
        // This is the only place children are added; aParent must not be null or this line throws.
        mParent.mList.add(this);
    }
    
    public String getLabel () {
        return mLabel;
    }
    
    public SystemInfoNode getParent () {
        return mParent;
    }
    
    public List<SystemInfoNode> getChildren () {
        List<SystemInfoNode> list = new ArrayList<SystemInfoNode>();
        for (SystemInfoNode node : mList) {
            if (node.isAvailable()) {
                list.add(node);
            }
        }
        // The copy is taken at call time, so later availability changes do not alter a list
        // already returned.
        return Collections.unmodifiableList(list);
    }
    
    public boolean hasChild () {
        // Counts unavailable children too.
        return !mList.isEmpty();
    }
}
