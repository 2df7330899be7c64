/*
 * Drives the profile screens and relation lists against the local test server's user, profile,
 * feed and settings state. Each test logs in, seeds users, follows, guards, medals or visits under
 * the server state's lock, opens a screen through the router, and follows each started intent with
 * opened(). findText, pick and clickRow find a view by its exact text and tap it or its nearest
 * clickable ancestor, and click idles the main looper first so the app's double-tap guard lets the
 * tap through. Results are checked both on screen and in the server's state.
 */
package com.sylevik.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.app.model.form.UserForm;
import com.app.model.protocol.ClientConfigP;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ServiceLocator;
import com.bravatro.assemble.activity.MainActivity;
import k.i.w.i.m.assemble.activity.HYAudioTagActivity;
import k.i.w.i.m.assemble.activity.HYEditInfoActivity;
import com.sylevik.userdetail.userdetail.HYUserDetailWidget;
import k.i.w.i.m.assemble.activity.HYUserDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFeedBackActivity;
import k.i.w.i.m.assemble.activity.KiwiGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiMedalTabActivity;
import k.i.w.i.m.assemble.activity.KiwiRelationshipActivity;
import k.i.w.i.m.assemble.activity.HYNickNameActivity;
import k.i.w.i.m.assemble.activity.HYOccupationActivity;
import k.i.w.i.m.assemble.activity.HYTagActivity;
import k.i.w.i.m.assemble.activity.HYMySettingActivityAuth;
import k.i.w.i.m.assemble.auth.HYEditInfoActivityAuth;
import k.i.w.i.m.assemble.auth.HYUserDetailActivityAuth;
import server.FeedState;
import server.ProfileState;
import server.SettingsState;

/** Profile and relations, logged in, against the backend stand-in. */
public class ProfileJobsTest extends ServerTest {
    @After
    public void leaveTheNormalSkins() {
        AppController.getInstance().setTempData("auth_version", null);
        websocket.AppEventTracker.getInstance().disconnect();
    }

    /**
     * Waits for the next started activity, since some screens start only after an async reply,
     * then checks its class and builds it from that intent.
     */
    static <T extends Activity> T opened(Class<T> type) {
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given one, or
     * null; partial matches do not count.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of the showing dialog that shows the text. */
    static void pick(String text) {
        // Of all the shown dialogs, the last one holding the text wins; from the matching TextView
        // it climbs to the nearest ancestor with a click listener, since rows often take the click
        // rather than their label.
        View row = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (findText(dialog.getWindow().getDecorView(), text) != null) {
                row = findText(dialog.getWindow().getDecorView(), text);
            }
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** Clicks once the app's double-tap guard has let the last click pass. */
    static void click(View view) {
        // Idling one second on the main looper lets the guard's minimum gap since the last tap
        // pass.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static ProfileState profiles() {
        return server.state.area(ProfileState.class);
    }

    /**
     * In the auth skin the title menu follows, sets a remark and blocks. Blocking also drops the
     * follow, and a later follow attempt only shows a toast.
     */
    @Test
    public void userDetailAuthSkinFollowsBlocksAndSetsARemark() {
        int me = logIn("甲").get("id").getAsInt();
        JsonObject other;
        // The state is also changed by the server thread, so changes made here take its lock.
        synchronized (server.state) {
            other = server.state.createUser("乙", 0);
        }
        int otherId = other.get("id").getAsInt();
        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        ServiceLocator.getRouter().openUserDetail(otherId);
        HYUserDetailActivityAuth detail = opened(HYUserDetailActivityAuth.class);
        View more = detail.findViewById(R.id.iv_title_more);
        await(() -> findText(detail.getWindow().getDecorView(), "乙"));

        more.performClick();
        pick("关注");
        await(() -> profiles().follows.getOrDefault(me, java.util.Set.of()).contains(otherId));

        more.performClick();
        pick("设置备注");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(com.app.base.R.id.et_remark)).setText("老同学");
        remark.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> findText(detail.getWindow().getDecorView(), "老同学"));
        assertEquals("老同学", profiles().remarks.get(me).get(otherId));

        more.performClick();
        pick("拉黑");
        await(() -> profiles().blocks.getOrDefault(me, java.util.Set.of()).contains(otherId));
        assertFalse(profiles().follows.get(me).contains(otherId));
        await(() -> ((app.userdetail.UserDetailPresenter) detail.widget.getPresenter()).getUser().isBlacking());
        ShadowToast.reset();
        more.performClick();
        pick("关注");
        assertEquals("你已经拉黑了TA", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives the other user a 64-byte voice file and checks that stopping and destroying the
     * profile screen stops its playback.
     */
    @Test
    public void leavingTheAuthProfileStopsItsVoiceIntroduction() {
        logIn("甲");
        String voice = server.url() + "/files/1/intro.aac";
        int otherId;
        synchronized (server.state) {
            JsonObject file = new JsonObject();
            file.addProperty("content", java.util.Base64.getEncoder().encodeToString(new byte[64]));
            server.state.area(FeedState.class).uploads.put(voice, file);
            JsonObject other = server.state.createUser("乙", 0);
            other.addProperty("audio_url", voice);
            otherId = other.get("id").getAsInt();
        }
        // No call or room is going on: one left by an earlier test would hold the voice back.
        rtc.RtcManager.getInstance().setMode(0, null);
        // Mode 0 and no call state make sure no call or room is active.
        rtc.RtcManager.getInstance().setCallState(0, false);
        // Every media source reports a 60000 ms duration, so the player can start and report that
        // it is playing.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        ServiceLocator.getRouter().openUserDetail(otherId);
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        org.robolectric.android.controller.ActivityController<HYUserDetailActivityAuth> screen =
                Robolectric.buildActivity(HYUserDetailActivityAuth.class, intent).setup();
        audio.AudioPlayer player = await(() -> screen.get().widget.audioPlayer != null && screen.get().widget.audioPlayer.isPlaying()
                ? screen.get().widget.audioPlayer : null);
        screen.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }

    /**
     * Saves a nickname through its editor, records a voice introduction from the editor list, and
     * saves the monologue in the auth editor, each checked on the server.
     */
    @Test
    public void editProfileSavesTheNicknameEditorsAnswerAndTheInlineMonologue() throws IOException {
        int me = logIn("甲").get("id").getAsInt();
        openMain();
        ServiceLocator.getRouter().showRoomClosed();
        HYEditInfoActivity edit = opened(HYEditInfoActivity.class);
        View nicknameRow = await(() -> findText(edit.getWindow().getDecorView(), "甲"));
        while (!nicknameRow.hasOnClickListeners()) {
            nicknameRow = (View) nicknameRow.getParent();
        }

        nicknameRow.performClick();
        Intent editor = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HYNickNameActivity nickname = Robolectric.buildActivity(HYNickNameActivity.class, editor).setup().get();
        EditText input = nickname.findViewById(R.id.et_nickname);
        assertEquals("甲", input.getText().toString());
        // The padded input comes back trimmed: both the screen and the server end up with the
        // plain nickname.
        input.setText(" 小甲 ");
        // Back in the nickname editor sets its result; that result is then handed to the edit
        // screen by hand, as the system would.
        nickname.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(edit).receiveResult(editor, Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
        await(() -> {
            // Each poll runs 20 ms of looper work so posted UI updates reach the screen.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return findText(edit.getWindow().getDecorView(), "小甲");
        });
        // Leaving the edit screen is what sends the changes to the server.
        edit.onBackPressed();
        await(() -> "小甲".equals(server.state.users.get(me).get("nickname").getAsString()));

        RecyclerView rows = edit.findViewById(R.id.recyclerview);
        // Row 2 of the edit list opens the voice introduction editor; click() keeps the tap clear
        // of the double-tap guard.
        click(rows.getChildAt(2));
        Intent voiceEditor = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HYAudioTagActivity voice = Robolectric.buildActivity(HYAudioTagActivity.class, voiceEditor).setup().get();
        TextView prompt = voice.findViewById(R.id.tv_content);
        await(() -> prompt.getText().length() > 0);
        // The prompt must be one of three fixed sentences.
        assertTrue(java.util.List.of("用一句话介绍你自己", "说说你最近的开心事", "唱一段你喜欢的歌").contains(prompt.getText().toString()));
        java.io.File take = java.io.File.createTempFile("voice", ".aac");
        java.nio.file.Files.write(take.toPath(), new byte[]{1, 2, 3});
        ((com.sylevik.subinfo.audiotag.HYAudioTagWidget) voice.findViewById(R.id.widget)).voiceListener.onRecordFinish(take.getPath(), 5000);
        await(voice::isFinishing);
        ServiceLocator.getRouter().openUserDetail(me);
        HYUserDetailActivity mine = opened(HYUserDetailActivity.class);
        await(() -> mine.findViewById(R.id.rl_voice_like).getVisibility() == View.VISIBLE);
        // After the take is saved, the user's own profile shows the voice block with a like count
        // of 0.
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_voice_likenum)).getText().toString());

        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        ServiceLocator.getRouter().showRoomClosed();
        HYEditInfoActivityAuth auth = opened(HYEditInfoActivityAuth.class);
        EditText monologue = await(() -> (EditText) auth.findViewById(R.id.et_monologue));
        monologue.setText("喜欢旅行");
        auth.onBackPressed();
        await(() -> server.state.users.get(me).has("monologue")
                && "喜欢旅行".equals(server.state.users.get(me).get("monologue").getAsString()));
    }

    /**
     * A take whose file does not exist shows progress, and the failed upload hides it again while
     * the editor stays open.
     */
    @Test
    public void aVoiceTakeThatFailsToUploadEndsTheProgressAndKeepsTheEditorOpen() {
        logIn("甲");
        HYAudioTagActivity voice = Robolectric.buildActivity(HYAudioTagActivity.class).setup().get();
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice-missing.aac");
        ((com.sylevik.subinfo.audiotag.HYAudioTagWidget) voice.findViewById(R.id.widget)).voiceListener.onRecordFinish(missing.getPath(), 5000);
        assertTrue(voice.isProgressShowing());
        await(() -> !voice.isProgressShowing());
        assertFalse(voice.isFinishing());
    }

    /** Checks the rows that show the texts in the open option editor and saves. */
    private static void choose(Activity editor, String... texts) {
        // Waits until the list has items, lays it out, then taps each row by its child index and
        // saves with the save button.
        android.widget.ListView list = editor.findViewById(R.id.list_view);
        await(() -> list.getCount() > 0);
        layOut(list, 1920);
        for (String text : texts) {
            View row = findText(list, text);
            list.performItemClick(row, list.indexOfChild(row), 0);
        }
        editor.findViewById(R.id.tv_save).performClick();
    }

    /**
     * The occupation and tag editors store the choices on the server, and the edit list shows them
     * once each editor's result is handed back.
     */
    @Test
    public void theOccupationAndTagEditorsSaveTheServersChoicesAndTheProfileListShowsThem() {
        int me = logIn("甲").get("id").getAsInt();
        openMain();
        ServiceLocator.getRouter().showRoomClosed();
        HYEditInfoActivity edit = opened(HYEditInfoActivity.class);
        clickRow(edit.getWindow().getDecorView(), "职业");
        Intent occupationIntent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HYOccupationActivity occupation = Robolectric.buildActivity(HYOccupationActivity.class, occupationIntent).setup().get();
        choose(occupation, "程序员");
        await(occupation::isFinishing);
        assertEquals("程序员", server.state.users.get(me).get("occupation").getAsString());
        shadowOf(edit).receiveResult(occupationIntent, Activity.RESULT_OK, shadowOf(occupation).getResultIntent());
        await(() -> findText(edit.getWindow().getDecorView(), "程序员"));

        // Lets the double-tap guard's gap pass before the next row is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickRow(layOut(edit.findViewById(R.id.recyclerview), 4000), "添加标签");
        Intent tagIntent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HYTagActivity tags = Robolectric.buildActivity(HYTagActivity.class, tagIntent).setup().get();
        choose(tags, "爱旅行", "健身");
        await(tags::isFinishing);
        // Tags are stored as a JSON list in the order they were tapped.
        assertEquals("[\"爱旅行\",\"健身\"]", server.state.users.get(me).getAsJsonObject("personal_tags").get("list").toString());
        shadowOf(edit).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        await(() -> findText(layOut(edit.findViewById(R.id.recyclerview), 4000), "健身"));
    }

    /**
     * Creates a user who follows the given one and returns the new id, under the state's lock.
     */
    private static int follower(int followed, String nickname) {
        synchronized (server.state) {
            int id = server.state.createUser(nickname, 0).get("id").getAsInt();
            server.state.setOf(profiles().follows, id).add(followed);
            return id;
        }
    }

    /**
     * Two followers, one of them followed back, give 2 fans, 1 friend and 1 follow. A follow that
     * another user's session sends while the event channel is connected raises the new-fan count
     * and shows the tip; opening the fans tab clears the count.
     */
    @Test
    public void personalCenterShowsTheServersCountsAndOpensTheFansTab() {
        int me = logIn("甲").get("id").getAsInt();
        int friend = follower(me, "乙");
        follower(me, "丙");
        server.state.setOf(profiles().follows, me).add(friend);
        MainActivity main = openMain();
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        // The last main tab is the personal center.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        TextView fans = await(() -> {
            TextView view = main.findViewById(R.id.tv_fans);
            return view != null && view.getText().toString().startsWith("2") ? view : null;
        });
        assertEquals("1\n好友", ((TextView) main.findViewById(R.id.tv_friends)).getText().toString());
        assertEquals("1\n关注", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());
        View fansTip = main.findViewById(R.id.tv_fans_tip);
        assertEquals(View.INVISIBLE, fansTip.getVisibility());

        websocket.AppEventTracker.getInstance().connect();
        // Waits until the server holds an event channel for the user before another session
        // follows them.
        await(() -> server.hasEventChannel(me));
        int newFan;
        String sid;
        synchronized (server.state) {
            newFan = server.state.createUser("丁", 0).get("id").getAsInt();
            sid = server.state.login(newFan).get("sid").getAsString();
        }
        // The new user's session calls setIntStatus with a list holding the user's id, which the
        // server stores as a follow.
        post("MainApi/setIntStatus", sid, "[" + me + "]");
        await(() -> fansTip.getVisibility() == View.VISIBLE);
        assertEquals(1, server.state.users.get(me).get("new_follow_me_num").getAsInt());

        fans.performClick();
        KiwiRelationshipActivity relations = opened(KiwiRelationshipActivity.class);
        // The fans count opens the relations screen on page 2; the friends count opens it on page
        // 3.
        assertEquals(2, ((ViewPager) relations.findViewById(R.id.viewpager)).getCurrentItem());
        await(() -> findText(relations.getWindow().getDecorView(), "丁"));
        assertEquals(0, server.state.users.get(me).get("new_follow_me_num").getAsInt());

        click(main.findViewById(R.id.tv_friends));
        KiwiRelationshipActivity friends = opened(KiwiRelationshipActivity.class);
        assertEquals(3, ((ViewPager) friends.findViewById(R.id.viewpager)).getCurrentItem());
        await(() -> findText(friends.friendsFragment.getView(), "乙"));
    }

    /**
     * Guard relations in either direction make close friends. Both ways between the user and one
     * user give intimacy 50 + 40 = 90, which lists that user first, ahead of one guarded only by
     * the user at 30; the user with no guard is not counted.
     */
    @Test
    public void theCloseFriendsTabListsTheUsersMostIntimateFirstAsCountedInThePersonalCenter() {
        int me = logIn("甲").get("id").getAsInt();
        int near;
        synchronized (server.state) {
            int guarded = server.state.createUser("乙", 0).get("id").getAsInt();
            near = server.state.createUser("丙", 0).get("id").getAsInt();
            server.state.createUser("丁", 0);
            profiles().addGuard(me, guarded, 30);
            profiles().addGuard(near, me, 50);
            profiles().addGuard(me, near, 40);
        }
        MainActivity main = openMain();
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        TextView count = await(() -> {
            TextView view = main.findViewById(R.id.tv_likes);
            return view != null && view.getText().toString().endsWith("密友") ? view : null;
        });
        assertEquals("2\n密友", count.getText().toString());

        count.performClick();
        KiwiRelationshipActivity relations = opened(KiwiRelationshipActivity.class);
        assertEquals(0, ((ViewPager) relations.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView list = relations.dearFriendFragment.getView().findViewById(R.id.recyclerview);
        // Returning null while the count is not 2 keeps the wait going.
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        layOut(list, 1920);
        assertEquals("丙", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("亲密度90", ((TextView) list.getChildAt(0).findViewById(R.id.tv_intimacy)).getText().toString());
        assertEquals("乙", ((TextView) list.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        click(list.getChildAt(0));
        HYUserDetailActivity detail = opened(HYUserDetailActivity.class);
        await(() -> findText(detail.getWindow().getDecorView(), "丙"));
    }

    /** A call another user's app makes. */
    private static void post(String endpoint, String sid, String args) {
        // Sends a JSON body to the API with the session id in the query, as another user's app
        // would; any status other than 200, or any IOException, fails the test.
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/api/" + endpoint + "?sid=" + sid).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.getOutputStream().write(args.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, http.getResponseCode());
            http.getInputStream().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void clickRow(View root, String text) {
        // Waits for the text to appear, then climbs to the nearest ancestor with a click listener
        // and taps it.
        View row = await(() -> findText(root, text));
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * The guard list's row menu first makes the guard anonymous, then releases it; the guard stays
     * on the server until the confirm dialog is accepted.
     */
    @Test
    public void myGuardTurnsAnonymousThenIsReleasedAfterTheServersConfirmStep() {
        int me = logIn("甲").get("id").getAsInt();
        int other;
        JsonObject guard;
        synchronized (server.state) {
            other = server.state.createUser("乙", 0).get("id").getAsInt();
            guard = profiles().addGuard(me, other, 50);
        }
        ServiceLocator.getRouter().showEmpty();
        KiwiGuardActivity guards = opened(KiwiGuardActivity.class);
        View list = guards.findViewById(R.id.recyclerview);
        // A freshly added guard shows as one day old.
        await(() -> findText(guards.getWindow().getDecorView(), "已守护1天"));
        clickRow(list, "乙");
        pick("匿名守护");
        await(() -> guard.get("anonymous_status").getAsInt() == 1);

        clickRow(list, "乙");
        pick("解除守护");
        Dialog confirm = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return findText(latest.getWindow().getDecorView(), "解除后亲密度将清零，确定解除对TA的守护吗？") != null ? latest : null;
        });
        // The guard is still stored while only the confirm dialog is shown.
        assertEquals(1, profiles().guards.size());
        confirm.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> profiles().guards.isEmpty());
    }

    /**
     * With guard values 60 and 30 the higher one is listed first; tapping the second row opens
     * that user's profile.
     */
    @Test
    public void myGuardsListsWhomIGuardClosestFirstAndOpensTheirProfiles() {
        int me = logIn("甲").get("id").getAsInt();
        synchronized (server.state) {
            profiles().addGuard(me, server.state.createUser("乙", 0).get("id").getAsInt(), 30);
            profiles().addGuard(me, server.state.createUser("丙", 0).get("id").getAsInt(), 60);
        }
        openMain();
        ServiceLocator.getRouter().openGuard();
        k.i.w.i.m.assemble.activity.KiwiUserGuardActivity guards = opened(k.i.w.i.m.assemble.activity.KiwiUserGuardActivity.class);
        RecyclerView list = guards.myGuardFragment.getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        layOut(list, 1920);
        assertEquals("丙", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        click(list.getChildAt(1));
        HYUserDetailActivity detail = opened(HYUserDetailActivity.class);
        await(() -> findText(detail.getWindow().getDecorView(), "乙"));
    }

    /**
     * Two users visit the profile in turn, then the profile owner is put back as the runtime user
     * and the visitors screen lists the last visitor first.
     */
    @Test
    public void theVisitorsListShowsWhoOpenedMyProfileLatestFirstAndOpensTheirProfiles() {
        JsonObject mine;
        synchronized (server.state) {
            mine = server.state.login(server.state.createUser("甲", 1).get("id").getAsInt());
        }
        int me = mine.get("id").getAsInt();
        // Each pass logs in as the visitor and opens the profile, which the server records as a
        // visit.
        for (String visitor : new String[]{"丙", "乙"}) {
            logIn(visitor);
            openMain();
            ServiceLocator.getRouter().openUserDetail(me);
            HYUserDetailActivity detail = opened(HYUserDetailActivity.class);
            await(() -> findText(detail.getWindow().getDecorView(), "甲"));
        }
        // Sets the owner back as the app's user without a fresh login, using the login reply kept
        // at the start.
        com.app.model.BaseRuntimeData.getInstance().setUser(new Gson().fromJson(mine, com.app.model.protocol.bean.User.class));
        ServiceLocator.getRouter().refreshView();
        k.i.w.i.m.assemble.activity.KiwiWatcherTabActivity visitors = opened(k.i.w.i.m.assemble.activity.KiwiWatcherTabActivity.class);
        RecyclerView list = visitors.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        layOut(list, 1920);
        assertEquals("乙", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        click(list.getChildAt(1));
        HYUserDetailActivity detail = opened(HYUserDetailActivity.class);
        await(() -> findText(detail.getWindow().getDecorView(), "丙"));
    }

    /**
     * Only a mutual friend is offered; tapping that row and the top-right button stores exactly
     * that one id as a close friend.
     */
    @Test
    public void pickingCloseFriendsSavesTheCheckedFriendsOnTheServer() {
        int me = logIn("甲").get("id").getAsInt();
        int friend = follower(me, "乙");
        server.state.setOf(profiles().follows, me).add(friend);
        follower(me, "丙");
        k.i.w.i.m.assemble.activity.KiwiSelectFriendListActivity picker =
                Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiSelectFriendListActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        layOut(list, 1920);
        list.getChildAt(0).performClick();
        click(picker.findViewById(R.id.view_top_right));
        await(() -> profiles().closeFriends.containsKey(me));
        assertEquals(java.util.Set.of(friend), profiles().closeFriends.get(me));
        await(picker::isFinishing);
    }

    /**
     * Two medals appear on the wall, and tapping one shows its description.
     */
    @Test
    public void medalWallListsTheUsersMedalsAndShowsOnesDetail() {
        logIn("甲");
        int other;
        synchronized (server.state) {
            other = server.state.createUser("乙", 0).get("id").getAsInt();
            profiles().addMedal(other, 7, "人气之星", "一周内获得100个赞");
            profiles().addMedal(other, 8, "守护骑士", "守护一位用户满30天");
        }
        UserForm form = new UserForm();
        form.userid = other;
        ServiceLocator.getRouter().openMedalWall(form);
        KiwiMedalTabActivity wall = opened(KiwiMedalTabActivity.class);
        await(() -> findText(wall.getWindow().getDecorView(), "守护骑士"));
        clickRow(wall.getWindow().getDecorView(), "人气之星");
        await(() -> findText(wall.getWindow().getDecorView(), "一周内获得100个赞"));
    }

    /**
     * In the normal skin the profile shows one album page, the guard row and a count of two
     * medals, then follows, sets a remark and blocks; after the block a follow tap only shows a
     * toast.
     */
    @Test
    public void userDetailFollowsSetsARemarkAndBlocks() {
        int me = logIn("甲").get("id").getAsInt();
        int otherId;
        synchronized (server.state) {
            otherId = server.state.createUser("乙", 0).get("id").getAsInt();
            server.state.area(server.FeedState.class).addAlbum(otherId, "file:///album1.jpg");
            profiles().addMedal(otherId, 7, "人气之星", "一周内获得100个赞");
            profiles().addMedal(otherId, 8, "守护骑士", "守护一位用户满30天");
            profiles().addGuard(server.state.createUser("丙", 1).get("id").getAsInt(), otherId, 20);
        }
        openMain();
        ServiceLocator.getRouter().openUserDetail(otherId);
        HYUserDetailActivity detail = opened(HYUserDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        await(() -> findText(root, "乙"));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_banner)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_guard).getVisibility());
        await(() -> ((TextView) detail.findViewById(R.id.tv_medal_title)).getText().toString().endsWith("已收集2枚"));
        click(detail.findViewById(R.id.tv_follow));
        await(() -> profiles().follows.getOrDefault(me, java.util.Set.of()).contains(otherId));

        click(detail.findViewById(R.id.iv_more));
        pick("设置备注");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(com.app.base.R.id.et_remark)).setText("老同学");
        remark.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> findText(root, "老同学"));
        assertEquals("老同学", profiles().remarks.get(me).get(otherId));

        click(detail.findViewById(R.id.iv_more));
        pick("拉黑");
        await(() -> profiles().blocks.getOrDefault(me, java.util.Set.of()).contains(otherId));
        await(() -> ((HYUserDetailWidget) detail.findViewById(R.id.widget)).presenter.getUser().isBlacking());
        ShadowToast.reset();
        click(detail.findViewById(R.id.tv_follow));
        assertEquals("你已经拉黑了TA", ShadowToast.getTextOfLatestToast());
    }

    /**
     * In the auth skin the personal center shows the user, opens the auth settings, and sends
     * feedback with a type, text, contact and one picture, stored on the server with the picture
     * uploaded.
     */
    @Test
    public void theReducedPersonalCenterShowsTheUserOpensTheAuthSettingsAndSendsFeedback() throws IOException {
        int me = logIn("甲").get("id").getAsInt();
        MainActivity main = openMain();
        // The skin switch is set after the main screen is open, so it takes effect when the
        // personal center tab is built.
        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        await(() -> main.findViewById(R.id.tv_my_setting_auth));
        await(() -> findText(main.findViewById(R.id.rl_info), "甲"));
        click(main.findViewById(R.id.tv_my_setting_auth));
        opened(HYMySettingActivityAuth.class);

        click(main.findViewById(R.id.tv_service));
        KiwiFeedBackActivity feedback = opened(KiwiFeedBackActivity.class);
        View screen = feedback.getWindow().getDecorView();
        ((TextView) await(() -> findText(screen, "使用问题"))).performClick();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("视频卡顿");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000000");
        click(feedback.findViewById(R.id.iv_picture));
        assertEquals("com.luck.picture.lib.PictureSelectorActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        File picture = File.createTempFile("shot", ".jpg");
        Files.write(picture.toPath(), "shot".getBytes());
        LocalMedia media = new LocalMedia();
        // Only the real path is set on the media item, and that file's bytes are what the upload
        // must hold.
        media.setRealPath(picture.getPath());
        ((BaseWidget) feedback.findViewById(R.id.widget)).onActivityResult(15, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        ShadowToast.reset();
        click(feedback.findViewById(R.id.tv_submit));
        assertEquals("提交成功，感谢您的反馈", await(ShadowToast::getTextOfLatestToast));
        JsonObject report = server.state.area(SettingsState.class).feedbacks.get(0);
        assertEquals(me, report.get("user_id").getAsInt());
        assertEquals("使用问题 视频卡顿 13800000000", report.get("type").getAsString() + " "
                + report.get("content").getAsString() + " " + report.get("contact").getAsString());
        JsonObject upload = server.state.area(FeedState.class).uploads.get(report.get("image_url").getAsString());
        // The upload's content is compared with a fixed Base64 string.
        assertEquals("c2hvdA==", upload.get("content").getAsString());
        assertTrue(feedback.isFinishing());
    }

    private static void remark(String text) {
        // Picks the remark item of the open menu, types the text and confirms.
        pick("设置备注");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(com.app.base.R.id.et_remark)).setText(text);
        remark.findViewById(com.app.base.R.id.tv_confirm).performClick();
    }

    /**
     * The server refuses a follow of a user who has blocked the caller and a remark over 10
     * characters, while the stored remark stays; an empty remark removes the entry and its
     * display.
     */
    @Test
    public void theServerRefusesAFollowOfOneWhoBlockedMeAndALongRemarkAndDropsAnEmptyOne() {
        int me = logIn("甲").get("id").getAsInt();
        int otherId;
        synchronized (server.state) {
            otherId = server.state.createUser("乙", 0).get("id").getAsInt();
            // The block is stored in the other user's set, so it is the other user who blocked the
            // logged-in one.
            server.state.setOf(profiles().blocks, otherId).add(me);
            profiles().remarks.computeIfAbsent(me, k -> new java.util.HashMap<>()).put(otherId, "老同学");
        }
        AppController.getInstance().setTempData("auth_version", new Gson().fromJson("{\"is_auth_block_district\":true}", ClientConfigP.class));
        ServiceLocator.getRouter().openUserDetail(otherId);
        HYUserDetailActivityAuth detail = opened(HYUserDetailActivityAuth.class);
        View root = detail.getWindow().getDecorView();
        View more = detail.findViewById(R.id.iv_title_more);
        await(() -> findText(root, "老同学"));

        ShadowToast.reset();
        click(more);
        pick("关注");
        assertEquals("对方已将你拉黑", await(ShadowToast::getTextOfLatestToast));
        assertTrue(profiles().follows.getOrDefault(me, java.util.Set.of()).isEmpty());

        ShadowToast.reset();
        click(more);
        // Eleven characters, one past the limit of 10.
        remark("一二三四五六七八九十一");
        assertEquals("备注不能超过10个字", await(ShadowToast::getTextOfLatestToast));
        assertEquals("老同学", profiles().remarks.get(me).get(otherId));

        click(more);
        remark("");
        await(() -> !profiles().remarks.get(me).containsKey(otherId));
        await(() -> findText(root, "老同学") == null);
    }
}
