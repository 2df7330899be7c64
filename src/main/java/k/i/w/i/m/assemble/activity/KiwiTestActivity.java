/*
 * Test screen that fills a CommonTabLayout with three tabs and logs an HTML link whose colour is
 * rewritten. A tap on the text view lays a guide overlay over the screen. showGuide adds five
 * views to the GuideView, each placed by a Rect built from the screen width, dp offsets and the
 * GuideView's bottom edge. In order they are a dark top band, an image in that band, an empty
 * middle strip, a dark bottom band and a confirm image inside it.
 */
package k.i.w.i.m.assemble.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.GuideView;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

import startTopAppWatch.TopicSquareAdapter;

public class KiwiTestActivity extends BaseActivity {

    static {
        new ArrayList<>();
    }

    public GuideView guideView;
    public CommonTabLayout tabLayout;
    private List<String> points = new ArrayList<>();

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_test);
        super.onCreateContent(savedInstanceState);
        TextView tvText = (TextView) findViewById(R.id.tv_text);
        guideView = (GuideView) findViewById(R.id.guide_view);
        // This id comes from the com.bravatro.kiwi R class, not from this module's R$id.
        tabLayout = (CommonTabLayout) findViewById(com.bravatro.kiwi.R.id.commonTabLayout);
        // A raw list of three TopicSquareAdapter entries, each built with the same string twice:
        // tab0, tab1, tab2.
        ArrayList topic = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            topic.add(new TopicSquareAdapter("tab" + i, "tab" + i));
        }
        tabLayout.setTabData2(topic);
        SVGAImageView svgaImageView = findViewById(R.id.svga);

        logFormattedLink();
    }

    public void logFormattedLink() {
        String str = " str " + "<font color='#75FFFE'><a href='app://users/profile?user_id=10000001'>@示例用户</a></font>";

        // The lazy .+? stops at the first closing quote, so only the value changes.
        // color='#75FFFE' becomes color='#999999' and the rest of the markup stays as it was.
        str = str.replaceAll("color='.+?'", "color='#999999'");

        MLog.d("snn", str);
    }

    @Override
    public void addViewAction() {
        setTitle("引导图层");
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setViewOnClick(R.id.tv_text, clickListener);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.tv_text) {
                // The guide is built on a click, after layout, so the GuideView's bottom edge read
                // in showGuide is already measured.
                startGuide(KiwiTestActivity.this);
            }
        }
    };

    public static void startGuide(KiwiTestActivity activity) {
        activity.showGuide();
    }

    public final void showGuide() {

        // itemHeight is the GuideView's bottom edge in pixels, which would be 0 before the view
        // has been laid out.
        int itemWidth = DisplayHelper.getWidthPixels();
        int itemHeight = guideView.getBottom();

        //最上面
        int item0Top = DisplayHelper.dp2px(0);
        int item0Left = DisplayHelper.dp2px(0);
        int item0Width = itemWidth;
        int item0Height = DisplayHelper.dp2px(180);

        View item0View = new ImageView(this);
        item0View.setBackgroundColor(0x99000000);
        // Rect takes left, top, right and bottom, so right and bottom are offset plus size. This
        // band runs from 0 to 180dp across the full width, tinted with translucent black
        // 0x99000000.
        Rect item0 = new Rect(item0Left, item0Top, item0Left + item0Width, item0Top + item0Height);
        guideView.addGuideView(item0, item0View);

        //最上面玩法icon
        int item5Top = DisplayHelper.dp2px(44);
        // Right-aligned with a 10dp margin. On a 1080px-wide screen where dp2px multiplies by 3,
        // left = 1080 - 30 - 900 = 150px.
        int item5Left = itemWidth - DisplayHelper.dp2px(10) - DisplayHelper.dp2px(300);
        int item5Width = DisplayHelper.dp2px(300);
        int item5Height = DisplayHelper.dp2px(115);

        View item5View = new ImageView(this);
        ((ImageView)item5View).setImageResource(R.mipmap.icon_video_goddess_guide_kiwi);
        Rect item5 = new Rect(item5Left, item5Top, item5Left + item5Width, item5Top + item5Height);
        guideView.addGuideView(item5, item5View);

        //中间透明位置
        int item6Top = DisplayHelper.dp2px(180);
        int item6Left = DisplayHelper.dp2px(0);
        int item6Width = itemWidth;
        int item6Height = DisplayHelper.dp2px(115);

        View item6View = new ImageView(this);
        // The strip from 180dp to 295dp gets an ImageView with no image or background set, unlike
        // the tinted bands above and below it.
        guideView.addGuideView(new Rect(item6Left, item6Top, item6Left + item6Width, item6Top + item6Height), item6View);

        //最下面
        int item1Top = DisplayHelper.dp2px(295);
        int item1Left = DisplayHelper.dp2px(0);
        int item1Width = itemWidth;
        // The bottom band starts at 295dp, where 180dp plus 115dp above it ends, and runs down to
        // the GuideView's bottom edge.
        int item1Height = itemHeight - item1Top;

        View item1View = new ImageView(this);
        item1View.setBackgroundColor(0x99000000);
        Rect item1 = new Rect(item1Left, item1Top, item1Left + item1Width, item1Top + item1Height);
        guideView.addGuideView(item1, item1View);

        //最下面-明白了位置
        int item7Top = item1Top + DisplayHelper.dp2px(20);
        // Centred horizontally. With a 1080px width and a dp2px factor of 3, left = (1080 - 300) /
        // 2 = 390px. It sits 20dp below the top of the bottom band.
        int item7Left = (itemWidth - DisplayHelper.dp2px(100)) / 2;
        int item7Width = DisplayHelper.dp2px(100);
        int item7Height = DisplayHelper.dp2px(45);

        View item7View = new ImageView(this);
        ((ImageView)item7View).setImageResource(R.mipmap.icon_video_goddess_know_guide_kiwi);
        Rect item7 = new Rect(item7Left, item7Top, item7Left + item7Width, item7Top + item7Height);
        guideView.addGuideView(item7, item7View);

    }
}
