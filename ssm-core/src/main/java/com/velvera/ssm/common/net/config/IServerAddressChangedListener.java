/*
 * Callback receiving the server address read from the changed file.
 */
package com.velvera.ssm.common.net.config;

public interface IServerAddressChangedListener {
    void notify(String newAddress);
}
