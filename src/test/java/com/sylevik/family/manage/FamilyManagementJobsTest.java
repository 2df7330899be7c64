/*
 * Drives the family card screen against the test server, whose state the tests read and change
 * directly. Each test seeds FamilyState while holding the state's lock. openCard then builds the
 * card from a copy of the family and launches the activity the router starts. In one test a
 * non-member applies through the card's action button and the test waits until the application
 * shows up in the server's applies. In the other, the founder sees a different action label and
 * follows the applications entry to the apply screen for that family id.
 */
package com.sylevik.family.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sylevik.family.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiFamilyApplyActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;
import server.FamilyState;

public class FamilyManagementJobsTest extends ServerTest {

    /** The family card as a search by code finds it, seen by user userId. */
    private KiwiManagementFamilyActivity openCard(int familyId, int userId) {
        // The copy and the viewer fields are made while holding server.state's lock, so the card
        // sees one consistent view of the family, role and membership.
        JsonObject found;
        synchronized (server.state) {
            FamilyState f = server.state.area(FamilyState.class);
            // deepCopy keeps the per-viewer role and is_join fields off the stored family, so a
            // later card for another user starts from the unchanged record.
            found = f.families.get(familyId).deepCopy();
            found.addProperty("role", f.role(familyId, userId));
            // is_join compares the viewer's current family with this id, so it is false for a
            // stranger who has not joined.
            found.addProperty("is_join", f.familyOf(userId) == familyId);
        }
        // The router receives the family as a Family bean and starts an activity; that intent is
        // built with setup so the card runs through create, start and resume before it is checked.
        ServiceLocator.getRouter().showFamilyCard(new Gson().fromJson(found, Family.class));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(KiwiManagementFamilyActivity.class, next).setup().get();
    }

    @Test
    public void aStrangerAppliesToJoinFromTheFamilyCard() {
        int bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        int me = logIn("Ann").get("id").getAsInt();
        FamilyState f = server.state.area(FamilyState.class);
        int id;
        synchronized (server.state) {
            id = f.addFamily(server.state, "星光家族", bob).get("id").getAsInt();
        }
        KiwiManagementFamilyActivity card = openCard(id, me);
        assertEquals("星光家族", ((TextView) card.findViewById(R.id.tv_family_name)).getText().toString());
        // The applications entry stays hidden for a user who has not joined.
        assertEquals(View.GONE, card.findViewById(R.id.tv_family_applies).getVisibility());
        TextView action = card.findViewById(R.id.tv_family_action);
        assertEquals("申请加入", action.getText().toString());
        action.performClick();
        // The click only sends a request, so the test polls the server's applies for this family
        // until it holds the user.
        await(() -> f.applies.get(id).contains(me));
    }

    @Test
    public void thePatriarchIsOfferedToEnterAndReachesTheJoinApplications() {
        int me = logIn("Ann").get("id").getAsInt();
        int id;
        synchronized (server.state) {
            id = server.state.area(FamilyState.class).addFamily(server.state, "星光家族", me).get("id").getAsInt();
        }
        KiwiManagementFamilyActivity card = openCard(id, me);
        assertEquals("进入家族", ((TextView) card.findViewById(R.id.tv_family_action)).getText().toString());
        card.findViewById(R.id.tv_family_applies).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KiwiFamilyApplyActivity.class.getName(), next.getComponent().getClassName());
        // The family id must travel in the intent; toUri includes the extras, so the id's digits
        // show up in that string.
        assertTrue(next.toUri(0).contains(String.valueOf(id)));
    }
}
