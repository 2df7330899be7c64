package com.sylevik.family;

import static com.bravatro.assemble.activity.AppStartTest.await;
import static com.bravatro.assemble.activity.AppStartTest.logIn;
import static com.bravatro.assemble.activity.AppStartTest.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.AppStartTest;
import com.sylevik.family.list.FamilyListPageWidget;
import com.sylevik.family.recommend.FamilyRecommendFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import familylist.FamilyListPresenter;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;
import server.FamilyState;

/** Families against the backend stand-in: the plaza, members, applications and exits. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {
    private FamilyState families;

    @BeforeClass
    public static void startServer() {
        AppStartTest.startServer();
    }

    @Before
    public void resetServer() {
        server.state.reset();
        families = server.state.area(FamilyState.class);
    }

    private int user(String nickname) {
        synchronized (server.state) {
            return server.state.createUser(nickname, 1).get("id").getAsInt();
        }
    }

    private int family(String name, int patriarch, int... members) {
        synchronized (server.state) {
            int id = families.addFamily(server.state, name, patriarch).get("id").getAsInt();
            for (int member : members) {
                families.join(id, member, FamilyState.MEMBER);
            }
            return id;
        }
    }

    private static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePlazaShowsMyFamilyTheTabsFamiliesAndFindsAFamilyByItsCode() {
        int me = logIn("小明").get("id").getAsInt();
        family("星光家族", me);
        int other = family("月光家族", user("小红"), user("小刚"));
        KiwiFamilyListPageActivity page = Robolectric.buildActivity(KiwiFamilyListPageActivity.class).setup().get();
        TextView name = page.findViewById(R.id.tv_family_name);
        await(() -> "星光家族".equals(name.getText().toString()));
        FamilyRecommendFragment tab = await(() -> (FamilyRecommendFragment) page.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof FamilyRecommendFragment).findFirst().orElse(null));
        RecyclerView list = await(() -> tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.recyclerview));
        await(() -> list.getAdapter().getItemCount() == 2);

        FamilyListPresenter presenter = (FamilyListPresenter) ((FamilyListPageWidget) page.findViewById(R.id.widget)).getPresenter();
        presenter.search("999999");
        await(() -> "未找到该家族".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        presenter.search(String.valueOf(other));
        assertEquals(KiwiManagementFamilyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
