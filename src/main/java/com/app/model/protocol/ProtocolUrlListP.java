/*
 * Adds no fields of its own beyond the inherited response data.
 */
package com.app.model.protocol;

public class ProtocolUrlListP extends BaseProtocol {
}
