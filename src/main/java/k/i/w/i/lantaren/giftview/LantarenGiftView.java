/*
 * A LinearLayout inflated from XML attributes with no behaviour of its own, plus GiftViewEvent, an
 * immutable pair of an action string and a payload object, both set once in its constructor.
 */
package k.i.w.i.lantaren.giftview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LantarenGiftView extends LinearLayout {

    public LantarenGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class GiftViewEvent {
        public final String action;
        public final Object data;

        public GiftViewEvent(String action, Object data) {
            this.action = action;
            this.data = data;
        }
    }
}
