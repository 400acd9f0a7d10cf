/*
 * Creates an attachment file for notification data and returns its path.
 */
package com.velvera.ssm.callhome.core.notification;

import java.nio.file.Path;

public interface IAttacher {
    Path createAttacheFile(NotificationData notificationData);
}
