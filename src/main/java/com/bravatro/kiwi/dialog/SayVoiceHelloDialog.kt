/*
 * A greeting dialog that shows another user's avatar, age and city, and lets the sender greet them
 * either with a preset voice line or with typed text and emoticons. bindUser gives the user to
 * VoiceHelloPresenter and asks it to load quick replies. The BaseView overrides showRecordEntry
 * and onGreetSent then swap the entries, preselect the first reply and forward a sent greeting to
 * the VoiceHelloCallback. One click listener routes every button by view id, while the chosen
 * reply is kept in the presenter. createPresenter must run before initViews, because the adapter
 * is built with the presenter.
 */
package com.bravatro.kiwi.dialog

import adapters.QuickReplyAdapter
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braletia.chatinput.EmoticonEditText
import com.braletia.chatinput.EmoticonLayout
import com.braletia.shape.AnsenTextView
import com.app.dialog.DynamicDataSource as BaseDialog
import com.app.model.protocol.bean.Emoticon
import com.app.model.protocol.bean.QuickReply
import com.app.model.protocol.bean.User
import com.app.util.EmoticonUtil
import com.bravatro.kiwi.R
import app.image.BasePresenter
import app.image.ImageLoader
import presenters.VoiceHelloPresenter
import util.PresenterUtils as PresenterUtil
import views.BaseView

/**
 * 发送语音打招呼弹窗对话框
 * 
 * 该对话框用于显示语音打招呼界面，用户可以选择发送语音或文字打招呼。
 * 
 * 主要功能：
 * - 语音/文字模式切换
 * - 文字输入和发送
 * - 表情符号选择
 * - 常用话术快速选择
 * - 用户信息显示（头像、年龄、性别、城市）
 * 
 */
class SayVoiceHelloDialog(context: Context) : BaseDialog(context, R.style.base_dialog, -1, -1, -1), BaseView {

    /**
     * 对话框回调接口
     * 
     * 定义了语音打招呼对话框的各种操作回调方法。
     */
    interface VoiceHelloCallback {
        /**
         * 打开常用话术选择界面
         * 
         * 当用户点击常用话术按钮时触发。
         */
        fun openCommonWords()
        
        /**
         * 发送语音打招呼
         * 
         * @param user 目标用户信息
         */
        fun sendVoiceHello(user: User?, voiceId: Int)
    }

    /**
     * 话术选中回调接口
     */
    interface OnReplySelectedListener {
        /**
         * Implemented by quickReplyListener, which the adapter receives in initViews and which
         * showRecordEntry also calls directly to preselect the first item.
         */
        fun onReplySelected(quickReply: QuickReply)
    }

    /**
     * 快捷回复监听器
     * 
     * 处理用户选择预设语音话术的事件。
     */
    private val quickReplyListener: OnReplySelectedListener = object : OnReplySelectedListener {
        // The selection is stored in the presenter rather than the dialog, so the confirm click
        // reads it back through getSelectedReply. Collapsing the list and clearing the arrow's
        // selected state keeps the ll_voice_msg toggle consistent.
        override fun onReplySelected(quickReply: QuickReply) {
            // 通知Presenter处理话术选择
            presenter.setSelectedReply(quickReply)

            // 更新UI显示选中的话术内容
            tvVoiceMsg.setText(quickReply.remark)

            // 收起话术列表
            applyVisibility(recyclerview, View.GONE)
            tvVoiceMsgNarrow.setSelected(false)

            // 启用确认按钮
            tvConfirm.setSelected(true)
            // Confirm starts disabled in initViews, and this is the point where it becomes
            // clickable; nothing in this class disables it again.
            tvConfirm.setEnabled(true)
        }
    }

    /**
     * 用户头像图片加载器
     */
    private val avatarLoader: ImageLoader = ImageLoader(-0x1)

    /**
     * Back presses and touches outside the dialog both close it, and cancelling ends in the
     * overridden dismiss, so the keyboard is hidden too.
     */
    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * 点击事件监听器
     * 
     * 处理所有按钮点击和交互事件，根据不同的view ID执行相应的操作。
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        if (view.id == R.id.rootview) {
            // 点击根视图，收起话术列表和软键盘
            applyVisibility(recyclerview, View.GONE)
            tvVoiceMsgNarrow.setSelected(false)
            // A tap on empty space closes transient UI: the reply list is collapsed, the arrow is
            // reset and the keyboard is hidden.
            hideKeyboard()
        } else if (view.id == R.id.iv_close) {
            // 点击关闭按钮，关闭对话框
            dismiss()
        } else if (view.id == R.id.ll_goto_record) {
            // 跳转到语音录制界面
            presenter.getRouter().openVoiceRecord()
            // The dialog is dismissed right after routing, so it does not stay open behind the
            // record screen.
            dismiss()
        } else if (view.id == R.id.ll_voice_msg) {
            // 点击话术按钮，展开/收起话术列表
            when (recyclerview.visibility) {
                // Only VISIBLE and GONE are handled; if the list were ever INVISIBLE, the tap
                // would do nothing.
                View.VISIBLE -> {
                    // 如果列表可见，则隐藏
                    applyVisibility(recyclerview, View.GONE)
                    tvVoiceMsgNarrow.setSelected(false)
                }
                View.GONE -> {
                    // 如果列表隐藏，则显示
                    applyVisibility(recyclerview, View.VISIBLE)
                    tvVoiceMsgNarrow.setSelected(true)
                }
            }
        } else if (view.id == R.id.tv_confirm) {
            // 点击确认按钮，发送语音打招呼
            val replyItem: QuickReply? = presenter.getSelectedReply()
            // With no selected reply the tap is ignored, which matches confirm staying disabled
            // until a reply is chosen.
            if (replyItem != null) {
                presenter.sendGreetVoice(replyItem)
            }
        } else if (view.id == R.id.tv_send) {
            // 点击发送按钮，发送文字消息（去掉首尾空白字符）
            val input: String = etContent.getText().toString()
            // This trims by hand and treats every char <= ' ' (space and control characters) as
            // whitespace. st walks forward to the first visible char, then length walks back from
            // the end. For "  hi ", st stops at 2 and length drops from 4 to 3, giving
            // subSequence(2, 4) = "hi".
            var length = input.length - 1
            var st = 0
            var startFound = false
            while (st <= length) {
                val char: Char = if (startFound) input[length] else input[st]
                val isWhitespace = char <= ' '

                if (startFound) {
                    if (!isWhitespace) break
                    length--
                } else {
                    if (!isWhitespace) startFound = true
                    else st++
                }
            }
            // For all-whitespace input such as "   ", st runs past length (3 > 2) and the result
            // is empty. For empty input, length is -1, the loop never runs and subSequence(0, 0)
            // is also empty.
            val content = input.subSequence(st, length + 1).toString()

            // Send is visible for any non-empty text, including text made only of spaces, so this
            // check catches what the text watcher lets through.
            if (TextUtils.isEmpty(content)) {
                showToast("请输入招呼语")
                return@OnClickListener
            }

            presenter.sendText(content)
        } else if (view.id == R.id.tv_common_words) {
            // 点击常用话术按钮
            hideKeyboard()
            // The keyboard is hidden first so it does not cover what the callback opens; without a
            // listener the tap only hides the keyboard.
            val cb = getListener()
            if (cb != null) {
                cb.openCommonWords()
            }
        } else if (view.id == R.id.tv_change_text_voice) {
            // 切换语音/文字模式
            if (tv_change_text_voice.isSelected()) {
                // 当前是文字模式，切换到语音模式
                setVoiceMode(true)
            } else {
                // 当前是语音模式，切换到文字模式
                setVoiceMode(false)
            }
        }
    }

    /**
     * 文字输入监听器
     * 
     * 监听文字输入框的变化，根据输入内容显示/隐藏发送按钮。
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // This checks the raw text, not the trimmed text, so input of only spaces still shows
            // the send button.
            if (TextUtils.isEmpty(editable.toString())) {
                tvSend.setVisibility(View.GONE)
            } else {
                tvSend.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * 根视图
     */
    private lateinit var rootview: View

    /**
     * 用户头像ImageView
     */
    private lateinit var ivAvatar: ImageView

    /**
     * 关闭按钮View
     */
    private lateinit var ivClose: View

    /**
     * 年龄Label
     */
    private lateinit var tvAge: AnsenTextView

    /**
     * 城市地址Label
     */
    private lateinit var tvLocation: AnsenTextView

    /**
     * 语音话术内容Label
     */
    private lateinit var tvVoiceMsg: AnsenTextView

    /**
     * 语音话术View mode窄
     */
    private lateinit var tvVoiceMsgNarrow: AnsenTextView

    /**
     * 切换语音文字模式切换按钮
     */
    private lateinit var tv_change_text_voice: AnsenTextView

    /**
     * 确认按钮
     */
    private lateinit var tvConfirm: AnsenTextView

    /**
     * 文本输入框
     */
    private lateinit var etContent: EmoticonEditText

    /**
     * 文字输入模式下的Send按钮
     */
    private lateinit var tvSend: TextView

    /**
     * 表情添加面板对象
     */
    private lateinit var emotionPannel: EmoticonLayout

    /**
     * 表情数据源Map，用于匹配表情名称与表情对象
     */
    private lateinit var emoticonMap: Map<String, Emoticon>

    /**
     * 快捷回复Adapter
     */
    private lateinit var adapter: QuickReplyAdapter

    /**
     * 快捷回复RecyclerView
     */
    private lateinit var recyclerview: RecyclerView

    /**
     * 表情面板监听器
     */
    private val emojiListener: EmoticonLayout.Callback = object : EmoticonLayout.Callback {
        override fun onEmoticonSelected(emoticon: Emoticon) {
            etContent.insertEmoticon(emoticon)
        }

        override fun onDelete() {
            etContent.deleteBackward()
        }
    }

    /**
     * 对话框回调接口实例
     */
    private var listener: VoiceHelloCallback? = null

    /**
     * Presenter实例
     */
    private lateinit var presenter: VoiceHelloPresenter

    /**
     * 获取布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_say_voice_hello
    }

    /**
     * 初始化UI组件的View和数据
     */
    override fun initViews() {
        super.initViews()
        rootview = findViewById<View>(R.id.rootview)
        ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
        ivClose = findViewById<View>(R.id.iv_close)
        tvAge = findViewById<AnsenTextView>(R.id.tv_age)
        tvLocation = findViewById<AnsenTextView>(R.id.tv_location)
        tvVoiceMsg = findViewById<AnsenTextView>(R.id.tv_voice_msg)
        tvVoiceMsgNarrow = findViewById<AnsenTextView>(R.id.tv_voice_msg_narrow)
        tv_change_text_voice = findViewById<AnsenTextView>(R.id.tv_change_text_voice)
        tvConfirm = findViewById<AnsenTextView>(R.id.tv_confirm)
        // Confirm starts unselected and disabled until a quick reply is picked.
        tvConfirm.setSelected(false)
        tvConfirm.setEnabled(false)

        etContent = findViewById<EmoticonEditText>(R.id.et_content)
        tvSend = findViewById<TextView>(R.id.tv_send)
        emotionPannel = findViewById<EmoticonLayout>(R.id.el_emoticon_panel)
        // The map is loaded before it is handed to etContent, so the input field has it before any
        // emoticon is inserted from the panel.
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext())
        etContent.setEmoticonMap(emoticonMap)

        recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.setHasFixedSize(true)
        // This reads presenter, so createPresenter must already have run; otherwise the lateinit
        // access throws UninitializedPropertyAccessException.
        adapter = QuickReplyAdapter(getContext(), presenter)
        adapter.setReplySelectedListener(quickReplyListener)
        adapter.attachTo(recyclerview)
    }

    /**
     * 初始化点击监听和文字输入变化监听
     */
    override fun initListeners() {
        super.initListeners()
        // ll_voice_msg, ll_goto_record, tv_common_words and tv_change_text_voice have no fields
        // and are wired by id, while tvSend takes the listener directly.
        setClickListener(rootview, clickListener)
        setClickListener(ivClose, clickListener)
        setClickListener(tvConfirm, clickListener)
        setClickListenerById(R.id.ll_voice_msg, clickListener)
        setClickListenerById(R.id.ll_goto_record, clickListener)
        setClickListenerById(R.id.tv_common_words, clickListener)
        setClickListenerById(R.id.tv_change_text_voice, clickListener)
        etContent.addTextChangedListener(textWatcher)
        tvSend.setOnClickListener(clickListener)

        emotionPannel.setCallback(emojiListener)
    }

    /**
     * 绑定用户信息
     *
     * @param user user信息
     */
    fun bindUser(user: User?) {
        // A null user skips the presenter and profile binding, but the dialog is still switched to
        // voice mode below.
        if (user != null) {
            presenter.setChatUser(user)

            // 赋值头像图片
            avatarLoader.loadImageFromUrl(user.avatar_url, ivAvatar)

            // 赋值年龄、性别
            tvAge.setText(user.getAge())
            tvAge.TE6(user.isMan, true)

            // 赋值城市名称
            tvLocation.setText(user.getCity_name())
            // An empty city hides the label instead of leaving a blank chip.
            tvLocation.setVisibility(if (TextUtils.isEmpty(user.getCity_name())) View.GONE else View.VISIBLE)

            // This is called after setChatUser has stored the user in the presenter.
            presenter.loadQuickReplies()
        }

        // Every bind resets to voice mode, even for a null user, so bindUser needs initViews to
        // have run first.
        setVoiceMode(true)
    }

    /**
     * 设置默认输入的话术
     *
     * @param content 默认的文字
     */
    fun setContent(content: String) {
        etContent.setText(content)
        // The cursor is placed at the end so further typing continues after the preset text.
        etContent.setSelection(content.length)
    }

    /**
     * 关闭对话框前收起软键盘
     */
    @Synchronized
    override fun dismiss() {
        // The keyboard is hidden before the base dismiss. The close button, the record entry,
        // onGreetSent and cancelling all end up here.
        hideKeyboard()
        super.dismiss()
    }

    /**
     * 收起软键盘
     */
    fun hideKeyboard() {
        val imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0)
    }

    /**
     * 设置语音文字模式
     *
     * @param isVoice true:语音模式  false:文字模式
     */
    fun setVoiceMode(isVoice: Boolean) {
        // A selected button means text mode. clickListener reads this state to choose the next
        // mode, so it must stay the inverse of isVoice. Voice mode shows the voice layout and the
        // reply list container, and text mode shows only the text layout.
        tv_change_text_voice.setSelected(!isVoice)
        if (isVoice) {
            setVisibilityById(R.id.rl_voice_layout, View.VISIBLE)
            setVisibilityById(R.id.rl_text_layout, View.GONE)
            setVisibilityById(R.id.ll_voice_list, View.VISIBLE)
        } else {
            setVisibilityById(R.id.rl_voice_layout, View.GONE)
            setVisibilityById(R.id.rl_text_layout, View.VISIBLE)
            setVisibilityById(R.id.ll_voice_list, View.GONE)
        }
    }

    /**
     * 设置回调监听
     */
    fun setListener(listener: VoiceHelloCallback?) {
        this.listener = listener
    }

    /**
     * 获取监听回调
     */
    fun getListener(): VoiceHelloCallback? {
        return listener
    }

    /**
     * 创建Presenter
     */
    override fun createPresenter(): BasePresenter {
        // The existing presenter is reused unless it was never created or PresenterUtil reports it
        // invalid, so repeated calls return the same instance.
        if (!this::presenter.isInitialized || PresenterUtil.isInvalid(presenter)) {
            presenter = VoiceHelloPresenter(this)
        }
        return presenter
    }

    /**
     * position is forwarded unchanged as voiceId. Without a listener, the dialog stays open after
     * the greeting is sent.
     */
    override fun onGreetSent(position: Int) {
        val cb = listener
        if (cb != null) {
            cb.sendVoiceHello(presenter.chatUser, position)
            dismiss()
        }
    }

    /**
     * 切换录制入口与话术入口的显示
     *
     * @param show true显示录制入口，false显示话术入口
     */
    override fun showRecordEntry(show: Boolean) {
        // show=true swaps in the record entry, and show=false swaps in the reply entry.
        if (show) {
            setVisibilityById(R.id.ll_goto_record, View.VISIBLE)
            setVisibilityById(R.id.ll_voice_msg, View.GONE)
        } else {
            setVisibilityById(R.id.ll_goto_record, View.GONE)
            setVisibilityById(R.id.ll_voice_msg, View.VISIBLE)
            // 刷新列表，并默认选中第一项
            adapter.notifyDataSetChanged()
            val quickReply: QuickReply? = presenter.getQuickReply(0)
            if (quickReply != null) {
                quickReplyListener.onReplySelected(quickReply)
            }
        }
    }
}
