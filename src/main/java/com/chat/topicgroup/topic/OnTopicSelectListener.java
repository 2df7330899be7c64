package com.chat.topicgroup.topic;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Selection of a topic category tab.
 */
public interface OnTopicSelectListener extends OnTabSelectListener {
}
