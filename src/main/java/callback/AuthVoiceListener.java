/*
 * Adds nothing to VoiceListener; it only gives it this name.
 */
package callback;

public interface AuthVoiceListener extends VoiceListener {
}
