package org.ralvinor.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for notifications and alarms, unique while the process lives.
 */
public class NotificationId {

    private static final AtomicInteger lastId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000));

    public static int nextId() {
        return lastId.incrementAndGet();
    }
}
