/*
 * Shows a system red packet that opens through an API call. The constructor fills the views from
 * the RedPacket and schedules an automatic close after show_seconds. Tapping open sets the opening
 * flag, sends the open request and plays a pulse that leads into a one-turn spin. A successful
 * response replaces redPacket, rebinds the content and later switches to the opened or expired
 * layout, which reschedules the close. Every dismiss path runs releaseRedPacket, cancels any
 * animator and calls fetchLegacyGeneral("red", 0, null). Intentional closes clear BaseDialog's
 * active flag first. tryOnActivityDestroy rebuilds the same packet on the current activity.
 */
package app.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ServiceLocator;
import app.api.AppApi;
import app.executor.AppExecutors;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.html.HtmlText;

import isWebActivityShowing.NormalClickListener;

/**
 * 系统红包弹框
 */
public class SystemRedPacketDialog extends BaseDialog {

	private RedPacket redPacket;

	private TextView outsideTitleView;  // 弹框外红包描述
	private TextView titleView;  // 标题
	private TextView valueView;  // 红包金额
	private TextView unitView;  // 红包单位
	private HtmlText statusView;  // 红包状态
	private View noOpenView, openView;  // 未开，已开布局
	private View valueLayout;  // 红包数值布局
	private ImageView openButton;  // 开
	private ImageView closeButton;  // 弹框关闭
	private ImageView expiredView;  // 红包已过期

	private ObjectAnimator animator;
	/**
	 * Counts spin repeats and is never reset, so any later spin stops at its first repeat.
	 */
	private int repeatCount;
	/**
	 * Set on the first open tap. It is cleared only when the open response is null or
	 * unsuccessful, which lets the user tap again.
	 */
	private boolean opening;

	// 延迟关闭消息
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 0 means here: message 0 is the only auto-close signal, sent from bindContent or
			// updateStatusViews after show_seconds.
			if (msg.what == 0) {
				if (redPacket != null) {
					MLog.i("SystemRedPacketDialog", "自动关闭红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
				}
				active = false;
				dismiss();
			}
		}

	};

	private NormalClickListener clickListener = new NormalClickListener() {
		@Override
		public void onNormalClick(View v) {
			if (v.getId() == R.id.iv_open) {
				// Repeat taps while a request is pending are ignored, so only one open request is
				// in flight at a time.
				if(opening == true)
					return;

				opening = true;
				if (redPacket != null) {
					MLog.i("SystemRedPacketDialog", "打开红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
				}
				openRedPacket();
				startPulseAnimation(openButton);
			} else if (v.getId() == R.id.iv_close) {
				active = false;
				if (redPacket != null) {
					MLog.i("SystemRedPacketDialog", "手动关闭红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
				}
				releaseRedPacket();
				handler.removeMessages(0);
				dismiss();
			}
		}
	};

	/**
	 * 构造函数
	 * @param context
	 * @param redPacket 红包数据
	 */
	public SystemRedPacketDialog(Context context, RedPacket redPacket) {
		super(context, R.style.base_dialog);
		active = true;
		setContentView(R.layout.dialog_system_red_packet_layout);
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.dimAmount = 0f; // 背景不变暗
		window.setAttributes(lp);
		// The dialog can close only through the close icon, the open flow or the timed message.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

	    // A null packet dismisses before any view field is assigned. That path is only valid
	    // because releaseRedPacket ignores a null packet and the animator is still null.
	    if(redPacket == null) {
	    	active = false;
	    	if(context != null) {
				MLog.i("shizhe", "activity: " + context.getClass().getSimpleName());
			}
	    	MLog.i("shizhe", "SystemRedPacketDialog: redPacket null");
			dismiss();
			return;
		}

        // Must be assigned before bindContent, which reads every text from it.
        this.redPacket = redPacket;
		MLog.i("SystemRedPacketDialog", "创建红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
		// 外面红包内容
		outsideTitleView = (TextView)findViewById(R.id.tv_red_packet_outside_title);
		// 标题
		titleView = (TextView)findViewById(R.id.tv_red_packet_title);
		// 红包金额
		valueView = (TextView)findViewById(R.id.tv_red_packet_value);
		// 红包单位
		unitView = (TextView)findViewById(R.id.tv_red_packet_unit);
		// 红包状态描述
		statusView = (HtmlText)findViewById(R.id.tv_red_packet_status);
		// 红包状态
		TextView outsideStatusView = (TextView)findViewById(R.id.tv_red_packet_outside_status);
		// 未开状态红包
		noOpenView = findViewById(R.id.rl_no_open);
		// 已开状态红包
		openView = findViewById(R.id.rl_open);
		// 开按钮
		openButton = (ImageView)findViewById(R.id.iv_open);
		// 关闭按钮
		closeButton = (ImageView)findViewById(R.id.iv_close);
		// 红包过期标识
		expiredView = (ImageView)findViewById(R.id.iv_expired);
        // 红包数值布局
		valueLayout = findViewById(R.id.rl_value);
		// 开按钮监听
		openButton.setOnClickListener(clickListener);
		// 关闭按钮监听
		closeButton.setOnClickListener(clickListener);
		// 构建红包内容
		bindContent();
	}


	/**
	 * 在当前 Activity 上重新创建并显示弹框
	 */
	@Override
	public void tryOnActivityDestroy() {
		// Builds a new dialog with the same packet on the current activity. Its constructor sets
		// active again and restarts the show_seconds timer from zero. Any exception is logged
		// rather than thrown.
		AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
		if(activity != null){
				try {
					SystemRedPacketDialog dialog = new SystemRedPacketDialog(activity, redPacket);
					dialog.show();
				} catch (Exception e) {
					MLog.d("cody", "tryOnActivityDestroy  " + e.getMessage());
				}
		}
	}

	/**
	 * 构建红包内容
	 */
	private void bindContent(){
		outsideTitleView.setText(redPacket.getName());
		titleView.setText(redPacket.getName());
		valueView.setText(redPacket.getAmount());
		unitView.setText(redPacket.getUnit_text());
		statusView.setHtmlText(redPacket.getMessage());
		// An earlier message 0 is removed first; once opening, updateStatusViews schedules the
		// close so only one close stays pending.
		handler.removeMessages(0);
		// Before opening, show_seconds 5 closes the dialog after 5000 ms. Once opening, nothing is
		// scheduled here.
		if(!opening && redPacket.getShow_seconds() > 0)
			handler.sendEmptyMessageDelayed(0,redPacket.getShow_seconds() * 1000);

		// 打开红包奖励为钻石类型 直接更新钻石数量
		User user = BaseRuntimeData.getInstance().getUser();
		// Runs only on the rebind after a successful open. The cached user's diamond count is
		// raised in place, so a balance of 100 with amount "20" becomes 120. The amount must be a
		// plain integer string because Integer.parseInt reads it.
		if(opening && user.getDiamond_info() != null && !TextUtils.isEmpty(redPacket.getAmount()) && TextUtils.equals(redPacket.getUnit_text(),"钻石")){
			int amount = Integer.parseInt(redPacket.getAmount());
			int value = user.getDiamond_info().getAmount();
			value += amount;
			user.getDiamond_info().setAmount(value);
		}
	}

	/**
	 * 根据红包状态展示布局
	 */
	private void updateStatusViews(){

		// Status 1 shows the opened layout with its value. Status 2 shows the opened layout with
		// the value hidden and the expired mark shown. Any other status changes nothing and
		// schedules no close. Both handled statuses restart the show_seconds close.
		if(redPacket.getStatus() == 1){
			noOpenView.setVisibility(View.INVISIBLE);
			openView.setVisibility(View.VISIBLE);

			if(redPacket.getShow_seconds() > 0) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0,redPacket.getShow_seconds() * 1000);
			}
		}else if(redPacket.getStatus() == 2){
            noOpenView.setVisibility(View.INVISIBLE);
            openView.setVisibility(View.VISIBLE);
			valueLayout.setVisibility(View.INVISIBLE);
			expiredView.setVisibility(View.VISIBLE);

			if(redPacket.getShow_seconds() > 0) {
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
			}
		}
	}

	/**
	 * 关闭弹框
	 */
	@Override
	public synchronized void dismiss() {
		// Also reached from the handler, the open flow and the null-packet constructor path, so a
		// release and the "red" fetch happen on each of them.
		releaseRedPacket();
		if(animator != null) {
			animator.cancel();
			animator = null;
		}
		AppApi.getAppFacade().fetchLegacyGeneral("red", 0,null);
		super.dismiss();
	}

	/**
	 * 挤压效果
	 * @param view
	 */
	public void startPulseAnimation(View view) {

		// Alpha and both scales dip to 0.9 and step back to 1 over 200 ms. The end callback then
		// starts the spin on the same animator field.
		animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f),
				PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f),
				PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f));

		animator.setDuration(200);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			// 持续时间结束
			@Override
			public void onAnimationEnd(Animator animation) {
				// Replaces the finished pulse animator with the spin.
				startRotation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

	}


	public void startRotation(){
		// One turn about the Y axis takes 700 ms. The large repeat count keeps it spinning until
		// the repeat listener stops it.
		animator = ObjectAnimator.ofFloat(openButton, "rotationY", 0f,360f);
		animator.setRepeatCount(1000);
		animator.setDuration(700);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				repeatCount++;
				// After the first increment this is always true, so the spin is cancelled after
				// one full turn (about 700 ms). The views are then refreshed from whatever status
				// redPacket holds at that moment.
				if(repeatCount > 0){
					if(animator != null)
						animator.cancel();
					updateStatusViews();
				}
			}
		});

	}

	@Override
	public synchronized void show() {
		super.show();
		MLog.i("SystemRedPacketDialog", "dialog显示");
	}

	/**
	 * 接收系统红包
	 */
	public void openRedPacket(){

		// 红包 id 为 0 时直接关闭
		if(redPacket.getId() == 0){
			// A packet with id 0 is closed without any request. releaseRedPacket also returns
			// early for id 0.
			active = false;
            releaseRedPacket();
            handler.removeMessages(0);
			dismiss();
			return;
		}

		ServiceLocator.getApiService().openRedPacket(String.valueOf(redPacket.getId()),new RequestDataCallback<RedPacket>() {
			@Override
			public void dataCallback(RedPacket result) {

				// On success the response becomes the packet, and bindContent runs with opening
				// true. After show_seconds the spin stops and updateStatusViews shows the result,
				// which schedules the close one more show_seconds later. With 3 seconds, the close
				// comes about 6 s after the response.
				if(result != null) {
					if (result.isSuccess()) {
						redPacket = result;
						bindContent();
						AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
							@Override
							public void run() {
								if (animator != null)
									animator.cancel();
								updateStatusViews();
							}
						}, redPacket.getShow_seconds()*1000);
					} else {
						// Clearing the flag re-enables the open tap after a rejected request.
						opening = false;
						showToast(result.getError_reason());
					}
				}else {
					opening = false;
				}
			}

			@Override
			public void dataCallback(int totalCount, RedPacket object) {
				super.dataCallback(totalCount, object);

				// A totalCount of -1 stops the spin and asks the user to claim again. The opening
				// flag is not cleared in this method.
				if (totalCount == -1){
                    if (animator != null)
                        animator.cancel();
					showToast("网络出问题，请重新领取");
                }
			}
		});

	}

	public void releaseRedPacket(){
		// An opened packet (status 1) is not released, and neither is one with id 0. The response
		// is ignored.
		if(redPacket != null && redPacket.getStatus() != 1){
			if(redPacket.getId() == 0)
				return;
			ServiceLocator.getApiService().releaseRedPacket(String.valueOf(redPacket.getId()),new RequestDataCallback<RedPacket>() {
				@Override
				public void dataCallback(RedPacket result) {

				}
			});
		}
	}
}
