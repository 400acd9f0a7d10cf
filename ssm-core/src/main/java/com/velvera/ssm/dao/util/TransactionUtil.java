package com.velvera.ssm.dao.util;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Helpers for programmatic transactions on a PlatformTransactionManager.
 */
public final class TransactionUtil {

    private TransactionUtil() {
    }

    /**
     * A read-write transaction that joins the current one or starts a new one (PROPAGATION_REQUIRED).
     */
    public static TransactionDefinition newDefaultTransactionDefinition() {
        return newTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRED, false);
    }

    public static TransactionDefinition newTransactionDefinition(int propagationBehavior, boolean readOnly) {
        DefaultTransactionDefinition definition = new DefaultTransactionDefinition(propagationBehavior);
        definition.setReadOnly(readOnly);
        return definition;
    }

    /**
     * Does nothing for a null status (no transaction was started) or one already completed.
     */
    public static void commit(PlatformTransactionManager txManager, TransactionStatus status) {
        if (status != null && !status.isCompleted()) {
            txManager.commit(status);
        }
    }

    /**
     * Does nothing for a null status (getTransaction failed or was never called) or one already
     * completed, so it is safe in any catch block.
     */
    public static void rollback(PlatformTransactionManager txManager, TransactionStatus status) {
        if (status != null && !status.isCompleted()) {
            txManager.rollback(status);
        }
    }
}
