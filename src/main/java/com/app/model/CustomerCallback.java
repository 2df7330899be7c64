/*
 * A single-method callback that hands an integer code to its listener.
 */
package com.app.model;

public interface CustomerCallback {
    void customerCallback(int code);
}
