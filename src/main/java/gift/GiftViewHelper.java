package gift;

import k.i.w.i.lantaren.giftview.LantarenGiftView;

/**
 * GiftView 事件回调
 */
public final class GiftViewHelper {

    /**
     * 处理GiftView视图发送的事件，当前为空实现
     */
    public static void handleGiftViewEvent(LantarenGiftView.GiftViewEvent event) {
    }
}
