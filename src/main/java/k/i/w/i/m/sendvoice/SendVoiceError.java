/*
 * Two error kinds for a voice send: TOO_SHORT, or OTHER for anything else.
 */
package k.i.w.i.m.sendvoice;

public enum SendVoiceError {
    OTHER,
    TOO_SHORT
}
