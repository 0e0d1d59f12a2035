/* Backend stand-in (see StubServer): picture upload (Base64) and the picture hosts (img.*). */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ImageApi {

    void register(StubServer server) {
        server.route("POST", "/service/images/base64", new StubServer.Handler() {
            @Override
            public Object handle(Request request) throws Exception {
                String images = request.param("images");
                if (images == null || images.isEmpty()) {
                    return new JSONObject().put("success", false).put("reason", "no image");
                }
                String suffix = request.param("suffix") == null ? "jpg" : request.param("suffix").toLowerCase();
                JSONArray names = new JSONArray();
                for (String base64 : images.split(",")) {
                    String name = "upload_" + server.store.nextId() + "." + suffix;
                    server.store.images.put(name, Base64.getMimeDecoder().decode(base64));
                    names.put(new JSONObject().put("imageName", name));
                }
                return new JSONObject().put("success", true).put("images", names);
            }
        });
    }

    /** An uploaded picture by name (size suffixes like "@100w_100h_90Q" ignored), else a plain grey square. */
    static StubServer.Response image(Store store, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("@.*$", "");
        byte[] bytes = store.images.get(name);
        if (bytes != null) {
            return new StubServer.Response(200, "image/jpeg", bytes);
        }
        return new StubServer.Response(200, "image/png", square(64, 0xBD, 0xBD, 0xBD));
    }

    private static byte[] square(int size, int r, int g, int b) throws IOException {
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int i = y * (size * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) r;
                raw[i + 1] = (byte) g;
                raw[i + 2] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
