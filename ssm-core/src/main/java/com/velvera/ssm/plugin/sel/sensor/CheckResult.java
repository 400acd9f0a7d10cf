package com.velvera.ssm.plugin.sel.sensor;

import com.google.gson.JsonObject;

/**
 * The result of checking one sensor: exit code (0 OK, 1 warning, 2 critical, 3 unknown),
 * message, performance data and the sensor's JSON entry. A sensor whose scanning is disabled
 * is only counted, with its name as the message.
 */
public class CheckResult {

    private int exitCode = 0;
    private String message = "";
    private String perfData = "";
    private JsonObject entryObject;
    private boolean scanningDisabled = false;

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPerfData() {
        return perfData;
    }

    public void setPerfData(String perfData) {
        this.perfData = perfData;
    }

    public JsonObject getEntryObject() {
        return entryObject;
    }

    public void setEntryObject(JsonObject entryObject) {
        this.entryObject = entryObject;
    }

    public boolean isScanningDisabled() {
        return scanningDisabled;
    }

    public void setScanningDisabled(boolean scanningDisabled) {
        this.scanningDisabled = scanningDisabled;
    }
}
