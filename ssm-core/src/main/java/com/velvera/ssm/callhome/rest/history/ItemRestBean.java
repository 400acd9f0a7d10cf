/*
 * Jackson record for one item, mapping seven fields to capitalised JSON keys through
 * @JsonProperty. Null fields are left out of the written JSON, and this includes the two Boolean
 * wrappers. ProblematicItemsRestBean and RecoveredItemsRestBean both hold their items as lists of
 * this bean.
 */
package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * One sensor item of a problematic or recovered item group. useTimeZone tells whether the original time carried a time zone.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ItemRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("SourceEventID")
    private String sourceEventId;

    /**
     * A Date holds only an instant and no zone, so whether a zone applied is carried by
     * UseTimeZone beside it; the text form of this date depends on the ObjectMapper's date
     * settings.
     */
    @JsonProperty("Date")
    private Date date;

    /**
     * A Boolean wrapper rather than boolean, so an unknown value can stay null and is then dropped
     * from the JSON instead of being written as false.
     */
    @JsonProperty("UseTimeZone")
    private Boolean useTimeZone;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("Severity")
    private String severity;

    /**
     * Also a Boolean, so an unset value disappears from the output rather than being serialized as
     * false.
     */
    @JsonProperty("IsNew")
    private Boolean isNew;

    public String getSourceEventId() {
        return sourceEventId;
    }

    public void setSourceEventId(String sourceEventId) {
        this.sourceEventId = sourceEventId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getUseTimeZone() {
        return useTimeZone;
    }

    public void setUseTimeZone(Boolean useTimeZone) {
        this.useTimeZone = useTimeZone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
}
