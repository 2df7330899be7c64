/*
 * Checks the BaseActivity template and its helpers with a test activity and widget that record
 * each hook into the shared calls list. It covers the order of lifecycle hooks including the
 * widget's, the title bar set from addViewAction, EventBus delivery until destroy, ConfirmDialog2
 * reporting confirm before dismiss, and NormalClickListener dropping a second tap within
 * MIN_INTERVAL.
 */
package com.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.dialog.ConfirmDialog2;
import com.app.widget.CoreWidget;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import listener.NormalClickListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFrameworkTest {
    /**
     * Static so that both the activity and the widget append to it. The ordering test clears it
     * first, because other tests also create TestActivity.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Records each BaseWidget hook. onAfterCreate appends getParamStr, so the intent extra must
     * reach the widget.
     */
    public static class TestWidget extends BaseWidget {
        public TestWidget(Context context) {
            super(context);
        }

        @Override
        public void onCreateContent() {
            calls.add("widget content");
        }

        @Override
        public void addViewAction() {
            calls.add("widget action");
        }

        @Override
        public void onAfterCreate() {
            calls.add("widget after " + getParamStr());
        }

        @Override
        public void onResume() {
            calls.add("widget resume");
        }
    }

    public static class TestActivity extends BaseActivity {
        public Object lastBus;

        @Override
        public void onBeforeCreate(Bundle b) {
            // Sets the theme in the earliest hook, ahead of any setContentView.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            calls.add("before");
        }

        @Override
        public void onCreateContent(Bundle b) {
            setContentView(R.layout.activity_web);
            super.onCreateContent(b);
            calls.add("content");
        }

        @Override
        public CoreWidget onCreateWidget() {
            // Attaching and starting the widget here runs its content, action and after hooks
            // inside the activity's widget step, before the activity's own addViewAction.
            TestWidget widget = new TestWidget(this);
            addContentView(widget, new android.view.ViewGroup.LayoutParams(1, 1));
            widget.start(this);
            return widget;
        }

        @Override
        public void addViewAction() {
            calls.add("action");
            setTitle("Hello");
            setRightText("Save", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calls.add("right");
                }
            });
        }

        @Override
        public void onAfterCreate(Bundle b) {
            calls.add("after");
        }

        /**
         * Receives objects posted on the default EventBus. The test checks that delivery stops
         * after destroy.
         */
        @Override
        public void customBus(Object object) {
            lastBus = object;
        }
    }

    @Test
    public void templateRunsInOrderAndDrivesTitleBarWidgetAndBus() {
        calls.clear();
        android.content.Intent intent = new android.content.Intent().putExtra(BaseActivity.PARAM_STR, "text");
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class, intent).setup();
        TestActivity activity = controller.get();
        // Expected order: before, content, the three widget hooks run by widget.start, then the
        // activity's action and after, and widget resume last.
        assertEquals("[before, content, widget content, widget action, widget after text, action, after, widget resume]",
                calls.toString());
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString());
        activity.findViewById(R.id.view_top_right).performClick();
        assertTrue(calls.contains("right"));

        // After destroy the activity no longer receives events, so posting 38 leaves lastBus at
        // 37.
        EventBus.getDefault().post(37);
        assertEquals(37, activity.lastBus);
        controller.destroy();
        EventBus.getDefault().post(38);
        assertEquals(37, activity.lastBus);
    }

    @Test
    public void confirmDialog2AnswersBeforeItGoesAway() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, "title", "content", "tag",
                new ConfirmDialog2.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(String tag, String content) {
                        events.add("confirm " + tag + " " + content);
                    }

                    @Override
                    public void onDismiss(String tag) {
                        events.add("dismiss " + tag);
                    }
                });
        dialog.show();
        // Confirm reports its tag and content first. Idling the looper then lets the dismiss
        // callback run, so it comes second.
        dialog.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[confirm tag content, dismiss tag]", events.toString());
    }

    @Test
    public void normalClickListenerDropsADoubleTap() {
        final List<String> clicks = new ArrayList<>();
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                clicks.add("click");
            }
        };
        View view = new View(Robolectric.buildActivity(TestActivity.class).setup().get());
        // The immediate second click is dropped. After advancing the main looper clock by
        // MIN_INTERVAL + 1 ms the third click is accepted, giving two clicks in total.
        listener.onClick(view);
        listener.onClick(view);
        ShadowLooper.idleMainLooper(NormalClickListener.MIN_INTERVAL + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
        listener.onClick(view);
        assertEquals(2, clicks.size());
    }
}
