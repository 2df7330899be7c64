package com.sylevik.m;

/**
 * The topic rows of the topic list dialog.
 */
public class TopicListAdapter extends TopicSquareAdapter {

    public interface OnSquareClickListener extends OnTopicClickListener {
    }
}
