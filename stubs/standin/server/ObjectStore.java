/*
 * Stand-in for the object store behind OssService (Aliyun OSS, bucket "rentmall") and for the file
 * hosts the app downloads records, pictures and updates from: keeps what is uploaded and serves it
 * back. The OSS client (endpoint = this server) writes with PUT /<bucket>/<key>; reads come as
 * GET /<bucket>/<key> or, through the app's OkHttp client that moves every host here, GET /<key>.
 * A data file may seed objects: table "objects" rows {key, file, contentType} name a file (path
 * from the working directory) that is served under the key until something is uploaded there.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStore implements StandInServer.Module {

    static final String BUCKET = "rentmall";
    private static final Map<StandInServer, Map<String, Stored>> STORES = new WeakHashMap<>();

    static final class Stored {
        final byte[] data;
        final String contentType;

        Stored(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private static synchronized Map<String, Stored> store(StandInServer s) {
        return STORES.computeIfAbsent(s, k -> new ConcurrentHashMap<>());
    }

    /** Keys are kept without leading slashes ("https://host//a/b" asks for "a/b"). */
    private static String key(String key) {
        return key.replaceFirst("^/+", "");
    }

    /** Keeps an object under its key (leading "/" ignored). */
    public static void put(StandInServer s, String key, byte[] data, String contentType) {
        store(s).put(key(key), new Stored(data, contentType));
    }

    /** The object kept under the key, or null. */
    public static byte[] get(StandInServer s, String key) {
        Stored o = key == null ? null : stored(s, key(key));
        return o == null ? null : o.data;
    }

    /** What was uploaded under the key, else the seeded file of that key (kept from then on). */
    private static Stored stored(StandInServer s, String key) {
        Stored o = store(s).get(key);
        if (o != null) {
            return o;
        }
        for (JsonObject row : s.table("objects")) {
            if (key.equals(key(YxzApi.str(row, "key")))) {
                try {
                    o = new Stored(Files.readAllBytes(Paths.get(YxzApi.str(row, "file"))), YxzApi.str(row, "contentType"));
                } catch (IOException e) {
                    return null;
                }
                store(s).putIfAbsent(key, o);
                return store(s).get(key);
            }
        }
        return null;
    }

    @Override
    public void register(StandInServer s) {
        s.onPrefix("/", r -> {
            String path = key(r.path);
            if (path.startsWith(BUCKET + "/")) {
                path = path.substring(BUCKET.length() + 1);
            }
            if ("PUT".equals(r.method) || "POST".equals(r.method)) {
                put(s, path, r.body, r.header("Content-Type"));
                return "";
            }
            Stored o = stored(s, key(path));
            if (o == null) {
                r.status = 404;
                return "{\"code\":404,\"msg\":\"no such object: " + path + "\"}";
            }
            if (o.contentType != null) {
                r.contentType = o.contentType;
            }
            return o.data;
        });
    }
}
