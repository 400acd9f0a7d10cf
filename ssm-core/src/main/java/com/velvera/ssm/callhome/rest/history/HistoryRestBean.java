package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HistoryRestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty(value = "EventLogID")
    private String eventLogId;

    /**
     * The presenter fills this by wrapping a millisecond timestamp in a Date.
     */
    @JsonProperty(value = "Datetime")
    private Date datetime;

    @JsonProperty(value = "Device")
    private HistoryDeviceRestBean device;

    /**
     * The setters store the given list reference without copying it. When built by the presenter,
     * this list is never null, though it may be empty.
     */
    @JsonProperty(value = "Errors")
    private List<HistoryErrorsRestBean> errors;

    /**
     * When filled by the presenter, this holds zero to two entries, with level 1 always ahead of
     * level 2.
     */
    @JsonProperty(value = "NotificationSummary")
    private List<HistoryNotificationSummaryRestBean> notificationSummary;

    /**
     * <p>getEventLogId.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getEventLogId() {
        return eventLogId;
    }

    /**
     * <p>setEventLogId.</p>
     *
     * @param eventLogId a {@link java.lang.String} object.
     */
    public void setEventLogId(String eventLogId) {
        this.eventLogId = eventLogId;
    }

    /**
     * <p>getDatetime.</p>
     *
     * @return a {@link java.util.Date} object.
     */
    public Date getDatetime() {
        return datetime;
    }

    /**
     * <p>setDatetime.</p>
     *
     * @param datetime a {@link java.util.Date} object.
     */
    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    /**
     * <p>getDevice.</p>
     *
     * @return a {@link com.velvera.ssm.callhome.rest.history.HistoryDeviceRestBean} object.
     */
    public HistoryDeviceRestBean getDevice() {
        return device;
    }

    /**
     * <p>setDevice.</p>
     *
     * @param device a {@link com.velvera.ssm.callhome.rest.history.HistoryDeviceRestBean} object.
     */
    public void setDevice(HistoryDeviceRestBean device) {
        this.device = device;
    }

    /**
     * <p>getErrors.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<HistoryErrorsRestBean> getErrors() {
        return errors;
    }

    /**
     * <p>setErrors.</p>
     *
     * @param errors a {@link java.util.List} object.
     */
    public void setErrors(List<HistoryErrorsRestBean> errors) {
        this.errors = errors;
    }

    /**
     * <p>getNotificationSummary.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<HistoryNotificationSummaryRestBean> getNotificationSummary() {
        return notificationSummary;
    }

    /**
     * <p>setNotificationSummary.</p>
     *
     * @param notificationSummary a {@link java.util.List} object.
     */
    public void setNotificationSummary(List<HistoryNotificationSummaryRestBean> notificationSummary) {
        this.notificationSummary = notificationSummary;
    }
}
