/*
 * Shows a voice-recording bubble that displays elapsed seconds or a stop countdown, plays an SVGA
 * bar animation and slowly widens while recording runs. Status changes switch the bubble between
 * its normal and pre-cancel look through animated ConstraintSet transitions. One ConstraintSet
 * cloned at init holds the layout state, and currentContentWidth carries the grown width across
 * the pre-cancel state. Coroutines run in an IO-backed scope and switch to Main for every view
 * change, and quit cancels that scope.
 */
package k.i.w.i.m.sendvoice

import android.content.Context
import android.graphics.Color
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.braletia.shape.AnsenConstraintLayout
import com.app.svga.SVGAImageView
import com.app.util.MLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recorder.RecorderManager
import util.ViewUtils as ViewVisibility
import kotlin.math.max

class WXVoiceButtonHY @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1, defStyleRes: Int = -1
) :
    ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var barsView: SVGAImageView
    private lateinit var contentLayout: AnsenConstraintLayout
    private lateinit var triangleImgView: ImageView
    private lateinit var constraintLayout: ConstraintLayout
    /**
     * Cloned once from the root, then mutated and re-applied by every later change, so bias and
     * width edits add up rather than starting fresh.
     */
    private lateinit var constraintSet: ConstraintSet

    private val minContentWidth = 0.4f
    private val maxContentWidth = 0.75f
    /**
     * Percent of the parent's width; setPreCancel leaves it unchanged so setUnPreCancel can
     * restore the width reached so far.
     */
    private var currentContentWidth = minContentWidth
    /**
     * Makes only the first onDurationChange call start the growth loop.
     */
    @Volatile
    private var durationFirst = true

    @Volatile
    private var transitioning = false

    @Volatile
    private var contentText: TextView? = null
    private var durationJob: Job? = null
    private var scopeJob: Job? = null
    private var scope: CoroutineScope? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_z_hy, this, true)

        contentText = findViewById(R.id.tv_content)
        contentLayout = findViewById(R.id.acl_content)
        triangleImgView = findViewById(R.id.iv_pour_triangle)
        barsView = findViewById(R.id.svga_voice_article)
        constraintLayout = findViewById(R.id.ll_root_container)
        scopeJob = Job()
        scope = CoroutineScope(Dispatchers.IO + scopeJob!!)
        constraintSet = ConstraintSet().apply {
            clone(constraintLayout)
        }

    }

    private val autoTransition = AutoTransition().addListener(
        object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition?) {
                transitioning = true
                MLog.d("voicetag","setUnPreCancel onTransitionStart")
            }

            override fun onTransitionEnd(transition: Transition?) {
                MLog.d("voicetag","setUnPreCancel onTransitionEnd")
                transitioning = false
                // Resume widening once the bubble is back from the pre-cancel state.
                if (RecorderManager.getInstance().getStatus() == DynamicDataSource.UN_PRE_CANCEL) {
                    // Cancels any earlier loop so only one growth loop widens the bubble at a
                    // time.
                    durationJob?.cancel()
                    durationJob = scope?.launch {
                        sendWidth()
                    }
                }
            }

            override fun onTransitionCancel(transition: Transition?) {

            }

            override fun onTransitionPause(transition: Transition?) {
            }

            override fun onTransitionResume(transition: Transition?) {
            }
        }
    )

    fun quit() {
        try {
            barsView.post {
                barsView.stopAnimation()
                barsView.reset()
            }
            // Cancelling the scope's Job stops the growth loop, and any coroutine launched in this
            // scope afterwards is cancelled at once.
            scopeJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onVolume(volume: Int) {
    }

    // duration is the elapsed recording time in milliseconds
    fun onDurationChange(duration: Long) {
        // Posting runs the text update on the view's UI thread even if this is called elsewhere;
        // each call posts its own runnable with that duration.
        contentText?.let { it.post(DurationUpdater(it, this, duration)) }
        if (durationFirst) {
            durationJob = scope?.launch {
                sendWidth()
            }
            durationFirst = false
        }
    }

    fun onChangeStatus(status: DynamicDataSource) {
        when (status) {
            // Nothing changes on STOP or ERROR; the bars keep their last state until quit.
            DynamicDataSource.STOP, DynamicDataSource.ERROR -> {
            }

            DynamicDataSource.START -> {
                ViewVisibility.show(barsView)
                barsView.startAnimation("chat_audio_duke.svga")
            }
            DynamicDataSource.PRE_CANCEL -> {
                scope?.launch {
                    setPreCancel()
                }
            }
            DynamicDataSource.UN_PRE_CANCEL -> {
                scope?.launch {
                    setUnPreCancel()
                }
            }
            else -> {
            }
        }
    }

    class DurationUpdater(
        private val view: TextView,
        private val voiceButton: WXVoiceButtonHY,
        private val duration: Long
    ) :
        Runnable {
        override fun run() {
            view.visibility = View.VISIBLE
            // Example: duration 57300 ms with a 60000 ms maximum, if near the limit, gives (60000
            // − 57300) / 1000 = 2, shown as a 2'' countdown with the bars hidden.
            if (RecorderManager.getInstance().isCloseToMaxTime(duration)) {
                MLog.d("voicetag", "isCloseToMaxTime")
                // max clamps a duration past the maximum to 0, and integer division floors the
                // seconds.
                val sec = max(RecorderManager.getInstance().getMaxDuration() - duration, 0L) / 1000
                view.text = sec.toString() + "''后停止录音"
                ViewVisibility.hide(voiceButton.barsView)
            } else {
                // Example: 12345 ms shows as 12''.
                view.text = (duration / 1000).toString() + "''"
                ViewVisibility.show(voiceButton.barsView)
            }
        }
    }

    // Widens the content step by step every 100 ms until it reaches the maximum width.
    suspend fun sendWidth() {
        if (transitioning) {
            return
        }

        if (!changeWidth()) {
            delay(100L)
            sendWidth()
        }
    }


    /**
     * Returns false after widening by one step and true once the maximum width is reached, which
     * ends the loop.
     */
    suspend fun changeWidth(): Boolean = withContext(Dispatchers.Main) {
        if (currentContentWidth < maxContentWidth) {
            currentContentWidth += 0.0015f
            constraintSet.constrainPercentWidth(contentLayout.id,currentContentWidth)
            // Applied without a transition, so each small step is immediate and does not set
            // transitioning.
            constraintSet.applyTo(constraintLayout)
            return@withContext false
        } else {
            return@withContext true
        }
    }

    suspend fun setPreCancel() = withContext(Dispatchers.Main) {
        contentLayout.setSolidColor(Color.parseColor("#FFDF746F"))
        contentLayout.zY27()
        triangleImgView.setImageResource(R.mipmap.icon_voice_record_pour_triangle_precancel_hy)
        constraintSet.setHorizontalBias(contentLayout.id, 0.125f)
        constraintSet.setHorizontalBias(triangleImgView.id, 0.201f)
        // Shrinks to the minimum width without touching currentContentWidth, so the grown width
        // survives for the restore.
        constraintSet.constrainPercentWidth(contentLayout.id,minContentWidth)
        // Must come before applyTo so the change is animated and the listener sets transitioning,
        // which halts the growth loop.
        TransitionManager.beginDelayedTransition(constraintLayout, autoTransition)
        constraintSet.applyTo(constraintLayout)
    }

    suspend fun setUnPreCancel() = withContext(Dispatchers.Main) {
        contentLayout.setSolidColor(Color.parseColor("#FFE1B8EB"))
        contentLayout.zY27()
        triangleImgView.setImageResource(R.mipmap.icon_voice_record_pour_triangle_hy)
        constraintSet.setHorizontalBias(contentLayout.id, 0.5f)
        // Restores the grown width; onTransitionEnd then restarts growth, since the status is
        // UN_PRE_CANCEL.
        constraintSet.constrainPercentWidth(contentLayout.id,currentContentWidth)
        constraintSet.setHorizontalBias(triangleImgView.id, 0.5f)
        TransitionManager.beginDelayedTransition(constraintLayout,autoTransition)
        constraintSet.applyTo(constraintLayout)
    }
}
