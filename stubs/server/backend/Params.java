// Stand-in for the app's backend (test code only): parses one request's parameters; no network beyond loopback, state in memory.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameters of one request: the query string, then an x-www-form-urlencoded or
 * multipart/form-data body. Multipart file parts are kept in memory.
 */
public class Params {
    /** A file part of a multipart body. */
    public static final class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();

    Params(String rawQuery, String contentType, byte[] body) {
        parseForm(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) parseMultipart(body, m.group(1));
        }
    }

    /** The value of a parameter, or "" when it is absent. */
    public String get(String name) {
        String v = values.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    /** The values sent as name[0], name[1], ... in order, up to the first missing index. */
    public List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (int i = 0; values.containsKey(name + "[" + i + "]"); i++) out.add(values.get(name + "[" + i + "]"));
        return out;
    }

    /** The file part of that name, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return;
            pos += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) return;
            String headers = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
            int start = headEnd + 4;
            int end = indexOf(body, next, start);
            if (end < 0) return;
            byte[] content = new byte[end - start];
            System.arraycopy(body, start, content, 0, content.length);
            addPart(headers, content);
            pos = end + 2;
        }
    }

    private void addPart(String headers, byte[] content) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            String disposition = line.substring(line.indexOf(':') + 1);
            Matcher name = NAME.matcher(disposition);
            if (!name.find()) return;
            Matcher filename = FILENAME.matcher(disposition);
            if (filename.find()) files.put(name.group(1), new Upload(filename.group(1), content));
            else values.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            return;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
