/*
 * Carries the event log IDs to delete; the interactor turns the list into an array and hands it to
 * the DAO in one call.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.deletehistory;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class DeleteHistoryInput implements Input {
    private List<String> eventLogIdList;

    public List<String> getEventLogIdList() {
        return eventLogIdList;
    }

    public void setEventLogIdList(List<String> eventLogIdList) {
        this.eventLogIdList = eventLogIdList;
    }
}
