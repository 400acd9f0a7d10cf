/*
 * Serializable bean holding a message and an optional list of arguments, written to JSON as
 * "Message" then "MessageArgs" and to XML under the root element ExecuteResult. Value equality
 * covers both fields, so two results with the same message and the same arguments in the same
 * order are equal.
 */
package com.velvera.ssm.server.web.rest;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * The data of a command's answer: a (localized) message saying what was done and, where the
 * message is a template, its arguments.
 */
@XmlRootElement(name = "ExecuteResult")
@JsonPropertyOrder({ "Message", "MessageArgs" })
public class ExecuteResultRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("MessageArgs")
    private List<String> messageArgs;

    public ExecuteResultRestBean() {
    }

    public ExecuteResultRestBean(String aMessage) {
        this.message = aMessage;
    }

    @XmlElement
    public String getMessage() {
        return message;
    }

    public void setMessage(String aMessage) {
        this.message = aMessage;
    }

    // NON_EMPTY leaves "MessageArgs" out of the JSON when the list is null or has no elements, so
    // a plain message is written with its key alone.
    @XmlElement
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<String> getMessageArgs() {
        return messageArgs;
    }

    public void setMessageArgs(List<String> aMessageArgs) {
        this.messageArgs = aMessageArgs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because exact classes are compared rather than using instanceof, an instance of a
        // subclass never equals an instance of this class.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        ExecuteResultRestBean that = (ExecuteResultRestBean) obj;
        return Objects.equals(this.message, that.message) && Objects.equals(this.messageArgs, that.messageArgs);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal results share a hash code.
        return Objects.hash(message, messageArgs);
    }

    @Override
    public String toString() {
        return "ExecuteResultRestBean [message=" + message + ", messageArgs=" + messageArgs + "]";
    }
}
