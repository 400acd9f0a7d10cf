/*
 * Payload for a task-added push: getEvent always returns the ADD key, and data carries one bean
 * per added task.
 */
package com.velvera.ssm.web.websocket.tasks;

import java.util.List;

public class TaskWSAddEvent {
    List<TaskWSBean> data;

    public String getEvent() {
        return WebSocketTaskEvent.ADD.getKey();
    }

    public List<TaskWSBean> getData() {
        return data;
    }

    public void setData(List<TaskWSBean> data) {
        this.data = data;
    }


}
