/*
 * Adds no fields of its own beyond those BaseProtocol defines and inherits.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {
}
