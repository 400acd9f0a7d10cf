package com.velvera.ssm.server.changelog.usecase;

import com.velvera.ssm.domain.usecase.Output;

public class HandleChangeLogOutput implements Output {

    /** How many change logs were taken up in this run; 0 until the use case has run. */
    private int changeLogSize;

    public int getChangeLogSize() {
        return changeLogSize;
    }

    public void setChangeLogSize(int changeLogSize) {
        this.changeLogSize = changeLogSize;
    }
}
