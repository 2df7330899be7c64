/*
 * Shows each kind of upgrade popup in turn from one JSON description, closes it, and checks that
 * the server has gained one more report per popup. The first two popups are raised through the
 * router from an upgrade_info wrapper. The other three are built directly on a KiwiTestActivity
 * and given the bare info.
 */
package k.i.w.i.m.upgrade_remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.MedalWS;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;

/** Level-up and medal popups: each shows its upgrade and reports its dismissal to the server. */
public class GiftJobsTest extends ServerTest {
    private static <T> T bean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Polls until the most recent dialog is of the given type and showing, returning null
     * meanwhile so await keeps waiting.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        return await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    /**
     * reports is the running total expected after this close, not a per-popup count, so the fourth
     * popup passes 4. The newest report must say type popup from upgrade.
     */
    private static void closeAndAwaitReport(Dialog dialog, int reports) {
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        await(() -> server.state.reports.size() == reports);
        assertEquals("popup", server.state.reports.get(reports - 1).get("type").getAsString());
        assertEquals("upgrade", server.state.reports.get(reports - 1).get("from").getAsString());
    }

    @Test
    public void eachUpgradePopupReportsItsDismissal() {
        logIn("小明");
        Activity activity = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        String info = "{\"name\":\"小明\",\"describe\":\"财富等级提升\",\"client_url\":\"\",\"level_info\":{\"level\":12},"
                + "\"level_color\":[\"#FFD54F\",\"#FF7043\"]}";

        ServiceLocator.getRouter().showInteractionUpgrade(bean("{\"upgrade_info\":" + info + "}", InterAction.class));
        closeAndAwaitReport(shown(FortuneOrCharmUpgradeDialog.class), 1);

        ServiceLocator.getRouter().showMedalUpgrade(bean("{\"upgrade_info\":" + info + "}", MedalWS.class));
        closeAndAwaitReport(shown(MedalNobleLightUpRemindDialog.class), 2);

        LiveUpgradeRemindDialog live = new LiveUpgradeRemindDialog(activity);
        live.setUpgradeInfo(bean(info, LevelUpgradeInfo.class));
        live.show();
        closeAndAwaitReport(live, 3);

        MedalLightUpRemindDialog medal = new MedalLightUpRemindDialog(activity);
        medal.setUpgradeInfo(bean(info, LevelUpgradeInfo.class));
        medal.show();
        closeAndAwaitReport(medal, 4);

        // The family popup closes through tv_close and is expected to send no report, so the count
        // stays at the 4 from the earlier popups.
        FamilyUpgradeRemindDialog family = new FamilyUpgradeRemindDialog(activity);
        family.setUpgradeInfo(bean(info, LevelUpgradeInfo.class));
        family.show();
        family.findViewById(R.id.tv_close).performClick();
        assertFalse(family.isShowing());
        assertEquals(4, server.state.reports.size());
    }
}
