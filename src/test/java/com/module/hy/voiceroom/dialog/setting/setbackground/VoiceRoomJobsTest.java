/*
 * Tests the voice room background picker and its history against the test server. roomOf seeds a
 * family, its room and two backgrounds, and openPicker routes to the picker through
 * showFamilyLantaRen and builds the dialog activity. applyFirstOfTheStore switches to the store
 * tab and applies its first entry through a confirmation dialog. The head's apply is saved and
 * shown as selected on reentry, where it can be deleted; a plain member is refused. setUp caches
 * the server's state areas before each test.
 */
package com.module.hy.voiceroom.dialog.setting.setbackground;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.module.hy.voiceroom.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.ServiceLocator;
import server.FamilyState;
import server.VoiceRoomState;

/** The family voice room's background picker and decoration history against the backend stand-in. */
public class VoiceRoomJobsTest extends ServerTest {
    private VoiceRoomState rooms;
    private FamilyState families;
    private int room;
    /**
     * Id of the first background added, bg1.png, which applying the store's first row is expected
     * to save on the room.
     */
    private int first;

    @Before
    public void setUp() {
        rooms = server.state.area(VoiceRoomState.class);
        families = server.state.area(FamilyState.class);
    }

    /**
     * patriarch and members are user ids; each member joins as MEMBER, and the room and first
     * background ids land in the fields.
     */
    private void roomOf(int patriarch, int... members) {
        synchronized (server.state) {
            int family = families.addFamily(server.state, "星光家族", patriarch).get("id").getAsInt();
            for (int member : members) {
                families.join(family, member, FamilyState.MEMBER);
            }
            room = rooms.addRoom(server.state, family).get("id").getAsInt();
            first = rooms.addBackground(server.state, "bg1.png").get("id").getAsInt();
            rooms.addBackground(server.state, "bg2.png");
        }
    }

    private LantaRenSetBackGroundActivityDialogHY openPicker() {
        ServiceLocator.getRouter().showFamilyLantaRen(new Gson().fromJson("{'voice_room_id':" + room + "}", FamilyVoiceRoomP.class));
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LantaRenSetBackGroundActivityDialogHY.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LantaRenSetBackGroundActivityDialogHY.class, intent).setup().get();
    }

    /**
     * Polls the fragment manager until a picker tab with a matching tabType has a created view,
     * answering null until then.
     */
    private static LantaRenSetBgFragmentHY tab(LantaRenSetBackGroundActivityDialogHY picker, String type) {
        return await(() -> picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LantaRenSetBgFragmentHY && type.equals(((LantaRenSetBgFragmentHY) f).tabType)
                        && f.getView() != null)
                .map(f -> (LantaRenSetBgFragmentHY) f).findFirst().orElse(null));
    }

    /**
     * The main looper is idled for one second before each click, so tasks posted within that time
     * run first.
     */
    private static void click(View view) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void applyFirstOfTheStore(LantaRenSetBackGroundActivityDialogHY picker) {
        // The test waits for picker.tabs before switching to page 1, the store.
        await(() -> picker.tabs);
        picker.viewPager.setCurrentItem(1);
        LantaRenSetBgFragmentHY store = tab(picker, "store");
        await(() -> !store.presenter.getHistories().isEmpty());
        // The first store row's apply button opens a dialog whose confirm is then tapped.
        click(await(() -> store.recyclerView.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.tv_apply));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    @Test
    public void anAppliedBackgroundIsSelectedOnReentryAndItsHistoryEntryCanBeDeleted() {
        roomOf(logIn("小明").get("id").getAsInt());
        LantaRenSetBackGroundActivityDialogHY picker = openPicker();
        applyFirstOfTheStore(picker);
        await(picker::isFinishing);
        assertEquals(first, rooms.rooms.get(room).get("background_id").getAsInt());

        LantaRenSetBackGroundActivityDialogHY again = openPicker();
        LantaRenSetBgFragmentHY available = tab(again, "available");
        await(() -> !available.presenter.getHistories().isEmpty());
        // On reentry the available tab's first history entry is marked selected. Tapping
        // confirmView deletes it, which empties the room's history on the server, and the picker
        // finishes after further idling.
        assertTrue(available.presenter.getHistories().get(0).isIs_selected());
        click(available.confirmView);
        await(() -> rooms.histories.get(room).isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        await(again::isFinishing);
    }

    @Test
    public void aMemberMayNotChangeTheBackground() {
        int me = logIn("小明").get("id").getAsInt();
        synchronized (server.state) {
            // roomOf takes the same lock again, which Java's reentrant monitors allow.
            roomOf(server.state.createUser("族长", 1).get("id").getAsInt(), me);
        }
        applyFirstOfTheStore(openPicker());
        // The member's apply is refused with the 没有权限 toast, and background_id stays 0.
        await(() -> "没有权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rooms.rooms.get(room).get("background_id").getAsInt());
    }
}
