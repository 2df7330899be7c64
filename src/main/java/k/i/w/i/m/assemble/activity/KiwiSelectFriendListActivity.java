/*
 * Hosts the close-friend picker on top of HYAboutMeBaseActivity. It sets the layout, a fixed title
 * and a back icon that finishes the activity, and hands the list behaviour to the
 * SelectFriendListWidgetHY in the layout.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.sylevik.aboutme.HYAboutMeBaseActivity;
import com.sylevik.selectfriends.SelectFriendListWidgetHY;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

/**
 * @ClassName: KiwiSelectFriendListActivity
 * @Description: 密友选择
 */
public class KiwiSelectFriendListActivity extends HYAboutMeBaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("密友");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before onCreateWidget, which looks up R.id.widget in it.
        setContentView(R.layout.activity_kiwi_select_friend_list);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    public CoreWidget onCreateWidget() {
        // findViewById returns null if the layout has no R.id.widget, and the start call would
        // then throw.
        SelectFriendListWidgetHY widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
