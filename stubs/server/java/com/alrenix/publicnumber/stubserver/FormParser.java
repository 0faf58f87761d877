package com.alrenix.publicnumber.stubserver;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads request parameters the way android-async-http sends them: a query string, a
 * form-urlencoded body, or a multipart body (when a File or stream is put in RequestParams).
 */
final class FormParser {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private FormParser() {
    }

    static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static void parseBody(String contentType, byte[] body, Map<String, String> params,
                          Map<String, List<byte[]>> files) {
        if (contentType == null || body.length == 0) {
            return;
        }
        String type = contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            int at = type.indexOf("boundary=");
            String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), params, files);
        }
    }

    private static void parseMultipart(byte[] body, byte[] boundary, Map<String, String> params,
                                       Map<String, List<byte[]>> files) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // 去掉边界前的 \r\n
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                content.write(body, headerEnd + 4, Math.max(0, contentEnd - headerEnd - 4));
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(content.toByteArray());
                    } else {
                        params.put(name.group(1), content.toString(StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
