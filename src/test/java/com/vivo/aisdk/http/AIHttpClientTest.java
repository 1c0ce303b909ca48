/*
 * Runs the SDK's HTTP client against a local MockWebServer on the loopback address, with a new
 * server for each test that is shut down afterwards. Responses are queued in the same order as the
 * requests that will take them. Each test then checks what the server recorded and what the
 * converters produced. Asynchronous calls pass through ConvertCallback into Outcome, which turns a
 * success or an error into one value awaited for up to 10 s, while execute returns the converted
 * value directly.
 */
package com.vivo.aisdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.http.convert.BaseBytesConverter;
import com.vivo.aisdk.http.convert.BaseConverter;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.http.convert.MultiPartConverter;
import com.vivo.aisdk.http.decoder.MultipartFormParser;
import com.vivo.aisdk.model.CloudApiStat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AIHttpClientTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system choose a free port, and url(path) builds every address from
        // whatever port was chosen.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The text of a JSON envelope's "data". */
    static final class TextConverter extends BaseConverter<String> {
        @Override
        protected String doConvert(JSONObject jsonObject) {
            return jsonObject.optString("data");
        }
    }

    /** The "text" part of a multipart answer. */
    static final class PartsConverter extends MultiPartConverter<String> {
        @Override
        protected String doConvert(Map<String, Object> parts) {
            return (String) parts.get("text");
        }
    }

    /** Waits for what a callback gets: the result, or "error <code>". */
    static final class Outcome<T> implements AISdkCallback<T> {
        final CompletableFuture<Object> future = new CompletableFuture<>();

        @Override
        public void onSuccess(T response) {
            future.complete(response);
        }

        @Override
        public void onError(int errCode) {
            // Errors become a string, so one assertEquals can compare either outcome.
            // CompletableFuture keeps only the first completion.
            future.complete("error " + errCode);
        }

        Object get() throws Exception {
            // Waits at most 10 seconds and throws TimeoutException if no callback arrived.
            return future.get(10, TimeUnit.SECONDS);
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static final String BOUNDARY = "xYzBoundary";

    private static MockResponse multipart(String code) {
        // The body is built by hand as three parts divided by the boundary with CRLF line ends.
        // The last part is a file with its own content type, and the body closes with the boundary
        // followed by two dashes. Only the code part changes between calls.
        String body = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"code\"\r\n\r\n" + code
                + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"text\"\r\n\r\nhello"
                + "\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + BOUNDARY + "--\r\n";
        // The boundary in the header has to match the one in the body, or the parts cannot be
        // found.
        return new MockResponse().setHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY).setBody(body);
    }

    @Test
    public void getAndPostSendParamsAndHeaders() throws Exception {
        // The GET takes the first queued response and the POST takes the second.
        server.enqueue(json("{\"code\":0,\"data\":\"got\"}"));
        server.enqueue(json("{\"code\":0,\"data\":\"posted\"}"));
        Outcome<String> got = new Outcome<>();
        AIHttpClient.get().url(url("/scene")).params(Collections.singletonMap("q", "home"))
                .headers(Collections.singletonMap("X-App", "wallpaper")).addLogTAG("HttpTest")
                .enqueue(new ConvertCallback<>(new TextConverter(), got));
        assertEquals("got", got.get());
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        // GET params are placed in the query string.
        assertEquals("/scene?q=home", get.getPath());
        assertEquals("wallpaper", get.getHeader("X-App"));

        Outcome<String> posted = new Outcome<>();
        AIHttpClient.post().url(url("/form")).params(Collections.singletonMap("a", "1"))
                .enqueue(new ConvertCallback<>(new TextConverter(), posted));
        assertEquals("posted", posted.get());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        // POST params are sent form-encoded in the request body.
        assertEquals("a=1", post.getBody().readUtf8());
    }

    @Test
    public void postStringFileAndMultipart() throws Exception {
        server.enqueue(json("{\"code\":0,\"data\":\"s\"}"));
        server.enqueue(new MockResponse().setBody("bytes-back"));
        server.enqueue(multipart("0"));
        // postString sends the JSON text unchanged as the body, with a JSON content type.
        assertEquals("s", AIHttpClient.postString().url(url("/json")).jsonString("{\"k\":1}").execute(new TextConverter()));
        RecordedRequest string = server.takeRequest();
        assertEquals("{\"k\":1}", string.getBody().readUtf8());
        assertTrue(string.getHeader("Content-Type").startsWith("application/json"));

        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // postFile sends the file's raw bytes, and BaseBytesConverter returns the response body as
        // it came.
        byte[] answer = AIHttpClient.postFile().url(url("/file")).file(file).execute(new BaseBytesConverter());
        assertArrayEquals("bytes-back".getBytes(StandardCharsets.UTF_8), answer);
        assertArrayEquals(new byte[] {1, 2, 3}, server.takeRequest().getBody().readByteArray());

        Map<String, Object> parts = new HashMap<>();
        parts.put("name", "wallpaper");
        parts.put("image", new byte[] {9, 9});
        // Each part of the multipart request is named by its map key, and PartsConverter picks the
        // text part out of the multipart answer.
        assertEquals("hello", AIHttpClient.postMultiPart().url(url("/parts")).multiParams(parts).execute(new PartsConverter()));
        String sent = server.takeRequest().getBody().readUtf8();
        assertTrue(sent.contains("name=\"name\"") && sent.contains("wallpaper") && sent.contains("name=\"image\""));
    }

    @Test
    public void aTaggedCallFillsItsTimings() throws Exception {
        server.enqueue(json("{\"code\":0,\"data\":\"t\"}"));
        CloudApiStat stat = new CloudApiStat();
        // The stat is passed in as the call's tag. After execute it holds a start time and a total
        // that is not negative.
        AIHttpClient.get().url(url("/timed")).tag(stat).execute(new TextConverter());
        assertTrue(stat.getCallStart() > 0);
        assertTrue(stat.getTotal() >= 0);
    }

    @Test
    public void parsesAMultipartBody() throws Exception {
        byte[] body = ("--b1\r\nContent-Disposition: form-data; name=\"field\"\r\n\r\nvalue\r\n--b1\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"x.bin\"\r\n\r\nABC\r\n--b1--\r\n")
                .getBytes(StandardCharsets.UTF_8);
        // The boundary is passed without its leading dashes. A part that has a filename comes back
        // as bytes, and the other parts come back as strings.
        Map<String, Object> parts = MultipartFormParser.parseMultipart(new ByteArrayInputStream(body), "b1".getBytes());
        assertEquals("value", parts.get("field"));
        assertArrayEquals("ABC".getBytes(StandardCharsets.UTF_8), (byte[]) parts.get("file"));
    }

    @Test
    public void convertersMapServerErrors() throws Exception {
        server.enqueue(json("{\"retcode\":10000}"));
        server.enqueue(json("{\"code\":20000}"));
        server.enqueue(json("{\"code\":7}"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        server.enqueue(multipart("1"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("no parts"));
        // The first three queued responses go to this loop in order. A retcode of 10000 maps to
        // error 500, a code of 20000 to error 300, and a code of 7 to error 500.
        String[] expected = {"error 500", "error 300", "error 500"};
        for (String code : expected) {
            Outcome<String> outcome = new Outcome<>();
            AIHttpClient.get().url(url("/err")).enqueue(new ConvertCallback<>(new TextConverter(), outcome));
            assertEquals(code, outcome.get());
        }
        Outcome<byte[]> bytes = new Outcome<>();
        // A 503 status makes the bytes converter report error 500.
        AIHttpClient.get().url(url("/busy")).enqueue(new ConvertCallback<>(new BaseBytesConverter(), bytes));
        assertEquals("error 500", bytes.get());
        Outcome<String> parts = new Outcome<>();
        // A multipart answer whose code part is 1 is reported as error 500.
        AIHttpClient.get().url(url("/parts")).enqueue(new ConvertCallback<>(new PartsConverter(), parts));
        assertEquals("error 500", parts.get());
        // A plain-text answer has no parts, and the synchronous execute returns null instead of
        // reporting an error.
        assertNull(AIHttpClient.get().url(url("/plain")).execute(new PartsConverter()));
    }
}
