/*
 * Carries one gift animation's data through fluent setters, each of which stores its value and
 * returns the same instance so calls can chain. Getters cover only some of the fields. Nothing is
 * checked or required, and unset fields stay null, 0 or false.
 */
package giftdata;

/**
 * One gift to animate: who sent it to whom, the gift, how many, and its animation files.
 */
public class GiftAnimationBuilder {
    private String senderName;
    private String senderAvatar;
    private int senderId;
    private int receiverId;
    private String receiverName;
    private String giftName;
    private int num;
    private int count;
    private String imageUrl;
    private String svgaUrl;
    private String bannerSvgaUrl;
    private String content;
    private String highlight;
    private String from;
    private boolean special;

    /**
     * Stores the value unchanged, null included, and returns this so the next setter can follow in
     * the same expression.
     */
    public GiftAnimationBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public GiftAnimationBuilder setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
        return this;
    }

    public GiftAnimationBuilder setSenderId(int senderId) {
        this.senderId = senderId;
        return this;
    }

    public GiftAnimationBuilder setReceiverId(int receiverId) {
        this.receiverId = receiverId;
        return this;
    }

    public GiftAnimationBuilder setReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public GiftAnimationBuilder setGiftName(String giftName) {
        this.giftName = giftName;
        return this;
    }

    /**
     * num and count are separate fields set independently; nothing here ties one to the other.
     */
    public GiftAnimationBuilder setNum(int num) {
        this.num = num;
        return this;
    }

    public GiftAnimationBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public GiftAnimationBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public GiftAnimationBuilder setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
        return this;
    }

    public GiftAnimationBuilder setBannerSvgaUrl(String bannerSvgaUrl) {
        this.bannerSvgaUrl = bannerSvgaUrl;
        return this;
    }

    public GiftAnimationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public GiftAnimationBuilder setHighlight(String highlight) {
        this.highlight = highlight;
        return this;
    }

    public GiftAnimationBuilder setFrom(String from) {
        this.from = from;
        return this;
    }

    /**
     * special stays false unless set.
     */
    public GiftAnimationBuilder setSpecial(boolean special) {
        this.special = special;
        return this;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getGiftName() {
        return giftName;
    }

    /**
     * 0 when setNum was never called.
     */
    public int getNum() {
        return num;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Null until setSvgaUrl is called; nothing here checks it.
     */
    public String getSvgaUrl() {
        return svgaUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isSpecial() {
        return special;
    }
}
