/*
 * Carries a time window from since to until, together with the name of the date field it applies
 * to. The setters return this so calls can chain, as in new Duration().setSince(a).setUntil(b).
 * Either bound may stay null, and nothing here checks that since comes before until.
 */
package com.velvera.ssm.interactor.host;

import java.util.Date;

public class Duration {
    private Date since;
    private Date until;
    private String fieldName;

    public Duration(){}

    public Duration(Date since, Date until, String fieldName) {
        this.since = since;
        this.until = until;
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Duration setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public Date getSince() {
        return since;
    }

    public Duration setSince(Date since) {
        this.since = since;
        return this;
    }

    public Date getUntil() {
        return until;
    }

    public Duration setUntil(Date until) {
        this.until = until;
        return this;
    }
}
