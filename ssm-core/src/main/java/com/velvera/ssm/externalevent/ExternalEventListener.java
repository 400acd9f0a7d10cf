/*
 * Callback contract for receiving one external event at a time.
 */
package com.velvera.ssm.externalevent;

public interface ExternalEventListener {

    void process(ExternalEvent externalEvent);
}
