/*
 * Jackson form of one level's error info: a level label and two message lists, each written under
 * its capitalised JSON key, with null members left out of the output.
 */
package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The error and exception messages of an event log for one level.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ErrorInfoRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text here, while the use-case ErrorInfo holds the level as an int.
     */
    @JsonProperty("Level")
    private String level;

    /**
     * A null list is omitted from the JSON, while an empty list is still written as an empty
     * array; the same holds for ExceptionMessages.
     */
    @JsonProperty("ErrorMessages")
    private List<String> errorMessages;

    @JsonProperty("ExceptionMessages")
    private List<String> exceptionMessages;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(List<String> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public List<String> getExceptionMessages() {
        return exceptionMessages;
    }

    public void setExceptionMessages(List<String> exceptionMessages) {
        this.exceptionMessages = exceptionMessages;
    }
}
