/*
 * Receives the new server address after the watched file changes.
 */
package com.velvera.ssm.tool;

public interface IServerAddressChangedListener {
    void notify(String config);
}
