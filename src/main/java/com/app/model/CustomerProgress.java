/*
 * An empty marker interface with no methods.
 */
package com.app.model;

public interface CustomerProgress {
}
