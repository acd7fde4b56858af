// The stand-in of the app's server (tests only): reads a multipart/form-data body (the avatar upload).
package com.fenrator.unicorn.standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parts of a multipart/form-data body by name. */
final class Multipart {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private Multipart() {
    }

    /**
     * Part headers other than the name parameter, such as a filename or a part's own Content-Type,
     * are dropped here. RFC 7578 lets several parts share one name, but in this stub a later part
     * with that name replaces the earlier one in the map.
     */
    static Map<String, byte[]> parse(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Matcher nm = NAME.matcher(headers);
            if (nm.find()) {
                parts.put(nm.group(1), data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
