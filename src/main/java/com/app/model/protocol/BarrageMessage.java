/*
 * Adds no fields; it carries only what BaseProtocol and CoreProtocol define.
 */
package com.app.model.protocol;

public class BarrageMessage extends BaseProtocol {
}
