/*
 * Has the same fields as MentionConfig; setOptions passes it on to setConfig as it is.
 */
package mention;

public class MentionOptions extends MentionConfig {
}
