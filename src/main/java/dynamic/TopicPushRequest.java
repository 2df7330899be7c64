package dynamic;

/**
 * Hand-over to the dynamics screens: the topic a new dynamic is posted under, or the user whose
 * dynamics are listed.
 */
public class TopicPushRequest {
    private int topicId;
    private String topicName;
    private int userid;
    private String nickName;
    private String avatar_url;

    public void setId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
