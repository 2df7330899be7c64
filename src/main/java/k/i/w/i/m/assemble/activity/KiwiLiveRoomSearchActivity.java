/*
 * Hosts the live-room search widget. onCreateContent sets the layout, and onCreateWidget finds the
 * widget, starts it with this activity and returns it to the base class.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.liveroomsearch.LiveRoomSearchWidget;

public class KiwiLiveRoomSearchActivity extends BaseActivity {

    public LiveRoomSearchWidget searchWidget;

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // Here super runs before the layout is set, the reverse of the other screens.
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_kiwi_live_room_search);
    }
    @Override
    public CoreWidget onCreateWidget() {
        searchWidget = (LiveRoomSearchWidget) findViewById(R.id.widget);
        searchWidget.start(this);
        return searchWidget;
    }

    @Override
    public void onBackPressed() {
        // This override only delegates to the base behavior.
        super.onBackPressed();
    }
}
