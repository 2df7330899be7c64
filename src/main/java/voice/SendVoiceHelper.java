/*
 * An empty class with no members or behaviour.
 */
package voice;

public class SendVoiceHelper {
}
