package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/** An image view of fixed height whose width follows the loaded picture's proportions. */
public class AutoSizeImgeView extends AppCompatImageView {
    public AutoSizeImgeView(Context context) {
        this(context, null);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public void loadUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
