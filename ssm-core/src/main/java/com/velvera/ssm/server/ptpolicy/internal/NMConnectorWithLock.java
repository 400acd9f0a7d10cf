/*
 * Wraps another IPTConnector so that each call that reaches the controller (add, update, delete,
 * exists, get and the power reading) runs while holding the lock IPMILockStore returns for the BMC
 * address. getName, getConnInfo and getBmcAddress return the delegate's values without locking.
 * Results and PTConnectorException pass through unchanged, and the lock is released in a finally
 * block whether the call returns or throws.
 */
package com.velvera.ssm.server.ptpolicy.internal;

import com.velvera.ssm.server.ptpolicy.IPTConnector;
import com.velvera.ssm.server.ptpolicy.NodePolicy;
import com.velvera.ssm.server.ptpolicy.PTConnectorException;
import com.velvera.ssm.server.util.IPMILockStore;

import java.util.concurrent.locks.Lock;

public class NMConnectorWithLock implements IPTConnector {
    /**
     * Does the real work; its getBmcAddress also picks the lock, so wrappers around connectors for
     * the same address ask the store for the same key.
     */
    private IPTConnector delegatedConnector;

    public NMConnectorWithLock(IPTConnector delegatedConnector) {
        this.delegatedConnector = delegatedConnector;
    }

    @Override
    public void addPolicy(int aDomainId, int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException {
        // The lambda returns null only because NMCommandInvoker must yield a value, which lets the
        // void operations share the same locking path.
        this.invokeWithLock(() -> {
            this.delegatedConnector.addPolicy(aDomainId, aPolicyId, aNodePolicy);
            return null;
        });
    }

    @Override
    public void addPolicy(int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException {
        this.invokeWithLock(() -> {
            this.delegatedConnector.addPolicy(aPolicyId, aNodePolicy);
            return null;
        });
    }

    @Override
    public void updatePolicy(int aPolicyId, NodePolicy aNodePolicy) throws PTConnectorException {
        this.invokeWithLock(() -> {
            this.delegatedConnector.updatePolicy(aPolicyId, aNodePolicy);
            return null;
        });
    }

    @Override
    public void deletePolicy(int aPolicyId) throws PTConnectorException {
        this.invokeWithLock(() -> {
            this.delegatedConnector.deletePolicy(aPolicyId);
            return null;
        });
    }

    @Override
    public boolean policyExists(int aPolicyId) throws PTConnectorException {
        // The explicit type argument fixes T as Boolean, which is unboxed on return.
        return this.<Boolean>invokeWithLock(() -> this.delegatedConnector.policyExists(aPolicyId));
    }

    @Override
    public NodePolicy getPolicy(int aPolicyId) throws PTConnectorException {
        return this.invokeWithLock(() -> this.delegatedConnector.getPolicy(aPolicyId));
    }

    @Override
    public int getCurrentPowerUsage() throws PTConnectorException {
        return this.<Integer>invokeWithLock(() -> this.delegatedConnector.getCurrentPowerUsage());
    }

    @Override
    public String getName() {
        return delegatedConnector.getName();
    }

    @Override
    public String getConnInfo() {
        return delegatedConnector.getConnInfo();
    }

    @Override
    public String getBmcAddress() {
        return delegatedConnector.getBmcAddress();
    }

    private <T> T invokeWithLock(NMCommandInvoker<T> invoker) throws PTConnectorException {
        // The lock is looked up on every call rather than cached, keyed by the delegate's address.
        Lock lock = IPMILockStore.get().getLock(getBmcAddress());
        try {
            lock.lock();
            // The delegate runs while the lock is held; its result or exception leaves through the
            // finally block, which unlocks in either case.
            return invoker.invoke();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Declared here because the wrapped operations throw the checked PTConnectorException, which
     * java.util.function.Supplier cannot declare.
     */
    @FunctionalInterface
    private interface NMCommandInvoker<T> {
        T invoke() throws PTConnectorException;
    }
}
