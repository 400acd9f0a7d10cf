/*
 * Id class for CallhomeNotificationLog, holding the same two key fields, eventId and level. JPA
 * uses it to look up rows and compare keys, so equality is defined over both fields together.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Objects;

public class CallhomeNotificationLogId implements Serializable {
    private static final long serialVersionUID = 1L;

    private String eventId;

    private int level;

    public CallhomeNotificationLogId() {
    }

    public CallhomeNotificationLogId(String eventId, int level) {
        this.eventId = eventId;
        this.level = level;
    }

    @Override
    public boolean equals(Object obj) {
        // Also rejects null, since instanceof is false for null.
        if (!(obj instanceof CallhomeNotificationLogId)) {
            return false;
        }
        CallhomeNotificationLogId other = (CallhomeNotificationLogId) obj;
        return eventId.equals(other.eventId) && level == other.level;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal keys give equal hashes.
        return Objects.hash(eventId, level);
   }
}
