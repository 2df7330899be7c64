/*
 * Shows a non-cancelable dialog for a live level-up from a LevelUpgradeInfo given by
 * setUpgradeInfo. initViews binds the background image, content text color, a two-color badge
 * gradient and the bare level number. It then loads a sparkle animation whether or not info was
 * set. Every dismiss submits a "popup"/"upgrade" local-data report through LiveUpgradeCallback
 * before closing.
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
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import listener.NormalClickListener;

public final class LiveUpgradeRemindDialog extends DynamicDataSource {

    public TextView tvContent;
    public ImageView ivBg;

    /**
     * Read only in initViews, so it must be set before that runs; later changes do not reach the
     * views.
     */
    public LevelUpgradeInfo upgradeInfo;
    public AnsenTextView tvLevel;
    public final RequestDataCallback<GeneralResultP> upgradeCallback;
    public ImageLoader imageLoader;

    /**
     * 直播等级升级弹窗
     *
     */
    public LiveUpgradeRemindDialog(Context context) {
        super(context, 0, 0, 0, 0);
        setCancelable(false);
        // Back key and outside taps do not close the dialog; the close button's listener calls
        // dismiss.
        setCanceledOnTouchOutside(false);
        imageLoader = new ImageLoader();
        upgradeCallback = new LiveUpgradeCallback();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_upgrade_remind;
    }

    public final void setUpgradeInfo(LevelUpgradeInfo mUpgradeInfo) {
        this.upgradeInfo = mUpgradeInfo;
    }

    @Override
    public void initViews() {
        super.initViews();
        this.tvContent = findViewById(R.id.tv_content);
        this.ivBg = findViewById(R.id.iv_bg);
        this.tvLevel = findViewById(R.id.tv_level);

        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;
        if (levelUpgradeInfo != null) {
            // values that are blank or the literal "null" are skipped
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
                // Color.parseColor throws IllegalArgumentException for a string that is neither
                // "#RRGGBB", "#AARRGGBB" nor a known color name, which would stop initViews here.
                textView.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
            }
            // With at least two colors, the first starts and the second ends the badge gradient;
            // with fewer, the layout's colors remain.
            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                AnsenTextView ansenTextView = this.tvLevel;
                ansenTextView.setStartColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(0)));
                AnsenTextView ansenTextView2 = this.tvLevel;
                ansenTextView2.setEndColor(Color.parseColor(levelUpgradeInfo.getLevel_color().get(1)));
            }
            TextView textView2 = this.tvLevel;
            Level level_info = levelUpgradeInfo.getLevel_info();
            // Only the number is shown, so level 3 gives "3". A missing level_info hands
            // String.valueOf a null Integer, which shows "null".
            textView2.setText(String.valueOf(level_info != null ? Integer.valueOf(level_info.level) : null));
        }
        ImageLoader imageLoader3 = this.imageLoader;
        // Loaded outside the null check, so the sparkle appears even without upgrade info.
        imageLoader3.loadCircleResource(R.mipmap.anim_bulingbuling_wa_wa, findViewById(R.id.iv_bulingbuling));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setClickListener(findViewById(R.id.iv_close), new NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                LiveUpgradeRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Sent on every dismiss call, including ones not from the close button, and always before
        // the dialog closes.
        ApiLocator.getAppFacade().submitLocalData("", "popup", "upgrade", 0, upgradeCallback);
        super.dismiss();
    }
}
