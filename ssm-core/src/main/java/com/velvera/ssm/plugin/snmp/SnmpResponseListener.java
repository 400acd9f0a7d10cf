package com.velvera.ssm.plugin.snmp;

import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;

/**
 * Defines a listener object which is used as an asynchronous callback if using
 * the SnmpRequest object in an asynchronous mode.
 *
 */
class SnmpResponseListener implements ResponseListener {
    /**
     * Null until a response arrives, and null again after a timeout.
     */
    private PDU mRespPDU = null;
    private SnmpRequest mRequest = null;

    public SnmpResponseListener(SnmpRequest aRequest) {
        mRequest = aRequest;
    }

    /**
     * This method will be asynchronously called, if a response is received
     */
    @Override
    public void onResponse(ResponseEvent aEvent) {
        // The event carries a null response when the request timed out.
        mRespPDU = aEvent.getResponse();
        PDU request = aEvent.getRequest();
        if (mRespPDU != null) {
            System.out.println("Received response " + mRespPDU + " on request " + request);
            // The parsed pair is discarded. The call only updates the request's last binding.
            mRequest.getValue(mRespPDU); // parse value

        } else {
            System.out.println("Request " + request + " timed out");
        }
    }

    public PDU getPDU() {
        return mRespPDU;
    }

}
