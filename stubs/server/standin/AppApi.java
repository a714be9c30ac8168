/*
 * Part of the stand-in for the app's backends (which can't be had): the app's own things. The
 * version check (from the seed's appVersion) and the APK it points to, the banners (seed section
 * banners) and their pictures, and the picture uploads, kept in memory and served back by URL.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class AppApi {

    /** Uploaded files by name; they outlive reset(). */
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();

    static void register(StandInServer s) {
        // LoginActivity, MainActivity, AboutActivity: JSON {appType, appSystem}; the keys are read at the top level
        s.route("POST", "/rpc/appUpgradeInterface/appVersionUpgrade", r -> s.object("appVersion").deepCopy());

        // the APK at DOWN_URL: a small zip with a text entry
        s.prefix("GET", "/download/", r -> {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(b)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("stand-in APK, version " + str(s.object("appVersion"), "VERSION_NO") + "\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", b.toByteArray());
        });

        // MainActivity.getBannerInfo: form paramMap {typeCode}; reads dataCarouselList[].tagSort/baseUrl/outRul
        s.route("POST", "/restful/userApi/queryCarouselNew.do", r -> {
            String type = str(r.params(), "typeCode");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.section("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (type.isEmpty() || str(b, "typeCode").equals(type)) {
                    list.add(json("tagSort", str(b, "tagSort"), "baseUrl", str(b, "baseUrl"), "outRul", str(b, "outRul")));
                }
            }
            return json("code", "000", "message", "查询成功", "dataCarouselList", list);
        });

        // the banner pictures: one solid colour each (the banner's color, e.g. "#3366cc")
        s.prefix("GET", "/banner/", r -> {
            String color = "#999999";
            for (JsonElement e : s.section("banners")) {
                if (str(e.getAsJsonObject(), "baseUrl").endsWith(r.path) && !str(e.getAsJsonObject(), "color").isEmpty()) {
                    color = str(e.getAsJsonObject(), "color");
                }
            }
            return new StandInServer.Reply(200, "image/png", png(Color.decode(color), 360, 480));
        });

        // the four picture uploads: multipart, boundary "*****", one part name="0"; filename="user";
        // they read code "000" and list[0].fileUrl (the reply is read byte by byte as chars, so ASCII only)
        s.route("POST", "/restful/userApi/upload.do", r -> {
            byte[] file = r.file();
            if (file == null || file.length == 0) {
                return json("code", "001", "message", "no file");
            }
            boolean png = file.length > 3 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
            String name = s.nextId("f") + (png ? ".png" : ".jpg");
            UPLOADS.put(name, file);
            JsonArray list = new JsonArray();
            list.add(json("fileUrl", "http://files.example/upload/" + name));
            return json("code", "000", "message", "ok", "list", list);
        });

        s.prefix("GET", "/upload/", r -> {
            byte[] file = UPLOADS.get(r.path.substring("/upload/".length()));
            if (file == null) {
                return new StandInServer.Reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return new StandInServer.Reply(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", file);
        });
    }

    static byte[] png(Color color, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
