/*
 * An empty Serializable class with no fields or behaviour.
 */
package com.app.model;

import java.io.Serializable;

public class ShareB implements Serializable {
}
