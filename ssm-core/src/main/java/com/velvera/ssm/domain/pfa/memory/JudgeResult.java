/*
 * Mutable holder for one DIMM's judged status, device locator, message and related metrics, filled
 * in step by step by the judge rules.
 */
package com.velvera.ssm.domain.pfa.memory;

import com.velvera.ssm.domain.pfa.PFAMetricsEnum;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.List;

public class JudgeResult {
    private ExitCodeEnum status;
    private String deviceLocator;
    private String message;
    private List<PFAMetricsEnum> relatedMetrics = new ArrayList<>();

    public ExitCodeEnum getStatus() {
        return status;
    }

    public void setStatus(ExitCodeEnum status) {
        this.status = status;
    }

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the backing list itself, so any caller that modifies it changes this result.
     */
    public List<PFAMetricsEnum> getRelatedMetrics() {
        return relatedMetrics;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate metrics, duplicates included.
     */
    public void setRelatedMetrics(PFAMetricsEnum relatedMetrics) {
        this.relatedMetrics.add(relatedMetrics);
    }
}
