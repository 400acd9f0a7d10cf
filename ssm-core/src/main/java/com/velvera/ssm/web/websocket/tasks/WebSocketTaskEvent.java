/*
 * Event kinds for task websocket payloads. Each constant's key is the same as its name, and the
 * payload classes return that key from getEvent.
 */
package com.velvera.ssm.web.websocket.tasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum WebSocketTaskEvent {
    ADD("ADD"), REMOVE("REMOVE"), MODIFY("MODIFY"),SDO_UPDATE_ALL("SDO_UPDATE_ALL");
    private String key;
    private static Logger logger = LoggerFactory.getLogger(WebSocketTaskEvent.class);
    WebSocketTaskEvent(String theKey) {
        this.key = theKey;
    }

    public String getKey() {
        return key;
    }

}
