/*
 * Drives one call dialog: reports channel status ("in", "leave", "log", "agora_log") through
 * ChatDialogApi, answers invitations, closes sessions and counts call seconds. startTicking starts
 * a thread that, once a second, posts message 0 to uiHandler, which refreshes the view's duration,
 * and increments callDuration; it sends a heartbeat whenever the count is a multiple of 6.
 * stopPolling interrupts that thread and resets callId and callDuration. Server replies go to the
 * current CallView, which setView can swap and which may be null, so each callback checks view
 * first. lastCloseCallId, guarded by closeLock, remembers the last call closed or rejected so that
 * isLastClosed can match it.
 */
package app.calldialog;

import app.event.AppEventTracker;
import app.event.DataChangeListener;

import app.api.ChatDialogApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.audio.AudioManager;

import com.app.model.protocol.CoreProtocol;
import format.DurationFormatter;
import app.common.DynamicDataSource;

import com.app.activity.CoreActivity;
import com.app.calldialog.R;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.SystemGuide;
import com.app.model.protocol.bean.Topic;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import app.executor.AppExecutors;

import app.base.Anchor;
import app.base.BaseView;

import app.view.CallView;

/**
 * Uses the inherited checkCallbackData, getUser2, getRouter and onDestroy, and receives
 * AppEventTracker events through DataChangeListener.
 */
public class CallDialogPresenter extends BaseUserActivity implements DataChangeListener {

    private ChatDialogApi callModel;
    private CallView view;
    /**
     * Tick thread made by startTicking; a start for a different call id replaces it, and
     * stopPolling interrupts it.
     */
    private Thread pollThread = null;
    /**
     * closeCall clears this and markClosed sets it; isClosed reads it.
     */
    private boolean closed;
    /**
     * 当前状态
     */
    private int dialogState;
    /**
     * Id of the call being ticked; empty or null ends the tick loop at its next check and makes
     * reportHeartbeat return without sending.
     */
    private String callId = "";
    private AgoraDialog currentDialog;
    private String lastCloseCallId = "";
    private Handler uiHandler = null;
    /**
     * Seconds counted by the tick thread since startTicking; stopPolling zeroes it and markClosed
     * subtracts 10 from it, so it can go negative.
     */
    int callDuration = 0;
    /**
     * Guards lastCloseCallId between setLastCloseCallId and isLastClosed.
     */
    private Object closeLock = new Object();

    private Object responseLock = new Object();

    public CallDialogPresenter(CallView iview) {
        view = iview;
        callModel = ServiceLocator.getChatDialogApi();
        ServiceLocator.getMainApi();

        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // the duration refresh for message 0 runs on that thread.
        uiHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        updateDurationView();
                        break;
                }
            }
        };

        // Subscribes to the two keys that onDataChanged handles.
        AppEventTracker.getInstance().register(CallDialogPresenter.class, "system_guide", false, this);
        AppEventTracker.getInstance().register(CallDialogPresenter.class, "order", false, this);
    }

    /**
     * Same keys and defaults as BeautySettingsPresenter, so the levels saved there are the ones
     * read here.
     */
    public int getSmoothness() {
        return SPManager.getInstance().getInt("smoothness", 100);
    }

    public int getLightening() {
        return SPManager.getInstance().getInt("lightening", 100);
    }

    public int getRedness() {
        return SPManager.getInstance().getInt("redness", 50);
    }

    /**
     * 上报视频聊天离开
     */
    public void reportLeave(String callId, String agoraId, String channelNo) {
        reportCallStatus(callId, agoraId, channelNo, "leave");
    }

    /**
     * Plain status reports carry an empty upload URL; only uploadAgoraLog passes a real one.
     */
    private void reportCallStatus(String callId, String agoraId, String channelNo, String channelStatus) {
        reportChannelStatus(callId, agoraId, channelNo, channelStatus, "");
    }

    /**
     * 上报视频频道状态
     *
     *
     * @param callId        聊天id
     * @param agoraId       声网id
     * @param channelNo     频道号
     * @param channelStatus 状态
     */
    private void reportChannelStatus(final String callId, final String agoraId, final String channelNo, final String channelStatus,
                                     String fileOssUrl) {

        // Only the "log" status sends text: the MLog report log plus the AppEventTracker WS log.
        // If fetching the WS log throws, the MLog part is still sent.
        String log = "";
        if (channelStatus.equals("log")) {
            log = MLog.getReportLog();
            try {
                String wsLog = AppEventTracker.getInstance().getWsLog();
                String extlog = "\r\n WS===>" + wsLog;
                log += extlog;
            } catch (Exception e) {
                // 上传log 报错 不处理 走正常流程
            }
        }

        // finalAsync is false only for status "in" when agoraId is empty or equals the current
        // user's id; only then does the callback go on to act on server errors. For example,
        // joining with the user's own id and getting back a non-zero error shows the reason and
        // closes the view.
        final boolean finalAsync = (!TextUtils.isEmpty(agoraId) && !agoraId.equals(getUser2().getId() + "")) || !channelStatus.equals("in");
        MLog.r("上报channelStatus:" + agoraId + " " + channelStatus);

        callModel.submitReport(callId, agoraId, channelStatus, channelNo, log,fileOssUrl,
                new RequestDataCallback<GeneralResultP>(finalAsync) {
                    @Override
                    public void dataCallback(final GeneralResultP result) {
                        // A null result means the request failed; for "log" the callback thread
                        // sleeps one second and reports again, rebuilding the log each time, for
                        // as long as requests keep returning null.
                        if (result == null) {
                            MLog.r("上报channelStatus失败:" + agoraId);
                            if (channelStatus.equals("log")) {
                                try {
                                    // 等1秒继续请求
                                    Thread.sleep(1000l);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                retryReportLog(callId, agoraId, channelNo);
                            }
                        } else {
                            MLog.r("上报channelStatus成功:" + agoraId + "  finalAsync:" + finalAsync);
                        }
                        if (finalAsync) {
                            return;
                        }
                        // Runs on the IO executor. If checkCallbackData accepts the result but its
                        // error is not ERROR_NONE, the view shows the reason and closes. If it
                        // rejects a null result, the view gets onRequestFailed.
                        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (checkCallbackData(result, false)) {
                                    if (result.getError() != CoreProtocol.ERROR_NONE) {
                                        if (view != null) {
                                            view.showToast(result.getError_reason());
                                            view.close();
                                        }
                                    }
                                } else {
                                    if (result == null && view != null) {
                                        view.onRequestFailed();
                                    }
                                }
                            }
                        });
                    }
                });

    }


    public void retryReportLog(String callId, String uid, String channelNo) {
        reportCallStatus(callId, uid, channelNo, "log");
    }

    /**
     * Shows text only if the foreground activity is a CoreActivity; otherwise nothing is shown.
     */
    private void showToast4(String text) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showToast(text);
        }
    }

    public void setDialogState(int dialogState) {

        this.dialogState = dialogState;
    }

    /**
     * 上报视频频道加入
     */
    public void reportJoin(String callId, String agoraId, String channelNo) {
        reportCallStatus(callId, agoraId, channelNo, "in");
    }

    /**
     * Callbacks of requests already in flight deliver to whichever view is set when they return.
     */
    public void setView(CallView iview) {
        if (view != null) {
            view = null;
        }
        view = iview;
    }

    public int getCallDuration() {
        return callDuration;
    }

    /**
     * A timeout sends the reason "timeout", otherwise an empty reason; the id is recorded as last
     * closed before the request.
     */
    public void endCall(String cid, boolean timeout) {
        String reason = timeout ? "timeout" : "";
        // 询问关闭
        setLastCloseCallId(cid);
        closeCall(cid, reason);
    }

    public void closeCall(final String cid, final String reason) {
        setLastCloseCallId(cid);
        MLog.r("close(" + cid + "," + reason + ")");
        closed = false;
        // On success the server's can_comment flag decides whether the view enables commenting; a
        // null reply is logged and passed to onCloseFailed.
        callModel.closeSession(cid, reason, new RequestDataCallback<Close>(true) {
            @Override
            public void dataCallback(Close object) {
                if (object == null) {
                    MLog.r("close(" + cid + "," + reason + ") fail");
                    onCloseFailed(cid);
                } else {
                    if (view != null) {
                        view.setCommentEnabled(object.isCan_comment());
                    }
                    MLog.r("close(" + cid + "," + reason + ") success");
                }
            }
        });
    }

    public void onCloseFailed(String cid) {
        synchronized (responseLock) {
        }
    }

    /**
     * Runs on the handler's thread once per tick; skipped while no view is attached.
     */
    private void updateDurationView() {
        if (view == null) {
            return;
        }
        view.updateDuration(callDuration);
    }

    /**
     * The topic is shown only when checkCallbackData accepts the reply and it reports success.
     */
    public void loadTopic() {
        callModel.getTopic(new RequestDataCallback<Topic>() {
            @Override
            public void dataCallback(Topic object) {
                if (checkCallbackData(object, false)) {
                    if (object.isSuccess()) {
                        if (view != null) {
                            view.showTopic(object.getContent());
                        }
                    }
                }
            }
        });
    }

    /**
     * Starting again for the call already ticking does nothing. A different id interrupts the old
     * thread, and the new thread counts from 0.
     */
    public void startTicking(String cid) {
        if (pollThread != null && pollThread.isAlive()) {
            if (cid.equals(callId)) {
                return;
            } else {
                pollThread.interrupt();
            }
        }
        callDuration = 0;
        callId = cid;
        pollThread = new Thread() {
            public void run() {
                try {
                    // The loop reads the shared callId field on each pass, so stopPolling clearing
                    // it also ends the loop, as does a logout.
                    while (!TextUtils.isEmpty(callId) && RuntimeData.getInstance().isLogin) {

                        // The heartbeat goes out before the sleep at counts 0, 6, 12 and so on, so
                        // the first one is sent at once.
                        if (callDuration % 6 == 0) {
                            reportHeartbeat();
                        }
                        Thread.sleep(1000);
                        sendTickMessage();
                        callDuration++;
                    }
                } catch (Exception e) {
                    callDuration = 0;
                    e.printStackTrace();
                }
            }
        };
        pollThread.start();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 心跳包请求
     */
    private void reportHeartbeat() {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        callModel.getReportHeart(callId,
                new RequestDataCallback<ReportHeart>(true) {
                    @Override
                    public void dataCallback(int action, final ReportHeart object) {
                        // Callbacks with action -2 are dropped entirely.
                        if (action == -2) {
                            return;
                        }
                        // Error replies: code -1 stops the tick loop and closes the view; a reply
                        // carrying a recharge offer shows it instead; any other error goes to
                        // checkCallbackData.
                        if (object != null && !object.isErrorNone()) {
                            AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (object.getError_code() == -1) {
                                        stopPolling();
                                        if (view != null) {
                                            view.close();
                                        }
                                    } else if (object != null && object.getRecharge() != null) {
                                        if (view != null) {
                                            view.showRecharge(object);
                                        }
                                    } else {
                                        checkCallbackData(object, false);
                                    }
                                }
                            });
                        }
                        // A successful reply may carry a reminder, which is shown only when
                        // non-empty.
                        if (object != null && object.isSuccess()) {
                            // 显示提示信息
                            AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(object.getRemind())) {
                                        if (view != null) {
                                            view.showRemind(object.getRemind());
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Message 0 is the only code uiHandler handles.
     */
    private void sendTickMessage() {
        Message message = uiHandler.obtainMessage();
        message.what = 0;
        uiHandler.sendMessage(message);
    }

    /**
     * 请求视频聊天
     */
    public void requestCall(AgoraDialog dialog) {
        if (view != null) {
            view.showProgress(R.string.get_voice_dialog_wait, false, true);
        }
        callModel.saveAgoraDialog(dialog, new RequestDataCallback<AgoraDialog>() {

            @Override
            public void dataCallback(final AgoraDialog result) {
                if (view != null) {
                    view.hideProgress();
                }
                if (result != null) {
                    if (result.isErrorNone()) {
                        if (view != null) {
                            view.showCallStart(result);
                        }
                    } else {
                        // 显示错误提示
                        if (view != null) {
                            view.showErrorDialog(result);
                        }
                        int delayTime = result.getDelay_time();
                        // The Handler binds to the callback thread's looper, and delay_time is in
                        // seconds: a value of 3 gives a 3000 ms delay before the general-error
                        // check.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (checkCallbackData(result, false)) {
                                    if (result.isGeneralError() && view != null) {
                                        showToast4(result.getError_reason());
                                        view.close();
                                    }
                                }
                            }
                        }, delayTime * 1000);
                    }
                } else {
                    if (view != null) {
                        view.showToast(R.string.get_voice_dialog_fail);
                    }
                }
            }
        });
    }

    /**
     * The final heartbeat is sent only if at least one tick was counted, and before callId is
     * cleared so that reportHeartbeat still has the id.
     */
    public void stopPolling() {
        if (pollThread != null && pollThread.isAlive()) {
            pollThread.interrupt();
        }
        if (callDuration > 0) {
            reportHeartbeat();
        }
        callId = "";
        callDuration = 0;
    }

    /**
     * Leaves callId null rather than empty; the tick loop and reportHeartbeat treat both alike
     * through TextUtils.isEmpty.
     */
    public void releaseResources() {

        super.onDestroy();
        stopPolling();
        callId = null;

    }

    public boolean isClosed() {

        return closed;
    }

    /**
     * Synchronized on this instance. A 25-second call then reads 15, and one under 10 seconds goes
     * negative, which getFormattedDuration shows as 0.
     */
    synchronized public void markClosed() {
        callDuration = callDuration - 10;
        closed = true;
    }

    public int getDialogState() {
        return dialogState;
    }

    public Anchor getAnchorImp() {
        return ServiceLocator.getAnchorApi().getAnchorImp();
    }

    /**
     * 回复被叫
     */
    public void respondToCall(final String callId, final String action) {
        if (action.equals("reject")) {
            setLastCloseCallId(callId);
        }
        MLog.r("response:" + action + " " + callId);
        if (view != null && action.equals("accept")) {
            view.onAccepted();
        }
        callModel.getAgoraInvite(callId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(final int status, final AgoraDialog object) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                if (status == -2) {
                    return;
                }
                // For accept with ERROR_NONE the reply sets the view state: call, connect, or
                // waiting. Waiting stops loading itself and returns early. Any other error shows
                // the reason and closes the view.
                if (checkCallbackData(object, true)) {
                    MLog.r("response code:" + object.getError() + " " + object.getError_reason());
                    if (action.equals("accept")) {
                        if (view == null) {
                            return;
                        }
                        if (object.getError() == CoreProtocol.ERROR_NONE) {
                            if (object.isCall()) {
                                view.showCall(object);
                            } else if (object.isWait()) {
                                if (view != null) {
                                    view.requestDataFinish(); // 停止加载
                                    view.showWaiting(object);
                                }
                                return;
                            } else {
                                view.showConnect(object);
                            }
                        } else {
                            view.showToast(object.getError_reason());
                            view.close();
                        }
                    } else if (action.equals("reject")) {
                        // Reject replies are toasted through the router whatever their error
                        // value.
                        getRouter().showToast(object.getError_reason());
                    }
                } else {
                    // When checkCallbackData rejects the reply, the view closes only if the reply
                    // is null, with a failure toast for accept.
                    if (view == null) {
                        return;
                    }
                    if (object == null) {
                        MLog.r("接听访问服务器失败:" + action);
                        if (action.equals("accept")) {
                            view.showToast(R.string.get_voice_dialog_accept_fail);
                        }
                        view.close();
                    }
                }
                // Every path that reaches here stops the view's loading indicator.
                if (view != null) {
                    view.requestDataFinish(); // 停止加载
                }
            }
        });

    }

    public void playConnectingSound() {
        AudioManager.getInstance()
                .playSound("audio/avchat_connecting.mp3", true,
                        3);
    }

    public void playCloseSound() {
        AudioManager.getInstance().playSound("audio/close.mp3", false,
                4);
    }

    public void stopBackgroundMusic() {

        AudioManager.getInstance().stop();
    }

    public void setLastCloseCallId(String lastCloseCallId) {
        synchronized (closeLock) {
            this.lastCloseCallId = lastCloseCallId;
        }
    }

    /**
     * origin is sent as the response action; only "accept" and "reject" get handling beyond
     * logging.
     */
    public void setCurrentDialog(AgoraDialog currentDialog, String origin) {
        this.currentDialog = currentDialog;
        respondToSmallDialog(currentDialog.getId(), origin);
    }

    /**
     * True only when a last-closed id is set and equals callId; callId must not be null.
     */
    public boolean isLastClosed(String callId) {
        synchronized (closeLock) {
            MLog.i("lastCloseCallId", lastCloseCallId);
            if (TextUtils.isEmpty(lastCloseCallId)) {
                return false;
            }
            if (callId.equals(lastCloseCallId)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 回复被叫
     */
    public void respondToSmallDialog(final String callId, final String action) {
        if (action.equals("reject")) {
            setLastCloseCallId(callId);
        }
        MLog.r("smallDialogResponse:" + action + " " + callId);
        callModel.getAgoraInvite(callId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(final int status, final AgoraDialog object) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                if (status == -2) {
                    return;
                }
                if (checkCallbackData(object, true)) {
                    MLog.r("response code:" + object.getError() + " " + object.getError_reason());
                    if (action.equals("accept")) {
                        MLog.d("jdoe","smalldialog showDialog");
                        applyAcceptedDialog(object);
                    } else if (action.equals("reject")) {
                        getRouter().showToast(object.getError_reason());
                    }
                }
            }
        });

    }

    /**
     * 将小窗口接听结果同步到当前弹窗
     */
    private void applyAcceptedDialog(AgoraDialog acceptedDialog) {
        // The reply is applied only to the dialog given to setCurrentDialog, and only if the ids
        // match, so a late reply for another call is dropped.
        if (currentDialog == null) {
            return;
        }
        if (!TextUtils.equals(currentDialog.getId(), acceptedDialog.getId())) {
            return;
        }
        currentDialog.setAction("accept");
        currentDialog.setToken(acceptedDialog.getToken());
        currentDialog.setChannel_no(acceptedDialog.getChannel_no());
        currentDialog.setIs_support_guess(acceptedDialog.isIs_support_guess());
        // Publishes the merged dialog, now marked "accept" with the server's token and channel, to
        // DynamicDataSource.
        DynamicDataSource.getInstance().updateDialog(currentDialog);

    }

    /**
     * Negative counts left by markClosed are clamped to 0 before formatting.
     */
    public String getFormattedDuration() {
        int totaltime = getCallDuration();
        if (totaltime < 1) {
            totaltime = 0;
        }
        return DurationFormatter.format(totaltime);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * 上传通话过程的agora 相关日志
     * @param callId          聊天id
     * @param agoraId         声网id
     * @param channelNo       频道号
     * @param filePath      文件路径
     */
    private void uploadAgoraLog(String callId,String agoraId,String channelNo,String filePath){
        // The upload runs in the background. deleteOnExit only schedules the copy for deletion at
        // JVM exit. An empty URL ends the work with no report; otherwise the URL is reported as
        // "agora_log".
        AppExecutors.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl =  ServiceLocator.getApiService().uploadFile(filePath,"agora");
                File file = new File(filePath);
                file.deleteOnExit();
                if(TextUtils.isEmpty(fileOssUrl)){
                    MLog.i("jdoe","CallDialogPresenter 阿里云上传失败");
                    return;
                }
                reportChannelStatus(callId,agoraId,channelNo,"agora_log",fileOssUrl);
                MLog.i("jdoe","CallDialogPresenter fileOssUrl "+fileOssUrl);
            }
        });

    }
    /**
     * 对日志进行处理   复制为包含callId的文件并上传  然后清空原日志
     */
    public void archiveAgoraLog(String callId,String agoraId,String channelNo){
        // The SDK log is copied to a name prefixed with the call id before any upload, so each
        // call's log is uploaded under its own name.
        String oldStr = FileUtil.getCachePath() + "/agorasdk.log";
        String newStr = FileUtil.getCachePath() + "/" + callId + "_agorasdk.log";
        File oldFile = new File(oldStr);
        if (oldFile.exists()){
            if(oldFile.length() <= 0){
                // 判断文件大小 如果文件大小 为0 走接下来逻辑已经没有意义
                return;
            }
            try {
                FileUtil.copyFile(oldStr,newStr);
                uploadAgoraLog(callId,agoraId,channelNo,newStr);
                // Truncation comes after the copy, so the background upload reads the separate
                // copy, and the next call's log starts empty.
                FileWriter fw =new FileWriter(oldFile);
                String text="";
                fw.write(text);
                fw.flush();
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("jdoe", "callId " + callId + ".log 重命名失败");
            }
        }

    }
    @Override
    public void onDataChanged(String key, List result) {
        // Empty lists are ignored; only the first element is used.
        if (result.size() <= 0) {
            return;
        }
        if ("system_guide".equals(key)) {
            SystemGuide guide = (SystemGuide) result.get(0);
            String action = guide.getAction();
            if ("gift".equals(action)) {
            }
        } else if (key.equals("order")) {
            if (view != null) {
                // Handled only while a view is attached: status "1" opens recharge with no
                // heartbeat data, and the description is toasted for any status.
                String status = ((RechargeOrder) result.get(0)).getStatus();

                if (TextUtils.equals("1", status)) {
                    view.showRecharge(null);
                }
                showToast4(((RechargeOrder) result.get(0)).getDescription());
            }

        }
    }

    @Override
    public void onStateChanged(int state) {

    }
}
