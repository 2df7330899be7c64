/*
 * Shows a non-cancelable dialog announcing that a fortune or charm level went up, using the
 * upgrade info and mode flag taken from an InterAction. setInterAction must run before initViews,
 * which binds the level, avatar, background, text color, gradient level badge and the heading
 * chosen by the mode. It then starts a sparkle animation whatever the data. Every dismiss first
 * submits a "popup"/"upgrade" local-data report through FortuneOrCharmUpgradeCallback and then
 * closes.
 */
package k.i.w.i.m.upgrade_remind;

import app.api.ApiLocator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.DynamicDataSource;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.views.LevelView;

import listener.NormalClickListener;

public final class FortuneOrCharmUpgradeDialog extends DynamicDataSource {

    /**
     * Created once in the constructor and reused by every dismiss report.
     */
    public final RequestDataCallback<GeneralResultP> upgradeCallback;
    public AnsenImageView ivAvatar;
    public AnsenTextView tvLevel;
    public LevelView lvLevel;
    public TextView tvContent;
    public ImageView ivBg;
    public LevelUpgradeInfo upgradeInfo;
    /**
     * Defaults to true, so without setInterAction the heading reads as a fortune upgrade.
     */
    public boolean fortuneMode = true;
    public ImageLoader imageLoader;

    /**
     * 魅力或财富等级升级弹窗
     *
     */
    public FortuneOrCharmUpgradeDialog(Context context) {
        super(context, 0, 0, -1, -1);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        imageLoader = new ImageLoader();
        upgradeCallback = new FortuneOrCharmUpgradeCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fortune_upgrade_remind;
    }

    public final void setInterAction(InterAction info) {
        // info must be non-null. Both fields are read only in initViews, so calls made after it
        // has run do not update the built views.
        this.fortuneMode = info.isFortuneUpgradePopup();
        this.upgradeInfo = info.getUpgrade_info();
    }

    @Override
    public void initViews() {
        super.initViews();
        this.ivAvatar = findViewById(R.id.iv_avatar);

        this.tvLevel = findViewById(R.id.tv_level);

        this.lvLevel = findViewById(R.id.lv_fortune_charm);

        this.tvContent = findViewById(R.id.tv_content);

        this.ivBg = findViewById(R.id.iv_bg);

        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;
        if (levelUpgradeInfo != null) {
            LevelView levelView = this.lvLevel;
            levelView.setLevel(levelUpgradeInfo.getLevel_info());
            // values that are blank or the literal "null" are skipped
            String avatarUrl = levelUpgradeInfo.getAvatar_url();
            if (avatarUrl != null && !avatarUrl.trim().equalsIgnoreCase("null") && avatarUrl.trim().length() > 0) {
                ImageLoader imageLoader = this.imageLoader;
                String avatar_url = levelUpgradeInfo.getAvatar_url();
                AnsenImageView ansenImageView = this.ivAvatar;
                imageLoader.loadImageFromUrl(avatar_url, ansenImageView);
            }
            String bgUrl = levelUpgradeInfo.getBg_url();
            if (bgUrl != null && !bgUrl.trim().equalsIgnoreCase("null") && bgUrl.trim().length() > 0) {
                ImageLoader imageLoader2 = this.imageLoader;
                String bg_url = levelUpgradeInfo.getBg_url();
                ImageView imageView = this.ivBg;
                imageLoader2.loadImageFromUrl(bg_url, imageView);
            }
            String fontsColor = levelUpgradeInfo.getFonts_color();
            if (fontsColor != null && !fontsColor.trim().equalsIgnoreCase("null") && fontsColor.trim().length() > 0) {
                TextView textView = this.tvContent;
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name and throws
                // IllegalArgumentException for anything else.
                textView.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
            }
            TextView textView2 = this.tvContent;
            textView2.setText(this.fortuneMode ? "财富等级已升到" : "魅力等级已升到");
            // The badge gradient is set only when at least two colors are given: index 0 starts it
            // and index 1 ends it. Extra entries are ignored, and with fewer than two the layout's
            // colors stay.
            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                AnsenTextView ansenTextView = this.tvLevel;
                ansenTextView.setStartColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(0)));
                AnsenTextView ansenTextView2 = this.tvLevel;
                ansenTextView2.setEndColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(1)));
            }
            TextView textView3 = this.tvLevel;
            StringBuilder append = new StringBuilder().append("LV");
            Level level_info = levelUpgradeInfo.getLevel_info();
            // The ternary yields an Integer, so level 7 shows "LV7", while a missing level_info
            // appends null and shows "LVnull".
            textView3.setText(append.append(level_info != null ? Integer.valueOf(level_info.level) : null).toString());
        }
        ImageLoader imageLoader3 = this.imageLoader;
        // Runs even when no upgrade info was set, so the sparkle image always loads.
        imageLoader3.loadCircleResource(R.mipmap.anim_bulingbuling, findViewById(R.id.iv_bulingbuling));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setClickListener(findViewById(R.id.iv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                FortuneOrCharmUpgradeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The report goes out on every dismiss call, not just close-button taps, and before
        // super.dismiss; its result is handled by upgradeCallback.
        ApiLocator.getAppFacade().submitLocalData("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }
}
