/*
 * Shows a non-cancelable dialog announcing a family level-up, filled from a LevelUpgradeInfo. The
 * caller stores the data with setUpgradeInfo, and initViews binds it: the level goes to the
 * LevelView, the score-gap text to one label, and the day and total ranks to two styled labels.
 * With no info set, the views are found but keep their layout defaults.
 */
package k.i.w.i.m.upgrade_remind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.DynamicDataSource;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.util.BaseUtil;
import com.app.views.LevelView;
import k.i.w.i.m.upgrade_remind.R;

import listener.NormalClickListener;

public final class FamilyUpgradeRemindDialog extends DynamicDataSource {

    /**
     * Read only inside initViews, so it must be set before that runs; setting it afterwards does
     * not refresh the views.
     */
    public LevelUpgradeInfo upgradeInfo;
    public LevelView levelView;
    public TextView weekRank;
    public TextView allRank;
    public TextView activeValue;

    /**
     * 家族升级弹窗
     *
     */
    public FamilyUpgradeRemindDialog(Context context) {
        super(context, 0, 0, -1, -1);
        // Back key and outside taps do not close the dialog; the close button's listener calls
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_family_upgrade_remind;
    }

    public final void setUpgradeInfo(LevelUpgradeInfo info) {
        this.upgradeInfo = info;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        super.initViews();
        this.levelView = findViewById(R.id.lv_family);
        this.weekRank = findViewById(R.id.tv_week_rank);
        this.allRank = findViewById(R.id.tv_all_rank);
        this.activeValue = findViewById(R.id.tv_level_text_value);
        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;

        if (levelUpgradeInfo != null) {
            LevelView levelView = this.levelView;
            levelView.setLevel(levelUpgradeInfo.getLevel_info());

            TextView textView = this.activeValue;
            textView.setText(levelUpgradeInfo.getDiffer_score_text());
            TextView textView2 = this.weekRank;
            // The rank is followed by a newline and the label, so rank "12" becomes "12\n日榜". The
            // first color is "#FFB08ED8" only when the rank equals "未上榜", else "#FFA329FF"; equals
            // is called on the literal, so a null rank does not throw here.
            textView2.setText(BaseUtil.getShipString(levelUpgradeInfo.getDay_rank() + "\n", "日榜", "未上榜".equals(levelUpgradeInfo.getDay_rank()) ? "#FFB08ED8" : "#FFA329FF", "#FFC99DFB", 25, 12, true, false));
            TextView textView3 = this.allRank;
            textView3.setText(BaseUtil.getShipString(levelUpgradeInfo.getTotal_rank() + "\n", "总榜", "未上榜".equals(levelUpgradeInfo.getTotal_rank()) ? "#FFB08ED8" : "#FFA329FF", "#FFC99DFB", 25, 12, true, false));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setClickListener(findViewById(R.id.tv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                FamilyUpgradeRemindDialog.this.dismiss();
            }
        });
    }
}
