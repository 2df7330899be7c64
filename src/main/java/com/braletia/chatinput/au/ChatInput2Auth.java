/*
 * Runs a chat input bar: one of several layouts picked by a styled attribute, an edit text, a
 * voice record button and three bottom panels sharing one animated container. The keyboard
 * listener keeps keyboardShown and currentPanelMode current, and the touch, panel and keyboard
 * methods read both to decide what to close. Sends from the send buttons, the IME send action or a
 * quick reply pass through sendContent, which encodes, throttles and filters them before calling
 * the host's ChatInputCallback. Typing also drives an emoticon keyword search, a red packet bar
 * can run a countdown, and drafts are saved per scene and sub id through SPManager.
 */
package com.braletia.chatinput.au;

import adapter.EmoticonImageAdapter;
import adapter.MorePanelAdapter;
import adapter.QuickReplyAdapter;
import app.api.ServiceLocator;
import app.detect.DetectController;
import executor.AppExecutors;
import morepanel.MorePanelItem;
import resource.ResourceUtil;
import text.ContentEncoder;
import callback.VoiceListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.EmoticonEditTextAuth;
import com.braletia.chatinput.EmoticonLayoutAuth;
import com.braletia.chatinput.keyboard.KeyboardLayoutAuth;
import com.braletia.chatinput.tagflow.FlowLayoutAuth;
import com.braletia.chatinput.tagflow.TagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayoutAuth;
import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.svga.SVGAImageView;
import com.app.ui.CoreChatInput;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.HtmlTextView;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.giftview.GiftEntranceView;

import java.util.List;

import k.i.w.i.m.sendvoice.AudioFromType;
import k.i.w.i.m.sendvoice.RecordButtonHY;

public class ChatInput2Auth extends CoreChatInput implements View.OnLayoutChangeListener {

    /**
     * Message code the handler treats as "hide the emoticon image list". It is posted with a 0 ms
     * delay to hide the list at once, and with 5000 ms after results appear or after scrolling
     * stops.
     */
    private static final int MSG_HIDE_IMAGE = 1;

    /**
     * Equal to this view itself, because inflate with attachToRoot true returns the parent it
     * attached to. release unregisters the layout listener from it.
     */
    public View rootView;
    public EmoticonEditTextAuth editText;
    public ViewGroup contentContainer;
    /**
     * Its selected state is the voice-mode flag: the click handler and handleRedPacketAction read
     * it to choose between switchToKeyboard and showVoicePanel.
     */
    public ImageView voiceButton;
    public RecordButtonHY voiceRecordButton;
    /**
     * Only updated by updateGiftView, and only when the inflated view is a GiftEntranceView.
     */
    public View giftView;
    public EmoticonLayoutAuth emoticonPanel;
    public ImageView emoticonButton;
    public View emoticonLayout;
    public TextView sendTextView;
    public ImageView sendButton;
    /**
     * Its selected state mirrors the action-grid panel: toggleMorePanel flips it, and most other
     * panel and keyboard switches clear it.
     */
    public ImageView showBottomButton;
    public GridView morePanel;
    /**
     * Its checked state chooses the hint and, when filtersEnabled is set, the length filter.
     * sendContent passes isChecked on as 1 or 0, while canSend reads isSelected instead.
     */
    public SwitchButton barrageSwitch;
    /**
     * Built by setMorePanelData. The grid height and the camera, image, call, gift and red packet
     * buttons all depend on it being set.
     */
    public MorePanelAdapter morePanelAdapter;

    /**
     * 动画时长（ms）
     * */
    public int animDuration = 100;
    /**
     * 键盘是否显示
     * */
    public boolean keyboardShown = false;
    /**
     * 是否显示底部按钮
     **/
    public boolean showBottom = true;
    /**
     * 是否显示发送语音按钮
     **/
    public boolean voiceButtonEnabled = true;

    /**
     * 草稿缓存使用的模块ID
     * */
    public int sceneId = -1;
    /**
     * 草稿缓存使用的子模块ID
     * */
    public int subId = -1;

    /**
     * Shows the red dot only when no style attribute was given (viewStyle -1) and the flower was
     * never clicked, then refreshes the grid so its items redraw. Passing false hides the dot with
     * INVISIBLE, which keeps its space.
     */
    public void setSupportLoveTree(boolean supportLoveTree) {
        if (supportLoveTree) {
            if (viewStyle == -1 && !hasClickedLoveFlower()){
                // 未设置viewStyle且未点击过鲜花时显示红点
                setViewVisibilityById(R.id.view_more_point, View.VISIBLE);
            }
            if (morePanelAdapter != null) {
                morePanelAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisibilityById(R.id.view_more_point, View.INVISIBLE);
        }
    }
    /**
     * Reads the persisted click flag, which stays false until markLoveFlowerClicked has run once.
     */
    public boolean hasClickedLoveFlower() {
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }
    /**
     * Persists the click so that later setSupportLoveTree(true) calls keep the dot hidden, hides
     * the dot now and refreshes the grid items.
     */
    public void markLoveFlowerClicked() {
        SPManager.getInstance().putBoolean("love_flower_click", true);
        setViewVisibilityById(R.id.view_more_point, View.INVISIBLE);
        if (morePanelAdapter != null) {
            morePanelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static, so one interval applies to every instance. isThrottled drops any send that comes
     * sooner than this after the last accepted one.
     */
    public static long clickIntervalMillis = 800L;
    /**
     * Height in pixels that toggleEmoticonPanel opens the emoticon panel at.
     */
    public int emoticonPanelHeight = DisplayHelper.dp2px(220);
    /**
     * 更多面板选项多于4个时使用较高的高度
     **/
    public int morePanelTallHeight = DisplayHelper.dp2px(160);
    /**
     * Used when the grid adapter has four or fewer items; five or more use morePanelTallHeight.
     */
    public int morePanelShortHeight = DisplayHelper.dp2px(100);
    /**
     * Set only by isThrottled, when it lets a send through.
     */
    public long lastClickTime; // 上次发送时间

    /**
     * Three fixed slots that initPanels fills in the order emoticons, action grid, useful
     * expressions. A slot stays null when its view is absent from the layout, and the lookups skip
     * nulls because isViewVisible returns false for them.
     */
    public View[] panels;

    /**
     * Host hooks. Every method has an empty default, so a host overrides only the events it needs.
     */
    public interface ChatInputCallback {
        /**
         * 软键盘弹出
         */
        default void onKeyboardShown() {}

        /**
         * Receives false when keyword-matched emoticon images are shown. Receives true when that
         * list is hidden, when an image is tapped, when input does not match, or when the keyboard
         * closes while mode 2 is set.
         */
        default void onEmoticonPanelToggled(boolean visible) {}

        /**
         * 软键盘收起
         */
        default void onKeyboardHidden() {}

        /**
         * 发送消息
         * @param barrageOn 弹幕开关是否打开(1打开，0关闭)
         * @param textData 文本内容
         * @param textEncoded 编码后的文本内容
         */
        default void onSendMessage(int barrageOn,String textData, String textEncoded) {}

        /**
         * 弹出了面板
         */
        default void onPanelShown(View panelView) {}

        /**
         * 面板已隐藏
         */
        default void onPanelHidden() {}

        /**
         * 输入框文字改变
         */
        default void onInputChanged(CharSequence input) {}

        /**
         * 点击图片
         * @param image 图片信息
         */
        default void onEmoticonImageClick(EmoticonImage image) {}

        /**
         * 点击"常用语"
         */
        default void onCommonWordsClick() {}

        /**
         * Can fire many times: from setCallback, on window attach, after each edit text layout
         * pass and at the end of bindListeners. Implementations must tolerate repeats.
         */
        default void onAttached() {}

        /**
         * 点击了话题入口
         */
        default void onTopicClick() {}

        /**
         * Fired only when a running red packet countdown reaches its end. It is not fired when
         * setSbRedPackage finds the packet already expired.
         */
        default void onRedPacketFinished() {}
    }
    /**回调监听*/
    public ChatInputCallback callback;

    /**
     * If the edit text already exists, the new callback gets onAttached at once, so a host that
     * attaches late still receives it.
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;

        if(editText!=null&&this.callback!=null){
            this.callback.onAttached();
        }
    }


    // -------- 构造 -------- //
    public ChatInput2Auth(Context context) {
        this(context, null);
    }

    public ChatInput2Auth(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Java runs this class's field initializers after super returns and before initView. The
     * listeners and handler that bindListeners installs are therefore already built.
     */
    public ChatInput2Auth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }



    // -------- 初始化 -------- //
    public void attachToActivity(Activity activity, String conversationId) {
    }

    /**
     * Notifies the host each time the view joins a window, which can happen again after a detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAttached();
        }
    }

    // EmoticonEditTextAuth.OnLayoutCompleteListener 对象
    public EmoticonEditTextAuth.OnLayoutCompleteListener layoutListener = new EmoticonEditTextAuth.OnLayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            // Notifies the host with onAttached again after every layout pass of the edit text.
            if(callback!=null){
                callback.onAttached();
            }
        }
    };
    /*
     * 初始化布局和控件
     * */
    public int viewStyle;
    /**
     * Reads initialViewStyle and inflates the matching layout into this view. It then caches the
     * child views, fills the panel slots and wires the listeners. Any child field can be null if
     * the chosen layout lacks that view. The typed array is recycled only after all reads.
     */
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // 提取viewStyle属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);

        // Gives -1 when the attribute is missing. The values -1, 0 and anything outside 0..5 all
        // fall back to the default layout, so 3 picks the group layout and 7 picks the default
        // one.
        viewStyle = typedArray.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int viewStyleId;
        switch (viewStyle) {
            case 0:
                viewStyleId = R.layout.layout_chat_input_auth_default;
                break;
            case 1:
                viewStyleId = R.layout.layout_chat_input_live_auth;
                break;
            case 2:
                viewStyleId = R.layout.layout_chat_input_dynamic_auth;
                break;
            case 3:
                viewStyleId = R.layout.layout_chat_input_group_auth;
                break;
            case 4:
                viewStyleId = R.layout.layout_chat_input_service_auth;
                break;
            case 5:
                viewStyleId = R.layout.layout_chat_input_voice_room_auth;
                break;
            default:
                viewStyleId = R.layout.layout_chat_input_auth_default;
                break;
        }
        rootView = LayoutInflater.from(getContext()).inflate(viewStyleId, this, true);

        editText = (EmoticonEditTextAuth) findViewById(R.id.et_content);
        contentContainer = findViewById(R.id.all_et_content_container);

        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        voiceRecordButton = (RecordButtonHY) findViewById(R.id.btn_voice);
        giftView = findViewById(R.id.iv_gift);

        emoticonPanel = (EmoticonLayoutAuth) findViewById(R.id.el_emoticon_panel);
        emoticonButton = (ImageView) findViewById(R.id.iv_emoticon);
        emoticonLayout = findViewById(R.id.rl_emoticon);
        sendTextView = findViewById(R.id.tv_send);
        sendButton = (ImageView) findViewById(R.id.iv_send);
        showBottomButton = (ImageView) findViewById(R.id.iv_show_bottom);
        morePanel = (GridView) findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        // Used without a null check in bindListeners, so every layout chosen above must contain
        // this view.
        keyboardLayout = (KeyboardLayoutAuth) findViewById(R.id.keyboard_layout);
        moreExpressionsButton = (AnsenTextView) findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsList = (RecyclerView) findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = (RelativeLayout) findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = (UsefulExpressionsLayoutAuth) findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        topicView = (SVGAImageView) findViewById(R.id.svga_topic);


        // 输入面板初始化
        initPanels();
        // 添加界面事件监听
        bindListeners();

        // 释放typedArray对象
        typedArray.recycle();

        // Resets the counter that afterTextChanged increments on each text change.
        DetectController.createInstance().resetPendingCount();
    }

    public RelativeLayout bottomLayout;
    public SVGAImageView topicView;

    /**
     * Registered on this view in bindListeners and removed in release; layout changes are not
     * acted on here.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Must run after the views are looked up. It attaches click, text, editor, focus, switch and
     * keyboard listeners, most of them through the shared clickListener, which dispatches on view
     * id.
     */
    public void bindListeners() {
        // 监听Root_View尺寸变化
        rootView.addOnLayoutChangeListener(ChatInput2Auth.this);

        setAccessibilityDelegate(voiceRecordButton);

        setClickListener(showBottomButton, clickListener);
        setClickListener(sendTextView, clickListener);
        setClickListener(sendButton, clickListener);
        setClickListener(emoticonLayout, clickListener);
        setClickListener(emoticonButton, clickListener);

        setClickListener(moreExpressionsButton, clickListener);

        setClickListener(voiceButton, clickListener);

        setClickListener(editText, clickListener);
        setClickListenerById(R.id.svga_topic, clickListener);
        // 表情监听事件处理
        if(emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonListener);
        }

        if (editText != null) {

            setAccessibilityDelegate(editText);

            // 设置文字输入监听事件处理
            editText.addTextChangedListener(textWatcher);

            // 设置文字输入回车事件监听
            editText.setOnEditorActionListener(editorActionListener);

            // 设置文字布局结束监听事件
            editText.setOnLayoutComplete(layoutListener);

            // 获取焦点改变
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus always hides the other-hint label. When focus is lost, the label shows
                    // only if the input is empty, and only while haveOtherHint is set.
                    if(haveOtherHint) {
                        View tvOtherHint = findViewById(R.id.tv_other_hint);
                        if(tvOtherHint != null) {
                            if(hasFocus) { // 获取焦点
                                tvOtherHint.setVisibility(GONE);
                            } else { // 失去焦点
                                if(!TextUtils.isEmpty(editText.getText())) { // 输入值不为空
                                    tvOtherHint.setVisibility(GONE);
                                } else { // 输入值为空
                                    tvOtherHint.setVisibility(VISIBLE);
                                }
                            }
                        }

                    }
                }
            });
        }
        // 弹幕开关
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }

        // 键盘输入监听
        keyboardLayout.setKeyboardListener(new KeyboardLayoutAuth.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown, int keyboardHeight) {
                // Stored first so that isPanelActive and the panel code see the new state.
                keyboardShown = shown;
                // Mode 2 is set while the keyboard is up and mode 1 when it goes down. When the
                // keyboard closes with no panel visible, the host gets onPanelHidden;
                // onEmoticonPanelToggled(true) fires in either case. Example: tap the input, the
                // keyboard rises and the mode becomes 2; press back, it falls and the mode returns
                // to 1.
                if (currentPanelMode == emoticonPanelMode && !shown) {
                    if(callback != null && findVisiblePanel() == null) {
                        callback.onPanelHidden();
                    }
                    currentPanelMode = keyboardPanelMode;
                    if(callback != null) {
                        callback.onEmoticonPanelToggled(true);
                    }

                } else if (currentPanelMode == keyboardPanelMode && shown) {
                    currentPanelMode = emoticonPanelMode;
                }
            }
        });

        // These buttons end at the action grid adapter's listener, carrying a type string, through
        // setGvMorePanelViewOnClickListener.
        setClickListenerById(R.id.iv_camera, clickListener);
        setClickListenerById(R.id.iv_image, clickListener);
        setClickListenerById(R.id.iv_call, clickListener);
        setClickListenerById(R.id.iv_gift, clickListener);
        setClickListenerById(R.id.atv_common_words, clickListener);
        setClickListenerById(R.id.iv_send_redpacket, clickListener);
        if(callback != null) {
            callback.onAttached();
        }
        // Long press and click on the other-hint label both run handleRedPacketAction. Returning
        // true consumes the long press, so it does not also produce a click.
        setLongClickListenerById(R.id.tv_other_hint, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleRedPacketAction();
                return true;
            }
        });
        setClickListenerById(R.id.tv_other_hint, clickListener);
    }

    /**
     * 设置目标区域View，点击此区域时不收起键盘
     * @param targetView 目标View
     */
    public void setTargetView(View targetView) {
        // onTouchDown does not hide the keyboard when an ACTION_DOWN lands inside this view's
        // screen bounds. setRvImage sets this to the image list.
        this.targetView = targetView;
    }

    /**
     * Returns the host-supplied emoticon image list set by setRvImage, or null before that.
     */
    public View getFastImage() {
        return imageList;
    }

    public SVGAImageView getSvgaTopic() {
        return topicView;
    }

    /**
     * 释放资源
     *
     */
    public void release() {
        // Detaches listeners, stops the countdown and the topic animation, removes all child views
        // and nulls the voice and topic fields. The methods that touch those two fields check for
        // null first.
        rootView.removeOnLayoutChangeListener(this);

        // 清理所有点击事件
        setClickListener(showBottomButton, null);
        setClickListener(sendTextView, null);
        setClickListener(emoticonButton, null);
        setClickListener(moreExpressionsButton, null);
        setClickListener(voiceButton, null);
        setClickListener(editText, null);
        setClickListenerById(R.id.svga_topic, null);

        // 清理语音按钮
        if (voiceRecordButton != null) {
            voiceRecordButton.setOnLongClickListener(null);
            // The record button's own release runs before the field is cleared.
            voiceRecordButton.release();
            voiceRecordButton = null;
        }

        // 清理开关
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }

        // 清理面板和回调
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }
        if (topicView != null) {
            topicView.stopAnimation(true);
            topicView = null;
        }

        if (editText != null) {
            editText.setOnEditorActionListener(null);
            editText.setOnLayoutComplete(null);
        }

        // 清理计时器
        if (countDownTimer != null) {
            // Cancelling stops further onTick and onFinish calls, so onRedPacketFinished is not
            // sent after release.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 清理其他 View 资源
        removeAllViews();
        // 清理键盘监听
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    /**
     * The flag is inverted: true makes the edit text unfocusable, while false makes it focusable
     * and requests focus. showKeyboard passes false before opening the keyboard, and hideKeyboard
     * passes true so the input can no longer hold focus.
     */
    public final void setEditFocusable(boolean focus) {
        editText.setFocusable(!focus);
        editText.setFocusableInTouchMode(!focus);
        if (!focus) {
            editText.requestFocus();
        }
    }


    // -------- 输入面板 -------- //
    /**
     * 软键盘引起的布局变化
     * */
    public int keyboardPanelMode = 1;
    /**
     * 表情等自定义面板引起的布局变化
     * */
    public int emoticonPanelMode = 2;
    /**
     * Starts at mode 1 (keyboard down), and only the keyboard listener changes it.
     */
    public int currentPanelMode = keyboardPanelMode;   // 默认为键盘输入模式
    public AnsenTextView moreExpressionsButton;
    public RecyclerView usefulExpressionsList;
    public RelativeLayout usefulExpressionsContainer;
    public UsefulExpressionsLayoutAuth usefulExpressionsPanel;
    public QuickReplyAdapter usefulExpressionsAdapter;

    // 初始化面板
    public final void initPanels() {
        // 如果控件不存在，则避免后面发生空指针异常
        panels = new View[3];
        if (emoticonPanel != null) {
            panels[0] = emoticonPanel;
        }
        if (morePanel != null) {
            panels[1] = morePanel;
        }
        if (usefulExpressionsPanel != null) {
            panels[2] = usefulExpressionsPanel;
        }

    }

    /**
     * 输入框文字变化监听事件
     */
    public TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the text contains a blank line, the last character of the change is dropped and
            // the text is written back. setText re-enters this watcher with the shorter text.
            if(s != null && s.toString().contains("\n\n")) {
                s = TextUtils.concat(s.subSequence(0, start + count - 1), s.subSequence(start + count, s.length()));
                editText.setText(s);
                moveCursorToEnd();
            }
            // Shows the other-hint label only while the input is empty.
            if(haveOtherHint) {
                View tvOtherHint = findViewById(R.id.tv_other_hint);
                if(tvOtherHint != null) {
                    if(s == null || TextUtils.isEmpty(s.toString())) { // 输入值为空
                        tvOtherHint.setVisibility(VISIBLE);
                    } else { // 输入值不为空
                        tvOtherHint.setVisibility(GONE);
                    }
                }
            }
            // When a blank line was removed, both of these run with the shortened text, after the
            // nested setText call has already run them for the same text.
            if (callback != null) {
                callback.onInputChanged(s);
            }
            searchEmoticons(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text send label shows only when the trimmed text is non-empty: "hi" shows it and
            // "   " hides it.
            if(!TextUtils.isEmpty(s)&&s.toString().trim().length()>0) {
                setViewVisibility(sendTextView, VISIBLE);
            } else {
                setViewVisibility(sendTextView, GONE);
            }
            // Counts each text change; initView resets the count.
            DetectController.createInstance().incrementPendingCount();
        }
    };

    /**
     * 将光标移动到最后边
     *
     */
    public void moveCursorToEnd() {
        // Does nothing on empty text; otherwise it places the caret after the last character.
        if (editText.getText() != null && editText.getText().length() > 0) {
            // 光标移动到最后边
            editText.setSelection(editText.getText().length());
        }
    }

    public EmoticonImageAdapter.OnImageClickListener imageClickListener = new EmoticonImageAdapter.OnImageClickListener() {
        @Override
        public void onImageClick(EmoticonImage image) {
            // The tap is forwarded first. The list is then hidden through the handler rather than
            // inline, so the hide runs on a later handler turn.
            if(callback != null) {
                callback.onEmoticonImageClick(image);
                callback.onEmoticonPanelToggled(true);
            }
            if(handler != null) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 0);
            }
        }
    };
    public int keywordMaxLength;
    public List<String> emoticonKeywords;
    /**
     * 表情包匹配
     * @param input 输入内容
     */
    public final void searchEmoticons(CharSequence input) {
        // Runs only when the input is non-empty, an image list and a keyword list are set, and the
        // input is no longer than keywordMaxLength. While keywordMaxLength is still 0, every
        // non-empty input is too long, so nothing is searched until setKeyword_max_length sets a
        // positive value.
        if(TextUtils.isEmpty(input)) {
            return;
        }
        if(imageList == null) {
            return;
        }
        if(emoticonKeywords == null) {
            return;
        }
        if(emoticonKeywords.size() <= 0) {
            return;
        }
        if(input.length() > keywordMaxLength) {
            //输入内容超过最大长度,不匹配表情
            MLog.d("dev_two", "输入内容超过最大长度,不匹配表情:" + keywordMaxLength);
            return;
        }
        // The whole input must equal a keyword exactly: with the keyword "hi", input "hi" starts a
        // search but "hi!" hides the list.
        if(emoticonKeywords.contains(input.toString())) {
            if(imageAdapter != null) {
                imageAdapter.setKeyword(input.toString());
            }

            // sceneId is sent as text, so before loadDraft it is "-1".
            ServiceLocator.getChatApi().getEmoticons(input.toString(), String.valueOf(sceneId), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP response) {
                    // Null, failed or empty responses leave the list as it is.
                    if(response == null) {
                        return;
                    }
                    if(!response.isSuccess()) {
                        return;
                    }
                    if(response.getEmoticons() == null) {
                        return;
                    }
                    if(response.getEmoticons().size() <= 0) {
                        return;
                    }
                    // Images without content take the typed keyword, so every returned image
                    // carries non-empty content.
                    for(EmoticonImage emoticonImage : response.getEmoticons()) {
                        if(TextUtils.isEmpty(emoticonImage.getContent())) {
                            emoticonImage.setContent(input.toString());
                        }
                    }
                    imageAdapter.setData(response.getEmoticons());
                    setViewVisibility(imageList, VISIBLE);
                    imageList.scrollToPosition(0);

                    if(callback != null) {
                        callback.onEmoticonPanelToggled(false);
                    }

                    // Any pending hide is dropped and a new one is scheduled 5000 ms out. Each
                    // fresh result therefore stays visible for the full five seconds unless
                    // scrolling resets the timer.
                    handler.removeMessages(MSG_HIDE_IMAGE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 5 * 1000);
                }
            });
        } else {
            // No match: the host is told the list is gone, and a hide is queued at once.
            if(callback != null) {
                callback.onEmoticonPanelToggled(true);
            }
            if(handler != null) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 0);
            }
        }
    }
    /**
     * Created during construction, so it posts to the looper of the thread that builds the view.
     * It only handles MSG_HIDE_IMAGE.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_HIDE_IMAGE) {
                if(callback != null) {
                    callback.onEmoticonPanelToggled(true);
                }
                setViewVisibility(imageList, GONE);
            }
        }
    };
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME send action sends, and it sends the trimmed text. Returning false
            // leaves the IME's own handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_SEND) {

                String textData = null;
                if (editText.getText() != null) {
                    textData = editText.getText().toString().trim();

                    sendContent(textData);
                }
            }
            return false;
        }
    };

    /**
     * Both arrays limit input to 50 characters, and they only take effect while filtersEnabled is
     * true.
     */
    public InputFilter[] checkedFilters = new InputFilter[] {new InputFilter.LengthFilter(50) };
    public InputFilter[] defaultFilters = new InputFilter[] {new InputFilter.LengthFilter(50) };
    public boolean filtersEnabled = false;
    public void setFilters(InputFilter[] inputFilters) {
        if(editText != null && inputFilters != null) {
            editText.setFilters(inputFilters);
        }
    }
    /**
     * Switching swaps the hint. An unset hint text comes back as "" from its getter, which clears
     * the hint.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (filtersEnabled) {
                setFilters(isChecked ? checkedFilters : defaultFilters);
            }
        }
    };
    /**
     * 按钮的点击监听事件
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Send path: the empty check uses the raw text, but the trimmed text is sent. So "  "
            // passes here and reaches sendContent, which stops only after canSend may already have
            // cleared the field.
            if (view.getId() == R.id.tv_send || view.getId() == R.id.iv_send) {// 发送消息
                Editable editable = editText.getText();
                if (editable == null) {
                    return;
                }

                if(TextUtils.isEmpty(editable.toString())) {
                    return;
                }

                String textData = editText.getText().toString().trim();
                sendContent(textData);
            } else if (view.getId() == R.id.iv_voice) {// 语音输入按钮
                if (voiceButton.isSelected()) {// 如果当前已经显示语音输入状态，则显示文字输入状态
                    switchToKeyboard();
                } else {// 如果显示文字输入的面板，则显示语音输入状态
                    showVoicePanel();
                }
            } else if (view.getId() == R.id.iv_emoticon || view.getId() == R.id.rl_emoticon) {
                toggleEmoticonPanel();
            } else if (view.getId() == R.id.et_content) { // 输入文字
                switchToKeyboard();
            } else if (view.getId() == R.id.iv_show_bottom) { // 显示更多按钮对应的面板
                toggleMorePanel();
            } else if (view.getId() == R.id.atv_useful_expressions_more) { // 更多常用语
                showUsefulExpressionsPanel();
            } else if (view.getId() == R.id.tv_item) {
                // tv_item views come from the quick reply list, whose adapter gets this listener
                // in initUsefulExpressionsList. The item text is sent trimmed.
                String tag = ((TextView) view).getText().toString().trim();
                sendContent(tag);
            } else if(view.getId() ==  R.id.iv_camera) {
                // The type string is handed to the action grid adapter's listener.
                setGvMorePanelViewOnClickListener("camera");
            } else if(view.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if(view.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if(view.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if(view.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if(view.getId() == R.id.atv_common_words) {
                if(callback != null) {
                    callback.onCommonWordsClick();
                }
            } else if(view.getId() == R.id.svga_topic) { // 点击话题
                if(callback != null) {
                    callback.onTopicClick();
                }
            } else if(view.getId() == R.id.tv_other_hint) { // 使用其他点击事件
                handleRedPacketAction();
            }
        }
    };

    /**
     * Acts only while a red packet is set and the other-hint label is enabled. Audio-reply packets
     * toggle voice mode the way the voice button does; other packets open the keyboard.
     */
    public final void handleRedPacketAction() {
        if (redPacket != null && haveOtherHint) {
            if (redPacket.isAudioReply()){
                if (voiceButton.isSelected()) {// 如果当前已经显示语音输入状态，则显示文字输入状态
                    switchToKeyboard();
                } else {// 如果显示文字输入的面板，则显示语音输入状态
                    showVoicePanel();
                }
            }else {
                switchToKeyboard();
            }
        }
    }

    /**表情监听事件*/
    public EmoticonLayoutAuth.EmoticonListener emoticonListener = new EmoticonLayoutAuth.EmoticonListener() {
        @Override
        public void onEmoticonClick(Emoticon emoticon) {
            // Panel taps are applied directly to the edit text.
            editText.insertEmoticon(emoticon);
        }

        @Override
        public void onDeleteClick() {
            editText.deleteLast();
        }
    };
    /**
     * 是否显示语音按钮
     * @param showVoiceBtn true显示，false隐藏
     */
    public void setShowVoiceBtn(boolean showVoiceBtn) {
        voiceButtonEnabled = showVoiceBtn;
        if (!showVoiceBtn){
            setViewVisibility(voiceButton, GONE);
        }else {
            setViewVisibility(voiceButton, VISIBLE);
        }
    }


    /**
     * 设置底部按钮是否显示
     * @param showBottom true显示，false隐藏
     */
    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        if (!this.showBottom){
            setViewVisibility(showBottomButton, GONE);
        }else {
            setViewVisibility(showBottomButton, VISIBLE);
        }
    }

    public void setVoiceListener(VoiceListener voiceListener) {
    }

    public void showTopic(String svga) {
        // Makes the topic view visible and plays the given animation. Does nothing once release
        // has nulled the view.
        if (topicView != null) {
            topicView.setVisibility(VISIBLE);
            topicView.playSvga(svga);
        }
    }

    public void setMoreItemSvga(String type, String svga) {
        // Only the "call" type is handled. The call button must be an SVGAImageView in the current
        // layout for the cast to hold.
        if (TextUtils.equals(type, "call")) {
            SVGAImageView callView = (SVGAImageView) findViewById(R.id.iv_call);
            if (callView != null) {
                callView.loadSvga(svga);
            }
        }
    }

    // ---------- 状态判断方法 ---------- //
    public boolean isReplyListShown() {
        return showReplyList;
    }


    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    public final boolean isViewVisible(View view) {
        // This and isViewSelected treat a null view as not visible and not selected, which is how
        // null panel slots are skipped.
        return view != null && view.getVisibility() == VISIBLE;
    }

    // 判断触摸点是否在目标View范围内
    public final boolean isPointInView(View inputView, int touchX, int touchY) {

        if (inputView == null) {
            return false;
        }
        // Compares raw screen coordinates against the view's screen rectangle, with inclusive
        // edges. A view at (0, 1000) measuring 1080x200 covers y from 1000 to 1200.
        int[] loc = new int[2];
        inputView.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + inputView.getMeasuredWidth();
        int bottom = top + inputView.getMeasuredHeight();

        return touchY >= top && touchY <= bottom && touchX >= left && touchX <= right;
    }

    // 判断是否点击在输入框上方且不在目标View内
    public final boolean isTouchOutside(MotionEvent event, View targetView) {

        // With a null target the rectangle stays empty, so only the height test below decides.
        Rect rect = new Rect();
        if (targetView != null) {
            targetView.getGlobalVisibleRect(rect);
        }
        if (event != null) {
            int[] loc = {0, 0};
            getLocationOnScreen(loc);
            Context ctx = getContext();
            if(ctx == null) {
                return false;
            }
            boolean rectHit = rect.contains((int)event.getRawX(), (int)event.getRawY());
            if (rectHit) {
                // 点击区域在目标View内
                return false;
            }
            // A touch counts as outside only when it is above this bar's top on screen; touches
            // beside or below the bar return false.
            return event.getRawY() < loc[1];
        }
        return false;
    }

    public boolean isPanelActive() {
        // Active means a panel is visible, or the keyboard is up while mode 2 is set.
        return findVisiblePanel() != null || (keyboardShown && currentPanelMode == emoticonPanelMode);
    }

    public void resetVoiceButton() {
        if (voiceRecordButton != null) {
            voiceRecordButton.reset();
        }
    }
    // ---------- 视图操作方法 ---------- //
    public final void setViewSelected(View view, boolean selected) {
        if (view == null) {
            return;
        }
        view.setSelected(selected);
    }

    public final void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public final void setViewVisibilityById(int viewId, int visibility) {
        View view = findViewById(viewId);
        setViewVisibility(view, visibility);
    }

    public final void setTextViewById(int viewId, String text) {
        // Empty text is ignored, leaving the label's current text.
        if(TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = (TextView) findViewById(viewId);
        if(textView == null) {
            return;
        }
        textView.setText(text);
    }

    public final void setSoftInputMode(int mode) {
        // The context must be an Activity, or the cast throws. The mode is written only when it
        // differs, which avoids redundant window attribute updates.
        Activity activity = (Activity)getContext();
        if(activity == null) {
            return;
        }
        if(activity != null && !activity.isFinishing()){
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            if (layoutParams.softInputMode != mode) {//已经设置过后不再进行设置
                layoutParams.softInputMode = mode;
                activity.getWindow().setAttributes(layoutParams);
            }
        }
    }

    /**
     * 显示语音输入面板
     */
    public void showVoicePanel() {
        // Enters voice mode: selects the voice button, shows the recorder, hides the text
        // container and makes the input unfocusable. It then closes the keyboard if it is up, or
        // else any open panel.
        setViewSelected(voiceButton, true);
        setViewSelected(showBottomButton, false);
        setViewVisibility(voiceRecordButton, VISIBLE);
        setPanelContainerVisible(false);
        setEditFocusable(true);

        if (keyboardShown) {
            hideKeyboard();
        } else {
            // 退出表情模式
            setViewSelected(emoticonButton,false);
            hideVisiblePanel(true, animDuration);
        }
    }

    /**
     * 是否发送
     */
    public final boolean canSend(String textData){
        // With no barrage switch, every send is allowed and the input is cleared. With the switch
        // selected, the same text within 2000 ms is refused and the input is kept: "hi" at 0 ms
        // and again at 1500 ms fails, and at 2100 ms passes. With the switch unselected, the input
        // is cleared.
        if (barrageSwitch == null){
            lastSendTime = System.currentTimeMillis();
            lastInput = "";
            if (editText != null) {
                editText.setText("");
            }
            return true;
        }
        if (barrageSwitch.isSelected()){
            if (TextUtils.equals(textData,lastInput) && System.currentTimeMillis() - lastSendTime < 2000){
                return false;
            }
            lastSendTime = System.currentTimeMillis();
            lastInput = textData;
            return true;
        }else {
            lastSendTime = System.currentTimeMillis();
            lastInput = "";
            if (editText != null) {
                editText.setText("");
            }
            return true;
        }
    }
    /**
     * Last text accepted while the barrage switch was selected; canSend resets it to "" in its
     * other branches.
     */
    public String lastInput = "";
    public long lastSendTime = 0;
    /**
     * Passes a null view, so isTouchOutside tests only whether the touch is above this bar.
     */
    public boolean handleTouchEvent(MotionEvent motionEvent) {
        // 判断是否需要收起键盘
        return onTouchDown(motionEvent, null);
    }

    public boolean onTouchDown(MotionEvent event, View view) {
        // Only ACTION_DOWN is handled; other actions return false, so the caller's normal handling
        // continues.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        boolean inTargetView = isPointInView(targetView, (int) event.getRawX(), (int) event.getRawY());
        // A visible panel takes priority: it is closed and the touch is consumed. Otherwise, with
        // the keyboard up in mode 2, the touch is consumed, and the keyboard is hidden unless the
        // touch landed in targetView.
        if (isPanelActive() && isTouchOutside(event, view)) {
            if (findVisiblePanel() != null) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setViewSelected(emoticonButton, false);
                        setViewSelected(showBottomButton, false);
                        hideVisiblePanel(true, animDuration);
                        setEditFocusable(true);
                    }
                });
                return true;
            }
            if (keyboardShown && currentPanelMode == emoticonPanelMode) {
                if (!inTargetView) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 发送内容
     * @param textData 文本内容
     */
    public final synchronized void sendContent(String textData) {
        // The text is encoded before canSend runs, because canSend may clear the edit text. The
        // encoder must still see the typed content at that point. The throttle comes first, so a
        // throttled send keeps the typed text.
        String textEncoded = ContentEncoder.instance.getEncoder().encode(editText);
        if (isThrottled()) {
            return;
        }
        if (!canSend(textData)){
            return;
        }

        // The empty check comes after the throttle and canSend, so a whitespace-only send still
        // updates the send times and may clear the field.
        if(TextUtils.isEmpty(textData)) {
            return;
        }

        if (callback != null) {
            // The barrage flag is 1 only when the switch exists and is checked.
            callback.onSendMessage(barrageSwitch!=null&&barrageSwitch.isChecked()?1:0,textData, textEncoded);
        }
    }

    /**
     * 切换表情输入面板
     */
    public void toggleEmoticonPanel() {
        // A selected emoticon button means the panel is open, so tapping closes it into the
        // keyboard. Otherwise the panel opens and input focus is kept. The voice and action-grid
        // buttons are deselected in both cases.
        if (isViewSelected(emoticonButton)) {
            switchToKeyboard();
            setViewSelected(emoticonButton, false);
        } else {
            showPanel(emoticonPanel, emoticonPanelHeight, true);
            setViewSelected(emoticonButton, true);
        }
        setViewSelected(voiceButton, false);
        setViewSelected(showBottomButton,false);
    }

    /**
     * 收起键盘或当前面板，并重置按钮选中状态
     */
    public void collapseInput() {
        // Closes the keyboard if it is up, or else the visible panel with animation, and clears
        // the three button selections either way.
        if (keyboardShown) {
            hideKeyboard();
        } else if (findVisiblePanel() != null) {
            hideVisiblePanel(true, animDuration);
        }
        setViewSelected(voiceButton, false);
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
    }

    public void setBtnText(String text) {
        if(!TextUtils.isEmpty(text)) {
            // Empty labels are ignored.
            sendTextView.setText(text);
        }
    }

    public void setHint(String text) {
        if(editText != null && text != null) {
            editText.setHint(text);
        }
    }

    /**
     * 默认的编辑框提示
     */
    public String defaultHintText;

    public String getDefaultHintText() {
        return defaultHintText == null ? "" : defaultHintText;
    }

    /**
     * 选中的编辑框提示
     */
    public String checkedHintText;

    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }

    public void setMaxEms(int maxEms) {
        if(editText != null) {
            // Replaces every input filter, including any set through setFilters, with a single
            // limit of maxEms characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
        }
    }

    /**
     * Adopts a host list for keyword-matched images. It builds a horizontal adapter, routes taps
     * to imageClickListener, and makes the list the targetView so that touching it leaves the
     * keyboard up. Passing null only clears the field.
     */
    public void setRvImage(RecyclerView imageList) {
        this.imageList = imageList;

        if(imageList == null) {
            return;
        }

        imageAdapter = new EmoticonImageAdapter();
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageAdapter.setOnImageClickListener(imageClickListener);
        imageList.setAdapter(imageAdapter);

        imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the list scrolls, its hide timer is cancelled; when scrolling stops, the
                // list gets another full 5000 ms.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(handler != null) {
                        handler.removeMessages(MSG_HIDE_IMAGE);
                        handler.sendEmptyMessageDelayed(MSG_HIDE_IMAGE, 5 * 1000);
                    }
                } else {
                    if(handler != null) {
                        handler.removeMessages(MSG_HIDE_IMAGE);
                    }
                }
            }
        });

        setTargetView(imageList);
    }

    public void updateGiftView(long price,String symbol) {
        if(giftView instanceof GiftEntranceView){
            ((GiftEntranceView) giftView).updateGift(price, symbol);
        }
    }

    public void requestVoiceLocation(final LocationCallback listener){
        // After 200 ms, reports the voice button's window position, or -1, -1 if there is no
        // button.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] i= new int[]{-1,-1};
                if (voiceButton != null) {
                    voiceButton.getLocationInWindow(i);
                }
                if (listener != null) {
                    listener.onLocationReady(i);
                }
            }
        }, 200);
    }

    /**
     * Same as requestVoiceLocation but immediate; the position is in window coordinates, not
     * screen coordinates.
     */
    public int[] getVoiceButtonLocation(){
        int[] i=new int[]{-1,-1};
        if (voiceButton != null) {
            voiceButton.getLocationInWindow(i);
        }
        return i;
    }

    public interface LocationCallback{
        void onLocationReady(int[] i);
    }


    /**
     * @param sceneId 模块ID
     * @param subId 子模块ID
     *
     */
    public void loadDraft(int sceneId, int subId) {
        this.sceneId = sceneId;
        this.subId = subId;
        // The key joins the prefix, the scene id and the sub id as text: scene 3 and sub 7 give
        // "lastContent37". An empty draft clears the input.
        String draft = SPManager.getInstance().getString("lastContent" + sceneId + subId);
        if(TextUtils.isEmpty(draft)) {
            editText.setText("");
        } else {
            editText.setText(draft);
        }
        moveCursorToEnd();
    }

    /**
     * 保存草稿
     *
     */
    public void saveDraft() {
        // Skips saving until loadDraft has set a scene id other than -1.
        if(sceneId == -1) {
            return;
        }
        if(editText.getText() == null) {
            return;
        }
        String content = editText.getText().toString();
        SPManager.getInstance().putString("lastContent" + sceneId + subId, content);
    }

    /**
     * 设置输入框内容
     */
    public void setContent(String content) {
        if(editText == null) {
            return;
        }
        editText.setText(content);
    }

    /**
     * Handles four cases. With the keyboard up, the panel takes its place at once. With another
     * panel open, the new panel swaps in with a slide animation. In voice mode, it leaves voice
     * mode and grows in. Otherwise it grows in, or closes if it was already open. focusable true
     * keeps input focus and false drops it. Only the close case skips onPanelShown.
     */
    public final void showPanel(View panelToShow, int panelHeight, boolean focusable) {

        if (keyboardShown) {
            // 键盘弹起时，直接显示面板
            showPanelAnimated(false, 0, panelToShow, panelHeight);
        } else {
            // 面板切换

            if(hasOtherVisiblePanel(panelToShow)) {
                //已有Panel显示
                setEditFocusable(!focusable);
                // The old panel vanishes at once and the container jumps to the new height; the
                // slide animation then plays on the new panel.
                hidePanelViews(true);

                ViewGroup.LayoutParams bottomLayoutParam = bottomLayout.getLayoutParams();
                bottomLayoutParam.height = panelHeight;
                bottomLayout.setLayoutParams(bottomLayoutParam);

                setViewVisibility(panelToShow, VISIBLE);
                // 切换面板使用动画效果

                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter);
                panelToShow.startAnimation(anim);
            } else {
                if (isViewVisible(voiceRecordButton)) {
                    // 退出语音输入模式
                    setViewSelected(voiceButton, false);
                    setViewVisibility(voiceRecordButton, GONE);
                    setPanelContainerVisible(true);
                    setEditFocusable(!focusable);

                    showPanelAnimated(true, animDuration, panelToShow, panelHeight);
                } else {
                    if (isViewVisible(panelToShow)) {
                        // 面板已显示时再次点击则收起
                        hidePanel(true, animDuration, panelToShow);
                        return;
                    } else {
                        setEditFocusable(!focusable);
                        showPanelAnimated(true, animDuration, panelToShow, panelHeight);
                    }
                }
            }
        }

        // 通知回调
        if (callback != null) {
            callback.onPanelShown(panelToShow);
        }
    }

    public final View findVisiblePanel() {
        // Returns the first visible panel in slot order, or null.
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Hides only the first visible panel in slot order.
     */
    public final void hideVisiblePanel(boolean animate, long duration) {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                hidePanel(animate, duration, panel);
                break;
            }
        }
    }

    public final void showPanelAnimated(boolean shouldAnimate,
                                      long duration,
                                      final View panelToShow,
                                      int panelHeight) {
        // ADJUST_NOTHING stops the window from resizing while the panel sits where the keyboard
        // was; hidePanel restores ADJUST_RESIZE.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (shouldAnimate) {
            animatePanelShow(panelToShow, panelHeight, duration);
        } else {
            // 直接显示面板
            ViewGroup.LayoutParams bottomLayoutParam = bottomLayout.getLayoutParams();
            // Without animation (the keyboard was up), the container jumps to full height and the
            // keyboard is closed with input focus kept.
            bottomLayoutParam.height = panelHeight;
            bottomLayout.setLayoutParams(bottomLayoutParam);

            setViewVisibility(bottomLayout, VISIBLE);
            setViewVisibility(panelToShow, VISIBLE);
            // 隐藏键盘
            hideKeyboardAndResetFocus(false);
        }
    }

    /**
     * Grows the bottom container from 0 to panelHeight over the duration, for example from 0 to
     * the 100 dp grid height in 100 ms. The panel becomes visible when the animation starts, not
     * when it ends.
     */
    public final void animatePanelShow(final View panelToShow, int panelHeight, long duration) {
        int fromHeight = 0;
        int toHeight = panelHeight;
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        addHeightUpdater(animator, bottomLayout);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomLayout, VISIBLE);
                setViewVisibility(panelToShow, VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Each frame writes the animated integer into the view's layout height, and setting the layout
     * params requests a new layout pass.
     */
    public void addHeightUpdater(ValueAnimator animator, final View view) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams bottomLayoutParam = view.getLayoutParams();
                bottomLayoutParam.height = value;
                view.setLayoutParams(bottomLayoutParam);
            }
        });
    }

    /**
     * Restores ADJUST_RESIZE, then either shrinks the container to 0 or hides it at once. The host
     * gets onPanelHidden 200 ms later, and only if the keyboard has not come back up (mode 1) in
     * the meantime.
     */
    public final void hidePanel(boolean animation, long duration, final View panelToHide) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (animation) {
            ValueAnimator animator;
            // Starts from the panel's own height, not the container's.
            animator = ValueAnimator.ofInt(panelToHide.getHeight(), 0);
            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the panel is set GONE; the container stays visible at height 0.
                    setViewVisibility(panelToHide, GONE);
                    // 延后通知回调
                    postDelayed(() -> {
                        if(callback != null && currentPanelMode == keyboardPanelMode) {
                            callback.onPanelHidden();
                        }
                    }, 200);
                }
            });
            animator.start();
        } else if (isViewVisible(bottomLayout)) {
            setViewVisibility(bottomLayout, GONE);
            setViewVisibility(panelToHide, GONE);
            // 延后通知回调
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(callback != null && currentPanelMode == keyboardPanelMode) {
                        callback.onPanelHidden();
                    }
                }
            }, 200);
        }
    }

    /**
     * Hides the visible panels at once, without touching the container height, the soft input mode
     * or the host callback.
     */
    public void hidePanelViews(boolean force) {
        for (View view : panels) {
            if (isViewVisible(view)) {
                setViewVisibility(view, GONE);
            }
        }
    }

    /**
     * Hides the first visible panel instantly; hideRunnable calls this for switchToKeyboard.
     */
    public final void hideAllPanels() {
        hideVisiblePanel(false, 0L);
    }
    // ---------- 键盘操作方法 ---------- //
    /**
     * 隐藏输入法
     * */
    public void hideKeyboard() {
        // Closes the keyboard and makes the input unfocusable.
        hideKeyboardAndResetFocus(true);
    }

    /**
     * focusable is passed straight to setEditFocusable, so false keeps focus and true drops it.
     * onKeyboardHidden is sent even if the keyboard was already down, but not when no input
     * manager is available.
     */
    public void hideKeyboardAndResetFocus(boolean focusable) {
        setEditFocusable(focusable);
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        if(callback != null) {
            callback.onKeyboardHidden();
        }
    }

    public void showKeyboard() {
        // Makes the input focusable and focused before asking for the keyboard. The host gets
        // onKeyboardShown right after the request, before the keyboard listener reports the
        // change.
        setEditFocusable(false);

        // 显示软键盘
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) {
            return;
        }
        imm.showSoftInput(editText, 0);

        if(callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * Clears all button selections, then either leaves voice mode or schedules the open panel to
     * hide 300 ms later, and finally opens the keyboard. The keyboard therefore starts rising
     * while the panel still holds the space.
     */
    public void switchToKeyboard() {
        View visiblePanel = findVisiblePanel();

        // 更新状态
        setViewSelected(showBottomButton, false);
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceButton, false);
        if (visiblePanel != null) {
            // 存在面板，延迟收起
            if(hideRunnable != null) {
                visiblePanel.postDelayed(hideRunnable, 300);
            }

            setViewSelected(emoticonButton, false);
        } else if (isViewVisible(voiceRecordButton)) {
            // 存在Button语音模式
            setViewSelected(voiceButton, false);
            setViewVisibility(voiceRecordButton, GONE);
            setPanelContainerVisible(true);
        }

        showKeyboard();
    }

    /**
     * Posted on the visible panel by switchToKeyboard; it hides panels instantly.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideAllPanels();
        }
    };

    /**
     * Opens the useful expressions panel at 150 dp with input focus dropped, after clearing the
     * other buttons.
     */
    public final void showUsefulExpressionsPanel() {
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceButton, false);
        setViewSelected(showBottomButton, false);

        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    public final boolean hasOtherVisiblePanel(View targetPanel) {
        // Reports whether any panel other than the target is visible.
        for (View panel : panels) {
            if (panel != targetPanel && isViewVisible(panel)) {
                return true;
            }
        }
        return false;
    }

    // -------- 更多面板 -------- //
    private void setGvMorePanelViewOnClickListener(String type) {
        // setMorePanelData must have run first; without an adapter or its item listener, the tap
        // is only logged.
        if (morePanelAdapter == null) {
            MLog.r("dev_one", "\u952e\u76d8\u83dc\u5355\u9002\u914d\u5668\u6ca1\u6709\u521d\u59cb\u5316\uff01");
            return;
        }
        MorePanelAdapter.OnItemClickListener listener = morePanelAdapter.getOnItemClickListener();
        if (listener == null) {
            MLog.r("dev_one",
                    "type ==" + type
                    + "; position == -1 -->\u83b7\u53d6\u952e\u76d8\u83dc\u5355\u70b9\u51fb\u4e8b\u4ef6\u5f02\u5e38");
            return;
        }
        listener.onClick(type);
    }

    /*
     *********************************** 发送语音 ***********************************
     **/

    public void setAudioFromType(AudioFromType audioFromType) {
        if (voiceRecordButton!= null) {
            voiceRecordButton.setFromType(audioFromType);
        }
    }


    /**
     * Each call builds a new adapter and sets it on the grid.
     */
    public void setMorePanelData(List<MorePanelItem> morePanelItems, MorePanelAdapter.OnItemClickListener listener) {
        morePanelAdapter = new MorePanelAdapter(getContext(), morePanelItems);
        morePanelAdapter.setOnItemClickListener(listener);
        morePanel.setAdapter(morePanelAdapter);
    }

    public final void toggleMorePanel() {
        // Flips the button's selection before opening or closing the grid; showPanel closes the
        // grid when it is already visible.
        setViewSelected(showBottomButton, !showBottomButton.isSelected());
        setViewSelected(emoticonButton, false);
        setViewSelected(voiceButton, false);
        int height = morePanelShortHeight;
        // The grid needs an adapter from setMorePanelData first. Six items give a count of 6,
        // which is more than 4, so the panel opens at 160 dp; four items use 100 dp.
        int count = morePanel.getAdapter().getCount();
        if (count > 4) {
            height = morePanelTallHeight;
        }
        showPanel(morePanel, height, false);
    }

    public final void setPanelContainerVisible(boolean panelContainerVisible){
        // Shows or hides the text input container; voice mode hides it.
        if (contentContainer != null) {
            setViewVisibility(contentContainer,panelContainerVisible ?VISIBLE:GONE );
        }
    }

    // 添加常用语
    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        // Call setCanOpenUEPanelView first, because the full-panel button and the tag panel are
        // decided during this call.
        this.usefulExpressions = usefulExpressions;
        initUsefulExpressionsList();
    }

    public List<String> usefulExpressions;
    public TagAdapter<String> tagAdapter;
    public final void initUsefulExpressionsList() {
        // Does nothing if the list view is missing or the list is null or empty.
        if (usefulExpressionsList != null && usefulExpressions != null && !usefulExpressions.isEmpty()) {
            usefulExpressionsAdapter = new QuickReplyAdapter(usefulExpressions, getContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            usefulExpressionsList.setLayoutManager(layoutManager);
            usefulExpressionsList.setAdapter(usefulExpressionsAdapter);

            // Items report through clickListener, whose tv_item branch sends their text.
            usefulExpressionsAdapter.setOnItemClickListener(clickListener);

            setViewVisibility(usefulExpressionsContainer, VISIBLE);
            setViewVisibility(usefulExpressionsList, VISIBLE);
            setViewVisibility(moreExpressionsButton, getCanOpenUEPanelView()?VISIBLE:GONE);
            if (getCanOpenUEPanelView()){
                setupUsefulExpressions();
            }
        }
    }

    public final void setupUsefulExpressions() {
        // Fills the full useful expressions panel with one inflated item per string. Tapping a tag
        // sends the string straight from the list, untrimmed.
        tagAdapter = new TagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayoutAuth parent, int position, String o) {
                LayoutInflater mInflater = LayoutInflater.from(getContext());
                RelativeLayout view =(RelativeLayout) mInflater.inflate(R.layout.item_useful_expressions_item,
                        usefulExpressionsPanel, false);
                ((TextView) view.findViewById(R.id.tv_item)).setText(o);
                return view;
            }
        };

        usefulExpressionsPanel.setAdapter(tagAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayoutAuth.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int pos, FlowLayoutAuth parent) {
                sendContent(usefulExpressions.get(pos));
                return true;
            }
        });
    }

    /**
     * 是否可以打开全部常用语面板
     */
    public boolean canOpenUEPanel = false;
    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanel = canOpenUEPanelView;
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    public void setKeyword_max_length(int keywordMaxLength) {
        this.keywordMaxLength = keywordMaxLength;
    }

    public void setEmoticonKeywords(List<String> emoticonKeywords) {
        this.emoticonKeywords = emoticonKeywords;
    }
    // ---------- 控件 ---------- //
    public EmoticonEditTextAuth getEtContent() {
        return editText;
    }
    public KeyboardLayoutAuth keyboardLayout;

    public EmoticonImageAdapter imageAdapter;
    public RecyclerView imageList;

    /**
     * 是否拥有其他输入方式
     */
    public boolean haveOtherHint = false;

    public CountDownTimer countDownTimer;
    /**
     * 设置其他输入方式
     * @param haveOtherHint 是否拥有其他输入方式
     */
    public void setHaveOtherHint(boolean haveOtherHint) {
        // The text watcher and the focus listener also read this flag, and they keep the label
        // hidden once there is input.
        this.haveOtherHint = haveOtherHint;
        setViewVisibilityById(R.id.tv_other_hint, haveOtherHint ? VISIBLE : GONE);
    }

    public boolean showReplyList= false;

    /**********************************************************************************************/
    public View targetView;
    public RedPacketProgress redPacket;
    public boolean haveSwitchButton = false;

    public SeekBar redPackageSeekBar;
    public boolean redPacketExpired = false;

    /**
     * Hides the red packet bar only after a countdown has ended or setSbRedPackage found the
     * packet expired.
     */
    public void hideExpiredRedPacket() {
        if (redPacketExpired) {
            setViewVisibilityById(R.id.rl_red_package_container, GONE);
        }
    }

    @SuppressLint("DefaultLocale")
    public void setSbRedPackage(RedPacketProgress redPacketProgress) {
        // Shows a red packet progress bar. It clears the hint and cancels any earlier countdown.
        // It then either draws the expired state or starts a 100 ms countdown that moves the bar
        // and the time label until the end time.
        setHaveOtherHint(false);
        this.redPacket = redPacketProgress;

        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (redPacket == null) {
            setViewVisibilityById(R.id.rl_red_package_container, GONE);
            return;
        }
        // end_at is in seconds and is scaled to milliseconds: with end_at 30 s from now, remain is
        // 30000, and any past end time clamps to 0.
        long remain1 = Math.max(0L, redPacketProgress.getEnd_at() * 1000L - System.currentTimeMillis());
        redPacketExpired = remain1 <= 0;
        redPackageSeekBar = (SeekBar) findViewById(R.id.pb_red_package);
        if (redPackageSeekBar == null) {
            return;
        }
        // Consuming every touch keeps the bar read-only.
        redPackageSeekBar.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setViewVisibilityById(R.id.rl_red_package_container, VISIBLE);
        TextView tvTime = (TextView) findViewById(R.id.tv_rp_sb_time);
        HtmlTextView tvTip = (HtmlTextView) findViewById(R.id.tv_rp_sb_tip);
        if (tvTip != null) {
            if (!TextUtils.isEmpty(redPacketProgress.getTip())) {
                tvTip.setVisibility(VISIBLE);
                tvTip.setHtmlText(redPacketProgress.getTip());
            } else {
                tvTip.setVisibility(GONE);
            }
        }
        // Already expired: shows the end tip, zero seconds, a full bar and the alternate thumb,
        // with no onRedPacketFinished call.
        if (remain1 <= 0) {// 红包已经失效
            redPacketExpired = true;
            if (tvTip != null) {
                if (!TextUtils.isEmpty(redPacketProgress.getEnd_tip())) {
                    tvTip.setVisibility(VISIBLE);
                    tvTip.setHtmlText(redPacketProgress.getEnd_tip());
                } else {
                    tvTip.setVisibility(GONE);
                }
            }

            if (tvTime != null) {
                tvTime.setText(String.format("%ds", 0));
                tvTime.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (redPackageSeekBar != null) {
                redPackageSeekBar.setProgress(1000);
                redPackageSeekBar.setThumb(ResourceUtil.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
            }
            setHaveOtherHint(false);
            return;
        }
        // The label offers the packet's button text; without that text the label stays hidden.
        if (TextUtils.isEmpty(redPacketProgress.getButton_content())) {
            setHaveOtherHint(false);
        } else {
            setTextViewById(R.id.tv_other_hint, redPacketProgress.getButton_content());
            setHaveOtherHint(true);
        }
        // 未过期
        redPackageSeekBar.setThumb(ResourceUtil.getDrawable(getContext(), R.mipmap.icon_red_packet_sb));
        // Total length in ms from begin_at to end_at: a span from 0 to 60 s gives 60000.
        final float totalDuration = (redPacketProgress.getEnd_at() - redPacketProgress.getBegin_at()) * 1000L;
        long remain = Math.max(0L, redPacketProgress.getEnd_at() * 1000L - System.currentTimeMillis());
        countDownTimer = new CountDownTimer(remain, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float time = millisUntilFinished;
                // Elapsed share on a 0 to 1000 scale: with 60000 total and 30000 left, progress is
                // 500. The end states set 1000.
                float progress = (totalDuration - time) * 1000 / totalDuration;
                if (tvTime != null) {
                    // Shows whole seconds left, truncated: 29950 ms shows "29s".
                    tvTime.setText(String.format("%ds", (int) time / 1000));
                    tvTime.setTextColor(Color.parseColor("#B43F44"));
                }

                if (redPackageSeekBar != null) {
                    // The animated setProgress overload exists from API 24 on; older versions jump
                    // straight to the value.
                    if (Build.VERSION.SDK_INT >= 24) {
                        redPackageSeekBar.setProgress((int) progress, true);
                    } else {
                        redPackageSeekBar.setProgress((int) progress);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Natural end: shows the same display as the expired case, then tells the host.
                redPacketExpired = true;
                if (tvTip != null) {
                    if (!TextUtils.isEmpty(redPacketProgress.getEnd_tip())) {
                        tvTip.setVisibility(VISIBLE);
                        tvTip.setHtmlText(redPacketProgress.getEnd_tip());
                    } else {
                        tvTip.setVisibility(GONE);
                    }
                }
                if (tvTime != null) {
                    tvTime.setText(String.format("%ds", 0));
                    tvTime.setTextColor(Color.parseColor("#9E9E9E"));
                }
                if (redPackageSeekBar != null) {
                    redPackageSeekBar.setProgress(1000);
                    redPackageSeekBar.setThumb(ResourceUtil.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
                }
                setHaveOtherHint(false);
                if(callback != null) {
                    callback.onRedPacketFinished();
                }
            }
        }.start();
    }

    /**
     * 设置弹幕开关是否显示
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        // Remembers the flag even when the layout has no switch; getHaveSwitchButton returns it.
        this.haveSwitchButton = haveSwitchButton;
        if(barrageSwitch == null) {
            return;
        }
        setViewVisibility(barrageSwitch, this.haveSwitchButton ? VISIBLE : GONE);
    }

    /**
     * 是否显示回复列表
     *
     * @param showReplyList
     */
    public void setShowReplyList(boolean showReplyList) {
        this.showReplyList= showReplyList;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * 两次发送间隔小于clickIntervalMillis时视为过快
     */
    public boolean isThrottled() {
        // Accepted sends move lastClickTime and refused ones leave it unchanged. With 800 ms,
        // sends at 10000, 10500 and 10900 ms pass, fail and pass.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < clickIntervalMillis) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
