/*
 * Performs one blocking JSON POST per call with HttpURLConnection and wraps the outcome in a
 * Response holding a status and a body object. The target URL is the path itself when the path is
 * absolute; otherwise it is the backend base URL joined with the path. An I/O or runtime failure,
 * including an answer that is not a JSON object, becomes status 0 with the exception's text as the
 * message. Every returned Response has a non-null body object.
 */
package de.rendavia.mticket.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.rendavia.mticket.backend.BackendManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends the shop's requests to the backend (BackendManager's URL): a JSON object posted to a path, a JSON answer. */
public final class ShopClient {
    private ShopClient() {
    }

    /**
     * Immutable result. getStatus and getHttpResponse both return the same status field.
     */
    public static final class Response {
        public final HttpResponseStatus status;
        public final JsonObject body;

        Response(HttpResponseStatus status, JsonObject body) {
            this.status = status;
            this.body = body;
        }

        public HttpResponseStatus getStatus() {
            return status;
        }

        public HttpResponseStatus getHttpResponse() {
            return status;
        }
    }

    /** Posts [body] to [path] (relative to the backend's URL, or a URL of its own); no answer at all gives status 0. */
    public static Response post(String path, JsonObject body) {
        // Fetched from BackendManager on every call rather than cached here.
        String base = BackendManager.getInstance().getUrl();
        try {
            URL url = new URL(path.startsWith("http://") || path.startsWith("https://") ? path
                    : base.endsWith("/") ? base + path : base + "/" + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are in milliseconds: 10 s to connect and 20 s to read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // try-with-resources closes the output stream, which completes the request body before
            // the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above the answer is on the error stream. getErrorStream can
            // return null, and that case is read as empty text.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            // Empty text becomes an empty object. A JSON array or primitive makes getAsJsonObject
            // throw, which lands in the status 0 branch.
            JsonObject answer = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            // A non-null "message" field in the answer takes precedence over the HTTP reason
            // phrase.
            String message = answer.has("message") && !answer.get("message").isJsonNull() ? answer.get("message").getAsString() : connection.getResponseMessage();
            return new Response(new HttpResponseStatus(code, message), answer);
        } catch (IOException | RuntimeException e) {
            // Status 0 marks that no usable answer was read. isSuccess is false for it, so no
            // result is parsed.
            return new Response(new HttpResponseStatus(0, e.toString()), new JsonObject());
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            // Copies the stream in 8 KB chunks until read signals the end of the stream.
            while ((n = input.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
            // Decodes as UTF-8, whatever charset the response declares.
            return buffer.toString("UTF-8");
        }
    }
}
