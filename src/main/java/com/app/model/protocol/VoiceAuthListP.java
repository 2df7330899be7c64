/*
 * Adds no fields; it carries only the inherited BaseProtocol data.
 */
package com.app.model.protocol;

public class VoiceAuthListP extends BaseProtocol {
}
