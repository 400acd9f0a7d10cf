/*
 * A websocket message payload: the list of task beans, plus an event name that always returns the
 * SDO_UPDATE_ALL key. Both are exposed through getters.
 */
package com.velvera.ssm.web.websocket.sdo;

import com.velvera.ssm.web.websocket.tasks.TaskWSBean;
import com.velvera.ssm.web.websocket.tasks.WebSocketTaskEvent;

import java.util.List;

public class SdoWSChangeEvent {

    List<TaskWSBean> data;

    public List<TaskWSBean> getData() {
        return data;
    }

    public void setData(List<TaskWSBean> data) {
        this.data = data;
    }

    public String getEvent() {
        return WebSocketTaskEvent.SDO_UPDATE_ALL.getKey();
    }
}
