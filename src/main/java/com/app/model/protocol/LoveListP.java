/*
 * Adds no fields of its own; everything comes from BaseProtocol.
 */
package com.app.model.protocol;

public class LoveListP extends BaseProtocol {
}
