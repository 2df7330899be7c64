/*
 * Robolectric end-to-end tests of the chat screens against the in-memory test server: routing to
 * plain, system and auth chat variants, sending text, images and voice, receiving over the event
 * channel, local storage and unread counts, partner menu actions, send throttling, emoticon
 * suggestions and drafts. Each screen is built through open, which records its controller so
 * closeScreens can tear it down after the test. Server state is read or changed only while holding
 * the server.state lock, and results are polled with await until a non-null or true value appears.
 * Tests that change the "auth_version" temp data restore it to null in a finally block, so later
 * tests see the default routing.
 */
package k.i.w.i.m.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiChatMenuActivity;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;
import server.ChatState;
import server.ProfileState;

public class ChatJobsTest extends ServerTest {
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            // Runs pause, stop and destroy in that order, so each screen ends its lifecycle before
            // the next test starts.
            screen.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity from the given intent, so its extras reach it, then runs setup through
     * create, start and resume and records the controller for teardown.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /**
     * Goes through the app's router as a real tap would, checks that it chose the plain chat
     * screen, then starts that very intent so the user id in its extras is used.
     */
    private KiwiChatActivity openChatWith(int userId) {
        ServiceLocator.getRouter().showAddUser(new UserForm(userId, "", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KiwiChatActivity.class.getName(), next.getComponent().getClassName());
        return open(KiwiChatActivity.class, next);
    }

    /**
     * Lays the list out 1920 pixels tall and scans the children from last to first. It returns the
     * first visible tv_content text it meets, skipping rows without that view or with it hidden,
     * and returns "" when no row qualifies.
     */
    private static String lastShownText(android.app.Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        layOut(list, 1920);
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && content.getVisibility() == View.VISIBLE) {
                return content.getText().toString();
            }
        }
        return "";
    }

    @Test
    public void theServiceChatTakesMessagesOnlyForTheServiceDesk() {
        int annId = logIn("Ann").get("id").getAsInt();
        // The router sends id 2 to the system chat screen with its input shown; id 1, opened
        // further down, gets the same screen with the input gone.
        ServiceLocator.getRouter().showAddUser(new UserForm(2, "", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KiwiSystemChatActivity.class.getName(), next.getComponent().getClassName());
        KiwiSystemChatActivity chat = open(KiwiSystemChatActivity.class, next);
        ChatInput2 input = chat.findViewById(R.id.chat_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.getEtContent().setText("请问怎么充值");
        input.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        // Index 0 is the first message the server has recorded in this test, waited for by
        // sentMessage.
        JsonObject sent = sentMessage(0);
        assertEquals(annId, sent.get("sender_id").getAsInt());
        assertEquals(2, sent.get("receiver_id").getAsInt());

        ServiceLocator.getRouter().showAddUser(new UserForm(1, "", ""));
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        chat = open(KiwiSystemChatActivity.class, next);
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());
    }

    @Test
    public void theAuthServiceChatTakesMessagesOnlyForTheServiceDesk() {
        int annId = logIn("Ann").get("id").getAsInt();
        // With is_auth_block_district true in the client config, the router picks the auth
        // variants of the chat screens; the finally block resets it.
        com.app.controller.AppController.getInstance().setTempData("auth_version",
                new com.google.gson.Gson().fromJson("{\"is_auth_block_district\":true}", com.app.model.protocol.ClientConfigP.class));
        try {
            ServiceLocator.getRouter().showAddUser(new UserForm(2, "", ""));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(k.i.w.i.m.assemble.activity.KiwiAuthSystemChatActivity.class.getName(), next.getComponent().getClassName());
            android.app.Activity chat = open(k.i.w.i.m.assemble.activity.KiwiAuthSystemChatActivity.class, next);
            com.braletia.chatinput.au.ChatInput2Auth input = chat.findViewById(R.id.chat_input);
            input.editText.setText("人工客服");
            input.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
            JsonObject sent = sentMessage(0);
            assertEquals(annId, sent.get("sender_id").getAsInt());
            assertEquals(2, sent.get("receiver_id").getAsInt());
            // Besides reaching the server, the text must show as the newest visible bubble.
            assertEquals("人工客服", lastShownText(chat));

            // Under the same config, id 5 also opens the auth system chat, but with no input.
            ServiceLocator.getRouter().showAddUser(new UserForm(5, "", ""));
            chat = open(k.i.w.i.m.assemble.activity.KiwiAuthSystemChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());
        } finally {
            com.app.controller.AppController.getInstance().setTempData("auth_version", null);
        }
    }

    @Test
    public void theAuthChatHostsTheChatWithTheAuthInputAndSends() {
        int bobId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        logIn("Ann");
        com.app.controller.AppController.getInstance().setTempData("auth_version",
                new com.google.gson.Gson().fromJson("{\"is_auth_block_district\":true}", com.app.model.protocol.ClientConfigP.class));
        try {
            ServiceLocator.getRouter().showAddUser(new UserForm(bobId, "", ""));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(k.i.w.i.m.assemble.activity.KiwiAuthChatActivity.class.getName(), next.getComponent().getClassName());
            android.app.Activity chat = open(k.i.w.i.m.assemble.activity.KiwiAuthChatActivity.class, next);
            // The auth chat keeps its input in the widget's authInput field rather than under
            // R.id.chat_input.
            com.braletia.chatinput.au.ChatInput2Auth input = ((KiwiChatWidget) chat.findViewById(R.id.widget)).authInput;
            assertEquals(View.VISIBLE, input.getVisibility());
            input.editText.setText("你好 Bob");
            input.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
            assertEquals(bobId, sentMessage(0).get("receiver_id").getAsInt());
            assertEquals("你好 Bob", lastShownText(chat));
            // A successful send empties the box.
            assertEquals("", input.editText.getText().toString());
        } finally {
            com.app.controller.AppController.getInstance().setTempData("auth_version", null);
        }
    }

    @Test
    public void aSentMessageReachesTheOtherUserAndHisAnswerArrivesOverTheEventChannel() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int bobId = bob.get("id").getAsInt();
        int annId = logIn("Ann").get("id").getAsInt();
        // Both trackers are started so that the client connects its event channel; the
        // hasEventChannel await below depends on that connection.
        tracker.AppEventTracker.getInstance().onLogin();
        app.event.AppEventTracker.getInstance().start();
        KiwiChatActivity chat = openChatWith(bobId);

        ChatInput2 input = chat.findViewById(R.id.chat_input);
        input.getEtContent().setText("你好 Bob");
        input.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        JsonObject sent = sentMessage(0);
        assertEquals(annId, sent.get("sender_id").getAsInt());
        assertEquals(bobId, sent.get("receiver_id").getAsInt());
        assertEquals("你好 Bob", lastShownText(chat));

        // Delivering only after the channel is open gives Bob's reply a live connection to arrive
        // over.
        await(() -> server.hasEventChannel(annId));
        synchronized (server.state) {
            server.state.area(ChatState.class).deliver(server, bob, annId, 0, "你好 Ann");
        }
        await(() -> "你好 Ann".equals(lastShownText(chat)));
    }

    /**
     * Counts the rows in the local chat table whose content matches exactly, using a bound
     * parameter. This proves a message is stored once even when it comes in by push and is loaded
     * again when its chat opens.
     */
    private static int storedCopies(String content) {
        try (android.database.Cursor rows = com.app.model.dao.ChatDbHelper.getDatabase().rawQuery("SELECT COUNT(*) FROM "
                + com.app.model.dao.ChatDbHelper.TABLE_CHAT_MSG + " WHERE content = ?", new String[]{content})) {
            rows.moveToFirst();
            return rows.getInt(0);
        }
    }

    @Test
    public void pullingForOlderMessagesBringsThoseStoredInTheSameMillisecondAsTheOldestShown() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int bobId = bob.get("id").getAsInt();
        logIn("Ann");
        com.app.model.protocol.bean.User partner = new com.google.gson.Gson().fromJson(bob, com.app.model.protocol.bean.User.class);
        // All 25 messages share created_at 1700000000000. A strictly-earlier-than-oldest lookup
        // would therefore find nothing, yet the refresh below must still bring back the 5 left off
        // the first page of 20.
        for (int i = 1; i <= 25; i++) {
            com.app.model.dao.bean.ChatMsgDM message = new com.app.model.dao.bean.ChatMsgDM();
            message.setId(i);
            message.setSender_id(bobId);
            message.setType(com.app.model.dao.bean.ChatMsgDM.TYPE_TEXT);
            message.setContent("第" + i + "句");
            message.setCreated_at(1700000000000L);
            kiwichat.ChatMessageStore.receive(message, partner);
        }
        KiwiChatWidget widget = openChatWith(bobId).findViewById(R.id.widget);
        assertEquals(20, widget.presenter.getMessages().size());

        // Called directly with a null layout: 20 + 5 gives 25, and the oldest, "第1句", moves to
        // index 0.
        widget.onRefresh(null);
        assertEquals(25, widget.presenter.getMessages().size());
        assertEquals("第1句", widget.presenter.getMessages().get(0).getContent());
    }

    @Test
    public void aMessageArrivingWhileItsChatIsClosedIsStoredOnceAndListed() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int bobId = bob.get("id").getAsInt();
        int annId = logIn("Ann").get("id").getAsInt();
        // The main screen starts the app's background connection without any chat being open.
        open(com.bravatro.assemble.activity.MainActivity.class, launch());
        await(() -> server.hasEventChannel(annId));
        ChatState state = server.state.area(ChatState.class);
        synchronized (server.state) {
            state.deliver(server, bob, annId, 0, "在吗 Ann");
        }
        // Polls until the conversation list has a row for Bob.
        com.app.model.dao.bean.ChatListDM row = await(() -> com.app.model.dao.bean.ChatListDM.findByUserId(bobId));
        assertEquals("在吗 Ann", row.getContent());
        assertEquals("Bob", row.getNickname());
        // The message arrived while no chat was open, so it counts as one unread.
        assertEquals(1, row.getUnread_count());

        KiwiChatActivity chat = openChatWith(bobId);
        await(() -> "在吗 Ann".equals(lastShownText(chat)));
        synchronized (server.state) {
            state.deliver(server, bob, annId, 0, "第二句");
        }
        await(() -> "第二句".equals(lastShownText(chat)));
        // Opening the chat clears the count, and a message arriving while it is open does not
        // raise it again.
        assertEquals(0, com.app.model.dao.bean.ChatListDM.findByUserId(bobId).getUnread_count());
        assertEquals(1, storedCopies("在吗 Ann"));
        assertEquals(1, storedCopies("第二句"));
    }

    @Test
    public void theCallIconOffersTheServersCallButtonsAndAPickHandsOnToTheCall() {
        int bobId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        logIn("Ann");
        // Granting the microphone keeps a permission prompt from standing between the pick and the
        // call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        KiwiChatActivity chat = openChatWith(bobId);
        // Waiting for Bob's name in the title means the partner's details have loaded before the
        // call icon is tapped.
        await(() -> "Bob".equals(((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString()));
        chat.findViewById(R.id.iv_lift_user).performClick();
        // Yields the dialog only once the latest one is the action sheet; null keeps await
        // polling.
        android.app.Dialog sheet = await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.app.dialog.ActionSheetDialog
                ? org.robolectric.shadows.ShadowDialog.getLatestDialog() : null);
        android.widget.LinearLayout rows = sheet.findViewById(com.app.base.R.id.ll_items);
        // Row titles come from the server's call-button settings, video first and voice second.
        assertEquals("视频通话(10钻石/分钟)", ((TextView) rows.getChildAt(0).findViewById(com.app.base.R.id.tv_title)).getText().toString());
        assertEquals("语音通话(免费)", ((TextView) rows.getChildAt(1).findViewById(com.app.base.R.id.tv_title)).getText().toString());
        // Picks the voice row, so the server must see an audio call aimed at Bob.
        rows.getChildAt(1).performClick();
        try {
            JsonObject call = await(() -> {
                synchronized (server.state) {
                    return server.state.agoraDialogs.values().stream().findFirst().orElse(null);
                }
            });
            assertEquals("audio", call.get("type").getAsString());
            assertEquals(bobId, call.getAsJsonObject("receiver").get("id").getAsInt());
        } finally {
            // Closes the call window even when an assertion fails, so the call does not carry over
            // into other tests.
            callholder.CallWindow.getInstance().close();
        }
    }

    @Test
    public void theMessageTabListsTheConversationsWithTheirUnreadCountsBesideTheCallHistory() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int annId = logIn("Ann").get("id").getAsInt();
        com.bravatro.assemble.activity.MainActivity main = open(com.bravatro.assemble.activity.MainActivity.class, launch());
        await(() -> server.hasEventChannel(annId));
        synchronized (server.state) {
            server.state.area(ChatState.class).deliver(server, bob, annId, 0, "在吗");
        }
        // The message tab is found by its tag; its dot turns visible once the pushed message is
        // counted as unread.
        View tab = main.findViewById(R.id.ll_main_tabs).findViewWithTag("message");
        await(() -> tab.findViewById(R.id.v_tab_dot).getVisibility() == View.VISIBLE);
        tab.performClick();
        android.widget.ListView list = await(() -> main.findViewById(R.id.lv_chat));
        View row = layOut(list, 1920).getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        // The item click starts the chat screen; the test then builds it from the started intent.
        list.performItemClick(row, 0, 0);
        KiwiChatActivity chat = open(KiwiChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        await(() -> "在吗".equals(lastShownText(chat)));

        main.findViewById(R.id.tv_tab_calls).performClick();
        // The call list sits inside the message fragment's own child fragment manager under the
        // tag "calls".
        androidx.fragment.app.Fragment calls = main.getSupportFragmentManager().findFragmentByTag("message").getChildFragmentManager().findFragmentByTag("calls");
        assertEquals(true, calls instanceof k.i.w.i.m.callrecord.KiwiCallRecordFragment && calls.isVisible());
    }

    /**
     * Polls under the lock until ChatState.messages holds more than index entries, then returns
     * the entry at index. For example, sentMessage(1) waits until two messages exist and returns
     * the second.
     */
    private static JsonObject sentMessage(int index) {
        ChatState state = server.state.area(ChatState.class);
        return await(() -> {
            synchronized (server.state) {
                return state.messages.size() > index ? state.messages.get(index) : null;
            }
        });
    }

    /**
     * Parses the message content as a JSON object and takes the first value that starts with the
     * server's base URL. It looks that URL up in FeedState.uploads and Base64-decodes the stored
     * content, so an image sent from a file holding "photo-bytes" yields "photo-bytes".
     */
    private static String uploaded(String content) {
        String url = com.google.gson.JsonParser.parseString(content).getAsJsonObject().entrySet().stream()
                .filter(e -> e.getValue().getAsString().startsWith(server.url())).findFirst().get().getValue().getAsString();
        synchronized (server.state) {
            return new String(java.util.Base64.getDecoder().decode(server.state.area(server.FeedState.class).uploads.get(url).get("content").getAsString()));
        }
    }

    @Test
    public void aPickedImageAndAHeldVoiceClipAreUploadedAndSent() throws Exception {
        int bobId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        logIn("Ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        KiwiChatActivity chat = openChatWith(bobId);
        // The image icon only launches the picker; the test then hands back its result itself.
        chat.findViewById(com.braletia.chatinput.R.id.iv_image).performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        java.io.File photo = java.io.File.createTempFile("chat", ".jpg");
        java.nio.file.Files.write(photo.toPath(), "photo-bytes".getBytes());
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        ((KiwiChatWidget) chat.findViewById(R.id.widget)).onActivityResult(15, android.app.Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.List.of(media))));
        // The temp file reached the widget through onActivityResult with request code 15 and a
        // one-item PictureSelector result; type 1 is expected here and type 4 for the voice clip.
        JsonObject image = sentMessage(0);
        assertEquals(1, image.get("type").getAsInt());
        assertEquals("photo-bytes", uploaded(image.get("content").getAsString()));

        // The voice icon swaps the text box for the hold-to-talk button.
        chat.findViewById(com.braletia.chatinput.R.id.iv_voice).performClick();
        View hold = chat.findViewById(com.braletia.chatinput.R.id.btn_voice);
        assertEquals(View.VISIBLE, hold.getVisibility());
        long now = android.os.SystemClock.uptimeMillis();
        // Pressing down starts a recording.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Reflection reaches the manager's private recorder and that recorder's outputPath. Known
        // bytes are written to that file so the upload can be compared with them.
        java.lang.reflect.Field current = recorder.RecorderManager.class.getDeclaredField("recorder");
        current.setAccessible(true);
        java.lang.reflect.Field output = com.braletia.chatinput.voice.VoiceRecorder.class.getDeclaredField("outputPath");
        output.setAccessible(true);
        java.nio.file.Files.write(java.nio.file.Paths.get((String) output.get(current.get(recorder.RecorderManager.getInstance()))), "voice-bytes".getBytes());
        // Advances the main looper by 3000 ms, so the button is held for that long before release.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        now = android.os.SystemClock.uptimeMillis();
        // Releasing the button ends the recording and sends it.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        JsonObject voice = sentMessage(1);
        assertEquals(4, voice.get("type").getAsInt());
        assertEquals("voice-bytes", uploaded(voice.get("content").getAsString()));
    }

    @Test
    public void theCallGiftAndRedPacketButtonsHandOnToTheirPaths() {
        int bobId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        logIn("Ann");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        com.app.model.dao.bean.ChatMsgDM call = new com.app.model.dao.bean.ChatMsgDM();
        // The group id is the negated partner id, which makes this stored video-call row appear in
        // Bob's chat as its first row.
        call.setGroupId(-bobId);
        call.setSender_id(bobId);
        call.setType(com.app.model.dao.bean.ChatMsgDM.TYPE_DIALOG_VIDEO);
        call.setContent("{}");
        call.setCreated_at(1);
        call.create();
        KiwiChatActivity chat = openChatWith(bobId);
        await(() -> "Bob".equals(((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString()));
        // Tapping the call bubble's text is expected to bring up the recharge dialog.
        await(() -> laidOut(chat.findViewById(R.id.recyclerview)).getChildAt(0)).findViewById(R.id.tv_content).performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.RechargeDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        chat.findViewById(com.braletia.chatinput.R.id.iv_send_redpacket).performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.popup.UserRedPacketDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        View gifts = chat.findViewById(R.id.giftview);
        // The gift panel stays hidden until the gift icon is tapped.
        assertEquals(View.GONE, gifts.getVisibility());
        chat.findViewById(com.braletia.chatinput.R.id.iv_gift).performClick();
        assertEquals(View.VISIBLE, gifts.getVisibility());
    }

    /**
     * Lays the list out 1920 pixels tall and returns it, so calls can be chained.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        layOut(list, 1920);
        return list;
    }

    /**
     * Lays the menu out and returns the row whose tv_title equals title. It returns null while no
     * row matches, which keeps an enclosing await polling.
     */
    private static View menuRow(RecyclerView list, String title) {
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aVoiceMessageSavedAsAQuickReplyKeepsTheRemarkTyped() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int annId = logIn("Ann").get("id").getAsInt();
        KiwiChatWidget widget = openChatWith(bob.get("id").getAsInt()).findViewById(R.id.widget);
        // Waits until the presenter has a quick-reply config before a reply is added.
        await(() -> widget.presenter.getQuickReplyConfig());
        com.app.model.dao.bean.ChatMsgDM voice = new com.app.model.dao.bean.ChatMsgDM();
        voice.setType(com.app.model.dao.bean.ChatMsgDM.TYPE_AUDIO);
        voice.setContent(kiwichat.ChatMessages.audio(server.url() + "/voice.aac", 5).toString());
        // Adding the voice message opens a remark dialog; the typed remark must reach the server
        // with the saved reply.
        widget.onAddQuickReply(voice);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(k.i.w.i.m.quickreply.R.id.et_remark)).setText("早安");
        dialog.findViewById(k.i.w.i.m.quickreply.R.id.tv_remark_confirm).performClick();
        JsonObject saved = await(() -> {
            synchronized (server.state) {
                // Saved replies are grouped by the owner's user id.
                java.util.List<JsonObject> replies = server.state.area(server.QuickReplyState.class).replies.get(annId);
                return replies == null || replies.isEmpty() ? null : replies.get(0);
            }
        });
        assertEquals("早安", saved.get("remark").getAsString());
    }

    @Test
    public void thePartnerMenuSetsARemarkBlocksAndPins() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int bobId = bob.get("id").getAsInt();
        int annId = logIn("Ann").get("id").getAsInt();
        com.app.model.protocol.bean.User carl = new com.app.model.protocol.bean.User();
        carl.setId(bobId + 1);
        // Bob's row is recorded with 1 and Carl's with 2; the last assertion expects Bob first
        // after pinning, so the pin has to lift him above Carl.
        com.app.model.dao.bean.ChatListDM.record(new com.google.gson.Gson().fromJson(bob, com.app.model.protocol.bean.User.class), "旧", 1);
        com.app.model.dao.bean.ChatListDM.record(carl, "新", 2);
        // The user card for Bob routes to the chat menu screen.
        ServiceLocator.getRouter().showUserCard(new com.google.gson.Gson().fromJson(bob, com.app.model.protocol.bean.User.class));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KiwiChatMenuActivity menu = open(KiwiChatMenuActivity.class, next);
        RecyclerView list = menu.findViewById(R.id.recyclerview);

        await(() -> menuRow(list, "设置备注")).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(com.app.base.R.id.et_remark)).setText("老鲍");
        dialog.findViewById(com.app.base.R.id.tv_confirm).performClick();
        ProfileState profile = server.state.area(ProfileState.class);
        // Polls until the server holds a remark from Ann for Bob, then waits for the dialog to
        // close.
        await(() -> {
            synchronized (server.state) {
                return profile.remarks.getOrDefault(annId, java.util.Map.of()).get(bobId);
            }
        });
        await(() -> dialog.isShowing() ? null : true);

        menuRow(list, "拉黑").performClick();
        // The switch turns selected once the block has been applied; the server's block set is
        // then checked directly.
        await(() -> menuRow(list, "拉黑").findViewById(R.id.iv_switch).isSelected() ? true : null);
        synchronized (server.state) {
            assertEquals(true, server.state.setOf(profile.blocks, annId).contains(bobId));
        }
        menuRow(list, "置顶聊天").performClick();
        await(() -> menuRow(list, "置顶聊天").findViewById(R.id.iv_switch).isSelected() ? true : null);
        synchronized (server.state) {
            assertEquals(true, server.state.setOf(server.state.area(ChatState.class).pinned, annId).contains(bobId));
        }
        // Pinning Bob puts his conversation first in the local list.
        assertEquals(bobId, com.app.model.dao.bean.ChatListDM.findAll().get(0).getUserId());
    }

    @Test
    public void blankTextIsNotOfferedAndASecondSendWithinTheIntervalIsRefused() {
        int bobId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        logIn("Ann");
        ChatInput2 input = openChatWith(bobId).findViewById(R.id.chat_input);
        View send = input.findViewById(com.braletia.chatinput.R.id.tv_send);
        // Whitespace-only text hides the send button.
        input.getEtContent().setText("  \n ");
        assertEquals(View.GONE, send.getVisibility());
        // A run of trailing newlines is cut down to one: "a\n\n" becomes "a\n".
        input.getEtContent().setText("a\n\n");
        assertEquals("a\n", input.getEtContent().getText().toString());

        // The first send goes through. The second, within MIN_SEND_INTERVAL, is refused and leaves
        // "第二句" in the box.
        input.getEtContent().setText(" 第一句 ");
        send.performClick();
        input.getEtContent().setText("第二句");
        send.performClick();
        assertEquals("第二句", input.getEtContent().getText().toString());
        ChatState state = server.state.area(ChatState.class);
        await(() -> {
            synchronized (server.state) {
                return state.messages.isEmpty() ? null : state.messages;
            }
        });
        try {
            // Both real time and the Robolectric clock are moved on by MIN_SEND_INTERVAL, so the
            // interval has passed whichever clock the input checks.
            Thread.sleep(ChatInput2.MIN_SEND_INTERVAL);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(ChatInput2.MIN_SEND_INTERVAL));
        input.getEtContent().setText("第三句");
        send.performClick();
        await(() -> {
            synchronized (server.state) {
                return state.messages.size() == 2 ? state.messages : null;
            }
        });
        // " 第一句 " was typed with spaces but is expected quoted without them, so the sent text is
        // trimmed.
        org.junit.Assert.assertTrue(state.messages.get(0).get("content").getAsString().contains("\"第一句\""));
        org.junit.Assert.assertTrue(state.messages.get(1).get("content").getAsString().contains("\"第三句\""));
    }

    @Test
    public void aTypedKeywordFetchesTheServersEmoticonsAndOtherTextHidesThem() {
        int bobId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
            // The server maps the keyword to a one-entry emoticon list.
            server.state.area(ChatState.class).emoticons.put("哈哈", new com.google.gson.Gson().fromJson("[{\"image_url\":\"\"}]", com.google.gson.JsonArray.class));
        }
        logIn("Ann");
        // The client config names the keyword, with a maximum keyword length of 2, which equals
        // its length.
        com.app.controller.AppController.getInstance().setTempData("auth_version", new com.google.gson.Gson().fromJson(
                "{\"emoticon_keywords\":[\"哈哈\"],\"keyword_max_length\":2}", com.app.model.protocol.ClientConfigP.class));
        try {
            KiwiChatActivity chat = openChatWith(bobId);
            ChatInput2 input = chat.findViewById(R.id.chat_input);
            RecyclerView strip = chat.findViewById(R.id.rv_image);
            input.getEtContent().setText("哈哈");
            // Typing the keyword shows the strip with exactly the server's one emoticon.
            await(() -> strip.getVisibility() == View.VISIBLE && strip.getAdapter().getItemCount() == 1);
            layOut(strip, 200);
            // The suggestion carries the keyword as its content description.
            assertEquals("哈哈", strip.getChildAt(0).getContentDescription());
            // Text that is not a keyword hides the strip again.
            input.getEtContent().setText("你好");
            await(() -> strip.getVisibility() != View.VISIBLE);
        } finally {
            com.app.controller.AppController.getInstance().setTempData("auth_version", null);
        }
    }

    @Test
    public void aDraftLeftInAChatComesBackThereAndNowhereElse() {
        int bobId;
        int carlId;
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
            carlId = server.state.createUser("Carl", 0).get("id").getAsInt();
        }
        logIn("Ann");
        KiwiChatActivity chat = openChatWith(bobId);
        ((ChatInput2) chat.findViewById(R.id.chat_input)).getEtContent().setText("还没写完");
        // Leaving through the top-left button finishes the chat and keeps the unsent text as a
        // draft.
        chat.findViewById(R.id.view_top_left).performClick();
        assertEquals(true, chat.isFinishing());

        // Reopening Bob's chat brings the draft back, while Carl's chat starts empty.
        ChatInput2 again = openChatWith(bobId).findViewById(R.id.chat_input);
        assertEquals("还没写完", again.getEtContent().getText().toString());
        ChatInput2 other = openChatWith(carlId).findViewById(R.id.chat_input);
        assertEquals("", other.getEtContent().getText().toString());
    }
}
