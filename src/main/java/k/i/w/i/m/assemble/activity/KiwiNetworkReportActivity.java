/*
 * Shows a network diagnostics screen with connection type, Wi-Fi name, proxy, socket status,
 * traffic and HTTP statistics, and runs two pings on request. refreshAll fills the two statistics
 * panels at start and again on the refresh button. The test button starts one ping to the current
 * server URL and one to a fixed public host. Every server-ping callback reaches handler as a
 * message, and its final message (what == -1) re-enables the button and uploads a text report
 * built from the panels, the ping log and pingBuffer. The public-host ping keeps its progress
 * lines in pingBuffer and posts only its final result to handler, as what == -2.
 */
package k.i.w.i.m.assemble.activity;

import websocket.AppEventTracker;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.FlowManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.HttpLogStatistics;
import com.app.model.net.NameValuePair;
import com.app.model.net.Ping;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;

public class KiwiNetworkReportActivity extends BaseActivity {


    public TextView baseInfoText;
    public TextView wsInfoText;
    public TextView httpInfoText;
    public TextView pingInfoText;
    public TextView pingResultText;
    public TextView pingResultBaiduText;
    /**
     * Server-ping progress out of 50. It is only looked up in non-debug builds, so it stays null
     * when MLog.debug is set, and every use checks for null.
     */
    public ProgressBar pingProgress;
    public ProgressBar pingWaitProgress;
    public Button refreshButton;
    public Button testButton;
    /**
     * Both pings are created on the first test click and reused after that; onDestroy stops
     * whichever ones exist.
     */
    public Ping urlPing;
    public Ping baiduPing;
    /**
     * Progress lines from the public-host ping, cleared at the start of each test and appended to
     * the uploaded report.
     */
    public StringBuilder pingBuffer;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("网络状态");
        setLeftPic(R.mipmap.icon_title_back, clickListener);
        // Lets the ping log scroll inside its own bounds; the handler moves it with scrollTo as
        // new lines arrive.
        pingInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        refreshAll();
        wsInfoText.setText(AppEventTracker.getInstance().getStatusInfo());
    }

    @Override
    public void addViewAction() {
        refreshButton.setOnClickListener(clickListener);
        testButton.setOnClickListener(clickListener);
        if (pingProgress != null) {
            pingProgress.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_network_report);
        super.onCreateContent(savedInstanceState);
        baseInfoText = findViewById(R.id.txt_base_info);
        httpInfoText = findViewById(R.id.txt_http_info);
        pingInfoText = findViewById(R.id.txt_ping_info);
        wsInfoText = findViewById(R.id.txt_ws_info);
        // Debug builds show the raw ping log directly and bind no progress bar. Otherwise the bar
        // is bound and reset to 0, and tapping it swaps it for the log.
        if (MLog.debug) {
            pingInfoText.setVisibility(View.VISIBLE);
        } else {
            pingProgress = findViewById(R.id.pb_ping_progress);
            pingProgress.setProgress(0);
        }
        pingResultText = findViewById(R.id.txt_ping_result);
        pingResultBaiduText = findViewById(R.id.txt_ping_result_baidu);
        refreshButton = findViewById(R.id.btn_refresh);
        testButton = findViewById(R.id.btn_test);
        pingWaitProgress = findViewById(R.id.pb_ping_wait);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pings are only non-null after a test click, so each stop is guarded.
        if (urlPing != null) {
            urlPing.stop();
        }
        if (baiduPing != null) {
            baiduPing.stop();
        }
    }

    public final void fillBaseInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("网络类型: ").append(Util.getAPNType(this));
        sb.append("    状态: ").append(Util.isNetworkAvailable() ? "可用" : "不可用").append("\r\n");
        // The Wi-Fi entry is added only when Wi-Fi is connected and reports a non-empty name.
        // hasSSID then picks the separator that follows the proxy entry.
        String ssid = null;
        boolean hasSSID = false;
        if (Util.isWIFIConnected(this)) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }
            if (!android.text.TextUtils.isEmpty(ssid)) {
                hasSSID = true;
                sb.append("当前WIFI: ").append(ssid).append("    ");
            }
        }
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        // Android reports a null host and port -1 when no default proxy is set, so this entry
        // appears only when a proxy is configured. If the Wi-Fi entry already started this line, a
        // line break follows; otherwise spaces keep the next entry on the same line.
        if (proxyHost != null && proxyPort > -1) {
            sb.append("代理: ").append(proxyHost).append(":").append(proxyPort);
            if (hasSSID) {
                sb.append("\r\n");
            } else {
                sb.append("    ");
            }
        }
        sb.append("WS状态: ").append(AppEventTracker.getInstance().isConnected() ? "已连接" : "未连接").append("  ");
        sb.append("uid: ").append(BaseRuntimeData.getInstance().getUserId()).append("\r\n");

        sb.append("流量：").append(FlowManager.instance().toLogString());
        // The detail string is logged and appended here, and uploadReport fetches it again on its
        // own.
        String httpReport = HttpLogStatistics.instance().getDetails();
        MLog.e("http", httpReport);
        sb.append(" ").append("http:").append(httpReport);
        sb.append(" ").append(MLog.getReportLog());
        baseInfoText.setText(sb.toString());
    }

    public final void fillHttpInfo() {
        HttpLogStatistics.StatisticsReport report = HttpLogStatistics.instance().getReport();
        httpInfoText.setText(report.getReport());
    }

    /**
     * Joins the two panels, the HTTP details, the ping log text and pingBuffer into one string,
     * and posts it with type "network". No callback is passed, so the response is not handled
     * here. It is only called from the handler's final server-ping message, which can only follow
     * a test click that has already created pingBuffer.
     */
    public final void uploadReport() {
        StringBuilder sb = new StringBuilder();
        sb.append(baseInfoText.getText()).append("\r\n");
        sb.append(httpInfoText.getText()).append("\r\n");
        sb.append(HttpLogStatistics.instance().getDetails()).append("\r\n");
        sb.append(pingInfoText.getText()).append("\r\n");
        sb.append(pingBuffer.toString());
        MLog.i("ping", sb.toString());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("data", sb.toString()));
        params.add(new NameValuePair("type", "network"));
        HTTPCaller.Instance().post(
                GeneralResultP.class, "/api/users/report", params, null);
    }

    public final void refreshAll() {
        fillBaseInfo();
        fillHttpInfo();
    }

    /**
     * Handles every click by view id: the progress bar, the title's back view, the test button and
     * the refresh button.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.pb_ping_progress) {
                pingProgress.setVisibility(View.GONE);
                pingInfoText.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.btn_test) {
                // The button stays disabled until the handler receives the server ping's final
                // message, so a second test cannot start while this one runs.
                v.setEnabled(false);
                if (urlPing == null) {
                    urlPing = new Ping();
                }
                if (baiduPing == null) {
                    baiduPing = new Ping();
                }
                if (pingBuffer == null) {
                    pingBuffer = new StringBuilder();
                }
                pingBuffer.setLength(0);
                pingWaitProgress.setVisibility(View.VISIBLE);
                pingResultText.setVisibility(View.GONE);
                pingResultBaiduText.setVisibility(View.GONE);
                pingInfoText.setText("");
                if (pingProgress != null) {
                    pingProgress.setVisibility(View.VISIBLE);
                    // Max 50 matches the 50 passed to each ping, and the handler sets progress to
                    // the message's state value. For example, state 25 fills half the bar.
                    pingProgress.setMax(50);
                }
                baiduPing.ping("http://www.baidu.com", 50, new RequestDataCallback<String>() {
                    @Override
                    public void dataCallback(int state, String object) {
                        // Only the public-host ping's final state (-1) reaches the handler,
                        // remapped to -2 so it cannot be mistaken for the end of the server ping.
                        // All other states go straight into pingBuffer.
                        if (state == -1) {
                            Message message = handler.obtainMessage();
                            message.what = -2;
                            message.obj = object;
                            handler.sendMessage(message);
                        } else {
                            pingBuffer.append(object);
                        }
                    }
                });
                urlPing.ping(RuntimeData.getInstance().urlManager.currentUrl, 50, new RequestDataCallback<String>() {
                    @Override
                    public void dataCallback(int state, String object) {
                        // Every state from the server ping, whether progress or final, is
                        // forwarded unchanged as msg.what.
                        Message message = handler.obtainMessage();
                        message.what = state;
                        message.obj = object;
                        handler.sendMessage(message);
                    }
                });
            } else if (v.getId() == R.id.btn_refresh) {
                refreshAll();
            }
        }
    };

    // what == -1: server ping finished; what == -2: result of the baidu ping; otherwise progress output
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Server ping finished: show its result, re-enable testing, hide both progress views
            // and upload the report.
            if (msg.what == -1) {
                pingResultText.setText((String) msg.obj);
                pingResultText.setVisibility(View.VISIBLE);
                testButton.setEnabled(true);
                if (pingProgress != null) {
                    pingProgress.setVisibility(View.GONE);
                }
                pingWaitProgress.setVisibility(View.GONE);
                uploadReport();
            }
            // This is a separate if, so a -1 message also reaches the else branch below. Its text
            // is then appended to the log as well, and the progress bar is set to -1.
            if (msg.what == -2) {
                pingResultBaiduText.setText((String) msg.obj);
                pingResultBaiduText.setVisibility(View.VISIBLE);
            } else {
                pingInfoText.append("\r\n");
                pingInfoText.append((String) msg.obj);
                if (pingInfoText.getVisibility() == View.VISIBLE) {
                    // getLineTop(lineCount) is the bottom of the text, and subtracting the view
                    // height gives the scroll needed to show the last line. For example, 600 px of
                    // text in a 400 px view scrolls to 200. Shorter text gives a negative offset
                    // and scrolls back to the top.
                    int offset = pingInfoText.getLayout().getLineTop(pingInfoText.getLineCount()) - pingInfoText.getHeight();
                    if (offset > 0) {
                        pingInfoText.scrollTo(0, offset);
                    } else {
                        pingInfoText.scrollTo(0, 0);
                    }
                }
                if (pingProgress != null) {
                    pingProgress.setProgress(msg.what);
                }
            }
        }
    };
}
