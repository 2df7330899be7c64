/*
 * Shows the album widget inside MyAlbumBaseActivityHY. The back icon calls the base class's
 * no-argument setResult instead of finishing directly. onCreateWidget keeps the widget in
 * albumWidget, then starts and returns it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.widget.CoreWidget;
import com.sylevik.m.album.MyAlbumBaseActivityHY;
import com.sylevik.m.album.MyAlbumWidgetHY;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

/**
 *   相册
 */

public class KiwiMyAlbumActivity extends MyAlbumBaseActivityHY {
    public MyAlbumWidgetHY albumWidget;

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // The layout is set before super so the base class works on the inflated views.
        setContentView(R.layout.activity_kiwi_my_album);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.my_album);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // This is the base class's no-argument setResult, not the platform method that
                // takes a result code.
                setResult();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        albumWidget = (MyAlbumWidgetHY) findViewById(R.id.widget);
        albumWidget.start(this);
        return albumWidget;
    }
}
