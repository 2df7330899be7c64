/*
 * Models one posted item: its text, media URLs, display counts, author and an attached comment.
 * Video handling comes from the type string and the first entries of the two URL arrays. The like
 * count, the comment count, the like flag and the ringed flag can be rewritten in place, and a
 * transient changed flag is set and read by callers.
 */
package com.app.model.protocol.bean;

import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

public class Dynamic extends BaseProtocol {
    private String id;
    private String type;
    private String content;
    private TopicSquare talk;
    private int comment_length;
    private String audio_url;
    private String duration;
    private String city_name;
    private String show_at_text;
    /**
     * Counts are kept as strings, so an update passes the new text rather than a number.
     */
    private String like_num;
    private String comment_num;
    private boolean is_like;
    private boolean is_ringed;
    private String[] file_urls;
    private String[] preview_urls;
    private User user;
    private DynamicComment comment;
    /**
     * Marked transient, so serialization skips it and it holds local state only.
     */
    private transient boolean changed;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public TopicSquare getTalk() {
        return talk;
    }

    public int getComment_length() {
        return comment_length;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getDuration() {
        return duration;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public String[] getFile_urls() {
        return file_urls;
    }

    public String[] getPreview_urls() {
        return preview_urls;
    }

    public User getUser() {
        return user;
    }

    /** In a notice: the comment or reply that was made on this dynamic; none for a like. */
    public DynamicComment getComment() {
        return comment;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Only the exact lowercase "video" matches; a null type returns false because equals is called
     * on the literal.
     */
    public boolean isVideo() {
        return "video".equals(type);
    }

    /**
     * Returns the first preview URL, or null when the array is null or empty; for example,
     * {"a","b"} gives "a".
     */
    public String getVideoPreviewUrl() {
        return preview_urls == null || preview_urls.length == 0 ? null : preview_urls[0];
    }

    /**
     * Builds a new VideoForm on each call and sets only its url, to the first file URL or to null
     * when the array is null or empty.
     */
    public VideoForm getVideoForm() {
        VideoForm form = new VideoForm();
        form.url = file_urls == null || file_urls.length == 0 ? null : file_urls[0];
        return form;
    }
}
