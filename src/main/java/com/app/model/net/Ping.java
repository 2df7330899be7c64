package com.app.model.net;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Locale;

/**
 * Measures how fast a host answers by timing TCP connects to it. Each attempt is reported as
 * dataCallback(attempt number, line) and the summary as dataCallback(-1, summary), on the
 * pinging thread. The setting (system property) app.ping.url, when given, is pinged in place of
 * every address, so that diagnostics can be kept on this machine.
 */
public class Ping {
    public static final String URL_PROPERTY = "app.ping.url";
    private static final int TIMEOUT_MS = 3000;
    private volatile boolean stopped;

    public void ping(final String url, final int count, final RequestDataCallback<String> callback) {
        stopped = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pingAll(System.getProperty(URL_PROPERTY, url), count, callback);
            }
        }, "ping");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    private void pingAll(String url, int count, RequestDataCallback<String> callback) {
        String host;
        int port;
        try {
            URI uri = URI.create(url.contains("://") ? url : "http://" + url);
            host = uri.getHost();
            port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        } catch (RuntimeException e) {
            host = null;
            port = 0;
        }
        if (host == null) {
            callback.dataCallback(-1, "bad address: " + url);
            return;
        }
        int received = 0;
        long total = 0;
        int sent = 0;
        for (int i = 1; i <= count && !stopped; i++) {
            sent++;
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                long ms = (System.nanoTime() - start) / 1000000;
                received++;
                total += ms;
                callback.dataCallback(i, String.format(Locale.US, "%s:%d seq=%d time=%dms", host, port, i, ms));
            } catch (Exception e) {
                callback.dataCallback(i, String.format(Locale.US, "%s:%d seq=%d failed: %s", host, port, i, e.getMessage()));
            }
        }
        callback.dataCallback(-1, String.format(Locale.US, "%s: %d sent, %d received, %d%% loss, mean %dms",
                host, sent, received, sent == 0 ? 0 : (sent - received) * 100 / sent, received == 0 ? 0 : total / received));
    }
}
