/*
 * Supplies an integer instance id on demand through get.
 */
package com.velvera.ssm.server.redfish;

public interface InstanceIdProvider {
    int get();
}
