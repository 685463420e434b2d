// Backend replacement for the app's LEXUE content server and QZY order/pay server (test/start use only; not part of the app)
package com.xy.huanleplus.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** 视频目录：catalogue.json（与本类同目录，经 getResourceAsStream 读取）及图片、媒体文件的生成。 */
class Catalogue {
    static class Category { int higherId; String type, title; }
    static class Segment { int id, seconds, playtimes; }
    static class Line { int start; String lrc; }
    /** 一个视频（app 里的 videoType），含 1-3 段；学唱视频带歌词行（start 为毫秒）。 */
    static class Video {
        int id, higherId; String name, type, added, briefing;
        List<Segment> segments; List<Line> lines;
    }

    List<Category> categories;
    List<Video> videos;
    transient Map<Integer, Video> byId = new HashMap<>(), bySegment = new HashMap<>();

    static Catalogue load() {
        try (Reader r = new InputStreamReader(Catalogue.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            Catalogue c = new Gson().fromJson(r, Catalogue.class);
            for (Video v : c.videos) {
                c.byId.put(v.id, v);
                for (Segment s : v.segments) c.bySegment.put(s.id, v);
            }
            return c;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final int[] COLORS = {0xF4A261, 0x2A9D8F, 0xE76F51, 0x8AB17D, 0x6D9DC5, 0xE9C46A, 0xB07BAC, 0x90A4AE};

    /** 视频封面：160x90 的纯色 PNG，颜色随 id 变化。 */
    static byte[] picture(int id) {
        return png(160, 90, COLORS[id % COLORS.length]);
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            byte[] row = new byte[1 + 3 * w];
            for (int i = 1; i < row.length; i++) row[i] = (byte) (rgb >> (16 - 8 * ((i - 1) % 3)));
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) z.write(row);
            }
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** 媒体文件：固定的小段字节（设备的解码器在测试里由 Robolectric 影子提供）。 */
    static byte[] media(String name) {
        byte[] b = new byte[16 * 1024];
        // The bytes are pseudo-random, seeded with the name's hashCode, so each name always gives
        // the same 16 KiB, but they form no playable MP4 file.
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }
}
