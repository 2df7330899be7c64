/*
 * Drives the chat input widgets ChatInput2 and ChatInput2Auth inside a Robolectric activity. The
 * tests cover typing and tapping send, the newline filter, the red-packet bar, emoticon insertion
 * and deletion, the bottom panels, and long-press recording on VoiceButtonAuth. Each test builds
 * its own widget and sets it as the content view of the activity made in setUp, so lookups and
 * clicks work on an attached view. ShadowLooper.idleMainLooper() runs after clicks whose effect is
 * checked only once posted main-thread work has run.
 */
package com.braletia.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.util.EmoticonUtil;
import com.braletia.chatinput.au.ChatInput2Auth;
import com.braletia.chatinput.voice.VoiceButtonAuth;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.AuthVoiceListener;
import morepanel.MorePanelItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatInput2Test {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. The AppCompat theme is
        // applied before any widget exists, since every widget is created inside the tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @Test
    public void typedTextIsSentOnceAndTheBoxEmptied() {
        ChatInput2 input = new ChatInput2(activity);
        activity.setContentView(input);
        final List<String> sent = new ArrayList<>();
        input.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int type, String content, String otherContent) {
                sent.add(type + ":" + content + ":" + otherContent);
            }
        });
        // The trailing space is trimmed: the callback gets type 0, content hello and an empty
        // third argument, joined here as 0:hello:.
        input.getEtContent().setText("hello ");
        View send = input.findViewById(R.id.tv_send);
        // Non-empty text makes the send button visible.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals(Arrays.asList("0:hello:"), sent);
        assertEquals("", input.getEtContent().getText().toString());
        input.getEtContent().setText("again");
        send.performClick();
        assertEquals("a second send within 800 ms is throttled", 1, sent.size());
        // Because the throttled click sent nothing, the box is not cleared either.
        assertEquals("again", input.getEtContent().getText().toString());
    }

    @Test
    public void aNewlineTypedAfterAnotherIsDroppedAndTheTextAfterItStays() {
        ChatInput2 input = new ChatInput2(activity);
        activity.setContentView(input);
        // Inserting at index 3 puts a newline right after the existing one; the widget drops it
        // and keeps cd. The same check then runs on the Auth variant's editText.
        input.getEtContent().setText("ab\ncd");
        input.getEtContent().getText().insert(3, "\n");
        assertEquals("ab\ncd", input.getEtContent().getText().toString());
        ChatInput2Auth auth = new ChatInput2Auth(activity);
        activity.setContentView(auth);
        auth.editText.setText("ab\ncd");
        auth.editText.getText().insert(3, "\n");
        assertEquals("ab\ncd", auth.editText.getText().toString());
    }

    @Test
    public void aRunningRedPacketSetAfterAFinishedOneStaysShown() {
        ChatInput2 input = new ChatInput2(activity);
        activity.setContentView(input);
        // Red-packet times are Unix seconds: the first packet ran from 120 s ago to 60 s ago and
        // has ended, while the second starts now and ends in 60 s.
        long now = System.currentTimeMillis() / 1000;
        input.setSbRedPackage(new Gson().fromJson("{\"begin_at\":" + (now - 120) + ",\"end_at\":" + (now - 60) + "}", RedPacketProgress.class));
        input.setSbRedPackage(new Gson().fromJson("{\"begin_at\":" + now + ",\"end_at\":" + (now + 60) + "}", RedPacketProgress.class));
        // The later, still-running packet is the one that counts, so the bar stays visible
        // although an earlier packet had finished.
        input.hideRedPacketIfFinished();
        assertEquals(View.VISIBLE, input.findViewById(R.id.rl_red_package_container).getVisibility());
    }

    @Test
    public void aLongPressOnTheRecordButtonStartsRecording() {
        VoiceButtonAuth button = new VoiceButtonAuth(activity);
        activity.setContentView(button);
        // The test assigns the button's audioManager field itself, ahead of the long press.
        button.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        final List<String> events = new ArrayList<>();
        // The listener reports not busy and permission granted, so a long press should lead
        // straight to recording. Each callback records its name, which shows that start is the
        // only one fired.
        button.setVoiceListener(new AuthVoiceListener() {
            @Override
            public boolean isBusy() {
                return false;
            }

            @Override
            public boolean checkRecordPermission() {
                return true;
            }

            @Override
            public void onPermissionRequest(String message) {
                events.add("permission");
            }

            @Override
            public void onRecordStart() {
                events.add("start");
            }

            @Override
            public void onRecordFinished(String path, long durationSeconds) {
                events.add("finished");
            }

            @Override
            public void onRecordCancelled() {
                events.add("cancelled");
            }

            @Override
            public void onRecordError(String message) {
                events.add("error");
            }
        });
        button.performLongClick();
        // The main looper is idled so that posted work runs before the events are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("start"), events);
        assertTrue(button.recording);
        button.reset();
    }

    @Test
    public void emoticonsAreInsertedAsImagesAndDeletedWhole() {
        ChatInput2 input = new ChatInput2(activity);
        activity.setContentView(input);
        // The emoticon is looked up by its bracketed key in EmoticonUtil's map.
        Emoticon smile = EmoticonUtil.getEmoticonMap(activity).get("[微笑]");
        input.getEtContent().setText("a");
        // With the caret after a, the emoticon goes in at index 1: its key text follows a, covered
        // by exactly one ImageSpan.
        input.getEtContent().setSelection(1);
        input.emoticonCallback.onEmoticonSelected(smile);
        Spanned text = input.getEtContent().getText();
        assertEquals("a[微笑]", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
        // onDelete removes the whole emoticon key in one step, not one character, leaving just a.
        input.emoticonCallback.onDelete();
        assertEquals("a", input.getEtContent().getText().toString());
    }

    @Test
    public void panelsOpenAndToolbarItemsReachTheMoreListener() {
        ChatInput2 input = new ChatInput2(activity);
        activity.setContentView(input);
        final List<String> clicked = new ArrayList<>();
        // One more-panel item with key camera; clicked::add records each key passed to the
        // listener, and the toolbar's camera icon is expected to report that same key.
        input.setMorePanelItems(Arrays.asList(new MorePanelItem("camera", "相机", R.drawable.chatinput_ic_placeholder)), clicked::add);
        input.findViewById(R.id.iv_camera).performClick();
        assertEquals(Arrays.asList("camera"), clicked);

        // Opening the emoticon panel and then the more panel shows they are exclusive, since the
        // second hides the first; the looper is idled after each click before visibility is
        // checked.
        input.findViewById(R.id.iv_emoticon).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(input.isViewVisible(input.emoticonLayout));
        input.findViewById(R.id.iv_show_bottom).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(input.isViewVisible(input.morePanelGrid));
        assertFalse(input.isViewVisible(input.emoticonLayout));
        // The grid's adapter holds exactly the one item set above.
        assertEquals(1, input.morePanelGrid.getAdapter().getCount());

        // The voice icon makes the record button visible.
        input.findViewById(R.id.iv_voice).performClick();
        assertEquals(View.VISIBLE, input.recordButton.getVisibility());
        input.releaseListeners();
    }

    @Test
    public void everyLayoutVariantInflates() {
        // Each plain layout variant must contain et_content. Each auth variant, taken from the au
        // module's R class, must hold an EmoticonEditTextAuth under that id.
        int[] layouts = {R.layout.layout_chat_input_default, R.layout.layout_chat_input_live,
                R.layout.layout_chat_input_dynamic, R.layout.layout_chat_input_group,
                R.layout.layout_chat_input_service, R.layout.layout_chat_input_voice_room};
        for (int layout : layouts) {
            View view = android.view.LayoutInflater.from(activity).inflate(layout, null);
            assertNotNull(view.findViewById(R.id.et_content));
        }
        int[] authLayouts = {com.braletia.chatinput.au.R.layout.layout_chat_input_auth_default,
                com.braletia.chatinput.au.R.layout.layout_chat_input_live_auth,
                com.braletia.chatinput.au.R.layout.layout_chat_input_dynamic_auth,
                com.braletia.chatinput.au.R.layout.layout_chat_input_group_auth,
                com.braletia.chatinput.au.R.layout.layout_chat_input_service_auth,
                com.braletia.chatinput.au.R.layout.layout_chat_input_voice_room_auth};
        for (int layout : authLayouts) {
            View view = android.view.LayoutInflater.from(activity).inflate(layout, null);
            assertTrue(view.findViewById(R.id.et_content) instanceof EmoticonEditTextAuth);
        }
    }

    @Test
    public void authInputSendsThroughItsCallback() {
        ChatInput2Auth input = new ChatInput2Auth(activity);
        activity.setContentView(input);
        final List<String> sent = new ArrayList<>();
        input.setCallback(new ChatInput2Auth.ChatInputCallback() {
            @Override
            public void onSendMessage(int barrageOn, String textData, String textEncoded) {
                sent.add(textData);
            }
        });
        // The Auth callback passes the typed text as textData, and only that argument is recorded.
        input.editText.setText("hi");
        input.findViewById(R.id.tv_send).performClick();
        assertEquals(Arrays.asList("hi"), sent);
        // A second send straight after the first is expected to be ignored and leave more in the
        // box, the same throttling ChatInput2 shows.
        input.editText.setText("more");
        input.findViewById(R.id.tv_send).performClick();
        assertEquals(Arrays.asList("hi"), sent);
        assertEquals("more", input.editText.getText().toString());
    }
}
