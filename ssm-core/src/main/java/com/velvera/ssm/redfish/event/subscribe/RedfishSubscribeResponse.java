package com.velvera.ssm.redfish.event.subscribe;

/**
 * The outcome of an event subscription request: its status, the subscription id when there is
 * one, and the detail (message or error) when it did not succeed.
 */
public class RedfishSubscribeResponse {
    private final StatusEnum status;
    private final String id;
    private final Object detail;

    public RedfishSubscribeResponse(StatusEnum status, String id, Object detail) {
        this.status = status;
        this.id = id;
        this.detail = detail;
    }

    public static RedfishSubscribeResponse ok(String id) {
        return new RedfishSubscribeResponse(StatusEnum.OK, id, null);
    }

    public static RedfishSubscribeResponse nok(Object detail) {
        return new RedfishSubscribeResponse(StatusEnum.NOK, null, detail);
    }

    public static RedfishSubscribeResponse unknown(Object detail) {
        return new RedfishSubscribeResponse(StatusEnum.UNKNOWN, null, detail);
    }

    public StatusEnum getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public Object getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "RedfishSubscribeResponse[status=" + status + ", id=" + id + ", detail=" + detail + "]";
    }
}
