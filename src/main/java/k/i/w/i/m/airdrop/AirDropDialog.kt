/*
 * A bottom dialog that shows an airdrop activity at one of three levels: level tabs at the top,
 * and below them either a progress bar with reward slots or a list of users once progress reaches
 * 100. The presenter is built in createPresenter and must be set before onInitViews, which hands
 * it to the users adapter. show() reads the user's saved level and calls setLevel, which saves it
 * through the presenter and redraws the tabs. updateAirDropList is the view callback that redraws
 * the tabs again and fills one of the two sections. Every registered view shares one click
 * listener that dispatches on view id.
 */
package k.i.w.i.m.airdrop

import airdrop.AirDropPresenter
import airdrop.AirDropView
import airdrop.UsersAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.BasePresenter
import app.image.ImageLoader
import com.braletia.shape.AnsenTextView
import com.app.dialog.DynamicDataSource
import com.app.model.protocol.AirDropListP
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.svga.SVGAImageView
import com.app.util.DisplayHelper
import ext.hideView
import ext.isInvalid
import ext.isNullOrZero
import ext.showView

/**
 * 空投弹窗
 */
class AirDropDialog(context: Context) :
    DynamicDataSource(context, R.style.bottom_dialog, -1, -1, 0),
    AirDropView {

    /**
     * Set only by createPresenter; onInitViews, resetLevelViews, show and the click handlers all
     * read it, and reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AirDropPresenter
    private val imageLoader = ImageLoader(R.mipmap.icon_default_gift_airdrop)
    /**
     * Only 1, 2 and 3 highlight a tab in resetLevelViews; any other value leaves all three tabs in
     * their plain state.
     */
    var currentLevel: Int = 1
    /**
     * Replaced on every list update; the help icon opens it only when it is non-blank and not the
     * literal text "null".
     */
    var ruleUrl: String? = null
        private set
    var sendGiftListener: SendGiftListener? = null
    lateinit var levelOneView: TextView
    lateinit var levelTwoView: TextView
    lateinit var levelThreeView: TextView
    //用户列表
    private var usersRecyclerView: RecyclerView? = null
    private var usersAdapter: UsersAdapter? = null
    lateinit var titleImageView: ImageView

    interface SendGiftListener {
        fun sendGift()
    }

    /**
     * With both turned off, neither the back key nor an outside touch closes the dialog; within
     * this class it closes only through a root_container tap or the send-gift button.
     */
    init {
        setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop
    }

    override fun onInitViews() {
        super.onInitViews()
        levelOneView = findViewById(R.id.iv_level_01)
        levelTwoView = findViewById(R.id.iv_level_02)
        levelThreeView = findViewById(R.id.iv_level_03)
        titleImageView = findViewById(R.id.iv_title)
        usersRecyclerView = findViewById(R.id.rv_users)
        usersRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter gets the presenter, not a list; updateAirDropList only notifies it of
        // changes and never passes it the users.
        usersAdapter = UsersAdapter(presenter)
        usersRecyclerView?.adapter = usersAdapter
    }

    override fun bindListeners() {
        super.bindListeners()
        setViewClickListener(levelOneView, clickListener)
        setViewClickListener(levelTwoView, clickListener)
        setViewClickListener(levelThreeView, clickListener)
        setViewClickListener(findViewById(R.id.root_container), clickListener)
        // iv_bg has no branch in clickListener, so tapping it does nothing.
        setViewClickListener(findViewById(R.id.iv_bg), clickListener)
        setViewClickListener(findViewById(R.id.iv_help), clickListener)
        setViewClickListener(findViewById(R.id.tv_send_gift), clickListener)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateAirDropList(airDropListP: AirDropListP) {
        // Runs first so that titles, tips and slots 03 and 04 start hidden and stay that way
        // unless a reward is bound to them below.
        resetLevelViews(currentLevel)
        ruleUrl = airDropListP.rule_url
        // A value of exactly 100 switches to the users section; any other value shows the progress
        // bar and reward slots.
        if (airDropListP.progress_bar == 100) {
            val airDropBarLayout = findViewById<View>(R.id.rl_pb_schedule)
            hideView(airDropBarLayout)
            val rewardsLayout = findViewById<View>(R.id.cl_uses_container)
            showView(rewardsLayout)
            if (airDropListP.users == null || airDropListP.users!!.isEmpty()) {
                val emptyView = findViewById<View>(R.id.tv_user_empty)
                showView(emptyView)
            } else {
                val emptyView = findViewById<View>(R.id.tv_user_empty)
                hideView(emptyView)
            }
            usersAdapter?.notifyDataSetChanged()
        } else {
            val airDropBarLayout = findViewById<View>(R.id.rl_pb_schedule)
            showView(airDropBarLayout)
            val progressView = findViewById<View>(R.id.iv_pb)
            val lp = progressView.layoutParams
            // The width is progress_bar * 3.4 dp, truncated to an int before conversion, so 50
            // gives 170 dp and 100 would give 340 dp. Progress 0 gives 0 px, so the bar falls back
            // to 1 dp to stay visible.
            lp.width =
                if (isNullOrZero(DisplayHelper.dp2px((1 * airDropListP.progress_bar * 3.4).toInt()))) {
                    DisplayHelper.dp2px(1)
                } else {
                    DisplayHelper.dp2px((1 * airDropListP.progress_bar * 3.4).toInt())
                }
            progressView.layoutParams = lp
            // Index 0 fills the big gift slot and 1 to 3 the small slots. Index 4 and above all
            // map to slot 04, so with six rewards index 5 overwrites index 4.
            airDropListP.rewards.forEachIndexed { index, airDrop ->
                bindRewardSlot(index, airDrop)
            }
            val rewardsLayout = findViewById<View>(R.id.cl_uses_container)
            hideView(rewardsLayout)
        }
    }

    private fun bindRewardSlot(slotIndex: Int, reward: AirDrop) {
        val (imageId, titleId, tipId) = when (slotIndex) {
            0 -> Triple(
                R.id.iv_big_gift,
                R.id.tv_iv_big_gift_title,
                R.id.tv_iv_big_gift_tip
            )

            1 -> Triple(
                R.id.iv_small_gift_01,
                R.id.tv_iv_small_gift_01_title,
                R.id.tv_iv_small_gift_01_tip
            )

            2 -> Triple(
                R.id.iv_small_gift_02,
                R.id.tv_iv_small_gift_02_title,
                R.id.tv_iv_small_gift_02_tip
            )

            3 -> Triple(
                R.id.iv_small_gift_03,
                R.id.tv_iv_small_gift_03_title,
                R.id.tv_iv_small_gift_03_tip
            )

            else -> {
                // Slot 04's image is left INVISIBLE by resetLevelViews, so it is made visible here
                // whenever a fifth or later reward exists.
                setViewVisibility(R.id.iv_small_gift_04, View.VISIBLE)
                Triple(
                    R.id.iv_small_gift_04,
                    R.id.tv_iv_small_gift_04_title,
                    R.id.tv_iv_small_gift_04_tip
                )
            }
        }

        val imageView = findViewById<SVGAImageView>(imageId)
        bindRewardImage(imageView, reward)

        val titleView = findViewById<TextView>(titleId)
        bindRewardTitle(titleView, reward)

        val tipView = findViewById<com.braletia.shape.AnsenTextView>(tipId)
        bindRewardTip(tipView, reward)
    }

    /**
     * The image view is always shown. An empty URL loads nothing. A URL ending in ".svga", in any
     * letter case, is played as an animation, and any other URL goes through the ImageLoader.
     */
    private fun bindRewardImage(imageView: SVGAImageView, reward: AirDrop) {
        showView(imageView)
        if (!TextUtils.isEmpty(reward.image_url)) {
            val imageUrl = reward.image_url.lowercase()
            if (imageUrl.endsWith(".svga")) {
                imageView.startAnimation(reward.image_url)
            } else {
                imageLoader.loadImageFromUrl(reward.image_url, imageView)
            }
        }
    }

    /**
     * The title is hidden for SVGA rewards and otherwise shows the name, with an empty string when
     * the name is null or empty.
     */
    private fun bindRewardTitle(titleView: TextView, reward: AirDrop) {
        val imageUrl = reward.image_url.lowercase()
        if (imageUrl.endsWith(".svga")) {
            hideView(titleView)
        } else {
            titleView.text = if (reward.name.isNullOrEmpty()) "" else reward.name
            showView(titleView)
        }
    }

    /**
     * The tip is hidden only when both bgcolor and reward_text are empty; if either is present,
     * the tip is shown.
     */
    private fun bindRewardTip(tipView: com.braletia.shape.AnsenTextView, reward: AirDrop) {
        if (reward.bgcolor.isNullOrEmpty() && reward.reward_text.isNullOrEmpty()) {
            hideView(tipView)
        } else {
            showView(tipView)
            // When bgcolor is set, it has to be a string that Color.parseColor
            // accepts. Otherwise that call throws IllegalArgumentException.
            if (!reward.bgcolor.isNullOrEmpty()) {
                tipView.setSolidColor(Color.parseColor(reward.bgcolor))
            }
            tipView.text = reward.reward_text
            tipView.tO2()
        }
    }

    /**
     * Resetting first means only the selected tab keeps the boom background. INVISIBLE rather than
     * GONE keeps each hidden slot's layout space.
     */
    private fun resetLevelViews(currentLevel: Int) {
        levelOneView.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        levelTwoView.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        levelThreeView.setBackgroundResource(R.mipmap.icon_airdrop_unboom)


        setViewVisibility(R.id.tv_iv_small_gift_01_tip, View.INVISIBLE)
        setViewVisibility(R.id.tv_iv_small_gift_02_tip, View.INVISIBLE)
        setViewVisibility(R.id.tv_iv_small_gift_03_tip, View.INVISIBLE)
        setViewVisibility(R.id.tv_iv_small_gift_04_tip, View.INVISIBLE)

        setViewVisibility(R.id.tv_iv_small_gift_01_title, View.INVISIBLE)
        setViewVisibility(R.id.tv_iv_small_gift_02_title, View.INVISIBLE)
        setViewVisibility(R.id.tv_iv_small_gift_03_title, View.INVISIBLE)
        setViewVisibility(R.id.tv_iv_small_gift_04_title, View.INVISIBLE)

        // Only slots 03 and 04 are hidden here; the images for slots 01 and 02 are never reset by
        // this method.
        setViewVisibility(R.id.iv_small_gift_03, View.INVISIBLE)
        setViewVisibility(R.id.iv_small_gift_04, View.INVISIBLE)

        levelOneView.text = buildLevelText("Lv1")
        levelTwoView.text = buildLevelText("Lv2")
        levelThreeView.text = buildLevelText("Lv3")
        // 有等级图标时加载标题图片
        val levelIconUrl = presenter.getAirDropSettings().level_icon_url
        // The title image is loaded only when level_icon_url is non-null, non-blank and not the
        // text "null" in any case; otherwise the previous image stays.
        if (levelIconUrl != null && !levelIconUrl.trim()
                .equals("null", true) && levelIconUrl.trim()
                .isNotEmpty()
        ) {
            imageLoader.loadImageFromUrl(presenter.getAirDropSettings().level_icon_url, titleImageView)
        }
        // The selected tab gets the boom background, and when presenter.isBoomed() is true its
        // label gets a suffix after the level name.
        when (currentLevel) {
            1 -> {
                levelOneView.setBackgroundResource(R.mipmap.icon_airdrop_boom)
                if (presenter.isBoomed()){
                    levelOneView.text = buildLevelText("Lv1(未引爆)")
                }else{
                    levelOneView.text = buildLevelText("Lv1")
                }
            }

            2 -> {
                levelTwoView.setBackgroundResource(R.mipmap.icon_airdrop_boom)
                if (presenter.isBoomed()){
                    levelTwoView.text = buildLevelText("Lv2(未引爆)")
                }else{
                    levelTwoView.text = buildLevelText("Lv2")
                }
            }

            3 -> {
                levelThreeView.setBackgroundResource(R.mipmap.icon_airdrop_boom)
                if (presenter.isBoomed()){
                    levelThreeView.text = buildLevelText("Lv3(未引爆)")
                }else{
                    levelThreeView.text = buildLevelText("Lv3")
                }
            }
        }
    }

    /**
     * The white colour and 10 dp size apply from index 3 to the end, so a bare "Lv1" gets empty
     * spans and only a suffix is styled. Every caller passes at least three characters; a shorter
     * text would put the start past the end, which setSpan rejects.
     */
    private fun buildLevelText(text: String) :SpannableStringBuilder{
        val spannableString = SpannableStringBuilder(text)
        // 将“Lv1”后面的文字颜色设置为白色
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFFF")),
            3, // 跳过前三个字符，即"Lv1"
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(10, true), // 10dp
            3, // 起始索引
            text.length, // 结束索引
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Saves the level through the presenter and redraws the tabs, but does not reload the list
     * itself.
     */
    fun setLevel(level: Int) {
        currentLevel = level
        presenter.saveLevel(level)
        resetLevelViews(currentLevel)
    }

    /**
     * The existing presenter is reused unless it was never assigned or isInvalid reports it;
     * otherwise a new one bound to this view replaces it.
     */
    override fun createPresenter(): BasePresenter {
        if (!this::presenter.isInitialized || isInvalid(presenter)) {
            presenter = AirDropPresenter(this)
        }
        return presenter
    }

    override fun show() {
        super.show()
        // The initial level comes from the user's airdrop record held by the presenter, and it is
        // applied after super.show().
        setLevel(presenter.getUserAirDrop().level)
    }

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.root_container -> dismiss()
            R.id.iv_help -> {
                // The same three checks as level_icon_url apply, so a null, blank or "null" rule
                // URL makes the help icon do nothing.
                if (ruleUrl != null && !ruleUrl!!.trim().equals(
                        "null",
                        true
                    ) && ruleUrl!!.trim().isNotEmpty()
                ) {
                    presenter.openWeex(ruleUrl)
                }
            }

            R.id.tv_send_gift -> {
                // The dialog is dismissed before the listener runs, so the gift flow starts with
                // this dialog already closed.
                dismiss()
                sendGiftListener?.sendGift()
            }

            R.id.iv_level_01 -> {
                setLevel(1)
            }

            R.id.iv_level_02 -> {
                setLevel(2)
            }

            R.id.iv_level_03 -> {
                setLevel(3)
            }
        }
    }

    /**
     * 设置场景并加载空投活动
     */
    fun loadAirDropActivities(
        scene: String,
        sceneId: String,
        airDropActivities: AirDropActivities
    ) {
        // The scene and scene id are set before loadActivities is called, so they are already in
        // place on the presenter when loading starts.
        presenter.setScene(scene)
        presenter.setSceneId(sceneId)
        presenter.loadActivities(airDropActivities)
    }
}
