/*
 * Hosts a group-member list widget under a title bar whose left and right controls switch between
 * a browse mode and an edit mode. onCreateContent sets the layout and binds the inherited
 * title-bar fields. onAfterCreate gives both sides the single clickListener, and onCreateWidget
 * finds and starts the widget. The listener keeps no mode flag: it reads the visibility of ivLeft
 * and btnRight to tell which mode is showing.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.groupchat.members.GroupMembersWidget;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

public class KiwiGroupMembersActivity extends BaseActivity {

    public GroupMembersWidget membersWidget;

    /**
     * This one listener serves both title-bar sides, and the view id picks the branch.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // A visible back icon means browse mode, so the tap closes the screen. Otherwise the
            // tap leaves edit mode and restores the icon and the right button.
            if (v.getId() == R.id.view_top_left) {
                if (ivLeft.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    btnLeft.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    membersWidget.setEditMode(false);
                }
            } else if (v.getId() == R.id.view_top_right) {
                // The right button is hidden during edit mode, so this check makes a tap there do
                // nothing until the left side ends editing.
                if (btnRight.getVisibility() == View.VISIBLE) {
                    membersWidget.setEditMode(true);
                    btnLeft.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_group_members);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);

        // These lookups need the layout set above, because findViewById searches the inflated view
        // tree.
        btnLeft = (TextView) findViewById(R.id.btn_top_left);
        viewLeft = findViewById(R.id.view_top_left);
        ivLeft = (ImageView) findViewById(R.id.iv_top_left);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
        viewRight = findViewById(R.id.view_top_right);
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.members_list);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setRightText(R.string.send_gift, clickListener);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget is kept in membersWidget so the click listener can switch its edit mode
        // later.
        membersWidget = (GroupMembersWidget) findViewById(R.id.widget);
        membersWidget.start(this);
        return membersWidget;
    }
}
