/*
 * Serializable holder for one selectable item's name and its visible, enabled and checked flags,
 * which can be changed after construction.
 */
package com.velvera.ssm.server.web.util;

import java.io.Serializable;

public class ChoiceBean
    implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mName;
    private boolean mIsVisible = true;
    private boolean mIsEnabled = true;
    private boolean mIsChecked = false;

    public ChoiceBean(final String   aName,
                      final int      aObjectId,
                      final boolean aIsVisible,
                      final boolean aIsEnabled,
                      final boolean aIsChecked) {
        // The constructor sets every flag, so the field initializers above only hold until it
        // runs.
        mName = aName;
        mIsVisible = aIsVisible;
        mIsChecked = aIsChecked;
        mIsEnabled = aIsEnabled;
    }

    public ChoiceBean(final String   aName,
                      final int      aObjectId) {
        // Defaults the item to visible, enabled and unchecked.
        this(aName, aObjectId, true, true, false);
    }

    @Override
    public String toString() {
        // Renders the name and checked flag, such as "disk=true".
        return getName() + "=" + isChecked();
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(final boolean aIsEnabled) {
        mIsEnabled = aIsEnabled;
    }

    public void setVisible(final boolean aIsVisible) {
        mIsVisible = aIsVisible;
    }

    public void setChecked(final boolean aIsChecked) {
        mIsChecked = aIsChecked;
    }
}
