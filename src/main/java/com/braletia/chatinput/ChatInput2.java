/*
 * A chat input bar that inflates one of six layouts chosen by a style attribute, then wires a text
 * box, send button, voice-record toggle and three bottom panels (emoticons, a more-actions grid
 * and a useful-expressions list) that share one bottom container. Opening and closing panels goes
 * through showPanel, hidePanelView and resetBottomState, which together set the window's
 * soft-input mode, animate the container's height and update the selected state of the toggle
 * icons. A keyboard listener keeps isKeyboardShown and currentPanelType in step. Typed text drives
 * the send button, an optional keyword emoticon search and draft saving, and every send passes a
 * time throttle and a repeat check before it reaches ChatInputCallback.onSendMessage. A red-packet
 * countdown bar with a hint label can be shown on top, and releaseListeners undoes the wiring.
 */
package com.braletia.chatinput;

import adapter.MorePanelAdapter;
import adapter.UsefulExpressionsAdapter;
import adapter.VoiceHelloPresenter;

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

import app.api.AppApi;
import app.detect.DetectController;
import executor.AppExecutors;
import morepanel.MorePanelItem;
import res.DrawableHelper;
import spantext.SpanTextHelper;

import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.TopicSquareAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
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

import callback.VoiceListener;

/**
 * 聊天输入框
 */
public class ChatInput2 extends CoreChatInput implements View.OnLayoutChangeListener {

    /**
     * Host hooks for the bar's events. Every method has an empty default, so a host overrides only
     * what it needs. onInputReady can arrive several times (on attach, on text layout completion
     * and from setCallback), so implementations should tolerate repeats.
     */
    public interface ChatInputCallback {
        default void onPanelShown(View panelView) {}

        default void onKeyboardShown() {}

        /**
         * Receives false only when keyword search results are shown in the suggestion row. It
         * receives true when that row is hidden, when a suggested emoticon is picked, or when the
         * keyboard closes.
         */
        default void onPanelVisibilityChanged(boolean isHidden) {}

        default void onPanelClosed() {}

        /**
         * Called only from the red-packet countdown's onFinish in this class.
         */
        default void onPanelAnimationDone() {}

        /**
         * type is 1 when the barrage switch is checked and 0 otherwise; otherContent carries the
         * span text that sendContent reads from the box before the box can be cleared.
         */
        default void onSendMessage(int type, String content, String otherContent) {}

        default void onVoiceModeChanged() {}

        default void onInputHidden() {}

        default void onInputReady() {}

        default void onEmoticonSelected(EmoticonImage emoticonImage) {}

        default void onTextChanged2(CharSequence s) {}

        default void onCommonWordsClick() {}

        default void onTopicClick() {}

        default void onStateChanged() {}

    }

    /**
     * Receives the voice button's window coordinates, or {-1, -1} when the layout has no voice
     * button.
     */
    public interface VoiceLocationListener {
        public void onLocationReady(int[] location);
    }

    /**
     * Bottom container heights in pixels: the emoticon panel, the more grid with over four items,
     * and the more grid with four or fewer. animDuration is the slide time in milliseconds used by
     * showPanel, hidePanels and dispatchTouch.
     */
    public int emoticonPanelHeight = DisplayHelper.dp2px(220);
    public int fullPanelHeight = DisplayHelper.dp2px(160);
    public int halfPanelHeight = DisplayHelper.dp2px(100);
    public int animDuration = 100;

    public ChatInputCallback callback;
    public View rootView, giftView;

    public EmoticonLayout emoticonLayout;
    public EmoticonEditText etContent;
    public ViewGroup etContentContainer;

    public ImageView emoticonImageView, voiceImageView, showBottomView;
    public RecordButtonHY recordButton;
    public TextView sendTextView;
    public GridView morePanelGrid;
    public RelativeLayout bottomLayout;
    public MorePanelAdapter morePanelAdapter;

    /**
     * Written only by the KeyboardLayout listener in initListeners; showPanel, showVoiceInput,
     * onBackPressedInput and dispatchTouch branch on it.
     */
    public boolean isKeyboardShown = false;
    /**
     * Slots 0, 1 and 2 hold the emoticon panel, the more grid and the useful-expressions panel. A
     * slot stays null when the inflated layout lacks that view, and every loop over the array goes
     * through isViewVisible, which treats null as hidden.
     */
    public View[] panelViews;

    public boolean showBottomEnabled = true;
    public boolean voiceEnabled = true;
    public SVGAImageView topicSvga;

    // 聊天类型
    public int chatType = -1;
    /**
     * chatType -1 means no target has been set, and saveDraft skips saving until setChatTarget
     * supplies one.
     */
    public int chatId = -1;

    //是否显示回复列表
    public boolean showReplyList = false;

    public SwitchButton barrageSwitch;

    public boolean haveOtherHint = false;

    public KeyboardLayout keyboardLayout;
    public AnsenTextView usefulExpressionsMore;//常用语语句
    public RecyclerView usefulExpressionsRecycler;//常用语语句-横向滚动
    public RelativeLayout usefulExpressionsContainer;
    public UsefulExpressionsAdapter usefulExpressionsListAdapter;

    public List<String> usefulExpressions;// 常用语句
    public UsefulExpressionsLayout mUsefulExpressionsLayout;
    public TopicSquareAdapter<String> usefulExpressionsAdapter;
    public CountDownTimer countDownTimer;
    /**
     * Touches inside this view do not close the keyboard in dispatchTouch. setRvImage points it at
     * the emoticon suggestion row.
     */
    public View targetView;
    public String lastKeyword = "";
    public VoiceHelloPresenter emoticonAdapter;
    public RecyclerView mRvImage;
    public long lastRequestTime = 0;// 上一次请求的时间
    public List<String> emoticonKeywords;//表情搜索关键词
    /**
     * Defaults to 0, which makes searchEmoticons reject every non-empty keyword until
     * setKeyword_max_length raises it.
     */
    public int keywordMaxLength;//关键词最大长度

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onInputReady();
        }
    }

    /**
     * Message 1 hides the emoticon suggestion row and reports the hide. It is sent with delay 0 to
     * hide at once or 5000 ms to hide after idling, and removeMessages(1) cancels a pending hide.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                if (callback != null) {
                    callback.onPanelVisibilityChanged(true);
                }
                applyVisibility(mRvImage,View.GONE);
            }
        }
    };

    /**
     * Picking a suggested emoticon hands it to the host, then queues message 1 with no delay so
     * the row hides right away.
     */
    public VoiceHelloPresenter.EmoticonClickListener emoticonClickListener = new VoiceHelloPresenter.EmoticonClickListener() {
        @Override
        public void onEmoticonClick(EmoticonImage emoticonImage) {
            if (callback != null) {
                callback.onEmoticonSelected(emoticonImage);
                callback.onPanelVisibilityChanged(true);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1,0);
            }
        }
    };

    /**
     * The keyboard listener moves currentPanelType from 1 to 2 when the keyboard appears and back
     * to 1 when it disappears, so the rest of the class reads 2 as the keyboard being open.
     */
    public int currentPanelType = 1; // 默认为键盘
    public int emoticonPanelType = 2; // 表情面板
    public int keyboardPanelType = 1; // 键盘面板

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's send key sends the trimmed text. The listener always returns false,
            // so the event is never marked consumed here.
            if (actionId == EditorInfo.IME_ACTION_SEND) {

                if (etContent.getText() == null) {
                    return false;
                }

                String content = etContent.getText().toString().trim();
                sendContent(content);
            }
            return false;
        }
    };



    // 定义限制长度的过滤器
    public InputFilter[] lengthFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    // 默认过滤器
    public InputFilter[] defaultFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    // 监听弹幕开关的状态变化
    public CompoundButton.OnCheckedChangeListener switchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        // The hint swaps between the checked and default texts on every change. Filters are
        // swapped only when lengthLimited was set by setBarrageSwitchSelected.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 动态更新 hint 内容
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            // 根据 isChecked 动态设置过滤器
            if (lengthLimited) {
                setFilters(isChecked ? lengthFilters : defaultFilters);
            }
        }
    };
    /**
     * Set only by setBarrageSwitchSelected and read only by the switch listener above.
     */
    public boolean lengthLimited = false;

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // setText below re-enters this watcher. The last character of the change is removed until
        // the text holds no double newline.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: typing a newline into "a\n" gives "a\n\n" with start 2 and count 1; the
            // slices keep indices 0 to 1 and drop index 2, leaving "a\n", and the cursor moves to
            // the end.
            if (s != null && s.toString().contains("\n\n")) {
                // 删除最后输入的字符
                s = TextUtils.concat(s.subSequence(0, start + count - 1), s.subSequence(start + count, s.length()));
                etContent.setText(s); // 更新 EditText 的内容
                moveCursorToEnd();
            }
            // When haveOtherHint is on, the hint label is shown only while the box is empty.
            if (haveOtherHint) {
                View view = findViewById(R.id.tv_other_hint);
                if (view != null) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        view.setVisibility(GONE);
                    } else {
                        view.setVisibility(VISIBLE);
                    }
                }
            }



            if (callback != null) {
                callback.onTextChanged2(s);
            }
            // Every change, including the rewritten text above, is offered to the emoticon keyword
            // search.
            searchEmoticons(s);
        }


        @Override
        public void afterTextChanged(Editable s) {
            // The send button appears only when the trimmed text is non-empty, so a box holding
            // only spaces keeps it hidden.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                applyVisibility(sendTextView,VISIBLE);
            } else {
                applyVisibility(sendTextView,View.GONE);
            }
            // This count grows on every edit; the constructor resets it.
            DetectController.createInstance().incrementPendingCount();
        }
    };


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The emptiness check uses the untrimmed text and the send uses the trimmed text. For
            // a box of only spaces, sendContent still consumes the throttle slot, and
            // shouldSendKeyword may clear the box, but no message goes out because the trimmed
            // content is empty.
            if (v.getId() == R.id.tv_send) {

                Editable editable = etContent.getText();
                if (editable == null) {
                    return;
                }
                String content = editable.toString();
                if (TextUtils.isEmpty(content))
                    return;

                String message = etContent.getText().toString().trim();
                sendContent(message);

            } else if (v.getId() == R.id.iv_voice) {
                // A selected voice icon means voice mode is on, so tapping it again returns to the
                // keyboard.
                if (voiceImageView.isSelected()) {
                    resetBottomState();
                } else {
                    showVoiceInput();
                }

            } else if (v.getId() == R.id.iv_emoticon) {

                toggleEmoticonPanel();

            } else if (v.getId() == R.id.et_content) {
                // Tapping the text box leaves voice mode or closes any open panel, then brings up
                // the keyboard.
                resetBottomState();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulExpressionsPanel();
            } else if (v.getId() == R.id.tv_item) {
                // tv_item is a row in the horizontal useful-expressions list; tapping it sends
                // that row's trimmed text without touching the box.
                String s = ((TextView) v).getText().toString().trim();
                sendContent(s);
            }else if (v.getId() == R.id.iv_camera) {
                // These icon taps are forwarded by type string to the more-panel adapter's item
                // listener, so they act the same as the matching items in the more grid.
                ChatInput2.this.setGvMorePanelViewOnClickListener ("camera");
            } else if (v.getId() == R.id.iv_image) { // 相册
                ChatInput2.this.setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_call) {
                ChatInput2.this.setGvMorePanelViewOnClickListener("conversation");
            }else if (v.getId() == R.id.iv_gift) { // 礼物
                ChatInput2.this.setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                ChatInput2.this.setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words){
                if (callback != null){
                    callback.onCommonWordsClick();
                }
            } else if (v.getId() == R.id.svga_topic) {
                if (callback != null) {
                    callback.onTopicClick();
                }
            }else if (v.getId() == R.id.tv_other_hint){
                // Tapping the hint label goes through handleSendAction, which does nothing unless
                // a red packet is set and the hint is on.
                handleSendAction();
            }
        }
    };

    /**
     * Edits from the emoticon panel go straight into the text box at its cursor.
     */
    public EmoticonLayout.Callback emoticonCallback = new EmoticonLayout.Callback() {
        @Override
        public void onDelete() {
            etContent.deleteBackward();
        }

        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            etContent.insertEmoticon(emoticon);
        }
    };


    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so inflation, view lookup and listener wiring are done
     * before any setter can run.
     */
    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs, defStyleAttr);

    }

    public int initialViewStyle;

    /**
     * Inflates the chosen layout, looks up the child views, then builds the panel array and
     * listeners. initListeners uses rootView and keyboardLayout without null checks, so every
     * layout must contain keyboard_layout. Other lookups may come back null, and later code checks
     * most of them.
     */
    public void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);



        // 根据 initialViewStyle 动态加载不同的布局
        initialViewStyle = ta.getInt(R.styleable.ChatInput2_initialViewStyle, -1); // -1 表示未设置

        int layoutId;



        switch (initialViewStyle) {
            case 0:
                layoutId = R.layout.layout_chat_input_default;
                break;
            case 1:
                layoutId = R.layout.layout_chat_input_live;
                break;
            case 2:
                layoutId = R.layout.layout_chat_input_dynamic;
                break;
            case 3:
                layoutId = R.layout.layout_chat_input_group;
                break;
            case 4:
                layoutId = R.layout.layout_chat_input_service;
                break;
            case 5:
                layoutId = R.layout.layout_chat_input_voice_room;
                break;
            default:
                layoutId = R.layout.layout_chat_input_default;
                break;
        }



        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, ChatInput2.this, true);

        etContent = (EmoticonEditText) findViewById(R.id.et_content);
        etContentContainer = findViewById(R.id.all_et_content_container);
        voiceImageView = (ImageView) findViewById(R.id.iv_voice);
        recordButton = (RecordButtonHY) findViewById(R.id.btn_voice);
        giftView = findViewById(R.id.iv_gift);

        emoticonLayout = (EmoticonLayout) findViewById(R.id.el_emoticon_panel);
        emoticonImageView = (ImageView) findViewById(R.id.iv_emoticon);
        sendTextView = (TextView) findViewById(R.id.tv_send);
        showBottomView = (ImageView) findViewById(R.id.iv_show_bottom);
        morePanelGrid = (GridView) findViewById(R.id.gv_more_panel);
        barrageSwitch = (SwitchButton) findViewById(R.id.sb_barrage_switch);
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);

        usefulExpressionsMore = (AnsenTextView) findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsRecycler = (RecyclerView) findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = (RelativeLayout) findViewById(R.id.rl_useful_expressions_container);

        mUsefulExpressionsLayout = (UsefulExpressionsLayout) findViewById(R.id.uel_useful_expressions_panel);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        topicSvga = (SVGAImageView) findViewById(R.id.svga_topic);
        initPanelViews();
        initListeners();
        ta.recycle();

        // Starts the edit count from scratch for each new bar; the text watcher raises it on every
        // edit.
        DetectController.createInstance().resetPendingCount();

    }


    /**
     * Method to handle touch events
     */
    public boolean handleTouch(MotionEvent event) {
        // Passing no exclusion view means any ACTION_DOWN above the bar counts as outside.
        return dispatchTouch(event, null);
    }

    /**
     * 点击输入区域以外时收起面板或键盘
     */
    public boolean dispatchTouch(MotionEvent event, View view) {
        // Only ACTION_DOWN is examined, and true means the touch was used to close something so
        // the host can consume it. Example: with the emoticon panel open, a tap on the message
        // list above the bar deselects the icons, slides the panel closed, makes the box
        // unfocusable and returns true.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        boolean touchInTarget = isTouchInView(targetView, (int) event.getRawX(), (int) event.getRawY());
        if (isInputExpanded() && isTouchOutsideView(event, view)) {
            if (getVisiblePanel() != null) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setViewSelected(emoticonImageView, false);
                        setViewSelected(showBottomView, false);
                        hidePanels(true, animDuration);
                        setEditTextFocusable(true);
                    }
                });
                return true;
            }
            // When the keyboard is open, a touch inside targetView leaves the keyboard up but
            // still returns true.
            if (isKeyboardShown && currentPanelType == emoticonPanelType) {
                if (!touchInTarget) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            hideSoftInputAndFocus();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有面板或键盘处于打开状态
     */
    public boolean isInputExpanded() {
        // The bar counts as open when a panel is visible or the keyboard is up, which is
        // currentPanelType 2 with isKeyboardShown set.
        return getVisiblePanel() != null || isKeyboardShown && currentPanelType == emoticonPanelType;
    }

    /**
     * Bounds are inclusive and use screen position plus measured size. Example: a view at (100,
     * 500) measuring 200 by 80 contains x from 100 to 300 and y from 500 to 580.
     */
    public final boolean isTouchInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = view.getMeasuredWidth() + left;
        int bottom = view.getMeasuredHeight() + top;
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * 获取语音按钮在窗口中的位置
     */
    public int[] getVoiceButtonLocation() {
        // Gives window coordinates, not screen coordinates, and keeps {-1, -1} when there is no
        // voice button.
        int[] location = new int[]{-1, -1};
        if (voiceImageView != null) {
            voiceImageView.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * 延迟读取语音按钮在窗口中的位置
     */
    public void requestVoiceButtonLocation(final VoiceLocationListener listener) {
        // Reads the position 200 ms later through this view's message queue, then reports it; the
        // result can still be {-1, -1}.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[]{-1, -1};
                if (voiceImageView != null) {
                    voiceImageView.getLocationInWindow(location);
                }
                if (listener != null) {
                    listener.onLocationReady(location);
                }
            }
        }, 200);
    }

    public View getFastImage() {
        return mRvImage;
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * The flag is stored even when the layout has no switch; visibility changes only when the
     * switch exists.
     */
    public void setHaveSwitchButton(boolean haveSwitchButton) {
        this.haveSwitchButton = haveSwitchButton;
        if (barrageSwitch == null) {
            return;
        }
        applyVisibility(barrageSwitch, haveSwitchButton ? VISIBLE : GONE);
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    public void setKeyword_max_length(int keyword_length) {
        this.keywordMaxLength = keyword_length;
    }

    public void setEmoticonKeywords(List<String> keywords) {
        this.emoticonKeywords = keywords;
    }

    /**
     * Takes over an external row as the emoticon suggestion list: horizontal layout, clicks hand
     * the emoticon to the host, scrolling cancels the pending hide and going idle restarts the
     * 5-second timer. The row also becomes targetView, so touching it keeps the keyboard open.
     */
    public void setRvImage(RecyclerView rvImage) {
        mRvImage = rvImage;
        if (rvImage == null) {
            return;
        }
        emoticonAdapter = new VoiceHelloPresenter();
        rvImage.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        emoticonAdapter.setEmoticonClickListener(emoticonClickListener);
        rvImage.setAdapter(emoticonAdapter);
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (handler != null) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 5000);
                    }
                } else if (handler != null) {
                    handler.removeMessages(1);
                }
            }
        });
        setTargetView(rvImage);
    }

    public void setTargetView(View view) {
        targetView = view;
    }


    /**
     * 移动光标到文本末尾
     */
    public void moveCursorToEnd() {
        // Moves the cursor only when there is text to move past.
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }

    // 搜索表情的方法
    public final void searchEmoticons(final CharSequence keyword) {
        // Searching needs all of these: non-empty text, a suggestion row, a non-empty keyword
        // list, and text no longer than keywordMaxLength. Example: with a limit of 4, a
        // 2-character entry passes the length check and a 5-character entry is dropped.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (mRvImage == null) {
            return;
        }
        if (emoticonKeywords == null) {
            return;
        }
        if (emoticonKeywords.size() <= 0) {
            return;
        }
        if (keyword.length() > keywordMaxLength) {
            MLog.d("ansen","输入内容超过最大长度,不匹配表情:"+keywordMaxLength);
            return;
        }

        // Only an exact match against the keyword list triggers a search; partial matches fall to
        // the hide branch below.
        if (emoticonKeywords.contains(keyword.toString())) {
            //触发修改表情数据
            if (emoticonAdapter != null) {
                emoticonAdapter.setSearchKeyword(keyword.toString());
            }
            // Requests emoticons for the keyword and the current chat type; every empty or failed
            // response is ignored, leaving the row as it was.
            AppApi.getChatApi().getEmoticons(keyword.toString(), String.valueOf(chatType), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP p) {
                    if (p == null) {
                        return;
                    }
                    if (!p.isSuccess()) {
                        return;
                    }
                    if (p.getEmoticons() == null) {
                        return;
                    }
                    if (p.getEmoticons().size() <= 0) {
                        return;
                    }

                    // Results with empty content take the keyword as their content, so a picked
                    // emoticon still carries the word that found it.
                    for (EmoticonImage emoticonImage:p.getEmoticons()) {
                        if (TextUtils.isEmpty(emoticonImage.getContent())) {
                            emoticonImage.setContent(keyword.toString());
                        }
                    }
                    emoticonAdapter.setEmoticons(p.getEmoticons());

                    // Results are shown from the first item and hide again after 5 s unless the
                    // user scrolls the row.
                    applyVisibility(mRvImage,VISIBLE);
                    mRvImage.scrollToPosition(0);

                    if (callback != null) {
                        callback.onPanelVisibilityChanged(false);
                    }

                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1,5000);
                }
            });
        } else {
            // A keyword that is not in the list hides any shown suggestions at once.
            if (callback != null) {
                callback.onPanelVisibilityChanged(true);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1,0);

            }
        }


    }


    /***
     * 处理按下返回键
     */
    public void onBackPressedInput() {
        // If the keyboard is up, only the keyboard closes; otherwise the first visible panel
        // slides closed. The three icons are deselected in every case, even if nothing was open.
        if (isKeyboardShown) {
            hideSoftInputAndFocus();
        } else if (getVisiblePanel() != null) {
            hidePanels(true, animDuration);
        }
        setViewSelected(voiceImageView,false);
        setViewSelected(showBottomView,false);
        setViewSelected(emoticonImageView,false);
    }


    /**
     * 给输入框设置内容
     */
    public void setContent(String content) {
        if (etContent == null) {
            return;
        }
        // setText fires the text watcher, so the send button, hint label and emoticon search all
        // react to the new content.
        etContent.setText(content);
    }

    /**
     * 设置当前聊天目标
     */
    public void setChatTarget(int chat_type, int toId) {
        // The draft is stored under "lastContent" followed by the chat type and id; for example,
        // type 1 with id 5 uses "lastContent15". A missing draft empties the box.
        this.chatType = chat_type;
        this.chatId = toId;

        String content = SPManager.getInstance().getString("lastContent" + chat_type + toId);
        if (TextUtils.isEmpty(content)) {
            etContent.setText("");
        } else {
            etContent.setText(content);
        }

        moveCursorToEnd();//移动游标

    }

    /**
     * 保存输入框中未发送的内容
     */
    public void saveDraft() {
        // Saving uses the same key format as setChatTarget, and only after a target was set; an
        // empty box is saved as an empty draft.
        if (chatType != -1 && etContent.getText() != null) {
            String content = etContent.getText().toString();
            SPManager.getInstance().putString("lastContent" + chatType + chatId, content);
        }
    }

    /**
     * Shows the topic view before starting its animation from the given url.
     */
    public void playTopicSvga(String url) {
        if (topicSvga != null) {
            topicSvga.setVisibility(VISIBLE);
            topicSvga.startAnimation(url);
        }
    }


    public final void initPanelViews() {
        // The array is always three long; slots whose view is missing stay null.
        View[] panels = new View[3];
        panelViews = panels;
        if (emoticonLayout != null) {
            panels[0] = emoticonLayout;
        }
        if (morePanelGrid != null) {
            panels[1] = morePanelGrid;
        }
        if (mUsefulExpressionsLayout != null) {
            panels[2] = mUsefulExpressionsLayout;
        }
    }

    /**
     * 初始化监听
     */
    public void initListeners() {
        // Wires the click, text, editor, focus, switch and keyboard listeners. The onInputReady
        // call further down fires only if a callback is already set at that point.
        rootView.addOnLayoutChangeListener(this);
        setAccessibilityDelegate(recordButton);
        bindClick(showBottomView,clickListener);
        bindClick(sendTextView,clickListener);
        bindClick(emoticonImageView,clickListener);
        bindClick(usefulExpressionsMore,clickListener);
        bindClick(voiceImageView,clickListener);

        bindClick(etContent,clickListener);
        bindClickById(R.id.svga_topic,clickListener);

        if (emoticonLayout != null) {
            emoticonLayout.setCallback(emoticonCallback);
        }

        if (etContent != null) {
            setAccessibilityDelegate(etContent);
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(etLayoutListener);
            etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus hides the hint label; losing focus shows it again only when
                    // the box is empty.
                    if (haveOtherHint) {
                        View view1 = findViewById(R.id.tv_other_hint);
                        if (view1 != null) {
                            if (hasFocus) {
                                view1.setVisibility(GONE);
                            }else {
                                if (TextUtils.isEmpty(etContent.getText())) {
                                    view1.setVisibility(VISIBLE);
                                }else {
                                    view1.setVisibility(GONE);
                                }
                            }
                        }

                    }

                }
            });
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(switchCheckedListener);
        }

        // Example: the keyboard opens while currentPanelType is 1, so it becomes 2. The keyboard
        // closes while it is 2, so onPanelClosed fires only if no panel took the keyboard's place;
        // the type then returns to 1 and onPanelVisibilityChanged(true) follows.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean b, int i) {
                isKeyboardShown = b;
                if (currentPanelType == emoticonPanelType && !b) {
                    if (callback != null) {
                        if (getVisiblePanel() == null) {

                            callback.onPanelClosed();
                        }
                    }
                    currentPanelType = keyboardPanelType;
                    if (callback != null) {
                        callback.onPanelVisibilityChanged(true);
                    }
                } else {
                    if (currentPanelType == keyboardPanelType && b) {
                        currentPanelType = emoticonPanelType;
                    }
                }
            }
        });


        bindClickById(R.id.iv_camera,clickListener);
        bindClickById(R.id.iv_image,clickListener);
        bindClickById(R.id.iv_call,clickListener);
        bindClickById(R.id.iv_gift,clickListener);
        bindClickById(R.id.atv_common_words,clickListener);
        bindClickById(R.id.iv_send_redpacket,clickListener);

        if (callback != null) {
            callback.onInputReady();
        }

        // A long press and a tap on the hint label both go through handleSendAction.
        bindLongClickById(R.id.tv_other_hint, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleSendAction();
                return true;
            }
        });
        bindClickById(R.id.tv_other_hint,clickListener);
    }


    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // Passing false makes the box focusable and focuses it before the keyboard is requested,
        // so the keyboard attaches to the text box.
        setEditTextFocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            callback.onKeyboardShown();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput(boolean requestFocus) {
        // Passing true makes the box unfocusable, and false keeps it focusable and focused;
        // showPanelWithHeight passes false so the box keeps its cursor while a panel replaces the
        // keyboard.
        setEditTextFocusable(requestFocus);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

        if (callback != null) {
            callback.onInputHidden();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputAndFocus() {
        hideSoftInput(true);
    }

    /**
     * The flag is inverted: true makes the box unfocusable, and false makes it focusable in touch
     * mode and requests focus.
     */
    public final void setEditTextFocusable(boolean value) {
        etContent.setFocusable(!value);
        etContent.setFocusableInTouchMode(!value);
        if (!value) {
            etContent.requestFocus();
        }

    }


    /**
     * 是否可以打开常用语面板
     */
    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    /**
     * 设置是否可以打开常用语面板
     * <p>参数说明（value）：true可显示 false不显示 </p>
     */
    public void setCanOpenUEPanelView(boolean canOpenUEPanel) {
        this.canOpenUEPanel = canOpenUEPanel;
    }

    /**
     * 设置常用语句
     */
    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        // Setting the list rebuilds the row at once, so setCanOpenUEPanelView must be called first
        // for the more button and the full panel to appear.
        this.usefulExpressions = usefulExpressions;
        initUsefulExpressions();
    }

    public final void initUsefulExpressions() {
        // With no row or no expressions, nothing is built and the row keeps its current
        // visibility.
        if (usefulExpressionsRecycler == null || usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }
        usefulExpressionsListAdapter = new UsefulExpressionsAdapter(usefulExpressions, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  // 水平滚动
        usefulExpressionsRecycler.setLayoutManager(layoutManager);
        usefulExpressionsRecycler.setAdapter(usefulExpressionsListAdapter);
        usefulExpressionsListAdapter.setClickListener(clickListener);
        applyVisibility(usefulExpressionsContainer,VISIBLE);
        applyVisibility(usefulExpressionsRecycler,VISIBLE);
        applyVisibility(usefulExpressionsMore,getCanOpenUEPanelView() ? VISIBLE : GONE);
        if (getCanOpenUEPanelView()) {
            initUsefulExpressionsAdapter();
        }
    }

    public boolean canOpenUEPanel = false;// 是否可以打开常用语面板

    public final void initUsefulExpressionsAdapter() {

        // Each tag is inflated from the item layout without being attached; tapping a tag sends
        // the expression at that position.
        usefulExpressionsAdapter = new TopicSquareAdapter<String>(usefulExpressions) {
            @Override
            public View createTagView(FlowLayout parent, int position, String brand) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_useful_expressions_item, mUsefulExpressionsLayout, false);
                RelativeLayout tagLayout = (RelativeLayout) inflate;
                TextView tvItem = tagLayout.findViewById(R.id.tv_item);
                tvItem.setText(brand);
                return tagLayout;
            }
        };
        mUsefulExpressionsLayout.setAdapter(usefulExpressionsAdapter);

        mUsefulExpressionsLayout.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                sendContent(usefulExpressions.get(position));
                return true;
            }
        });
    }


    /**
     * 设置填充最大输入的值
     */
    public void setMaxEms(int maxEms) {
        if (etContent != null) {
            // Replaces every existing filter with a single length filter; for example, 20 caps the
            // box at 20 characters.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
        }
    }

    public void setFilters(InputFilter[] filters) {
        if (etContent != null && filters != null) {
            etContent.setFilters(filters);
        }
    }


    /**
     * 设置是否显示语音按钮
     */
    public void setShowVoiceBtn(boolean canVoiceBtn) {
        // The flag is stored, and the voice icon is hidden or shown to match.
        voiceEnabled = canVoiceBtn;
        if (!canVoiceBtn) {
            applyVisibility(voiceImageView,View.GONE);
        } else {
            applyVisibility(voiceImageView,VISIBLE);
        }
    }

    /**
     * 设置是否显示底部更多按钮
     */
    public void setShowBottom(boolean canShowBottom) {
        // The flag is stored, and the more icon is hidden or shown to match.
        showBottomEnabled = canShowBottom;
        if (!canShowBottom) {
            applyVisibility(showBottomView,View.GONE);
        } else {
            applyVisibility(showBottomView,VISIBLE);
        }
    }

    /**
     * 是否支持追爱娃娃，控制更多按钮上的红点
     */
    public void setSupportLoveTree(boolean isSupport) {

        // The red dot is shown only when the style attribute was unset and the stored click flag
        // is false. Turning support off makes the dot INVISIBLE, so it keeps its space in the
        // layout.
        if (isSupport) {
            if (initialViewStyle == -1) {
                if (!isLoveFlowerClicked()) {
                    setViewVisibilityById(R.id.view_more_point,VISIBLE);
                }
            }

            if (morePanelAdapter != null) {
                morePanelAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisibilityById(R.id.view_more_point,INVISIBLE);
        }
    }

    /**
     * 追爱娃娃是否已点击过
     */
    public boolean isLoveFlowerClicked() {
        // This flag stays false until markLoveFlowerClicked stores true.
        return SPManager.getInstance().getBoolean("love_flower_click", false);
    }
    public void setSwitchChecked(boolean isChecked) {
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(isChecked);
        }
    }

    public void markLoveFlowerClicked() {
        SPManager.getInstance().putBoolean("love_flower_click", true);
        setViewVisibilityById(R.id.view_more_point,View.INVISIBLE);
        if (morePanelAdapter != null) {
            morePanelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置回调
     */
    public void setCallback(ChatInputCallback chatInputCallback) {
        // Since the constructor has already found etContent, a non-null callback normally gets
        // onInputReady immediately.
        this.callback = chatInputCallback;

        if (etContent != null && chatInputCallback != null) {
            callback.onInputReady();
        }

    }

    /**
     * Must run before toggleMorePanel, which reads the grid adapter's item count. The listener
     * given here is also the one that setGvMorePanelViewOnClickListener forwards icon taps to.
     */
    public void setMorePanelItems(List<MorePanelItem> morePanelItems, MorePanelAdapter.ItemClickListener itemClickListener) {
        morePanelAdapter = new MorePanelAdapter(getContext(), morePanelItems);
        morePanelAdapter.setItemClickListener(itemClickListener);

        morePanelGrid.setAdapter(morePanelAdapter);
    }

    public void hideVisiblePanels(boolean animate) {

        // Hides every visible panel at once, without animation.
        for (View panel : panelViews) {
            if (isViewVisible(panel)) {
                applyVisibility(panel,GONE);
            }
        }
    }

    public final void hidePanels(boolean animate, long duration) {
        // Only the first visible panel in slot order is closed.
        for (View panel : panelViews) {
            if (isViewVisible(panel)) {
                hidePanelView(animate, duration, panel);
                break;
            }
        }
    }

    public final void hidePanelView(boolean animate, long duration, final View panel) {
        // Restores ADJUST_RESIZE so the window resizes for the keyboard again. The animated path
        // shrinks the container from the panel's height to 0, hides the panel at the end, and 200
        // ms later calls onPanelClosed only if currentPanelType is 1 (keyboard not up). The plain
        // path acts only while the container is visible and hides both views at once.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animate) {
            ValueAnimator slideClose = ValueAnimator.ofInt(panel.getHeight(), 0);
            addHeightUpdateListener(slideClose, bottomLayout);
            slideClose.setDuration(duration);
            slideClose.addListener(new AnimatorListenerAdapter() {
                private void notifyPanelClosed() {
                    if (callback != null && currentPanelType == keyboardPanelType) {
                        callback.onPanelClosed();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    applyVisibility(panel, GONE);
                    postDelayed(() -> notifyPanelClosed(), 200);
                }
            });
            slideClose.start();
        } else if (bottomLayout.getVisibility() == VISIBLE) {
            applyVisibility(bottomLayout, GONE);
            applyVisibility(panel, GONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && currentPanelType == keyboardPanelType) {
                        callback.onPanelClosed();
                    }
                }
            }, 200);
        }
    }

    /**
     * Null views are skipped, so optional layout views can be passed freely.
     */
    public final void applyVisibility(View view, int gone) {
        if (view == null) {
            return;
        }

        view.setVisibility(gone);
    }

    public final void setViewVisibilityById(int resId ,int gone) {
        View view = findViewById(resId);
        applyVisibility(view,gone);
    }

    public final boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == VISIBLE;
    }

    public final void setViewSelected(View view, boolean b) {
        if (view == null) {
            return;
        }

        view.setSelected(b);
    }

    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }


    /**
     * resetBottomState posts this to close the open panel without animation.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanelsImmediately();
        }
    };

    /**
     * 显示更多面板
     */
    public final void toggleMorePanel() {
        // 只能打开一个，如果有一个已经开了，又要开另外一个，就要关闭原来的开另外一个
        ImageView imageView = (ImageView) showBottomView; // 显示底部
        // Flips the more icon and clears the other two. The height depends on the item count: 6
        // items need more than four slots and get fullPanelHeight (160 dp), and 4 items get
        // halfPanelHeight (100 dp). A second tap on the open grid closes it through showPanel's
        // last branch.
        boolean selected = imageView.isSelected();
        setViewSelected(imageView,!selected);
        setViewSelected(emoticonImageView,false);
        setViewSelected(voiceImageView,false);

        GridView gridView = (GridView) morePanelGrid;
        showPanel(gridView, gridView.getAdapter().getCount() > 4 ? fullPanelHeight : halfPanelHeight, false);}

    /**
     * 显示表情面板
     */
    public void toggleEmoticonPanel() {
        // A selected emoticon icon means the panel is open, so tapping it again returns to the
        // keyboard.
        if (isViewSelected(emoticonImageView)) {
            resetBottomState();
            setViewSelected(emoticonImageView,false);
        } else {
            showPanel(emoticonLayout, emoticonPanelHeight, true);
            setViewSelected(emoticonImageView,true);
        }
        setViewSelected(voiceImageView,false);
        setViewSelected(showBottomView,false);
    }

    /**
     * 显示常用语面板
     */
    public final void showUsefulExpressionsPanel() {
        //只能打开一个，如果有一个已经开了，又要开另外一个，就要关闭原来的开另外一个
        setViewSelected(emoticonImageView,false);
        setViewSelected(voiceImageView,false);
        setViewSelected(showBottomView,false);
        // Uses a fixed 150 dp height. requestInput false makes the box unfocusable while this
        // panel is open.
        showPanel(mUsefulExpressionsLayout, DisplayHelper.dp2px(150), false);
    }



    /**
     * 分发更多面板菜单的点击
     */
    private void setGvMorePanelViewOnClickListener(String type) {

            // Maps an icon tap to a type string handed to the more grid's listener; both checks
            // log and drop the tap when nothing is set up.
            if (morePanelAdapter == null) {
                MLog.r("zalbert", "键盘菜单适配器没有初始化！");
                return;
            }

            MorePanelAdapter.ItemClickListener itemClickListener = morePanelAdapter.getItemClickListener();

            if (itemClickListener == null) {
                MLog.r("zalbert", "type ==" + type + "; position == -1" + " -->获取键盘菜单点击事件异常");
                return;
            }
            itemClickListener.onItemClick(type);
    }

    /**
     * Four cases. Keyboard up: the panel takes the keyboard's place at once. Another panel open:
     * the panels swap with an enter animation and no slide. Voice mode on: voice mode ends and the
     * panel slides open. Otherwise: the panel slides open, or slides closed if it is already open,
     * and in that closing case onPanelShown is skipped.
     */
    public final void showPanel(View panel, int height, boolean requestInput) {
        if (isKeyboardShown) {
            showPanelWithHeight(false, 0, panel, height);
        } else if (isOtherPanelVisible(panel)) {
            setEditTextFocusable(!requestInput);
            hideVisiblePanels(true);
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = height;
            bottomLayout.setLayoutParams(params);
            applyVisibility(panel,VISIBLE);
            panel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));
        } else if (isViewVisible(recordButton)) {
            setViewSelected(voiceImageView,false);
            applyVisibility(recordButton,GONE);
            setReplyListVisible(true);
            setEditTextFocusable(!requestInput);
            showPanelWithHeight(true, animDuration, panel, height);
        } else {
            if (isViewVisible(panel)) {
                hidePanelView(true, animDuration, panel);
                return;
            } else {
                setEditTextFocusable(!requestInput);
                showPanelWithHeight(true, animDuration, panel, height);
            }
        }
        if (callback != null) {
            callback.onPanelShown(panel);
        }
    }

    /**
     * Returns true if any panel other than the given one is visible.
     */
    public final boolean isOtherPanelVisible(View view) {
        for (View panel : panelViews) {
            if (panel != view && isViewVisible(panel)) {
                return true;
            }
        }
        return false;
    }

    public final void showPanelWithHeight(boolean animate, long duration, View panel, int panelHeight) {
        // Switches to ADJUST_NOTHING so the keyboard closing does not resize the window while the
        // panel takes its place. The non-animated path sets the final height directly and hides
        // the keyboard while keeping the box focused.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animate) {
            animateOpenPanel(panel, panelHeight, duration);
        } else {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            params.height = panelHeight;
            bottomLayout.setLayoutParams(params);
            applyVisibility(bottomLayout,VISIBLE);
            applyVisibility(panel,VISIBLE);
            hideSoftInput(false);
        }
    }
    public final void setSoftInputMode(int mode) {
        // Requires an Activity context. The window attributes are written only when the mode
        // actually changes and the activity is not finishing.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp.softInputMode != mode) {
                lp.softInputMode = mode;
                activity.getWindow().setAttributes(lp);
            }
        }
    }
    public final void animateOpenPanel(final View panel, int panelHeight,long duration) {
        // Visibility is turned on at the start, so the container visibly grows from 0 to
        // panelHeight.
        ValueAnimator slideOpen = ValueAnimator.ofInt(0, panelHeight);
        addHeightUpdateListener(slideOpen, bottomLayout);
        slideOpen.setDuration(duration);
        slideOpen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                applyVisibility(bottomLayout,VISIBLE);
                applyVisibility(panel,VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        slideOpen.start();
    }


    /**
     * Sets the target's layout height on each frame; the open and close animations both drive
     * bottomLayout this way.
     */
    public void addHeightUpdateListener(ValueAnimator animator, final View target) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = height;
                target.setLayoutParams(params);
            }
        });
    }

    public void initFacialExpression(Activity activity, String s) {
    }

    public void init(Activity activity, String cachePath) {
        // Forwards to initFacialExpression with the given activity and cache path.
        initFacialExpression(activity, cachePath);
    }

    public boolean haveSwitchButton = false;


    /**
     * 得到默认的输入文本信息
     */
    public String getDefaultHintText() {
        // A null hint becomes "", so switching the barrage switch still updates the hint instead
        // of being ignored by setHint.
        return defaultHintText == null ? "" : defaultHintText;
    }

    /**
     * 得到是否选中的提示文本信息
     */
    public String getCheckedHintText() {
        return checkedHintText == null ? "" : checkedHintText;
    }


    public String defaultHintText;
    public String checkedHintText;


    /**
     * 设置默认提示和开关打开时的提示
     */
    public void setHintTexts(String hintText, String checkedHintText) {
        // The default hint is applied now; both texts are stored for the switch listener to swap
        // between.
        setHint(hintText);
        this.defaultHintText = hintText;
        this.checkedHintText = checkedHintText;

    }


    /**
     * 显示录音按钮
     */
    public void showVoiceInput() {
        // In voice mode the record button replaces the text container and the box becomes
        // unfocusable. Then either the keyboard is hidden, or the emoticon icon is cleared and any
        // open panel slides closed.
        setViewSelected(voiceImageView,true);
        setViewSelected(showBottomView,false);

        applyVisibility(recordButton,VISIBLE);
        setReplyListVisible(false);

        setEditTextFocusable(true);

        if (isKeyboardShown) {
            hideSoftInputAndFocus();
        } else {
            setViewSelected(emoticonImageView,false);
            hidePanels(true, animDuration);
        }
    }

    /**
     * 语音按钮选中时退出语音输入
     */
    public void closeVoiceInput() {
        // Does nothing unless voice mode is on.
        if (voiceImageView.isSelected()) {
            resetBottomState();
        }
    }

    /**
     * Shows or hides the text box container; voice mode hides it.
     */
    public final void setReplyListVisible(boolean isVisible) {
        if (etContentContainer != null) {
            applyVisibility(etContentContainer,isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置语音按钮的回调
     */
    public void setVoiceListener(VoiceListener listener) {
    }

    public void setAudioFromType(AudioFromType fromType) {
        if (recordButton != null) {
            recordButton.setFromType(fromType);
        }
    }

    /**
     * Returns true only when the touch lies above this view's top on screen and outside the given
     * view's visible area. Example: with the bar's top at y 1500, a tap at y 900 returns true and
     * a tap at y 1600 returns false. A null event returns false.
     */
    public final boolean isTouchOutsideView(MotionEvent event, View view) {

        Rect rect = new Rect();

        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }

        if (event != null) {
            int[] location = {0, 0};
            getLocationOnScreen(location);
            if (this.getContext() == null) {
                return false;
            }
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }
            if (event.getRawY() < location[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示回复列表
     */
    public boolean isReplyListShown() {
        return showReplyList;
    }

    /**
     * 设置是否显示回复列表
     */
    public void setShowReplyList(boolean isShow) {

        // Only stores the flag; isReplyListShown reads it back.
        showReplyList = isShow;
    }


    /**
     * 设置是否显示其他提示
     */
    public void setHaveOtherHint(boolean have) {
        // The flag drives the text watcher and focus listener, and the label's visibility follows
        // it at once.
        haveOtherHint = have;
        setViewVisibilityById(R.id.tv_other_hint, have ? VISIBLE:GONE);

    }

    public RedPacketProgress redPacketProgress;
    /**
     * 设置红包进度条
     */
    public SeekBar redPacketSeekBar;
    public boolean redPacketFinished = false;
    @SuppressLint("DefaultLocale")
    public void setSbRedPackage(RedPacketProgress redPacketProgress) {

        // Hides the hint label first and cancels any running countdown, so only one timer updates
        // the bar. A null progress hides the red-packet container.
        this.setHaveOtherHint(false);


        this.redPacketProgress = redPacketProgress;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (redPacketProgress == null) {
            setViewVisibilityById(R.id.rl_red_package_container,GONE);
            return;
        }

        // end_at is in seconds and the remaining time is in milliseconds, floored at 0. Example:
        // if the end lies 30 s ahead, before is 30000; if it has passed, before is 0 and the
        // packet counts as finished.
        long before = Math.max(0L, redPacketProgress.getEnd_at() * 1000L - System.currentTimeMillis());
        redPacketFinished = before <= 0;

        redPacketSeekBar = this.findViewById(R.id.pb_red_package);
        if (redPacketSeekBar == null) {
            return;
        }

        // Consumes every touch on the bar so the user cannot drag the progress.
        redPacketSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setViewVisibilityById(R.id.rl_red_package_container,VISIBLE);

        final TextView timeView = (TextView) this.findViewById(R.id.tv_rp_sb_time);
        final HtmlTextView tipView = (HtmlTextView) this.findViewById(R.id.tv_rp_sb_tip);

        if (tipView != null) {
            if (TextUtils.isEmpty(redPacketProgress.getTip())) {
                tipView.setVisibility(GONE);
            } else {
                tipView.setVisibility(VISIBLE);
                tipView.setHtmlText(redPacketProgress.getTip());
            }
        }

        // If the packet has already ended, the end state is drawn directly: the end tip, "0s",
        // full progress and the finished thumb.
        if (before <= 0) {
            redPacketFinished = true;
            if (tipView != null) {
                if (TextUtils.isEmpty(redPacketProgress.getEnd_tip())) {
                    tipView.setVisibility(GONE);
                } else {
                    tipView.setVisibility(VISIBLE);
                    tipView.setHtmlText(redPacketProgress.getEnd_tip());
                }
            }
            if (timeView != null) {
                timeView.setText(String.format("%ds", 0));
                timeView.setTextColor(Color.parseColor("#9E9E9E"));
            }
            if (redPacketSeekBar != null) {
                redPacketSeekBar.setProgress(1000);
                redPacketSeekBar.setThumb(DrawableHelper.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
            }
            setHaveOtherHint(false);
        } else {
            // A non-empty button text turns on the hint label and shows that text in it.
            if (TextUtils.isEmpty(redPacketProgress.getButton_content())) {
                setHaveOtherHint(false);
            } else {
                setHaveOtherHint(true);
                setTextById(R.id.tv_other_hint,redPacketProgress.getButton_content());

            }

            redPacketSeekBar.setThumb(DrawableHelper.getDrawable(getContext(), R.mipmap.icon_red_packet_sb));
            //进度条
            final float totalTime = (redPacketProgress.getEnd_at() - redPacketProgress.getBegin_at()) * 1000L;
            before = Math.max(0L, redPacketProgress.getEnd_at() * 1000L - System.currentTimeMillis());

            // Counts down from the remaining milliseconds and ticks every 100 ms.
            countDownTimer = new CountDownTimer(before, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    //每隔100毫秒回调一次
                    float progressInterval = totalTime - millisUntilFinished;
                    // Progress runs from 0 to 1000. Example: begin and end 60 s apart give
                    // totalTime 60000; with 15000 ms left, elapsed is 45000, progress is 750 and
                    // the label shows "15s".
                    float pTime0 = progressInterval * 1000 / totalTime;

                    if (timeView != null) {
                        int time = ((int) millisUntilFinished) / 1000;
                        timeView.setText(String.format("%ds", time));
                        timeView.setTextColor(Color.parseColor("#B43F44"));
                    }
                    if (redPacketSeekBar != null) {
                        // The animated setProgress overload needs API level 24; older devices set
                        // the progress without animation.
                        if (Build.VERSION.SDK_INT >= 24) {
                            redPacketSeekBar.setProgress((int) pTime0, true);
                        } else {
                            redPacketSeekBar.setProgress((int) pTime0);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The finish draws the same end state as an already-ended packet, turns off
                    // the hint label and then notifies the host.
                    redPacketFinished = true;
                    if (tipView != null) {
                        if (TextUtils.isEmpty(redPacketProgress.getEnd_tip())) {
                            tipView.setVisibility(GONE);
                        } else {
                            tipView.setVisibility(VISIBLE);
                            tipView.setHtmlText(redPacketProgress.getEnd_tip());
                        }
                    }
                    if (timeView != null) {
                        timeView.setText(String.format("%ds", 0));
                        timeView.setTextColor(Color.parseColor("#9E9E9E"));
                    }
                    if (redPacketSeekBar != null) {
                        redPacketSeekBar.setProgress(1000);
                        redPacketSeekBar.setThumb(DrawableHelper.getDrawable(getContext(), R.mipmap.icon_red_packet_sb_gary));
                    }

                    setHaveOtherHint(false);
                    //回调给外面，要像改变一些数据就在这里改，
                    if (callback != null) {
                        callback.onPanelAnimationDone();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * 红包结束后隐藏红包进度
     */
    public void hideRedPacketIfFinished() {
        // Hides the red-packet container only after its countdown has finished or it has already
        // ended.
        if (redPacketFinished) {
            setViewVisibilityById(R.id.rl_red_package_container, GONE);
        }
    }

    /**
     * 隐藏录音按钮以及表情按钮
     */
    public void resetBottomState() {
        // Returns the bar to the keyboard: an open panel is closed without animation 300 ms later
        // while the keyboard is requested now, or voice mode is left and the text container
        // restored.
        View panel = getVisiblePanel();
        setViewSelected(showBottomView,false);
        setViewSelected(emoticonImageView,false);
        setViewSelected(voiceImageView,false);
        if (panel != null) {
            if (hideRunnable != null) {
                panel.postDelayed(hideRunnable,300);
            }
            setViewSelected(emoticonImageView,false);
        } else if (isViewVisible(recordButton)) {
            setViewSelected(voiceImageView,false);
            applyVisibility(recordButton,GONE);
            setReplyListVisible(true);
        }

        showKeyboard();
    }

    /**
     * Returns the first visible panel in slot order, or null when none is open.
     */
    public final View getVisiblePanel() {
        for (View panel : panelViews) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * 设置聊天输入框的提示
     */
    public void setHint(String hint) {
        // A null hint or missing text box is ignored.
        if (etContent != null && hint != null) {
            etContent.setHint(hint);
        }
    }

    public boolean isContentEmpty() {
        return etContent == null || TextUtils.isEmpty(etContent.getText());
    }

    public final void hidePanelsImmediately() {
        hidePanels(false, 0);
    }

    public final synchronized void sendContent(String content) {
        // The span text is read before shouldSendKeyword runs, because that check may clear the
        // input box; reading it afterwards would give an empty span text. The throttle comes
        // first, so a throttled send keeps the typed text.
        String spanText = SpanTextHelper.Companion.getInstance().getSpanText(etContent);

        if (isSendThrottled()) {
            return;
        }

        if (!shouldSendKeyword(content)) {
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            if (callback != null) {
                // A non-empty message goes to the host as type 1 when the barrage switch is
                // checked, else type 0, along with the span text read earlier.
                callback.onSendMessage(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0,content,spanText);
            }
        }

    }

    /**
     * With no switch, or with the switch not selected, the box is cleared and the repeat memory
     * reset. With the switch selected, the same text within 2000 ms is rejected and the box is
     * kept. Example: "hi" at 0 ms, then "hi" at 1500 ms is dropped, and "hi" at 2100 ms goes
     * through.
     */
    public final boolean shouldSendKeyword(String keyword) {
        if (barrageSwitch == null) {
            lastRequestTime = System.currentTimeMillis();// 记录请求时间
            lastKeyword = "";
            if (etContent != null) {
                etContent.setText("");
            }
            return true;
        }
        // 弹幕请求需要间隔2秒
        if (barrageSwitch.isSelected()) {
            if (TextUtils.equals(keyword, lastKeyword) && (System.currentTimeMillis() - lastRequestTime) < (2 * 1000)) {
                return false;
            }
            lastRequestTime = System.currentTimeMillis();// 记录请求时间
            lastKeyword = keyword;
        } else {
            lastRequestTime = System.currentTimeMillis();// 记录请求时间
            lastKeyword = "";
            if (etContent != null) {
                etContent.setText("");
            }
        }
        return true;
    }

    /** 最后一次发送消息的时间 */
    public long lastSendTime;

    // 最小发送间隔时间(毫秒)
    public static long MIN_SEND_INTERVAL = 800;


    /**
     * 确认是否对消息发送进行限制。
     *
     * @return true，说明触发限制；false，说明可以发送消息
     */
    public boolean isSendThrottled() {
        // Example: sends at 0 ms and 500 ms mean the second is blocked. lastSendTime moves only on
        // a pass, so sends at 0 ms and 900 ms both go through. MIN_SEND_INTERVAL is static and
        // shared by every instance.
        long currentTime = System.currentTimeMillis();
        // 触发限制
        if (currentTime - lastSendTime < MIN_SEND_INTERVAL) {
            return true;
        }
        // 说明可以发送消息，同时，修改最后一次发送消息的时间
        lastSendTime = currentTime;
        return false;
    }


    public void updateGiftEntrance(long lightNum, String sourcePic) {
        // Only a gift view of the entrance type is updated; other views are left alone.
        if (giftView instanceof GiftEntranceView) {
            ((GiftEntranceView)giftView).updateEntrance(lightNum,sourcePic);
        }
    }

    public void setCallSvgaAnimation(String data, String url) {
        // The animation starts only for the "call" key and only when the layout has a call view.
        if (TextUtils.equals(data, "call")) {
            SVGAImageView callView = findViewById(R.id.iv_call);
            if (callView != null) {
                callView.startAnimation(url);
            }
        }
    }

    public final void setTextById(int id, String text) {
        // Empty text is ignored, so the view keeps whatever it showed before.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView tvDelStr = (TextView) findViewById(id);
        if (tvDelStr == null) {
            return;
        }
        tvDelStr.setText(text);
    }

    public SVGAImageView getSvgaTopic() {
        return topicSvga;
    }

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * Acts only when a red packet is set and the hint label is on. For an audio reply it toggles
     * voice mode; otherwise it returns to the keyboard.
     */
    public final void handleSendAction() {
        // 检查 redPacketProgress 是否为 null 且是否显示其他提示
        if (redPacketProgress == null || !haveOtherHint) {
            return;
        }

        if (redPacketProgress.isAudioReply()) {
            if (voiceImageView.isSelected()) {
                resetBottomState();
            } else {
                showVoiceInput();
            }
            return;
        }

        resetBottomState();
    }

    /**
     * Each finished text layout reports readiness to the callback again.
     */
    public EmoticonEditText.LayoutCompleteListener etLayoutListener = new EmoticonEditText.LayoutCompleteListener() {
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onInputReady();
            }
        }
    };


    // 设置发送按钮文字
    public void setBtnText(String text) {
        // Empty text is ignored, so the send button keeps its current label.
        if (!TextUtils.isEmpty(text)) {
            sendTextView.setText(text);
        }
    }

    public void stopVoiceRecording() {
        if (recordButton != null) {
            recordButton.stopRecording();
        }
    }

    public void setBarrageSwitchSelected(boolean isSelected) {
        // Only stores the flag; the length filter takes effect on the next switch change.
        lengthLimited = isSelected;
    }

    /**
     * 解除监听并释放资源
     */
    public void releaseListeners() {
        // Unwires listeners, releases the record button, emoticon panel and topic animation,
        // cancels the countdown and removes all children. recordButton and topicSvga are null
        // afterwards.
        rootView.removeOnLayoutChangeListener(this);
        bindClick(showBottomView, null);
        bindClick(sendTextView, null);
        bindClick(emoticonImageView, null);
        bindClick(usefulExpressionsMore, null);
        bindClick(voiceImageView, null);

        bindClick(etContent, null);
        bindClickById(R.id.svga_topic, null);

        if (recordButton != null) {
            recordButton.setOnLongClickListener(null);
            recordButton.release();
            recordButton = null;
        }

        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(null);
        }
        if (emoticonLayout != null) {
            emoticonLayout.setCallback(null);
            emoticonLayout.release();
        }

        if (topicSvga != null) {
            topicSvga.stopAnimation(true);
            topicSvga = null;
        }
        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        removeAllViews();

        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
    }

    public void deleteAtSign() {
        // Removes one '@' directly before the cursor, and only that. Example: "hi @" with the
        // cursor at 4 becomes "hi ".
        int end = etContent.getSelectionStart();
        if (end > 0 && etContent.getText().charAt(end - 1) == '@') {
            etContent.getText().delete(end - 1, end);
        }
    }

    /** The bar has no gift list of its own: the room's gift panel loads the gifts. */
    public void loadGifts(long versionCode, String scene) {
    }

}
