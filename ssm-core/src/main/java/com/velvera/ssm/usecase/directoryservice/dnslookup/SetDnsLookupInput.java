/*
 * Carries the requested DNS-lookup setting into the use case; the flag is false until setDnsLookup
 * is called, and the interactor compares it with the stored value.
 */
package com.velvera.ssm.usecase.directoryservice.dnslookup;

import com.velvera.ssm.domain.usecase.Input;

public class SetDnsLookupInput implements Input{

    private static final long serialVersionUID = 1L;

    private boolean isDnsLookup;

    /**
     * @return the isDnsLookup
     */
    public boolean isDnsLookup() {
        return isDnsLookup;
    }

    /**
     * @param isDnsLookup the isDnsLookup to set
     */
    public void setDnsLookup(boolean isDnsLookup) {
        this.isDnsLookup = isDnsLookup;
    }
}
