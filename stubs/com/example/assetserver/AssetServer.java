/*
 * Stand-in for the asset store the app reaches at https://assets.example/api/ (LocalAssetManager
 * sets that host; the system property "asset.host" points the app here instead). It is a small
 * HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers from the folder of sample
 * packages beside this file, stubs/com/example/assetserver/samples (or the folder named by the
 * system property "asset.samples"):
 *   <type>[/<category>[/<kind>]]/<name>.<UUID>/   one package: <UUID>.<version>.<suffix> (at any
 *                                                 depth), cover.png, optional preview.mp4, any more
 *                                                 files; all of it is zipped in memory at start
 *   music/<name>.<UUID>.mp3 and music/cover.png    online music
 * Answers (JSON as libasset's AppResponse/PageList/BaseDataBean/NetMusicInfo/PackageInfo read it):
 *   GET api/material/list?type=&category=|categories=&kind=&pageNum=&pageSize=[&keyword=]
 *                                                                                 one page of packages (of the
 *                                                                                 names holding the keyword)
 *   GET api/material/interaction?materialId=                                      the package's zip url
 *   GET api/music/list?pageNum=&pageSize=[&keyword=]                              one page of music (of the
 *                                                                                 names holding the keyword)
 *   GET files/<path>    a sample file, or <listing>/<UUID>.zip, sent with Content-Length
 * Request signatures and headers are not checked. Names in the samples must be URL-safe.
 */
package com.example.assetserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The package listings, zips and music are built once by scan() at start and only read afterwards
 * by the request threads, so stopping and starting again rebuilds them.
 */
public final class AssetServer {
    private static final int[] KBPS_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] KBPS_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final Gson GSON = new Gson();

    /**
     * Non-null exactly while serving; start, stop and getBaseUrl all check it under the class
     * lock.
     */
    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    /**
     * The server's own address with a trailing slash, baked into every URL that scan() puts in the
     * answers.
     */
    private static String sRoot;
    private static File sSamples;
    /** listing path ("filter", "makeup/single/1") -> its packages, by folder name. */
    private static final Map<String, List<Map<String, Object>>> sListings = new HashMap<>();
    /** uuid -> package url; "<listing>/<uuid>.zip" -> zip bytes. */
    private static final Map<String, String> sPackageUrls = new HashMap<>();
    private static final Map<String, byte[]> sZips = new HashMap<>();
    private static final List<Map<String, Object>> sMusic = new ArrayList<>();

    private AssetServer() {
    }

    /**
     * Starts serving on 127.0.0.1 (a free port when port is 0). Does nothing when already running.
     */
    public static synchronized void start(int port) throws IOException {
        // A second start keeps the first server and port, even when another port is asked for.
        if (sServer != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // With port 0 the system picks the port, so it is read back from the bound address; sRoot
        // must be set before scan(), which builds every cover, preview and package URL from it.
        sRoot = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        sSamples = new File(System.getProperty("asset.samples", "stubs/com/example/assetserver/samples"));
        scan();
        server.createContext("/", AssetServer::handle);
        // Daemon threads let the test JVM exit even when stop() is never called.
        sExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "asset-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(sExecutor);
        server.start();
        // Assigned only after a successful scan and start, so a failing scan leaves the server
        // unregistered and a later start tries again.
        sServer = server;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            // shutdownNow interrupts handlers still running; sRoot and the scanned maps are left
            // as they are until the next start rescans.
            sExecutor.shutdownNow();
            sServer = null;
        }
    }

    /**
     * The api base the app's "asset.host" setting takes, e.g. http://127.0.0.1:4711/api/.
     */
    public static synchronized String getBaseUrl() {
        return sServer == null ? null : sRoot + "api/";
    }

    private static void scan() throws IOException {
        // Cleared first because a restart may use another port, and the old URLs would point at
        // it.
        sListings.clear();
        sPackageUrls.clear();
        sZips.clear();
        sMusic.clear();
        scanDir(sSamples, "");
        File[] music = listSorted(new File(sSamples, "music"));
        String avatar = new File(sSamples, "music/cover.png").isFile() ? sRoot + "files/music/cover.png" : null;
        for (File file : music) {
            // Only names of exactly three dot-separated parts ending in mp3 count, e.g.
            // "Ocean.abc123.mp3" gives name "Ocean" and uuid "abc123"; "cover.png" and anything
            // else is skipped.
            String[] parts = file.getName().split("\\.");
            if (parts.length != 3 || !parts[2].equals("mp3")) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uuid", parts[1]);
            item.put("name", parts[0]);
            // One shared cover for all music, or null in the JSON when music/cover.png is missing.
            item.put("avatar", avatar);
            item.put("preview", sRoot + "files/music/" + file.getName());
            item.put("length", mp3Seconds(Files.readAllBytes(file.toPath())));
            item.put("producer", Collections.singletonMap("name", "Asset Server"));
            sMusic.add(item);
        }
    }

    /**
     * A folder named "<name>.<UUID>" is a package; any other folder may hold listings.
     */
    private static void scanDir(File dir, String listing) throws IOException {
        for (File child : listSorted(dir)) {
            if (!child.isDirectory()) {
                continue;
            }
            String name = child.getName();
            // The last dot splits name from uuid, so "Summer.a.b" gives name "Summer.a" and uuid
            // "b"; a folder without a dot becomes one more listing level, e.g. makeup then single
            // then 1 gives "makeup/single/1".
            int dot = name.lastIndexOf('.');
            if (dot < 0) {
                scanDir(child, listing.isEmpty() ? name : listing + "/" + name);
                continue;
            }
            String uuid = name.substring(dot + 1);
            // Folders found directly in the samples folder get the empty listing, which join()
            // also gives when no type, category or kind is sent.
            String base = sRoot + "files/" + listing + "/" + name + "/";
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("uuid", uuid);
            bean.put("displayName", name.substring(0, dot));
            bean.put("displayNameZhCn", name.substring(0, dot));
            bean.put("coverUrl", new File(child, "cover.png").isFile() ? base + "cover.png" : null);
            // The package URL names the listing and uuid, not the folder, matching the key put
            // into sZips below, which sendFile looks up before any file on disk.
            bean.put("packageUrl", sRoot + "files/" + listing + "/" + uuid + ".zip");
            bean.put("previewVideoUrl", new File(child, "preview.mp4").isFile() ? base + "preview.mp4" : null);
            // Default version 1, replaced inside zipDir when a package file carries its own
            // version.
            bean.put("version", 1);
            bean.put("ratioFlag", 0);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zipDir(zip, child, "", bean, uuid);
            }
            sZips.put(listing + "/" + uuid + ".zip", bytes.toByteArray());
            sPackageUrls.put(uuid, (String) bean.get("packageUrl"));
            // Sorted scanning makes each listing's order, and so every page, stable between runs.
            sListings.computeIfAbsent(listing, k -> new ArrayList<>()).add(bean);
        }
    }

    /**
     * Adds the folder's files; the package file "<uuid>.<version>.<suffix>" gives the version.
     */
    private static void zipDir(ZipOutputStream zip, File dir, String prefix, Map<String, Object> bean, String uuid)
            throws IOException {
        for (File file : listSorted(dir)) {
            if (file.isDirectory()) {
                // Directory entries end in "/" so the unzipped package keeps its subfolders, even
                // empty ones.
                zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                zip.closeEntry();
                zipDir(zip, file, prefix + file.getName() + "/", bean, uuid);
                continue;
            }
            String[] parts = file.getName().split("\\.");
            // E.g. "<uuid>.3.videofx" sets version 3; if several such files exist, the last in
            // sorted order wins.
            if (parts.length >= 3 && parts[0].equals(uuid) && parts[1].matches("\\d+")) {
                bean.put("version", Integer.parseInt(parts[1]));
            }
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
    }

    private static File[] listSorted(File dir) {
        File[] files = dir.listFiles();
        // A missing or unreadable folder yields an empty array, so a samples folder without music
        // simply gives no music.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * Duration of a constant bit rate MPEG layer III file, from its first frame header.
     */
    private static int mp3Seconds(byte[] data) {
        int i = 0;
        // An ID3v2 tag is skipped by reading its size from the four 7-bit bytes after the header,
        // plus the 10 header bytes.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            i = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        // Scans for the frame sync: a 0xFF byte followed by a byte whose top three bits are set.
        while (i + 2 < data.length && !((data[i] & 0xff) == 0xff && (data[i + 1] & 0xe0) == 0xe0)) {
            i++;
        }
        // No frame header found means duration 0.
        if (i + 2 >= data.length) {
            return 0;
        }
        // Both bits of mask 0x18 set selects the first table, any other value the second.
        int[] table = (data[i + 1] & 0x18) == 0x18 ? KBPS_V1_L3 : KBPS_V2_L3;
        // The bit-rate index is the high nibble of the third header byte; index 15 lies past both
        // tables and so gives 0.
        int index = (data[i + 2] & 0xf0) >> 4;
        int kbps = index < table.length ? table[index] : 0;
        // Bytes from the frame to the end, in bits, over the bit rate: 3,200,000 bytes at 160 kbps
        // give 25,600,000 / 160,000 = 160 seconds.
        return kbps == 0 ? 0 : Math.round((data.length - i) * 8f / (kbps * 1000));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/api/material/list")) {
                // "category" wins over "categories" when both are sent.
                String category = query.containsKey("category") ? query.get("category") : query.get("categories");
                String listing = join(query.get("type"), category, query.get("kind"));
                // A type, category or kind that is not a plain name yields null from join and so
                // an empty page rather than an error.
                List<Map<String, Object>> all = listing == null ? null : sListings.get(listing);
                sendPage(exchange, all == null ? Collections.<Map<String, Object>>emptyList()
                        : matching(all, "displayName", query.get("keyword")), query);
            } else if (path.equals("/api/music/list")) {
                sendPage(exchange, matching(sMusic, "name", query.get("keyword")), query);
            } else if (path.equals("/api/material/interaction")) {
                String url = sPackageUrls.get(query.get("materialId"));
                Map<String, Object> answer = new LinkedHashMap<>();
                // An unknown materialId still answers 200, with code "0", a message and null data.
                answer.put("code", url == null ? "0" : "1");
                answer.put("msg", url == null ? "no such material" : "");
                answer.put("data", url == null ? null : Collections.singletonMap("packageUrl", url));
                send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else {
                sendError(exchange, 404);
            }
        } finally {
            // Closed in finally so a request whose handler throws still ends instead of leaving
            // the client waiting.
            exchange.close();
        }
    }

    /**
     * "type[/category[/kind]]" from the params that are set, or null when one is not a plain name.
     */
    private static String join(String... segments) {
        StringBuilder builder = new StringBuilder();
        for (String segment : segments) {
            if (segment == null || segment.isEmpty()) {
                continue;
            }
            // Rejecting anything but letters, digits, '_' and '-' keeps "/" and ".." out of the
            // listing key.
            if (!segment.matches("[A-Za-z0-9_-]+")) {
                return null;
            }
            // E.g. type=makeup, no category, kind=1 gives "makeup/1", since empty and missing
            // params are skipped.
            builder.append(builder.length() == 0 ? "" : "/").append(segment);
        }
        return builder.toString();
    }

    /**
     * The items whose name (under the given key) holds the keyword, ignoring case; all of them without a keyword.
     */
    private static List<Map<String, Object>> matching(List<Map<String, Object>> items, String key, String keyword) {
        // Without a keyword the listing's own list is returned and paged in place.
        if (keyword == null || keyword.isEmpty()) {
            return items;
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : items) {
            // Case-insensitive substring test: keyword "SUM" matches "Summer".
            if (((String) item.get(key)).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Page pageNum (from 1, default 1) of pageSize items (default 20); pageNum is echoed.
     */
    private static void sendPage(HttpExchange exchange, List<Map<String, Object>> all, Map<String, String> query)
            throws IOException {
        // Missing, non-numeric, zero or negative values fall back to page 1 and size 20 or are
        // raised to 1.
        int pageNum = Math.max(1, parseInt(query.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(query.get("pageSize"), 20));
        // Computed in long so a huge pageNum times pageSize cannot overflow; both ends are clamped
        // to the list size, e.g. 45 items, pageSize 20: page 3 gives items 40 to 44, page 5 an
        // empty list.
        long from = Math.min((long) (pageNum - 1) * pageSize, all.size());
        int to = (int) Math.min(from + pageSize, all.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNum", pageNum);
        page.put("elements", all.subList((int) from, to));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "1");
        answer.put("msg", "");
        answer.put("data", page);
        send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, String relative) throws IOException {
        // Package zips are served from memory; their keys are the listing paths, so they never
        // collide with files on disk.
        byte[] zip = sZips.get(relative);
        if (zip != null) {
            send(exchange, 200, "application/zip", zip);
            return;
        }
        // Canonicalising resolves ".." and links, so the prefix test answers only files inside the
        // samples folder; anything else is a 404.
        File file = new File(sSamples, relative).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(sSamples.getCanonicalPath() + File.separator)) {
            sendError(exchange, 404);
            return;
        }
        String name = file.getName();
        // Only the suffix sets the content type; unknown suffixes go out as binary.
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void sendError(HttpExchange exchange, int status) throws IOException {
        // Every error is reported as "not found" in the body, whatever the status.
        String body = "{\"code\":\"" + status + "\",\"msg\":\"not found\"}";
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is sent as Content-Length; -1 means an empty body (0 would mean chunked).
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key are dropped; a repeated key keeps its last
            // value, and '+' decodes to a space.
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static int parseInt(String value, int fallback) {
        try {
            // A missing value or one that is not a whole number in int range gives the fallback.
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
