package com.velvera.ipmi;

/**
 * A request or response of the IPMI message layer (net function/LUN, command, data).
 */
public interface IIPMIMessage {
    /**
     * @return netFn/LUN, command, then the data bytes (plus the completion code before the data
     *         for a response).
     */
    byte[] raw();
}
