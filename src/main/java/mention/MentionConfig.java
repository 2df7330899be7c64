package mention;

/** How a mention is written into the input: the sign before the nickname and its default colour. */
public class MentionConfig {
    public String prefix = "@";
    public String defaultColor = "#1AD7FF";
}
