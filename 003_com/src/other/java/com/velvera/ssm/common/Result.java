/*
 * Carries the outcome of an operation: an ExitCodeEnum status, the exceptions collected, a message
 * text and an optional key/value metadata map. Status starts as OK, and adding any exception
 * through addException or addErrors switches it to CRITICAL. Each such exception's text from
 * Errors.getMessage is appended to the message, one per line. The mutators return this, cast to
 * the caller's chosen subtype, so calls can be chained. toPluginState hands the final status and
 * message to a PluginStateImpl.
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

    /**
     * Created lazily. Null means no exception has ever been recorded, which getErrors and getError
     * report as an empty list and null.
     */
    private List<Exception> exceptions;
    private ExitCodeEnum status = ExitCodeEnum.OK;
    /**
     * Lines are joined by appendInnerMessage. setMessage replaces the buffer outright, so any text
     * set earlier is lost.
     */
    private StringBuffer message = new StringBuffer();
    /**
     * Created on the first putMetaData as a ConcurrentHashMap, which throws NullPointerException
     * for a null key or value.
     */
    private Map<String, Object> metaData;
    
    public Result() {}
    
    /**
     * Copies the status and builds its own list and map, so later additions to either result do
     * not show in the other. The exceptions and metadata values themselves are shared.
     */
    public Result(Result result) {
        this.status = result.status;

        if(result.exceptions != null && result.exceptions.size() > 0) {
            this.exceptions = new ArrayList<>(result.exceptions);            
        }
        
        // This buffer is still empty here, so the append copies the text exactly, with no leading
        // separator.
        if(result.message.length() > 0) {
            appendInnerMessage(result.message.toString());
        }
        
        if(result.metaData != null && result.metaData.size() > 0) {
            this.metaData = new ConcurrentHashMap<>(result.metaData);
        }
    }
    
    /**
     * An empty argument list means success. One or more exceptions give CRITICAL.
     */
    public Result(Exception... errors) {
        this(errors.length == 0, errors);
    }
    
    /**
     * The success flag alone decides the status: new Result(true, e) records e and its message,
     * yet isSuccess() stays true. addErrors, by contrast, forces CRITICAL for any non-empty input.
     */
    public Result(boolean success, Exception... errors) {

        if(success == false) {
            status = ExitCodeEnum.CRITICAL;
        }
        
        initExceptions();
        
        Stream.of(errors).forEach(e->{
            exceptions.add(e);
            appendInnerMessage(Errors.getMessage(e));
        });
    }

    public boolean isSuccess() {
        return this.status==ExitCodeEnum.OK;
    }

    public boolean isFail() {
        return this.status!=ExitCodeEnum.OK;
    }

    public ExitCodeEnum getStatus() {
        return status;
    }

    /**
     * The cast to T is unchecked, so assigning the result to a subtype this object is not fails
     * with ClassCastException at the call site.
     */
    public <T extends Result> T setStatus(ExitCodeEnum status) {
        this.status = status;
        return (T)this;
    }

    /**
     * Only OK and CRITICAL are reachable here; any other ExitCodeEnum value needs setStatus.
     */
    public <T extends Result> T setSuccess(boolean success) {
        if(success) {
            return setStatus(ExitCodeEnum.OK);
        }
        return setStatus(ExitCodeEnum.CRITICAL);
    }

    private void initExceptions() {
        if(exceptions==null) {
            exceptions = new ArrayList<>();
        }
    }

    public <T extends Result> T addException(Exception e) {
        initExceptions();

        addErrors(Arrays.asList(e));
        
        return (T)this;
    }
    
    public <T extends Result> T addErrors(Collection<Exception> collection) {
        // An empty collection changes nothing, not even the status.
        if(collection.size()==0) {
            return (T)this;
        }
        
        if(exceptions==null) {
            exceptions = new ArrayList<>();
        }
        exceptions.addAll(collection);

        this.status = ExitCodeEnum.CRITICAL;
        
        collection.forEach(e->appendInnerMessage(Errors.getMessage(e)));
        
        return (T)this;
    }
    
    public <T extends Result> T addErrors(Exception... errors) {
        addErrors(Arrays.asList(errors));
        
        return (T)this;
    }
   
    public Exception getError() {
        if(exceptions==null || exceptions.size()==0) return null;
        
        return exceptions.get(0);
    }
    
    public List<Exception> getErrors() {
        if(exceptions==null) {
            // Returns an unmodifiable empty list when nothing was recorded. Otherwise it returns a
            // copy, so callers cannot alter the internal list.
            return Collections.emptyList();
        }
        return new ArrayList<>(exceptions);
    }
    
    public String getMessage() {
        // When the message is empty but exceptions exist, for example after setMessage(""), the
        // buffer is rebuilt from the exceptions' texts and kept. This getter can therefore change
        // the object.
        if(message.length()==0 && getErrors().size()>0) {
            exceptions.forEach(e->appendInnerMessage(Errors.getMessage(e)));
        }

        return message.toString();
    }

    protected String getInnerMessage() {
        return message.toString();
    }
    
    public <T extends Result> T setMessage(String text) {
        message = new StringBuffer(text);
        return (T)this;
    }
    
    public <T extends Result> T appendMessage(String text) {
        return appendInnerMessage(text);
    }
    
    private <T extends Result> T appendInnerMessage(String text) {
        // A line separator goes in only between texts. Appending "b" to "a" gives "a", separator,
        // "b", while appending "b" to "a\n" gives "a\nb".
        if( message.length() > 0 && message.charAt(message.length()-1) != '\n') {
            message.append(System.lineSeparator());
        }
        
        message.append(text);
        
        return (T)this;
    }

    public Map<String, Object> getMetaData() {
        if(metaData == null) {
            return Collections.emptyMap();
        }
        // The live map is returned, so writes through it change this result. The empty map
        // returned when none exists cannot be modified.
        return metaData;
    }

    /**
     * The cast to T is unchecked, so a wrong target type fails with ClassCastException where the
     * value is used.
     */
    public <T> T getMetaData(String key) {
        if(metaData == null) {
            return null;
        }
        return (T)metaData.get(key);
    }
    
    public <T extends Result> T putMetaData(String key, Object value) {
        if(metaData == null) {
            metaData = new ConcurrentHashMap<>();
        }
        
        metaData.put(key, value);
        
        return (T)this;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("[Result").append("|").append(this.status.toString()).append("] ");
        buffer.append("@").append(Integer.toHexString(hashCode()));

        if(message!=null && message.length()>0) {
            buffer.append(", ").append(message);
        }

        if(exceptions!=null && exceptions.size()>0) {
            
            buffer.append("\n");
            
            // Records the length just after the newline. Any growth past it means an exception was
            // already written, so a comma goes before the next one, giving e1,e2.
            int length = buffer.length();
            
            for(Exception e : exceptions) {
                if(buffer.length()>length) {
                    buffer.append(",");
                }
                buffer.append(e.toString());
            }
        }
        
        if(metaData!= null && metaData.size()>0) {
            buffer.append("\n");
            buffer.append("meta:").append(metaData.toString());
        }
        
        return buffer.toString();
    }

    public IPluginState toPluginState() {
        IPluginState event = new PluginStateImpl();

        event.setExitCode(this.status);
        // Uses getMessage rather than the raw buffer, so a message emptied while exceptions remain
        // is rebuilt first.
        event.setSummary(getMessage());
        
        return event;
    }
}
