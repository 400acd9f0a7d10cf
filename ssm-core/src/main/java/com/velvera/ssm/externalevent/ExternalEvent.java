package com.velvera.ssm.externalevent;

/**
 * An event a managed host's BMC posted to this server: the host it concerns (object id) and the
 * body as received.
 */
public class ExternalEvent {
    private String oid;
    private String message;
    /**
     * Seconds to wait before checking the host's services again because of this event.
     */
    private int serviceCheckNowDelayDuration;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getServiceCheckNowDelayDuration() {
        return serviceCheckNowDelayDuration;
    }

    public void setServiceCheckNowDelayDuration(int serviceCheckNowDelayDuration) {
        this.serviceCheckNowDelayDuration = serviceCheckNowDelayDuration;
    }

    @Override
    public String toString() {
        return "ExternalEvent[oid=" + oid + ", message=" + message + "]";
    }
}
