package com.velvera.ssm.server.passivecheck.subscriber.redfish.impl;

public class RedfishSubscriptionInfo {
}
