package mention;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/** Marks one "@nickname" in a message draft with the mentioned user's id, in the room's mention colour. */
public class MentionSpan extends ForegroundColorSpan {
    private final String userId;
    private final String nickname;

    public MentionSpan(String userId, String nickname, String color) {
        super(parseColor(color));
        this.userId = userId;
        this.nickname = nickname;
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(new MentionConfig().defaultColor);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
