/*
 * Records the failure of each command type for later reporting, keyed by the command class.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BMCCommand;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ErrorCollector {

    private Map<Class<? extends BMCCommand>, Throwable> errors = new LinkedHashMap<>();

    /**
     * Adding a second failure for a type replaces the first, but the type keeps its original
     * position in the order.
     */
    public void add(Class<? extends BMCCommand> cmdType, Throwable e) {
        errors.put(cmdType, e);
    }

    /**
     * Returns a fresh list in first-added order, ready for BmcExceptionCoverter.
     */
    public List<Throwable> getExceptions() {
        return errors.values().stream().collect(Collectors.toList());
    }

    public Throwable getException(Class<? extends BMCCommand> cmdType) {
        return errors.get(cmdType);
    }
}
