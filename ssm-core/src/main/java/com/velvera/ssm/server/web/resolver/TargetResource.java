package com.velvera.ssm.server.web.resolver;

import java.io.Serializable;

/**
 * A resolved target of a command, as the action log records it: its id (as text, "-1" when the
 * target is unknown) and its name. Subclasses add what a kind of target has more (e.g. a host's
 * address, see HostAware).
 */
public class TargetResource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String targetId;
    private String targetName;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [targetId=" + targetId + ", targetName=" + targetName + "]";
    }
}
