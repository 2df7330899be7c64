/*
 * Shows a pinned chat message: sender avatar, noble icon, role tag, name, age, HTML content and
 * time, plus an optional top SVGA banner and a tag badge. initViews inflates the layout and caches
 * the child views. setChat stores the Chat but binds it only once start has set running;
 * bindChatData hides the whole view when the chat, its sender, its content or a needed view is
 * missing. A long press on the root layout builds a menu from the chat and shows it in a
 * PopupTipList, and the chosen type goes to the TopViewParams listener. stop clears running and
 * cancels the timer; release also resets both SVGA views and drops them.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.PopupListUtil;
import com.app.util.PopupTipList;
import com.app.views.FrameAvatarView;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

import listener.NormalClickListener;

public class TopMessageView extends ConstraintLayout implements View.OnLongClickListener {

    /**
     * One list instance is cleared and refilled by setTipMenuLists on each long press, and the
     * popup reads that same instance through getTipMenuList.
     */
    public List<menu.TipMenuItem> tipMenuList;
    /**
     * Created on the first showPopupMenu call and reused after that.
     */
    public PopupTipList popupTipList;
    public ConstraintLayout rootLayout;//布局
    public FrameAvatarView avatarView;//头像
    public ImageView nobleIconView;//贵族图标
    public AnsenTextView nameView;//名字
    public AnsenTextView timeView;//时间
    public HtmlTextView contentView;//聊天内容
    public SVGAImageView topSvgaView;//置顶SVGA
    public SVGAImageView tagSvgaView;//特殊标记
    public View bgView;//背景
    public AnsenTextView ageView;//年龄
    public AnsenTextView roleTagView;//身份
    public ImageLoader imageLoader;
    /**
     * The displayed message, read by bindChatData, by the avatar click and by the popup's item
     * click.
     */
    public Chat chat;
    public AvatarClickCallback callback;
    public TopViewParams topViewParams;
    /**
     * Cancelled and set to null by both stop and release.
     */
    public CountDownTimer timer;
    /**
     * Set by start and cleared by stop; while false, setChat only stores its data and skips
     * binding.
     */
    public boolean running;//启动&关闭
    /**
     * Read by bindChatData; when false, null is passed instead of the user's avatar frame info.
     */
    public boolean showAvatarFrame;//是否显示头像框
    public TopMessageView(Context context) {
        super(context);
        // Every constructor calls initViews, so the child views exist before any binding.
        initViews();
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public TopMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Others' text, image or audio messages get "report"; the user's own messages get "recall"
     * whatever their type; text messages also get "copy". Own text gives recall and copy; another
     * user's audio gives report only; another user's message of any other type gives an empty
     * list, and showPopupMenu then shows nothing.
     */
    private void setTipMenuLists(Chat chat) {
        if (tipMenuList == null) {
            tipMenuList = new ArrayList<>();
        }
        tipMenuList.clear();
        if (!chat.isSelfSend()) {
            if (chat.isText() || chat.isImage() || chat.isAudio()) {
                tipMenuList.add(new menu.TipMenuItem("report", getContext().getResources().getString(R.string.report)));
            }
        }
        else {
            tipMenuList.add(new menu.TipMenuItem("recall", getContext().getResources().getString(R.string.recall)));
        }
        if (chat.isText()) {
            tipMenuList.add(new menu.TipMenuItem("copy", getContext().getResources().getString(R.string.copy)));
        }
    }

    /**
     * Both parameters are ignored and the stored chat is used; nothing shows until
     * setTopViewParams has been called and a chat with a sender is set.
     */
    public void showTipMenu(View view, Chat chat) {
        if (this.chat == null  || this.chat.getSender() == null || topViewParams == null){
            return;
        }
        setTipMenuLists(this.chat);
        showPopupMenu();
    }
    /**
     * Tolerates null, which matters for views that release may already have set to null.
     */
    public final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
    /**
     * Holds the listener that receives popup menu selections.
     */
    public static class TopViewParams{
        public TipMenuListener listener;

        /**
         * @param listener  点击事件监听
         */
        public TopViewParams( String value, int tagRes, TipMenuListener listener) {
            this.listener = listener;
        }
        public TipMenuListener getListener() {
            return listener;
        }
    }
    /**
     * Receives the menu type ("report", "recall" or "copy") together with the stored chat.
     */
    public interface TipMenuListener{
        void onMenuItemClick(String menuType, Chat chat);
    }

    //刷新置顶消息
    public final void bindChatData() {
        // Only the raw content is checked here; the text actually shown comes from
        // getContentObject below.
        if (chat == null || chat.getSender() == null || TextUtils.isEmpty(chat.getContent())) {
            setVisibility(GONE);
            return;
        }
        // This check also hides the view after release, because release sets topSvgaView to null.
        if (imageLoader == null || ageView == null || contentView == null || topSvgaView == null){
            setVisibility(GONE);
            return;
        }
        if (getVisibility() == GONE){
            setVisibility(VISIBLE);
        }
        final User user = chat.getSender();
        //头像
        avatarView.setAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), showAvatarFrame ? user.getAvatar_frame_info() : null, false);
        //贵族
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleIconView.setVisibility(GONE);
        } else {
            nobleIconView.setVisibility(VISIBLE);
            String nobleUrl = TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url();
            imageLoader.loadImageFromUrl(nobleUrl, nobleIconView);
        }
        //身份
        updateRoleTag(user);
        //名称
        setTextOrHide(nameView, user.getNickname());
        //年龄
        setTextOrHide(ageView, user.getAge());
        //内容
        if (chat.getContentObject() == null){
            contentView.setText("");
        }else {
            String contentStr = chat.getContentObject().getContent();
            contentView.setHtmlText(contentStr);
        }
        //时间
        setTextOrHide(timeView, BaseUtil.getP2PChatTime(chat.getCreated_at(), getContext()));
        ageView.TE6(user.isMan(), true);

        // The view's tag caches the last loaded URL, so rebinding the same chat does not restart
        // the banner. An empty URL clears the tag, shows bgView and makes the SVGA view INVISIBLE,
        // so it keeps its space.
        if (topSvgaView.getTag()== null || !TextUtils.equals((String) topSvgaView.getTag(), chat.getTop_svga_url())){
            if (TextUtils.isEmpty(chat.getTop_svga_url())) {
                topSvgaView.setTag(null);
                if (bgView != null){
                    bgView.setVisibility(VISIBLE);
                }
                topSvgaView.setVisibility(INVISIBLE);
            }else {
                topSvgaView.setTag(chat.getTop_svga_url());
                // Clears the old frame and stops the previous animation before loading; bgView
                // stays as it is until svgaLoadCallback reports 0.
                topSvgaView.setImageDrawable(null);
                topSvgaView.stopAnimation(true);
                topSvgaView.loadSvga(chat.getTop_svga_url(), svgaLoadCallback);
            }
        }
        TagInfo tag = chat.getTag();
        if (tag != null) {
            tagSvgaView.setVisibility(VISIBLE);
            // A tag of type "svga" is played as an animation; any other type is loaded as a still
            // image into the same SVGA view.
            if (TextUtils.equals("svga", tag.getTag_type())) {
                tagSvgaView.stopAnimation(true);
                tagSvgaView.playSvga(tag.getTag_url());
            } else {
                imageLoader.loadImageFromUrl(tag.getTag_url(), tagSvgaView);
            }
        } else {
            tagSvgaView.setVisibility(GONE);
            tagSvgaView.stopAnimation(true);
        }
            // The tag visibility set just above decides the layout. A visible tag limits the name to
            // 4 ems on one line and sets the age margin to 0dp; otherwise the ems limit is lifted (the
            // layout keeps the name on one line) and the margin is 5dp.
            LinearLayout.LayoutParams ageViewLayoutParams = (LinearLayout.LayoutParams) ageView.getLayoutParams();
            if (tagSvgaView.getVisibility() == VISIBLE) {
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setMaxEms(4);
                nameView.setMaxLines(1);
                ageViewLayoutParams.leftMargin = DisplayHelper.dp2px(0);
            } else {
                nameView.setMaxWidth(Integer.MAX_VALUE);
                ageViewLayoutParams.leftMargin = DisplayHelper.dp2px(5);
            }
            ageView.setLayoutParams(ageViewLayoutParams);
    }
    //启动
    public void start(){
        // running is set before binding so that later setChat calls rebind too.
        running = true;
        bindChatData();
    }
    public void setChat(Chat chat, boolean showAvatarFrame){
        this.chat = chat;
        this.showAvatarFrame = showAvatarFrame;
        if (running) bindChatData();
    }
    public final void initViews() {
        // With this view as root and attachToRoot true, inflate returns this view, so the lookups
        // below search the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.chat_top_message, this, true);
        //初始化ImageLoader对象
        imageLoader = new ImageLoader();
        avatarView = (FrameAvatarView) rootView.findViewById(R.id.aiv_avatar);
        contentView = (HtmlTextView) rootView.findViewById(R.id.htv_content);
        nameView = (AnsenTextView) rootView.findViewById(R.id.atv_name);
        timeView = (AnsenTextView) rootView.findViewById(R.id.atv_time);
        ageView = (AnsenTextView) rootView.findViewById(R.id.atv_age);

        //Listener
        avatarView.setOnClickListener(avatarClickListener);
        // contentView gets the emoticon map before any text is bound through setHtmlText.
        contentView.setEmoticonMap(EmoticonUtil.getEmoticonMap(getContext()));

        nobleIconView = (ImageView) rootView.findViewById(R.id.iv_noble);
        tagSvgaView = (SVGAImageView) rootView.findViewById(R.id.svga_tag);
        rootLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_root);

        topSvgaView = (SVGAImageView) rootView.findViewById(R.id.svga);
        bgView = rootView.findViewById(R.id.view_bg);
        roleTagView = (AnsenTextView) rootView.findViewById(R.id.tv_role_tag);

        // The listener sits on the inner root layout, but the popup anchors to this view.
        rootLayout.setOnLongClickListener(this);
    }

    //设置角色tag
    public final void setGradientTag(AnsenTextView roleTagView, int startColor, int endColor, String text) {
        // Tolerates null; sets both gradient colours and the label, then calls tO2.
        if (roleTagView == null) return;
        roleTagView.setStartColor(startColor);
        roleTagView.setEndColor(endColor);
        roleTagView.setText(text);
        roleTagView.tO2();
    }
    public final void setTextOrHide(AnsenTextView ansenTextView, String text) {
        if (ansenTextView != null) {
            // Empty or null text hides the view and clears it, so no text from a previous chat
            // stays behind.
            ansenTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            ansenTextView.setText(TextUtils.isEmpty(text)?"":text);
        }
    }



    /**
     * Forwards avatar clicks with the stored chat; nothing happens until setCallback provides a
     * callback.
     */
    public NormalClickListener avatarClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (chat == null || callback == null) {
                return;
            }
            callback.onAvatarClick(v, chat);
        }
    };
    public void setCallback(AvatarClickCallback callback) {
        this.callback = callback;
    }

    public void setTopViewParams(TopViewParams topViewParams) {
        this.topViewParams = topViewParams;
    }

    public interface AvatarClickCallback{
        void onAvatarClick(View view, Chat chat);
    }
    public final void showPopupMenu() {
        //判断弹出列表显示的位置
        int location[] = new int[2];
        // The popup x is the screen x of this view plus contentView's x plus 300dp; y is the
        // screen y plus contentView's y. At (0, 200) on screen, with contentView at (60, 20) and a
        // density of 3, this gives (960, 220).
        getLocationOnScreen(location);
        if (tipMenuList== null || tipMenuList.isEmpty()) {
            return;
        }
        if (popupTipList == null){
            popupTipList = new PopupTipList(getContext());
        }
        popupTipList.showPopupListWindow(this,
                location[0] + contentView.getX() + DisplayHelper.dp2px(300), location[1] + contentView.getY(),
                new PopupTipList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                        // Returning true lets the popup open for any position.
                        return true;
                    }
                    @Override
                    public List<menu.TipMenuItem> getTipMenuList() {
                        return tipMenuList;
                    }
                    @Override
                    public void onPopupListClick(View contextView, int contextPosition, int position, String type) {
                        // Selections go to the listener with the current chat; if the params were
                        // cleared after showTipMenu checked them, the click does nothing.
                        if (topViewParams != null && topViewParams.getListener() != null) {
                            topViewParams.getListener().onMenuItemClick(type, chat);
                        }
                    }
                    @Override
                    public void onPopupListDismiss() {
                        // The listener itself, not the view, is passed to PopupListUtil.dismiss.
                        PopupListUtil.dismiss(this);
                    }
                });
    }
    public void stop() {
        // SVGA animations keep running; only binding on setChat and the timer stop here.
        running = false;
        //停止倒计时
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    public void updateRoleTag(User user) {
        // The first matching role wins, in order patriarch, elder, visitor; each has a fixed ARGB
        // gradient pair and label, and a user with none of these roles gets no tag.
        if (user.isPatriarch()){
            roleTagView.setVisibility(VISIBLE);
            setGradientTag(roleTagView, 0xFFFF3F3F, 0xFFFF3F9A, "族长");
        }else if (user.isElder()){
            roleTagView.setVisibility(VISIBLE);
            setGradientTag(roleTagView, 0xFFDC6DFC, 0xFFAC2DFF, "长老");
        }else if (user.isVisitor()){
            roleTagView.setVisibility(VISIBLE);
            setGradientTag(roleTagView, 0xFF7A8EB2, 0xFF97A6C3, "游客");
        }else {
            roleTagView.setVisibility(GONE);
        }
    }
    //释放资源
    public void release() {
        //停止倒计时
        if (timer != null) {
            // The timer is cancelled as in stop, but running is left unchanged.
            timer.cancel();
            timer = null;
        }
        if (topSvgaView != null) {
            topSvgaView.stopAnimation(true);
            topSvgaView.reset();
            // With topSvgaView null, later bindChatData calls hide the whole view.
            topSvgaView = null;
        }
        if (tagSvgaView != null) {
            tagSvgaView.stopAnimation(true);
            tagSvgaView.reset();
            tagSvgaView = null;
        }
    }
    @Override
    public boolean onLongClick(View v) {
        showTipMenu(this, chat);
        // Returning false reports the long press as not consumed.
        return false;
    }

    public CustomerCallback svgaLoadCallback = new CustomerCallback() {
        @Override
        public void customerCallback(int position) {
            // Only the value 0 swaps the views, hiding bgView and showing the banner; any other
            // value leaves the background in place.
            if (position == 0) {
                setViewVisibility(bgView, View.INVISIBLE);
                setViewVisibility(topSvgaView, View.VISIBLE);
            }
        }
    };
}
