/*
 * Starts the app the way Android would and checks where it leads, using ServerTest's shared server
 * and its logIn, launch, openMain and await helpers. Without a session the launcher goes to the
 * login screen. With a session, the main screen builds one tab per server menu and shows a
 * non-cancellable dialog when the server announces a forced update. The last test calls two
 * presenters directly and compares their results with the server's state.
 */
package com.bravatro.assemble.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.TopicTab;
import com.bravatro.kiwi.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.presenter.SignInPresenter;
import app.presenter.TopicTabPresenter;
import app.view.SignInView;
import app.view.TopicTabView;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;

/** The app as Android starts it (KiwiApplication, then the launcher) against the backend stand-in. */
public class AppStartTest extends ServerTest {
    @Test
    public void loggedOutTheLauncherGoesToLogin() {
        // launch() returns the intent of the next activity the launcher started.
        assertEquals(KiwiLoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withASessionTheMainTabsAreTheServersMenus() {
        // logIn creates the user on the server and stores it in the runtime; its id is used to
        // wait for the event channel.
        int id = logIn("小明").get("id").getAsInt();
        MainActivity main = openMain();
        // The tabs are compared only once the server holds an event channel for this user.
        await(() -> server.hasEventChannel(id));
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        JsonArray menus = server.state.mainMenus;
        assertEquals(menus.size(), tabs.getChildCount());
        // Tabs must match the menus one for one, in order, by title.
        for (int i = 0; i < menus.size(); i++) {
            assertEquals(menus.get(i).getAsJsonObject().get("title").getAsString(),
                    ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString());
        }
    }

    @Test
    public void theMainScreenOffersAForcedUpdateThatCantBeCancelled() {
        logIn("小刚");
        // The update fields are written under the state's lock, the same lock ServerTest.logIn
        // takes.
        synchronized (server.state) {
            server.state.update.addProperty("file_url", server.url() + "/app.apk");
            server.state.update.addProperty("force_update", 1);
        }
        openMain();
        // ProgressDialog is an AlertDialog subclass, so it is excluded to keep a progress dialog
        // from being picked instead of the update prompt.
        Dialog dialog = await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).findFirst().orElse(null));
        assertFalse(shadowOf(dialog).isCancelable());
        // Back is pressed on the dialog, which must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void presentersShowTheServersDataAndTheTestScreenOpens() {
        logIn("小红");
        AtomicReference<SignInListP> signIns = new AtomicReference<>();
        // Presenter results come through the main looper; AtomicReference carries them out of the
        // callbacks so that await can poll them.
        new SignInPresenter(new SignInView() {
            @Override
            public void onSignInListLoaded(SignInListP list) {
                signIns.set(list);
            }

            @Override
            public void onSignInSuccess(com.app.model.protocol.bean.SignIn signIn) {
            }
        }).loadSignIns();
        AtomicReference<List<TopicTab>> tabs = new AtomicReference<>();
        TopicTabPresenter topics = new TopicTabPresenter(new TopicTabView() {
            @Override
            public void setCurrentTab(int index) {
            }

            @Override
            public void showTabs(List<TopicTab> list) {
                tabs.set(list);
            }

            @Override
            public void onListLoaded(boolean empty) {
            }
        });
        topics.loadTabs("");
        // The sign-in list is expected to hold seven daily bonus entries.
        assertEquals(7, await(signIns::get).getDaily_bonus().size());
        assertEquals(server.state.topicTabs.size(), await(tabs::get).size());
        assertEquals(server.state.topicTabs.get(0).getAsJsonObject().get("name").getAsString(), tabs.get().get(0).getName());
        // getTopics() is read without await, only after the wait for the tabs has returned.
        assertEquals(server.state.topics.size(), topics.getTopics().size());

        // Finally, the test screen is built directly and must contain its tv_text view.
        KiwiTestActivity test = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        assertNotNull(test.findViewById(k.i.w.i.m.assemble.R.id.tv_text));
    }
}
