/*
 * Collects the outcome of an operation: a status that starts as OK, a list of exceptions, a
 * message buffer and a key/value metadata map. Recording any exception through addException or
 * addErrors switches the status to CRITICAL and adds that exception's message as a new line.
 * Setters return this, cast to the caller's subtype, so calls can be chained on subclasses.
 * toPluginState turns the status and message into plugin state.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Exception> exceptions;
    private ExitCodeEnum status = ExitCodeEnum.OK;
    private StringBuffer message = new StringBuffer();
    private Map<String, Object> metaData;

    public Result() {

    }

    /**
     * The exception list and metadata are copied into new containers only when they are non-empty,
     * so empty ones stay null in the copy, as in a fresh instance.
     */
    public Result(Result aPreResult) {
        this.status = aPreResult.status;

        if (aPreResult.exceptions != null && aPreResult.exceptions.size() > 0) {
            this.exceptions = new ArrayList<>(aPreResult.exceptions);
        }

        if (aPreResult.message.length() > 0) {
            this.appendInnerMessage(aPreResult.message.toString());
        }

        if (aPreResult.metaData != null && aPreResult.metaData.size() > 0) {
            this.metaData = new ConcurrentHashMap<>(aPreResult.metaData);
        }
    }

    /**
     * No exceptions gives a success result; one or more gives CRITICAL, with each exception
     * recorded.
     */
    public Result(Exception...aExceptions) {
        this(aExceptions.length == 0, aExceptions);
    }

    /**
     * Status follows only the flag, so Result(true, ex) stays OK while still recording ex and its
     * message.
     */
    public Result(boolean aIsSuccess, Exception...aExceptions) {
        if (!aIsSuccess) {
            this.status = ExitCodeEnum.CRITICAL;
        }

        initExceptions();

        Stream.of(aExceptions).forEach((ex) -> {
            this.exceptions.add(ex);
            this.appendInnerMessage(Errors.getMessage(ex));
        });
    }

    public boolean isSuccess() {
        return status == ExitCodeEnum.OK;
    }

    public boolean isFail() {
        return status != ExitCodeEnum.OK;
    }

    public ExitCodeEnum getStatus() {
        return status;
    }

    /**
     * The cast is unchecked, so assigning the result to a subtype the object is not fails with
     * ClassCastException at the call site.
     */
    public <T extends Result> T setStatus(ExitCodeEnum aStatus) {
        this.status = aStatus;
        return (T) this;
    }

    public <T extends Result> T setSuccess(boolean aIsSuccess) {
        if (aIsSuccess) {
            return this.setStatus(ExitCodeEnum.OK);
        } else {
            return this.setStatus(ExitCodeEnum.CRITICAL);
        }
    }

    private void initExceptions() {
        if (this.exceptions == null) {
            this.exceptions = new ArrayList<>();
        }
    }

    public <T extends Result> T addException(Exception aEx) {
        initExceptions();

        // Going through addErrors means a single exception also marks the result CRITICAL.
        addErrors(Arrays.asList(aEx));
        return (T) this;
    }

    public <T extends Result> T addErrors(Collection<Exception> aExceptions) {
        // An empty collection leaves the status and message untouched.
        if (aExceptions.size() == 0) {
            return (T) this;
        }

        if (this.exceptions == null) {
            this.exceptions = new ArrayList<>();
        }

        this.exceptions.addAll(aExceptions);

        // Any non-empty collection overrides whatever status was set before, including OK set
        // through setSuccess.
        this.status = ExitCodeEnum.CRITICAL;

        aExceptions.forEach((e) -> {
            this.appendInnerMessage(Errors.getMessage(e));
        });

        return (T) this;
    }

    public <T extends Result> T addErrors(Exception...aExceptions) {

        this.addErrors(Arrays.asList(aExceptions));
        return (T) this;
    }

    public Exception getError() {
        if (exceptions == null || exceptions.size()==0) {
            return null;
        }
        return exceptions.get(0);
    }

    public List<Exception> getErrors() {
        if (exceptions == null) {
            return Collections.emptyList();
        }

        // Returns a copy, so changes by the caller do not reach the stored list.
        return new ArrayList<>(this.exceptions);
    }

    public String getMessage() {
        // The message is rebuilt from the exceptions only when the buffer is empty, for example
        // after setMessage(""). The rebuilt text stays in the buffer for later calls.
        if (message.length() == 0) {

            if (this.getErrors().size() > 0) {
                this.exceptions.forEach( ex -> {
                    appendInnerMessage(Errors.getMessage(ex));
                });
            }
        }

        return message.toString();
    }

    protected String getInnerMessage() {
        return message.toString();
    }

    public <T extends Result> T setMessage(String aMessage) {
        // Replaces the whole buffer, dropping any text that came from exceptions.
        this.message = new StringBuffer(aMessage);
        return (T) this;
    }

    public <T extends Result> T appendMessage(String aMessage) {
        return this.appendInnerMessage(aMessage);
    }


    private <T extends Result> T appendInnerMessage(String aMessage) {

        // Joins parts with the platform line separator unless the buffer is empty or already ends
        // in '\n'. For example, "a" then "b" gives "a", separator, "b", while "a\n" then "b" gives
        // "a\nb".
        if (message.length() > 0) {
            char last = message.charAt(message.length() - 1);

            if (last != '\n') {
                message.append(System.lineSeparator());
            }

        }
        message.append(aMessage);
        return (T) this;
    }

    /**
     * Get meta data table.
     *
     */
    public Map<String, Object> getMetaData() {
        if (metaData == null) {
            return Collections.emptyMap();
        }

        // Returns the live map, so a caller's changes affect this result. The empty map above is
        // immutable until putMetaData creates the real one.
        return this.metaData;
    }

    /**
     * Get meta data table by key.
     *
     * @param aKey a column name key in meta data table.
     * @return a column content of meta data table
     */
    public <T> T getMetaData(String aKey) {
        if (metaData == null) {
            return null;
        }

        return (T) this.metaData.get(aKey);
    }

    /**
     * Put a column to the meta data table.
     *
     * @param aKey a column name key in meta data table.
     * @param aData a column content of meta data table
     */
    public <T extends Result> T putMetaData(String aKey, Object aData) {
        if (metaData == null) {
            // ConcurrentHashMap rejects null keys and values, so putMetaData with null data throws
            // NullPointerException.
            this.metaData = new ConcurrentHashMap<>();
        }

        this.metaData.put(aKey, aData);
        return (T) this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Produces text such as "[Result|OK] @1b6d3586, message", followed by the exceptions and
        // metadata, each on a new line.
        sb.append("[Result").append("|").append(this.status.toString()).append("] ");
        sb.append("@").append(Integer.toHexString(this.hashCode()));

        if (message != null && message.length() > 0) {
            sb.append(", ");
            sb.append(message);
        }

        if (exceptions != null && exceptions.size() > 0) {
            sb.append("\n");

            // Marks the position after the newline, so commas go only between exceptions and not
            // before the first.
            int len = sb.length();

            for (Exception ex : exceptions) {

                if (sb.length() > len) {
                    sb.append(",");
                }
                sb.append(ex.toString());
            }
        }

        if (metaData != null && metaData.size() > 0) {
            sb.append("\n");
            sb.append("meta:").append(metaData.toString());
        }

        return sb.toString();
    }

    public IPluginState toPluginState() {
        IPluginState state = new PluginStateImpl();

        state.setExitCode(status);
        // Only the status and message carry over; exceptions and metadata do not. getMessage may
        // rebuild the message from the exceptions first.
        state.setSummary(getMessage());

        return state;
    }
}
