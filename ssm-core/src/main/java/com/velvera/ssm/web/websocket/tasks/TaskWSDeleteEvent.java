/*
 * Payload for a task-removed push: getEvent returns the REMOVE key, and data holds the removed
 * tasks' IDs as strings.
 */
package com.velvera.ssm.web.websocket.tasks;

import java.util.List;

public class TaskWSDeleteEvent {
    private List<String> data;

    public String getEvent() {
        return WebSocketTaskEvent.REMOVE.getKey();
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> taskIDs) {
        this.data = taskIDs;
    }
}
