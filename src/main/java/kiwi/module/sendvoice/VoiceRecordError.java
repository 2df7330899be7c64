/*
 * Recording error kinds: TOO_SHORT, or OTHER for any other cause.
 */
package kiwi.module.sendvoice;

public enum VoiceRecordError {
    OTHER,
    TOO_SHORT
}
