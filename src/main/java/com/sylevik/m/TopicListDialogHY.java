/*
 * Shows a list of TopicSquare items in a cancelable dialog docked to the bottom, full width and
 * half the real window height. The constructor inflates the layout, sizes the window and wires the
 * adapter and cancel button to listener fields. Tapping a topic forwards it to the caller's
 * TopicSelectionListener and then dismisses. showTopics switches between the list and an empty
 * message.
 */
package com.sylevik.m;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.DisplayHelper;
import com.sylevik.m.dynamiclist.R;

import java.util.List;

public class TopicListDialogHY extends BaseDialog {

    public TextView cancelButton;
    public TextView emptyView;

    public RecyclerView topicsRecyclerView;
    public TopicListAdapter topicAdapter;

    public TopicListDialogHY(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public TopicListDialogHY(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_topic_list_hy);
        //底部弹出
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the real window height, truncated to int: 2001 px gives 1000 px.
        lp.height = (int) (DisplayHelper.getWindowRealHeight(context) * 0.5);
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.cancelButton = findViewById(R.id.tv_cancel);
        this.emptyView = findViewById(R.id.tv_empty);

        // 初始化列表
        this.topicsRecyclerView = findViewById(R.id.rv_topic);
        topicsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        topicAdapter = new TopicListAdapter();
        topicsRecyclerView.setAdapter(topicAdapter);

        topicAdapter.setListener(squareSelectedListener);
        this.cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                dismiss();
            }
        }
    };

    public TopicListAdapter.OnSquareClickListener squareSelectedListener
            = new TopicListAdapter.OnSquareClickListener() {
        @Override
        public void onTopicSelected(TopicSquare square) {
            // selectionListener is called with no null check, so setSelectionListener must be
            // called before any topic can be tapped.
            selectionListener.onTopicSelected(square);
            dismiss();
        }
    };

    public void setSelectionListener(TopicSelectionListener listener) {
        this.selectionListener = listener;
    }

    public TopicSelectionListener selectionListener;


    public interface TopicSelectionListener {
        void onTopicSelected(TopicSquare topic);
    }

    public void showTopics(List<TopicSquare> topics) {
        // For null or empty input the adapter is not updated, so it keeps any earlier items behind
        // the hidden list.
        if (topics == null || topics.size() <= 0) {
            setViewVisibility(emptyView, View.VISIBLE);
            setViewVisibility(topicsRecyclerView, View.GONE);
        } else {
            setViewVisibility(emptyView, View.GONE);
            setViewVisibility(topicsRecyclerView, View.VISIBLE);
            topicAdapter.setTopics(topics);
        }
    }
}
