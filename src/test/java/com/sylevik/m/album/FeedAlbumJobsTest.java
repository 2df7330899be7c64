/*
 * Edits the user's album through KiwiMyAlbumActivity against the test server, opening the screen
 * afresh for each of three rounds. Each round waits for the widget's presenter to load the
 * server's albums, makes a change, and saves or confirms, then checks FeedState. The rounds are a
 * move of b to the front, then a photo added as the picture selector would return it and uploaded,
 * then a delete of the middle item. Order carries over between rounds, so the expected positions
 * follow from the earlier steps.
 */
package com.sylevik.m.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sylevik.m.dynamiclist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.router.AppNavigator;
import k.i.w.i.m.assemble.activity.KiwiMyAlbumActivity;
import server.FeedState;

public class FeedAlbumJobsTest extends ServerTest {
    static KiwiMyAlbumActivity openAlbum() {
        ((AppNavigator) RuntimeData.getInstance().getAppConfig().appFunctionRouter).showNoNetwork();
        // showNoNetwork on the app's navigator starts the album screen here; the intent it starts
        // is taken and built with setup.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(KiwiMyAlbumActivity.class, next).setup().get();
    }

    @Test
    public void albumReordersAddsThroughThePickerAndDeletes() throws Exception {
        FeedState feed = server.state.area(FeedState.class);
        int me = logIn("小明").get("id").getAsInt();
        feed.addAlbum(me, server.url() + "/files/1/a.jpg");
        JsonObject b = feed.addAlbum(me, server.url() + "/files/2/b.jpg");

        KiwiMyAlbumActivity activity = openAlbum();
        MyAlbumWidgetHY widget = activity.findViewById(R.id.widget);
        await(() -> widget.presenter.getAlbums().size() == 2);
        // moveAlbum(1, 0) puts b ahead of a; nothing reaches the server until tv_save, which also
        // finishes the screen.
        widget.presenter.moveAlbum(1, 0);
        activity.findViewById(R.id.tv_save).performClick();
        await(activity::isFinishing);
        assertEquals(b, feed.albums.get(me).get(0));

        activity = openAlbum();
        MyAlbumWidgetHY again = activity.findViewById(R.id.widget);
        await(() -> again.presenter.getAlbums().size() == 2);
        // A temp file with known bytes is the picked photo, so the uploaded copy can be compared
        // byte for byte.
        File photo = File.createTempFile("album", ".jpg");
        Files.write(photo.toPath(), "album-bytes".getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        // The picker's result is fed to the widget directly, with request code 188 and the intent
        // PictureSelector builds from the one-item media list.
        again.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        activity.findViewById(R.id.tv_save).performClick();
        await(activity::isFinishing);
        assertEquals(3, feed.albums.get(me).size());
        // The new photo is third, after b and a; its file_url is read back and must serve the
        // bytes written above.
        String url = feed.albums.get(me).get(2).get("file_url").getAsString();
        assertEquals("album-bytes", new String(new java.net.URL(url).openStream().readAllBytes()));

        activity = openAlbum();
        MyAlbumWidgetHY third = activity.findViewById(R.id.widget);
        await(() -> third.presenter.getAlbums().size() == 3);
        // Position 1 holds a after the reorder; the action-sheet choice at index 1 and the confirm
        // tap delete it, leaving b and then the new photo.
        third.onItemClick(1);
        third.actionSheetListener.onItemSelected(1, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> feed.albums.get(me).size() == 2);
        assertEquals(b, feed.albums.get(me).get(0));
        assertEquals(url, feed.albums.get(me).get(1).get("file_url").getAsString());
    }
}
