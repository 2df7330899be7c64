/*
 * Voice send outcomes: TOO_SHORT, or OTHER for any other case.
 */
package k.i.w.i.m.sendvoice;

public enum SendVoiceResult {
    OTHER,
    TOO_SHORT
}
