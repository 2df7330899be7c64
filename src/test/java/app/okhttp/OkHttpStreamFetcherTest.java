/*
 * Runs OkHttpStreamFetcher against a local HttpServer. A helper drives loadData and turns its
 * asynchronous callback into a return value. The test checks that a header carried by a GlideUrl
 * reaches the server, and that a 404 response surfaces as an HttpException with that status.
 */
package app.okhttp;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpStreamFetcherTest {

    /**
     * Returns the body decoded as UTF-8, or the exception passed to onLoadFailed or thrown while
     * reading, or null if nothing arrives within ten seconds. The queue of capacity one lets the
     * test thread block until the callback thread puts the single result.
     */
    private static Object fetch(OkHttpClient client, GlideUrl url) throws Exception {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        OkHttpStreamFetcher fetcher = new OkHttpStreamFetcher(client, url);
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                try {
                    result.add(new String(data.readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    result.add(e);
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                result.add(e);
            }
        });
        // cleanup runs only after the wait ends, because the stream is read completely inside
        // onDataReady before the result is queued.
        Object value = result.poll(10, TimeUnit.SECONDS);
        fetcher.cleanup();
        return value;
    }

    @Test
    public void fetchesBodyWithHeadersAndReportsErrorStatus() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image", exchange -> {
            // Echoes the X-Token request header into the body, so receiving token=abc proves the
            // LazyHeaders value was sent.
            byte[] body = ("token=" + exchange.getRequestHeaders().getFirst("X-Token"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            // A response length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        OkHttpClient client = new OkHttpClient();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            GlideUrl image = new GlideUrl(base + "/image",
                    new LazyHeaders.Builder().addHeader("X-Token", "abc").build());
            assertEquals("token=abc", fetch(client, image));

            // The cast makes the test fail if the missing path yields a body string instead of an
            // exception.
            HttpException error = (HttpException) fetch(client, new GlideUrl(base + "/missing"));
            assertEquals(404, error.getStatusCode());
        } finally {
            server.stop(0);
            client.dispatcher().executorService().shutdown();
            client.connectionPool().evictAll();
        }
    }
}
