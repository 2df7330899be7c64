/*
 * Shows a full-screen, transparent recording dialog that passes volume, duration and status
 * updates to its voice button. It also swaps the background and cancel images when the status
 * enters or leaves pre-cancel. A ConstraintSet cloned from the root layout at construction is
 * edited for each status and reapplied, so height edits build on the inflated constraints.
 * isTouchOutsideBg hit-tests window coordinates against the background image. dismiss cancels the
 * last status job and stops the voice button before closing.
 */
package k.i.w.i.m.sendvoice

import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.app.util.DisplayHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import k.i.w.i.m.sendvoice.VoiceRecordError as ErrorCode

class VoiceRecordDialogHY(context: Context) : Dialog(context, R.style.like_toast_dialog_style) {

    private lateinit var clRootContainer: ConstraintLayout
    private lateinit var ivBg: ImageView
    private lateinit var ivCancel: ImageView
    private var voiceButton: WXVoiceButtonHY? = null
    private var changeStatusJob: Job? = null
    private lateinit var constraintSet: ConstraintSet

    init {
        setContentView(R.layout.dialog_record_hy)
        // Zero padding, a transparent background and MATCH_PARENT size make the dialog cover the
        // whole window rather than the default centered box.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            setBackgroundDrawableResource(android.R.color.transparent)
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        voiceButton = findViewById(R.id.btn_wx_voice)
        ivCancel = findViewById(R.id.iv_cancel)
        ivBg = findViewById(R.id.iv_bg)
        clRootContainer = findViewById(R.id.cl_root_container)
        // Cloning needs the views inflated, so it must follow setContentView and the lookups
        // above.
        constraintSet = ConstraintSet().also { it.clone(clRootContainer) }
    }

    fun setVolumeLevel(level: Int) {
        voiceButton?.onVolume(level)
    }

    fun setRecordTime(recordTime: Long) {
        voiceButton?.onDurationChange(recordTime)
    }

    fun onError(message: String, errorCode: ErrorCode) {

    }


    /**
     * Inside the background, or anywhere below its bottom edge even when off to the side, counts
     * as inside. With bounds top 500 and bottom 700, y = 800 gives false, while y = 400 with x
     * beyond the sides gives true.
     */
    fun isTouchOutsideBg(x: Float, y: Float): Boolean {
        if (ivBg != null) {
            val bounds = getViewRect(ivBg!!) ?: return true
            return if (bounds.contains(x, y)) {
                false
            } else {
                if (y > bounds.bottom) {
                    // 在背景下方也不算外部。
                    false
                } else {
                    true
                }
            }
        }
        return true
    }

    fun onChangeStatus(status: DynamicDataSource) {
        // The job is kept so dismiss can cancel it, and each call overwrites the previous
        // reference. Statuses other than the two cancel states reapply the set unchanged.
        changeStatusJob = GlobalScope.launch(Dispatchers.Main) {
            if (status == DynamicDataSource.PRE_CANCEL) {
                ivCancel.setImageResource(R.mipmap.icon_voice_record_cancel_select_hy)
                ivBg.setImageResource(R.mipmap.bg_voice_record_horn_unselect_hy)
                constraintSet.constrainHeight(ivBg.id, DisplayHelper.dp2px(80))
            } else if (status == DynamicDataSource.UN_PRE_CANCEL) {
                ivCancel.setImageResource(R.mipmap.icon_voice_record_cancel_z_hy)
                ivBg.setImageResource(R.mipmap.bg_voice_record_horn_select_hy)
                constraintSet.constrainHeight(ivBg.id, DisplayHelper.dp2px(100))
            }

            constraintSet.applyTo(clRootContainer)
        }

        // The button is told right away, possibly before the launched block runs.
        voiceButton?.onChangeStatus(status)
    }

    /**
     * A view at window location (40, 600) sized 300x200 gives RectF(40, 600, 340, 800); a null
     * view gives null, which isTouchOutsideBg treats as outside.
     */
    fun getViewRect(targetView: View?): RectF? {
        if (null == targetView) {
            return null
        }

        val src = IntArray(2)
        targetView.getLocationInWindow(src)
        val minX = src[0].toFloat()
        val minY = src[1].toFloat()

        return RectF(minX, minY, minX + targetView.width, minY + targetView
            .height)
    }

    override fun dismiss() {
        // Cancelling first keeps a pending layout update from touching the views after the dialog
        // closes.
        changeStatusJob?.cancel()
        voiceButton?.quit()
        super.dismiss()
    }


}
