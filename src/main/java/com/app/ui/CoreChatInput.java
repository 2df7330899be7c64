/*
 * Each bind helper takes a view directly or looks one up by id, and sets the listener only when
 * the view exists, so a layout without that id is ignored silently. The setX methods simply
 * forward to the matching bindX methods.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.detect.DetectController;

/**
 * Base of the chat input bars: a vertical container with null-safe listener binding. Views given to
 * setAccessibilityDelegate(View) refuse clicks performed by accessibility services (scripted use).
 */
public class CoreChatInput extends LinearLayout {

    public CoreChatInput(Context context) {
        // The constructors chain to the three-argument one, so the orientation is set in one
        // place.
        this(context, null);
    }

    public CoreChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * findViewById searches this view and its children, so call it after the content is inflated;
     * before that it finds nothing and binds nothing.
     */
    public void bindClickById(int id, OnClickListener listener) {
        bindClick(findViewById(id), listener);
    }

    public void bindLongClickById(int id, OnLongClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    public void setClickListener(View view, OnClickListener listener) {
        bindClick(view, listener);
    }

    public void setClickListenerById(int id, OnClickListener listener) {
        bindClickById(id, listener);
    }

    public void setLongClickListenerById(int id, OnLongClickListener listener) {
        bindLongClickById(id, listener);
    }

    public void setAccessibilityDelegate(View view) {
        // This overloads the framework's setAccessibilityDelegate by taking a View, so it does not
        // replace a delegate. The blocking itself is done in DetectController.
        DetectController.createInstance().blockAccessibility(view);
    }
}
