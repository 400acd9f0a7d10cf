/*
 * Checked exception for a failed trigger retrieval that can carry the list of triggers involved.
 * Only the three-argument constructor or setTriggers attaches a list; the other constructors leave
 * it unset.
 */
package com.velvera.ssm.callhome.exception;

import com.velvera.ssm.callhome.dao.vo.ITrigger;

import java.util.Collections;
import java.util.List;

public class TriggerRetrieveErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    private List<ITrigger> triggers;

    public TriggerRetrieveErrorException(List<ITrigger> triggers, String aMessage, Throwable aCause) {
        super(aMessage, aCause);
        this.triggers = triggers;
    }

    public TriggerRetrieveErrorException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    public TriggerRetrieveErrorException(String aMessage) {
        super(aMessage);
    }

    public TriggerRetrieveErrorException(Throwable aCause) {
        super(aCause);
    }

    /**
     * Returns an empty list instead of null when no list was attached, so callers can iterate
     * without a null check.
     */
    public List<ITrigger> getTriggers() {
        if (this.triggers != null) {
            return this.triggers;
        }
        return Collections.emptyList();
    }

    public void setTriggers(List<ITrigger> triggers) {
        this.triggers = triggers;
    }
}
