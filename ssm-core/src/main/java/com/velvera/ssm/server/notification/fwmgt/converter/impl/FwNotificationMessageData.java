/*
 * Mutable bean that carries the values a notification template renders: version, event source,
 * date, the joined plan names, host lists for three problem kinds and a count of OK hosts. The has
 * and size accessors are computed from the lists, so the lists must be set before those accessors
 * are read. The Mustache converter fills every field before rendering.
 */
package com.velvera.ssm.server.notification.fwmgt.converter.impl;

import java.util.List;

public class FwNotificationMessageData {
    private String eventSource;
    private String version;
    private String date;
    private List<FwComplianceData> notCompliantItems;
    private List<FwComplianceData> notConnectedAddress;
    private List<FwComplianceData> notSupportedAddress;
    /**
     * Plan names joined with ", ", or null when the result map had no plans.
     */
    private String plans;
    /**
     * OK hosts are kept only as a count, written through setOkHostSize.
     */
    private int okHostsSize;

    public FwNotificationMessageData() {
    }

    public String getEventSource() {
        return eventSource;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<FwComplianceData> getNotConnectedAddress() {
        return notConnectedAddress;
    }

    public void setNotConnectedAddress(List<FwComplianceData> notConnectedAddress) {
        this.notConnectedAddress = notConnectedAddress;
    }

    public List<FwComplianceData> getNotSupportedAddress() {
        return notSupportedAddress;
    }

    public void setNotSupportedAddress(List<FwComplianceData> notSupportedAddress) {
        this.notSupportedAddress = notSupportedAddress;
    }

    /**
     * Calls isEmpty on the list directly, so setNotCompliantItems must have been called first; the
     * template can use this to show or hide a section.
     */
    public boolean hasNotCompliant() {
        return !notCompliantItems.isEmpty();
    }

    public boolean hasNotConnected() {
        return !notConnectedAddress.isEmpty();
    }

    public boolean hasNotSupported() {
        return !notSupportedAddress.isEmpty();
    }

    /**
     * Counts entries left after the converter dropped hosts it could not resolve and merged hosts
     * that the address comparator ranks equal.
     */
    public int getNotCompliantHostsSize() {
        return notCompliantItems.size();
    }

    public int getNotConnectedHostsSize() {
        return notConnectedAddress.size();
    }

    public int getNotSupportHostsSize() {
        return notSupportedAddress.size();
    }

    public int getOkHostsSize() {
        return this.okHostsSize;
    }

    public void setOkHostSize(int size) {
        this.okHostsSize = size;
    }

    public List<FwComplianceData> getNotCompliantItems() {
        return notCompliantItems;
    }

    public void setNotCompliantItems(List<FwComplianceData> notCompliantItems) {
        this.notCompliantItems = notCompliantItems;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPlans() {
        return plans;
    }

    public void setPlans(String plans) {
        this.plans = plans;
    }
}
