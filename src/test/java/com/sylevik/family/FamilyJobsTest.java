/*
 * Tests the family screens against the server state that `ServerTest` provides: the plaza list,
 * creating a family, the member list with its mute and kick actions, and the join-request and exit
 * lists. Each test seeds users and families directly in `FamilyState` under the `server.state`
 * lock. It then drives the real activities and fragments with Robolectric, waiting for screens,
 * toasts and list sizes. Finally it checks both the UI and the stored roles, mute sets, request
 * sets and exit sets.
 */
package com.sylevik.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.ServerTest;
import com.sylevik.family.list.FamilyListPageWidget;
import com.sylevik.family.recommend.FamilyRecommendFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ServiceLocator;
import com.app.model.protocol.bean.Family;
import com.sylevik.family.exit.FamilyExitNotifyFragment;
import com.sylevik.family.joinapply.FamilyApplyListFragment;
import com.sylevik.family.joinapply.FamilyApplyWidget;
import com.sylevik.family.members.list.FamilyMemberListFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyApplyActivity;
import familylist.FamilyListPresenter;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;
import server.FamilyState;

/** Families against the backend stand-in: the plaza, members, applications and exits. */
public class FamilyJobsTest extends ServerTest {
    /**
     * The family area of the shared server state, fetched again before each test so the assertions
     * read the same maps the server writes.
     */
    private FamilyState families;

    @Before
    public void setUp() {
        families = server.state.area(FamilyState.class);
    }

    /**
     * Creates a server-side user and returns its numeric id; the lock keeps the write from
     * overlapping the server's own access to the state.
     */
    private int user(String nickname) {
        synchronized (server.state) {
            return server.state.createUser(nickname, 1).get("id").getAsInt();
        }
    }

    /**
     * Creates a family led by `patriarch` and adds each of `members` with the plain member role,
     * all in one locked step. The family is never seen half-filled. An empty `members` gives a
     * family of just its patriarch.
     */
    private int family(String name, int patriarch, int... members) {
        synchronized (server.state) {
            int id = families.addFamily(server.state, name, patriarch).get("id").getAsInt();
            for (int member : members) {
                families.join(id, member, FamilyState.MEMBER);
            }
            return id;
        }
    }

    /**
     * Waits for the app to start an activity and returns that intent, so each call consumes one
     * start in order.
     */
    private static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePlazaShowsMyFamilyTheTabsFamiliesAndFindsAFamilyByItsCode() {
        // The logged-in user leads one family and two other users form a second one, so the
        // recommend tab should list two families.
        int me = logIn("小明").get("id").getAsInt();
        family("星光家族", me);
        int other = family("月光家族", user("小红"), user("小刚"));
        KiwiFamilyListPageActivity page = Robolectric.buildActivity(KiwiFamilyListPageActivity.class).setup().get();
        TextView name = page.findViewById(R.id.tv_family_name);
        await(() -> "星光家族".equals(name.getText().toString()));
        FamilyRecommendFragment tab = await(() -> (FamilyRecommendFragment) page.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof FamilyRecommendFragment).findFirst().orElse(null));
        // The list exists only once the tab fragment has inflated its view, so the lookup returns
        // null until then and is retried.
        RecyclerView list = await(() -> tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.recyclerview));
        await(() -> list.getAdapter().getItemCount() == 2);
        // Lays the list out at a fixed height so both rows get child views that `getChildAt` can
        // reach.
        layOut(list, 1920);
        // The first row is the user's own family, so its button shows the enter-chat label; the
        // second row is the other family and shows the apply label.
        assertEquals("进入聊天", ((TextView) list.getChildAt(0).findViewById(R.id.tv_join)).getText().toString());
        TextView join = list.getChildAt(1).findViewById(R.id.tv_join);
        assertEquals("申请加入", join.getText().toString());
        join.performClick();
        await(() -> "你已加入家族".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Searching goes through the presenter directly. The search text is the family's numeric
        // id, so an id no family has gives the not-found toast, and the real id opens the
        // management screen.
        FamilyListPresenter presenter = (FamilyListPresenter) ((FamilyListPageWidget) page.findViewById(R.id.widget)).getPresenter();
        presenter.search("999999");
        await(() -> "未找到该家族".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        presenter.search(String.valueOf(other));
        assertEquals(KiwiManagementFamilyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePlazaCreatesAFamilyLedByTheUserAndRefusesAnEmptyName() {
        int me = logIn("小明").get("id").getAsInt();
        KiwiFamilyListPageActivity page = Robolectric.buildActivity(KiwiFamilyListPageActivity.class).setup().get();
        // The create button shows only after the page has loaded the user's state, so the test
        // waits before clicking it.
        await(() -> page.findViewById(R.id.tv_create_family).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_create_family).performClick();
        Intent intent = nextStarted();
        FragmentActivity form = Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiCreateFamilyActivity.class, intent).setup().get();
        // The first create tap is made with the name field empty and must end in the name-required
        // toast instead of a new screen.
        form.findViewById(R.id.tv_family_create).performClick();
        await(() -> "请输入家族名称".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((android.widget.EditText) form.findViewById(R.id.et_family_name)).setText("新星家族");
        // Moves the main looper clock on by a second so the second tap on the same button is not
        // dropped by the app's repeat-tap guard.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(R.id.tv_family_create).performClick();
        assertEquals(k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The server must now hold a family named as typed, with the creator recorded as its
        // patriarch.
        int id = families.familyOf(me);
        assertEquals("新星家族", families.families.get(id).get("name").getAsString());
        assertEquals(FamilyState.PATRIARCH, families.role(id, me));
    }

    /**
     * Walks the view tree depth-first and returns the first `TextView` whose whole text equals
     * `text`, or null if there is none. For example, a dialog holding rows "A" and "B" returns the
     * "B" view when asked for "B".
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text in the latest dialog, or the nearest clickable parent of it. */
    private static void clickInDialog(String text) {
        // Retries until a showing dialog holds a view with that text, so a dialog that is still
        // opening does not fail the search.
        View view = await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing() ? null : withText(dialog.getWindow().getDecorView(), text);
        });
        // Menu text is often a plain label inside a clickable row, so the loop climbs parents
        // until it finds the view with the click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Opens the member screen the way the app does, through the router, with a `Family` carrying
     * just the id and the caller's role. It returns the member-list fragment once the activity has
     * attached it.
     */
    private static FamilyMemberListFragment openMembers(int familyId, int myRole) {
        Family family = new Family();
        family.setId(familyId);
        family.setRole(myRole);
        ServiceLocator.getRouter().showFamilyDetail(family);
        Intent intent = nextStarted();
        assertEquals(KiwiFamilyMembersActivity.class.getName(), intent.getComponent().getClassName());
        KiwiFamilyMembersActivity screen = Robolectric.buildActivity(KiwiFamilyMembersActivity.class, intent).setup().get();
        return await(() -> (FamilyMemberListFragment) screen.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof FamilyMemberListFragment).findFirst().orElse(null));
    }

    /**
     * Waits until the list has bound a holder for `position`, because rows appear only after the
     * adapter has data and has laid out.
     */
    private static RecyclerView.ViewHolder row(FamilyMemberListFragment members, int position) {
        return await(() -> members.recyclerView.findViewHolderForAdapterPosition(position));
    }

    @Test
    public void aPatriarchMutesAndKicksAMemberAfterTheConfirmStep() {
        int me = logIn("小明").get("id").getAsInt();
        int red = user("小红");
        int id = family("星光家族", me, red, user("小刚"));
        FamilyMemberListFragment members = openMembers(id, FamilyState.PATRIARCH);
        // Three members in all: the patriarch and two members, which the first tab title also
        // shows as its count.
        await(() -> members.presenter.getMembers().size() == 3);
        TextView tab = ((com.sylevik.family.members.FamilyMembersWidget) members.getActivity().findViewById(k.i.w.i.m.assemble.R.id.widget)).tabLayout.getTitleView(0);
        await(() -> "家族成员(3人)".equals(tab.getText().toString()));

        // Row 1 is the member the later checks expect, 小红. Tapping it opens the action menu, where
        // the mute item adds that user to the family's muted set.
        row(members, 1).itemView.performClick();
        clickInDialog(members.getString(R.string.forbidden));
        await(() -> families.muted.get(id).contains(red));
        row(members, 1).itemView.performClick();
        clickInDialog(members.getString(R.string.family_kickout));
        // Choosing kick alone must not change the role; the kick is sent only after the confirm
        // button in the next dialog.
        assertEquals(FamilyState.MEMBER, families.role(id, red));
        await(() -> ShadowDialog.getLatestDialog().<View>findViewById(R.id.tv_confirm)).performClick();
        // Role 0 means the user is no longer in the family. The list drops to two rows, and the
        // user is recorded in the family's exit set.
        await(() -> families.role(id, red) == 0);
        await(() -> members.presenter.getMembers().size() == 2);
        assertTrue(families.exits.get(id).contains(red));
    }

    @Test
    public void aMemberOnlySeesProfilesAndTheServerRefusesTheirKick() {
        int boss = user("族长");
        int red = user("小红");
        int me = logIn("小明").get("id").getAsInt();
        int id = family("星光家族", boss, red, me);
        // Here the user opens the list with the plain member role, so tapping a row must show no
        // action menu and start another activity instead.
        FamilyMemberListFragment members = openMembers(id, FamilyState.MEMBER);
        await(() -> members.presenter.getMembers().size() == 3);
        row(members, 1).itemView.performClick();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(nextStarted());

        // Calls kick on the presenter directly, skipping the hidden menu, so that the server's own
        // permission check is what gets tested.
        members.presenter.kickMember(1);
        await(() -> "没有权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(FamilyState.MEMBER, families.role(id, red));
    }

    /** A click past the app's double-tap guard. */
    private static void click(View view) {
        // Moves the looper clock a second forward before the tap, so several quick taps in one
        // test each get through the guard.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Waits for a fragment of `type` that already has its view, since the tests look up child
     * views at once.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        return await(() -> screen.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).map(type::cast).filter(f -> f.getView() != null).findFirst().orElse(null));
    }

    /**
     * Goes through the router with the family id as text; the returned screen is the join-request
     * activity, as the assert checks.
     */
    private static KiwiFamilyApplyActivity openApplications(int familyId) {
        ServiceLocator.getRouter().showSubtitle(String.valueOf(familyId));
        Intent intent = nextStarted();
        assertEquals(KiwiFamilyApplyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KiwiFamilyApplyActivity.class, intent).setup().get();
    }

    @Test
    public void aPatriarchIgnoresOneRequestAgreesToTheRestAndSeesWhoLeft() {
        int me = logIn("小明").get("id").getAsInt();
        int red = user("小红");
        int blue = user("小蓝");
        int green = user("小绿");
        int id = family("星光家族", me);
        // Three pending join requests and one past exit are written straight into state, with no
        // UI involved.
        synchronized (server.state) {
            families.applies.get(id).add(red);
            families.applies.get(id).add(blue);
            families.applies.get(id).add(green);
            families.exits.get(id).add(user("小黑"));
        }
        KiwiFamilyApplyActivity screen = openApplications(id);
        FamilyApplyListFragment applies = fragment(screen, FamilyApplyListFragment.class);
        await(() -> applies.presenter.getList().size() == 3);
        // Tapping row 0 selects that request, so the ignore button acts on it alone. The list
        // drops from three to two, and that user (小红) gains no role.
        await(() -> applies.recyclerView.findViewHolderForAdapterPosition(0)).itemView.performClick();
        click(applies.getView().findViewById(R.id.tv_ignore));
        await(() -> applies.presenter.getList().size() == 2);
        assertEquals(0, families.role(id, red));

        // Select-all, then agree, accepts both remaining requests: each becomes a member and the
        // family's request set is emptied.
        click(applies.getView().findViewById(R.id.ll_select_all));
        click(applies.getView().findViewById(R.id.tv_agree));
        await(() -> applies.presenter.getList().isEmpty());
        assertEquals(FamilyState.MEMBER, families.role(id, blue));
        assertEquals(FamilyState.MEMBER, families.role(id, green));
        assertTrue(families.applies.get(id).isEmpty());

        ((FamilyApplyWidget) screen.findViewById(R.id.widget)).viewPager.setCurrentItem(1);
        // Page 1 of the pager holds the exit list, which shows the one user written into the exit
        // set above.
        FamilyExitNotifyFragment exits = fragment(screen, FamilyExitNotifyFragment.class);
        await(() -> exits.presenter.getList().size() == 1);
        assertEquals("小黑", exits.presenter.getItem(0).getNickname());
    }

    @Test
    public void aMemberMayNotSeeTheRequests() {
        int me = logIn("小明").get("id").getAsInt();
        int id = family("星光家族", user("族长"), me);
        synchronized (server.state) {
            families.applies.get(id).add(user("小红"));
        }
        // A plain member opening the requests gets the server's no-permission toast when the list
        // loads.
        fragment(openApplications(id), FamilyApplyListFragment.class);
        await(() -> "没有权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
