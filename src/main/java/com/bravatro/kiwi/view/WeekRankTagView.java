/*
 * Sets its text to a tag's title and value and makes itself visible.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.TagInfo;

/** One weekly-rank tag of a profile: its title and value. */
public class WeekRankTagView extends AppCompatTextView {
    public WeekRankTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagInfo(TagInfo tag) {
        // Joins the two with one space: title "Top" and value "3" show "Top 3".
        setText(tag.getTagtitle() + " " + tag.getTagvalue());
        setVisibility(View.VISIBLE);
    }
}
