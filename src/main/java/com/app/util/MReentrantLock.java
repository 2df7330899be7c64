/*
 * A ReentrantLock with its own name; fair=true hands the lock to waiting threads in arrival order.
 */
package com.app.util;

import java.util.concurrent.locks.ReentrantLock;

public class MReentrantLock extends ReentrantLock {
    public MReentrantLock(boolean fair) {
        super(fair);
    }
}
