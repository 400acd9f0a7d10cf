/*
 * Mutable holder for one component's threshold settings: a name, a warning band and an alert band
 * given as float lower and upper bounds, and two on/off flags. Each value is set and read through
 * its own accessor pair, with no checks or derived values.
 */
package com.velvera.ssm.cdu.domain;

public class CduAlertSetting {
    private String componentName;
    /**
     * All four bounds start at 0.0f until set, and nothing here enforces lower ≤ upper or any
     * ordering between the warning and alert bands.
     */
    private float warningLowerBound;
    private float warningUpperBound;
    private float alertLowerBound;
    private float alertUpperBound;
    /**
     * Both flags default to false and are set independently of the bounds.
     */
    private boolean warningTrapEnabled;
    private boolean alertTrapEnabled;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public float getWarningLowerBound() {
        return warningLowerBound;
    }

    public void setWarningLowerBound(float warningLowerBound) {
        this.warningLowerBound = warningLowerBound;
    }

    public float getWarningUpperBound() {
        return warningUpperBound;
    }

    public void setWarningUpperBound(float warningUpperBound) {
        this.warningUpperBound = warningUpperBound;
    }

    public float getAlertLowerBound() {
        return alertLowerBound;
    }

    public void setAlertLowerBound(float alertLowerBound) {
        this.alertLowerBound = alertLowerBound;
    }

    public float getAlertUpperBound() {
        return alertUpperBound;
    }

    public void setAlertUpperBound(float alertUpperBound) {
        this.alertUpperBound = alertUpperBound;
    }

    public boolean isWarningTrapEnabled() {
        return warningTrapEnabled;
    }

    public void setWarningTrapEnabled(boolean warningTrapEnabled) {
        this.warningTrapEnabled = warningTrapEnabled;
    }

    public boolean isAlertTrapEnabled() {
        return alertTrapEnabled;
    }

    public void setAlertTrapEnabled(boolean alertTrapEnabled) {
        this.alertTrapEnabled = alertTrapEnabled;
    }

}
