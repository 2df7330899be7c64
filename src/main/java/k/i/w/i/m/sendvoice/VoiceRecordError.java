/*
 * Recording error kinds: TOO_SHORT, or OTHER for anything else.
 */
package k.i.w.i.m.sendvoice;

public enum VoiceRecordError {
    OTHER,
    TOO_SHORT
}
