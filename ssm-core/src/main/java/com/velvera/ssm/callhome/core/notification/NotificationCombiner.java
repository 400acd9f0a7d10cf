/*
 * Pairs a message converter with a notifier. The notifier first checks the notification data; if
 * accepted, the data is converted to a Message and handed to the notifier, whose futures are
 * returned to the caller.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.callhome.IMessageConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class NotificationCombiner {

    private static Logger logger = LoggerFactory.getLogger(NotificationCombiner.class);
    private IMessageConverter mConverter;
    private INotifier mNotifier;

    public NotificationCombiner(IMessageConverter aConverter, INotifier aNotifier) {
        // Spring's Assert throws IllegalArgumentException on null, so a combiner always holds both
        // parts.
        Assert.notNull(aConverter);
        Assert.notNull(aNotifier);
        mConverter = aConverter;
        mNotifier = aNotifier;
    }

    /**
     * Notify message and data to designate special target.
     *
     * @param aNotificationData object contains message and data
     */
    public List<CompletableFuture<Void>> notifyMessageAsync(NotificationData aNotificationData) {
        logger.trace("[{}]{}:{}", aNotificationData.getEventId(), mConverter.getClass().getName(), mNotifier.getClass().getSimpleName());
        // The gate runs before conversion, so refused data is never converted and yields an empty
        // list.
        if (false == mNotifier.isCanNotify(aNotificationData)) {
            return Collections.emptyList();
        }

        Message msg = mConverter.convert(aNotificationData);
        return mNotifier.notify(msg, aNotificationData);
    }

}
