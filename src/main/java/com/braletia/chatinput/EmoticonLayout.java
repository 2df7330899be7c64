/*
 * Fills a seven-column GridView with the emoticons from EmoticonUtil's map, in the map's values()
 * order, and adds a delete cell after them. The adapter and the click handler share one position
 * rule: a position below emoticons.size() is an emoticon, and the position equal to it is the
 * delete key. Clicks go to a single Callback, which release clears.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon panel: a grid of the built-in emoticons with a delete key as its last cell.
 */
public class EmoticonLayout extends FrameLayout {

    /**
     * Receives grid taps. It is set through setCallback and dropped by release.
     */
    public interface Callback {
        void onDelete();

        void onEmoticonSelected(Emoticon emoticon);
    }

    private static final int COLUMNS = 7;

    /**
     * Filled once in the constructor and not changed after that, so adapter positions stay stable
     * for the life of the view.
     */
    private final List<Emoticon> emoticons = new ArrayList<>();
    private final GridView gridView;
    private Callback callback;

    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Grid order follows the iteration order of the map's values(), so it depends on the map
        // type EmoticonUtil returns.
        emoticons.addAll(EmoticonUtil.getEmoticonMap(context).values());
        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setVerticalSpacing(DisplayHelper.dp2px(8));
        gridView.setPadding(DisplayHelper.dp2px(8), DisplayHelper.dp2px(8), DisplayHelper.dp2px(8), DisplayHelper.dp2px(8));
        gridView.setAdapter(new GridAdapter());
        // Taps before setCallback or after release are ignored. With 20 emoticons, positions 0 to
        // 19 select an emoticon and position 20 is the delete key.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback == null) {
                return;
            }
            if (position < emoticons.size()) {
                callback.onEmoticonSelected(emoticons.get(position));
            } else {
                callback.onDelete();
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Detaches both the callback and the grid's item click listener. setCallback only sets the
     * field, so after this call taps stay unhandled even if a new callback is set.
     */
    public void release() {
        callback = null;
        gridView.setOnItemClickListener(null);
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * Cell side in pixels. Drawables are requested at three quarters of it: a 64px cell (32dp
         * at density 2) asks for 48px images.
         */
        private final int cellSize = DisplayHelper.dp2px(32);

        @Override
        public int getCount() {
            // The extra slot is the delete key, so an empty map still gives one delete cell.
            return emoticons.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Null for the delete cell.
            return position < emoticons.size() ? emoticons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycling apart: type 0 cells are ImageViews, and type 1 is the
            // delete TextView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < emoticons.size() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < emoticons.size()) {
                // Only a recycled view of the matching kind is reused; any other view is replaced
                // with a new ImageView.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageDrawable(EmoticonUtil.getDrawable(emoticons.get(position), cellSize * 3 / 4));
                // The emoticon code doubles as the accessibility text.
                imageView.setContentDescription(emoticons.get(position).getCode());
                return imageView;
            }
            TextView deleteView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            deleteView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setText("⌫");
            return deleteView;
        }
    }
}
