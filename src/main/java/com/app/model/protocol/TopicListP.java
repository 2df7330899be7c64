/*
 * Response holding a list of Topic entries and, under the singular key tab, a list of TopicTab
 * entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import java.util.List;

public class TopicListP extends BaseProtocol {
    private List<Topic> topics;
    private List<TopicTab> tab;

    public List<Topic> getTopics() {
        return topics;
    }

    public List<TopicTab> getTab() {
        return tab;
    }
}
