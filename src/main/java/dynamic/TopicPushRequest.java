package dynamic;

import com.app.model.form.UserForm;

/**
 * Hand-over to the dynamics screens: the topic a new dynamic is posted under, or the user whose
 * dynamics are listed.
 */
public class TopicPushRequest extends UserForm {
    private int topicId;
    private String topicName;
    private Object ring_popup_info;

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

    public void setRingPopupInfo(Object ringPopupInfo) {
        this.ring_popup_info = ringPopupInfo;
    }
}
