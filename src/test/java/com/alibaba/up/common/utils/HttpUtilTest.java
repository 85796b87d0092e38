/*
 * Runs HttpUtil's calls against a JDK HttpServer that is started once per class on a free loopback
 * port. serve answers by request path with fixed text, a redirect, a Basic auth check, an echo of
 * the posted body, a chunked body and file-name headers. start must run before any test because
 * base holds the server's URL, and stop frees the port. A new case usually needs both a test and a
 * matching branch in serve.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Every call of HttpUtil against the JDK's HTTP server on 127.0.0.1.
 */
public class HttpUtilTest {

    /**
     * Two lines of non-ASCII text, so their bytes differ between GBK and UTF-8 and decoding with
     * the wrong charset shows up in the assertions.
     */
    private static final String TEXT  = "\u7b2c\u4e00\u884c\n\u7b2c\u4e8c\u884c";
    /**
     * The tests expect read lines to be joined with this separator, so expected texts replace each
     * newline with it.
     */
    private static final String SEP   = System.getProperty("line.separator");
    /**
     * Body of the download paths. start fills it with 7, so a file of zeros cannot pass as a
     * download.
     */
    private static final byte[] BYTES = new byte[3000];

    private static HttpServer   server;
    private static String       base;

    @Rule
    public TemporaryFolder      tmp   = new TemporaryFolder();

    @BeforeClass
    public static void start() throws IOException {
        Arrays.fill(BYTES, (byte) 7);
        // Port 0 lets the system choose a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Picks status, content type and body by path; most branches end in the shared send at the
     * bottom. /chunked writes its own response and returns early.
     */
    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "text/plain";
        int code = 200;
        byte[] body;
        if (path.equals("/gbk")) {
            body = TEXT.getBytes("GBK");
        } else if (path.equals("/utf8")) {
            body = TEXT.getBytes("UTF-8");
        } else if (path.equals("/ascii")) {
            body = "one\ntwo".getBytes("UTF-8");
        } else if (path.equals("/redirect")) {
            // A 302 whose Location points at /ascii, with an empty body.
            exchange.getResponseHeaders().set("Location", base + "/ascii");
            code = 302;
            body = new byte[0];
        } else if (path.equals("/auth")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Only the Basic header for user:pass gets 200; anything else gets 401 with the same
            // body.
            code = ("Basic " + java.util.Base64.getEncoder().encodeToString("user:pass".getBytes()))
                .equals(auth) ? 200 : 401;
            body = "ok".getBytes();
        } else if (path.equals("/echo")) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-type");
            // The charset comes from the request's Content-type. The reply carries that header and
            // the decoded body, re-encoded in the same charset, so a test sees both what HttpUtil
            // declared and what it sent.
            String charset = contentType.substring(contentType.indexOf("charset=") + 8);
            String received = new String(read(exchange.getRequestBody()), charset);
            body = (contentType + "|" + received).getBytes(charset);
        } else if (path.startsWith("/files/")) {
            type = "application/octet-stream";
            body = BYTES;
        } else if (path.equals("/chunked")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // A length of 0 makes the JDK server send the body chunked, without Content-Length, so
            // a reader cannot know the size in advance.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(BYTES);
            out.close();
            return;
        } else if (path.equals("/disposition") || path.equals("/quoted")) {
            // /quoted sends a quoted name with a space and a further parameter after it;
            // /disposition sends an unquoted name.
            exchange.getResponseHeaders().set("Content-Disposition", path.equals("/quoted")
                ? "attachment; filename=\"report 2026.pdf\"; size=1" : "attachment; filename=report.txt");
            body = "r".getBytes();
        } else if (path.equals("/img")) {
            // A content type with a parameter attached, which the type lookup must strip.
            type = "image/jpeg; charset=x";
            body = BYTES;
        } else if (path.equals("/odd")) {
            // A type with no known file extension.
            type = "x-unknown/none";
            body = "o".getBytes();
        } else {
            code = 404;
            body = "missing".getBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1 tells the JDK server that no body follows, which the empty redirect needs; otherwise
        // the exact length is sent.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until read reports the end with -1.
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    @Test
    public void remoteCallJoinsLinesInTheCharset() throws IOException {
        String expected = TEXT.replace("\n", SEP);
        // Lines are joined with no trailing separator, and a blank charset still decodes the GBK
        // body correctly.
        assertEquals(expected, HttpUtil.remoteCall(base + "/gbk", "gbk"));
        assertEquals(expected, HttpUtil.remoteCall(base + "/gbk", " "));
        assertEquals(expected, HttpUtil.remoteCall(base + "/utf8", HttpUtil.UTF_8));
    }

    @Test(expected = IOException.class)
    public void remoteCallWithAnUnknownCharset() throws IOException {
        // An unknown charset name is expected to surface as an IOException.
        HttpUtil.remoteCall(base + "/gbk", "no-such-charset");
    }

    @Test
    public void doHttpGetGivesTheLines() throws IOException {
        // Every overload returns the lines without separators. A null charset still reads the
        // ASCII body, and a null URL gives null.
        assertEquals(Arrays.asList(TEXT.split("\n")), HttpUtil.doHttpGet(base + "/gbk", HttpUtil.GBK));
        assertEquals(Arrays.asList(TEXT.split("\n")), HttpUtil.doHttpGet(new URL(base + "/utf8"), HttpUtil.UTF_8));
        assertEquals(Arrays.asList(TEXT.split("\n")), HttpUtil.doHttpGet(new URL(base + "/gbk"), 1000, 1000, HttpUtil.GBK));
        assertEquals(Arrays.asList("one", "two"), HttpUtil.doHttpGet(new URL(base + "/ascii"), 1000, 1000, null));
        assertNull(HttpUtil.doHttpGet((URL) null, 1000, 1000, null));
    }

    @Test
    public void doHttpGetGivesAnHttpResult() throws IOException {
        // This overload returns an HttpResult instead. Its content has a separator after every
        // line, unlike remoteCall.
        HttpResult result = HttpUtil.doHttpGet(base + "/gbk", 1000, 1000, HttpUtil.GBK);
        assertEquals(200, result.getCode());
        assertEquals("OK", result.getMessage());
        assertEquals(TEXT.replace("\n", SEP) + SEP, result.getContent());

        // Redirects are not followed: the 302 and its Location come back, with empty content.
        HttpResult redirect = HttpUtil.doHttpGet(base + "/redirect", 1000, 1000, null);
        assertEquals(302, redirect.getCode());
        assertEquals(base + "/ascii", redirect.getLocation());
        assertEquals("", redirect.getContent());

        assertNull(HttpUtil.doHttpGet((String) null, 1000, 1000, null));
    }

    @Test
    public void doHttpGetWithAuthSendsBasic() {
        // A correct password gives the body plus a separator, a 401 gives the empty string, and a
        // blank URL gives null.
        assertEquals("ok" + SEP, HttpUtil.doHttpGetWithAuth(base + "/auth", "user", "pass", "utf-8"));
        assertEquals("", HttpUtil.doHttpGetWithAuth(base + "/auth", "user", "wrong", "utf-8"));
        assertNull(HttpUtil.doHttpGetWithAuth(" ", "user", "pass", "utf-8"));
    }

    @Test
    public void doHttpPostSendsTheBodyInTheCharset() {
        // With a null type and charset the post is sent as text/xml in GBK, as the echoed header
        // shows.
        assertEquals("text/xml; charset=gbk|" + TEXT,
            HttpUtil.doHttpPost(base + "/echo", 1000, TEXT, null, null));
        assertEquals("application/json; charset=utf-8|{\"a\":\"\u4e2d\"}",
            HttpUtil.doHttpPost(base + "/echo", 1000, "{\"a\":\"\u4e2d\"}", "application/json", "utf-8"));
        // A character split across two reads of the response stays whole.
        String longText = "a" + new String(new char[600]).replace('\0', '\u4e2d');
        assertEquals("text/xml; charset=gbk|" + longText,
            HttpUtil.doHttpPost(base + "/echo", 1000, longText, null, null));
        assertNull(HttpUtil.doHttpPost("", 1000, TEXT, null, null));
    }

    @Test
    public void doDownloadWritesTheBytes() throws IOException {
        // The missing folders a and b must be created before the write.
        File file = new File(tmp.getRoot(), "a/b/data.bin");
        assertTrue(HttpUtil.doDownload(base + "/files/data.bin", file.getPath(), 1000, 1000));
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
        // A longer file already at the path is replaced, not overwritten in part.
        Files.write(file.toPath(), new byte[5000]);
        assertTrue(HttpUtil.doDownload(base + "/files/data.bin", file.getPath(), 1000, 1000));
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));

        // A body of unknown length is read to its end.
        File chunked = new File(tmp.getRoot(), "c/data.png");
        assertTrue(HttpUtil.doDownload(base + "/chunked", chunked.getPath(), -1, -1));
        assertArrayEquals(BYTES, Files.readAllBytes(chunked.toPath()));

        File missing = new File(tmp.getRoot(), "m/missing.bin");
        // A 404 gives false and leaves no file behind; a blank URL also gives false.
        assertFalse(HttpUtil.doDownload(base + "/missing", missing.getPath(), 1000, 1000));
        assertFalse(missing.exists());
        assertFalse(HttpUtil.doDownload(" ", file.getPath(), 1000, 1000));
    }

    @Test
    public void getFileName() {
        // The name comes from Content-Disposition when present, quoted or not; otherwise from the
        // last path segment when it has an extension.
        assertEquals("report.txt", HttpUtil.getFileName(base + "/disposition"));
        assertEquals("report 2026.pdf", HttpUtil.getFileName(base + "/quoted"));
        assertEquals("data.bin", HttpUtil.getFileName(base + "/files/data.bin"));
        // /img has neither a disposition nor an extension, so the name is built from the URL's
        // letters and digits. These are cut to at most 30 characters, and .jpg follows from the
        // image/jpeg type.
        String built = HttpUtil.getFileName(base + "/img");
        String letters = base.replaceAll("[^A-Za-z0-9]", "") + "img";
        assertEquals(letters.substring(0, Math.min(30, letters.length())) + ".jpg", built);
        assertNull(HttpUtil.getFileName(base + "/missing"));
    }

    @Test
    public void getFileType() {
        // The expected type is the content subtype without its parameter, with jpeg given as jpg.
        // An unknown type or a 404 gives null.
        assertEquals("jpg", HttpUtil.getFileType(base + "/img"));
        assertEquals("png", HttpUtil.getFileType(base + "/chunked"));
        assertNull(HttpUtil.getFileType(base + "/odd"));
        assertNull(HttpUtil.getFileType(base + "/missing"));
    }
}
