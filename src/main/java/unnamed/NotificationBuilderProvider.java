package unnamed;

import android.app.Notification;

/**
 * Supplies Notification.Builder instances, so callers need not construct one themselves.
 */
public interface NotificationBuilderProvider {
    /**
     * Creates a notification builder.
     */
    Notification.Builder createNotificationBuilder();
}
