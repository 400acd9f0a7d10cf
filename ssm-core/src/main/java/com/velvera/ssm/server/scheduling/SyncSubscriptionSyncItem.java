/*
 * Sync item whose payload is a RescheduleParameter parsed from JSON when the item is built.
 */
package com.velvera.ssm.server.scheduling;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.common.schedule.RescheduleParameter;

import java.io.IOException;

public class SyncSubscriptionSyncItem extends SyncItem {
    private RescheduleParameter parameter;

    public SyncSubscriptionSyncItem(String contentJson) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            parameter = objectMapper.readValue(contentJson, RescheduleParameter.class);
        } catch (IOException e) {
            // Parse failures become an IllegalArgumentException carrying the raw JSON, so a bad
            // payload fails at construction rather than later.
            throw new IllegalArgumentException("[" + contentJson + "] Cannot convert SyncSubscriptionSyncItem");
        }
    }

    public RescheduleParameter getRescheduleParameter(){
        return this.parameter;
    }
}
