// The stand-in of the app's server (tests only): the images it serves (PNG): placeholder art, captchas, QR codes.
package com.fenrator.unicorn.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/** PNG images drawn in plain Java (no AWT): a PNG writer, a flat placeholder, a digit captcha and a QR code. */
public final class Images {
    private Images() {
    }

    /** A w×h placeholder in a colour taken from the name (the same name always gives the same colour), framed. */
    public static byte[] placeholder(String name, int w, int h) {
        int hash = name.hashCode();
        int rgb = 0x808080 | (hash & 0x7f7f7f);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean frame = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                px[y * w + x] = frame ? 0xffffff : rgb;
            }
        }
        return png(w, h, px);
    }

    /** The digit glyphs of the captcha, 3×5 cells each. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A captcha image of the given digits (dark on light, with noise dots). */
    public static byte[] captcha(String digits) {
        int scale = 6, pad = 8, gap = 6;
        int w = pad * 2 + digits.length() * 3 * scale + (digits.length() - 1) * gap;
        int h = pad * 2 + 5 * scale;
        int[] px = new int[w * h];
        java.util.Random noise = new java.util.Random(digits.hashCode());
        for (int i = 0; i < px.length; i++) {
            px[i] = noise.nextInt(12) == 0 ? 0xb0b0b0 : 0xf2f2f2;
        }
        for (int d = 0; d < digits.length(); d++) {
            String glyph = DIGITS[digits.charAt(d) - '0'];
            int x0 = pad + d * (3 * scale + gap);
            int dy = noise.nextInt(5) - 2;
            for (int cell = 0; cell < 15; cell++) {
                if (glyph.charAt(cell) != '1') {
                    continue;
                }
                int cx = x0 + (cell % 3) * scale, cy = pad + dy + (cell / 3) * scale;
                for (int y = cy; y < cy + scale; y++) {
                    for (int x = cx; x < cx + scale; x++) {
                        if (y >= 0 && y < h) {
                            px[y * w + x] = 0x3050a0;
                        }
                    }
                }
            }
        }
        return png(w, h, px);
    }

    /** A QR code of text, size×size pixels. */
    public static byte[] qr(String text, int size) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int w = m.getWidth(), h = m.getHeight();
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    px[y * w + x] = m.get(x, y) ? 0x000000 : 0xffffff;
                }
            }
            return png(w, h, px);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An RGB PNG of w×h pixels (0xRRGGBB, row by row). */
    public static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_SPEED))) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    row[0] = 0; // filter: none
                    for (int x = 0; x < w; x++) {
                        int p = rgb[y * w + x];
                        row[1 + x * 3] = (byte) (p >> 16);
                        row[2 + x * 3] = (byte) (p >> 8);
                        row[3 + x * 3] = (byte) p;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
