/*
 * Jackson pair of a level label and a single error message, written as "Level" and "Message";
 * whichever of the two is null is omitted.
 */
package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One error of an event log, with the level label it belongs to.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class HistoryErrorsRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("Level")
    private String level;

    /**
     * Holds one message only, so a log with several errors needs one bean per message.
     */
    @JsonProperty("Message")
    private String message;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
