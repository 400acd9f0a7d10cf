package com.velvera.ipmi.text;

/**
 * Receives progress of work a command hands to other threads.
 */
public interface ControlInterface {
    /**
     * @param state 0 = a unit of work ended without a result, 1 = a unit of work found a result
     */
    void updateState(int state);
}
