package com.velvera.ssm.callhome.core.notification;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Implementor for transferring data to a notification target.
 */
public interface INotifier {

    /**
     * Notify the message to specific target.
     *
     * @param aMessage          Contains message and data
     */
    default List<CompletableFuture<Void>> notify(Message aMessage, NotificationData aNotificationData) {
        // Do nothing on default implementation.
        return Collections.emptyList();
    }

    /**
     * Return true if the message is can be sent.
     */
    default boolean isCanNotify(NotificationData aNotificationData) {
        // The default allows everything. NotificationCombiner checks this before converting, so
        // returning false also skips conversion.
        return true;
    }
}
