/*
 * A concrete class with no additions, so the generic holder can be created.
 */
package com.velvera.ssm.server.passivecheck.subscriber.impl;

public class SubscriptionInfoImpl extends AbstractSubscriptionInfo {
}
