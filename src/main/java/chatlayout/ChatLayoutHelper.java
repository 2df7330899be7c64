package chatlayout;

/** The chat screen's layout helper; the group chat keeps a field of it and reads nothing from it. */
public class ChatLayoutHelper {
}
