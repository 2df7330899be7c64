/*
 * Shows a non-cancelable dialog announcing that a medal was lit, from a LevelUpgradeInfo stored by
 * setUpgradeInfo. initViews colors the content and name labels from left_color and right_color,
 * loads the medal picture from content_url and writes the medal name. It then loads a star sparkle
 * animation even when no info was set. Every dismiss reports "popup"/"upgrade" local data through
 * MedalLightUpCallback before closing.
 */
package k.i.w.i.m.upgrade_remind;

import app.api.ApiLocator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.DynamicDataSource;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import listener.NormalClickListener;

public final class MedalLightUpRemindDialog extends DynamicDataSource {

    public TextView tvContent;
    /**
     * Must be set before initViews runs, the only place it is read.
     */
    public LevelUpgradeInfo upgradeInfo;
    public ImageView ivMedal;
    public AnsenTextView tvLevel;
    public ImageLoader imageLoader;
    public final RequestDataCallback<GeneralResultP> upgradeCallback;

    /**
     * 勋章点亮提醒弹窗
     *
     */
    public MedalLightUpRemindDialog(Context context) {
        super(context, 0, 0, 0, 0);
        setCancelable(false);
        // Back key and outside taps do not close the dialog; the close button's listener calls
        // dismiss.
        setCanceledOnTouchOutside(false);
        imageLoader = new ImageLoader();
        upgradeCallback = new MedalLightUpCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_medal_light_up_remind;
    }

    public final void setUpgradeInfo(LevelUpgradeInfo mUpgradeInfo) {
        this.upgradeInfo = mUpgradeInfo;
    }

    @Override
    public void initViews() {
        super.initViews();
        this.tvContent = findViewById(R.id.tv_content);
        ImageView imageView = findViewById(R.id.iv_bg);
        this.tvLevel = findViewById(R.id.tv_level);
        this.ivMedal = findViewById(R.id.iv_medal);

        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;
        if (levelUpgradeInfo != null) {

            // values that are blank or the literal "null" are skipped
            String leftColor = levelUpgradeInfo.getLeft_color();
            if (leftColor != null && !leftColor.trim().equalsIgnoreCase("null") && leftColor.trim().length() > 0) {
                TextView textView = this.tvContent;
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name and throws
                // IllegalArgumentException otherwise, so an unparseable left_color stops initViews
                // here.
                textView.setTextColor(Color.parseColor(levelUpgradeInfo.getLeft_color()));
            }
            String rightColor = levelUpgradeInfo.getRight_color();
            if (rightColor != null && !rightColor.trim().equalsIgnoreCase("null") && rightColor.trim().length() > 0) {
                TextView textView2 = this.tvLevel;
                textView2.setTextColor(Color.parseColor(levelUpgradeInfo.getRight_color()));
            }
            String contentUrl = levelUpgradeInfo.getContent_url();
            if (contentUrl != null && !contentUrl.trim().equalsIgnoreCase("null") && contentUrl.trim().length() > 0) {
                ImageLoader imageLoader2 = this.imageLoader;
                String content_url = levelUpgradeInfo.getContent_url();
                ImageView imageView2 = this.ivMedal;
                imageLoader2.loadImageFromUrl(content_url, imageView2);
            }
            TextView textView3 = this.tvLevel;
            // Set without any check, unlike the colors and image above, so the name is written
            // even when those steps were skipped.
            textView3.setText(levelUpgradeInfo.getName());
        }
        ImageLoader imageLoader3 = this.imageLoader;
        // Runs outside the null check, so the star sparkle loads whether or not info was set.
        imageLoader3.loadCircleResource(R.mipmap.anim_bulingbuling_star, findViewById(R.id.iv_bulingbuling));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setClickListener(findViewById(R.id.iv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                MedalLightUpRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Uses the same report arguments as the other upgrade dialogs and is sent on every dismiss
        // call before the dialog closes.
        ApiLocator.getAppFacade().submitLocalData("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }
}
