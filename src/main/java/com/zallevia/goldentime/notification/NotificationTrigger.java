/*
 * Abstract, comparable base for notification triggers, holding an enum of notification kinds.
 */
package com.zallevia.goldentime.notification;

public abstract class NotificationTrigger implements Comparable<NotificationTrigger> {
    public enum NotificationType {
        MainTab,
        LottoList,
        Tree,
        SCRATCH,
        WHEEL
    }
}
