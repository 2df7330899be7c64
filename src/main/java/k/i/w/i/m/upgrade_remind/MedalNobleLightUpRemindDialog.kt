/*
 * Displays a reminder after a medal or noble level lights up, filled from a LevelUpgradeInfo
 * stored by setUpgradeData. initViews reads that stored info when it runs to load the images, name
 * and go-to entry, so the data must be set before then to appear. The go-to button opens the
 * info's client URL through the router, unless the stored room id matches the info's room, which
 * only shows a toast. Every dismiss submits a popup/upgrade record through the app facade before
 * closing.
 */
package k.i.w.i.m.upgrade_remind

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiLocator
import app.api.ServiceLocator
import com.app.dialog.DynamicDataSource as BaseDialog
import com.app.model.net.RequestDataCallback
import com.app.model.protocol.GeneralResultP
import com.app.model.protocol.bean.LevelUpgradeInfo
import com.app.svga.SVGAImageView
import com.app.util.MLog
import extensions.gone
import extensions.visible
import app.image.ImageLoader
import listener.SingleClickListener

/**
 * 勋章和贵族点亮后提醒
 */
class MedalNobleLightUpRemindDialog(context: Context) : BaseDialog(context) {
    private lateinit var svgaBg: SVGAImageView
    private lateinit var ivLevel: ImageView
    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var ivUpTo: ImageView
    private lateinit var tvGoToLive: TextView
    /**
     * While null, the views keep their layout defaults and the go-to click does nothing.
     */
    private var upgradeInfo: LevelUpgradeInfo? = null
    private var isInLiveRoom: Boolean = false
    private var imageLoader: ImageLoader = ImageLoader()
    /**
     * An empty id never passes the same-room check, so go-to always routes.
     */
    private var roomId: String = ""

    init {
        // Back presses and outside taps do nothing; only the close button or the go-to path closes
        // it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun layoutId(): Int
        = R.layout.dialog_medal_noble_light_up_remind

    override fun initViews() {
        super.initViews()

        svgaBg = findViewById(R.id.svga_bg)
        ivLevel = findViewById(R.id.iv_level)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvName = findViewById(R.id.tv_name)
        ivUpTo = findViewById(R.id.iv_up_to)
        tvGoToLive = findViewById(R.id.tv_go_to)

        upgradeInfo?.let {
            imageLoader.loadImageFromUrl(it.text_url, ivUpTo)
            imageLoader.loadImageFromUrl(it.avatar_url, ivAvatar)
            imageLoader.loadImageFromUrl(it.level_text_url, ivLevel)
            // The match ignores case, so "Bg.SVGA" plays through the SVGA view; any other URL is
            // loaded as a plain image into the same view.
            if (!TextUtils.isEmpty(it.bg_url)) {
                if (it.bg_url.toLowerCase().contains(".svga")) {
                    svgaBg.loadUrl(it.bg_url)
                } else {
                    imageLoader.loadImageFromUrl(it.bg_url, svgaBg)
                }
            }
            // A name of "null" counts as blank and leaves the layout text.
            if (it.name.isNotNullOrBlank()) {
                tvName.text = it.name
            }


            MLog.d("jsmith", "describe =${it.describe} ｜ client_url = ${it.client_url} ｜ isInLiveRoom = $isInLiveRoom")
            // The entry appears only when describe and client_url are both real and the user is
            // not already in a live room.
            if (it.describe.isNotNullOrBlank() && it.client_url.isNotNullOrBlank() && !isInLiveRoom) {
                tvGoToLive.visible()
                tvGoToLive.text = it.describe
            } else {
                // 非跳转房间无入口。
                tvGoToLive.gone()
            }
        }
    }

    override fun bindEvents() {
        super.bindEvents()

        setClickListener(findViewById<View>(R.id.iv_close), object : SingleClickListener() {
            override fun onNormalClick(view: View) {
                dismiss()
            }
        })

        setClickListener(findViewById<View>(R.id.tv_go_to), object : SingleClickListener() {
            override fun onNormalClick(view: View) {
                upgradeInfo?.let {
                    // With a blank URL the click is ignored and the dialog stays open.
                    if (it.client_url.isNotNullOrBlank()) {
                        // Both branches fall through to dismiss, so the dialog closes after the
                        // toast too.
                        if (roomId.isNotNullOrBlank() && TextUtils.equals(roomId, it.room_id)) {
                            showToast("你已在当前直播间")
                        } else {
                            ServiceLocator.getRouter().openClientUrl(it.client_url)
                        }
                        dismiss()
                    }
                }
            }
        })
    }

    /**
     * Only stores the values; views already set up are not refreshed.
     */
    fun setUpgradeData(mUpgradeInfo: LevelUpgradeInfo, isInLiveRoom: Boolean, id: String) {
        this.upgradeInfo = mUpgradeInfo
        this.isInLiveRoom = isInLiveRoom
        this.roomId = id
    }

    /**
     * Has no overrides, so the submit result is ignored.
     */
    private val upgradeCallback: RequestDataCallback<GeneralResultP> = object : RequestDataCallback<GeneralResultP>() {}

    override fun dismiss() {
        // Runs on every close path, including the go-to button.
        ApiLocator.getAppFacade().submitLocalData("", "popup", "upgrade", 0, upgradeCallback)
        super.dismiss()
    }

}

// 非空、非空白且不是 "null" 字样
private fun String?.isNotNullOrBlank(): Boolean =
    this != null && !this.trim().equals("null", true) && this.trim().isNotEmpty()
