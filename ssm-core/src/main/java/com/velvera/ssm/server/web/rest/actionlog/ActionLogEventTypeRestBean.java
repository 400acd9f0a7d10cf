/*
 * Carries one event type's ID and display name, written by Jackson under the keys EventTypeID and
 * EventTypeName.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson needs a filter registered as fieldsFilter when writing this bean.
 */
@JsonFilter("fieldsFilter")
public class ActionLogEventTypeRestBean {

  @JsonProperty("EventTypeID")
  private String eventTypeID;

  @JsonProperty("EventTypeName")
  private String eventTypeName;

  public String getEventTypeID() {
    return eventTypeID;
  }

  public String getEventTypeName() {
    return eventTypeName;
  }

  public void setEventTypeID(String eventTypeID) {
    this.eventTypeID = eventTypeID;
  }

  public void setEventTypeName(String eventTypeName) {
    this.eventTypeName = eventTypeName;
  }
}
