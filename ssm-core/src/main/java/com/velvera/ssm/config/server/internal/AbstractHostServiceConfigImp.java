/*
 * Abstract base that adds event-handler, flap-detection, performance-data and retention settings
 * to RootConfigImp. Each setting has a plain getter and setter, with no parsing or checking here.
 * Four getters carry markers: two have @Time and two have @Bool. Code that looks for those
 * annotations must inspect the getter methods, because the fields and setters are unmarked. The
 * class declares no property list, key or toString of its own.
 */
package com.velvera.ssm.config.server.internal;

import com.velvera.ssm.config.annotation.Bool;
import com.velvera.ssm.config.annotation.Time;
import com.velvera.ssm.config.internal.RootConfigImp;

import java.util.Set;

public abstract class AbstractHostServiceConfigImp extends RootConfigImp
{
    private static final long serialVersionUID = 1L;

    /**
     * All nine settings are kept as the exact text passed to their setters. Enabled flags and
     * thresholds are not converted to booleans or numbers in this class, and an unset value is
     * null.
     */
    private String mEventHandler;
    private String mEventHandlerEnabled;
    private String mLowFlapThreshold;
    private String mHighFlapThreshold;
    private String mFlapDetectionEnabled;
    private String mFlapDetectionOptions;
    private String mProcessPerfData;
    private String mRetainStatusInformation;
    private String mRetainNonstatusInformation;

    public AbstractHostServiceConfigImp()
    {
        
    }
    
    public AbstractHostServiceConfigImp(String[] aObjectDefinition, Set<String> aAllProperty)
    {
        super(aObjectDefinition, aAllProperty);
    }
    
    public AbstractHostServiceConfigImp(String aDefinition, Set<String> aAllProperty)
    {
        super(aDefinition, aAllProperty);
    }
    
    public String getEventHandler() {
        return mEventHandler;
    }

    public void setEventHandler(String eventHandler) {
        this.mEventHandler = eventHandler;
    }

    public String getEventHandlerEnabled() {
        return mEventHandlerEnabled;
    }

    public void setEventHandlerEnabled(String eventHandlerEnabled) {
        this.mEventHandlerEnabled = eventHandlerEnabled;
    }

    @Time
    public String getLowFlapThreshold() {
        return mLowFlapThreshold;
    }

    public void setLowFlapThreshold(String lowFlapThreshold) {
        this.mLowFlapThreshold = lowFlapThreshold;
    }

    /**
     * Marked like the low threshold. Nothing here checks that the high threshold is above the low
     * one.
     */
    @Time
    public String getHighFlapThreshold() {
        return mHighFlapThreshold;
    }

    public void setHighFlapThreshold(String highFlapThreshold) {
        this.mHighFlapThreshold = highFlapThreshold;
    }

    @Bool
    public String getFlapDetectionEnabled() {
        return mFlapDetectionEnabled;
    }

    public void setFlapDetectionEnabled(String flapDetectionEnabled) {
        this.mFlapDetectionEnabled = flapDetectionEnabled;
    }

    public String getFlapDetectionOptions() {
        return mFlapDetectionOptions;
    }

    public void setFlapDetectionOptions(String flapDetectionOptions) {
        this.mFlapDetectionOptions = flapDetectionOptions;
    }

    @Bool
    public String getProcessPerfData() {
        return mProcessPerfData;
    }

    public void setProcessPerfData(String processPerfData) {
        this.mProcessPerfData = processPerfData;
    }

    public String getRetainStatusInformation() {
        return mRetainStatusInformation;
    }

    public void setRetainStatusInformation(String retainStatusInformation) {
        this.mRetainStatusInformation = retainStatusInformation;
    }

    public String getRetainNonstatusInformation() {
        return mRetainNonstatusInformation;
    }

    public void setRetainNonstatusInformation(String retainNonstatusInformation) {
        this.mRetainNonstatusInformation = retainNonstatusInformation;
    }
}
