/*
 * Payload for a task-changed push: getEvent returns the MODIFY key, and data holds per-task
 * status, timing and artifact-flag updates.
 */
package com.velvera.ssm.web.websocket.tasks;

import java.util.List;

public class TaskWSUpdateEvent {
    private List<TaskUpdateBean> data;

    public String getEvent() {
        return WebSocketTaskEvent.MODIFY.getKey();
    }

    public List<TaskUpdateBean> getData() {
        return data;
    }

    public void setData(List<TaskUpdateBean> data) {
        this.data = data;
    }



}
