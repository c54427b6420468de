/*
 * Stand-in for the cloud camera service, which can't be had here. A small HTTP server on
 * 127.0.0.1:18080 (the JDK's com.sun.net.httpserver and Gson) that answers every call of the app's
 * CloudService from the data in cloud-data.json: logins and tokens, per-user favourites, monitor
 * and history, locations, cameras and record videos, app status and version. It also serves the
 * media URLs of that data: HLS master playlists, stream and recording links and placeholder images.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Each request goes through the synchronized handle, so the session maps and the in-memory data
 * are touched by one request at a time. A POST whose path names a known call gets a JSON envelope
 * of Code, Message and optional Data from api; anything else falls through to media, which matches
 * the path against the URLs stored in the data. Login and refresh create a Session through issue,
 * which registers it under both its access token and its refresh token, and refresh and logout
 * remove the old session from both maps. Calls in AUTHORIZED look up the Bearer token in byAccess
 * and answer Code -22 when the token is unknown, or -25 once its expiry (set from
 * tokenLifetimeMillis when it was issued) has passed. Changes such as tags, view counts and device
 * tokens stay in memory and are lost when a new server is started, and an exception in a handler
 * is answered with status 500 and the exception's text.
 */
public class StubCloudServer {
    public static final int PORT = 18080;
    private static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String OK = "Success";
    /** Calls that need a valid Bearer access token (login, token, token/logout and checkappstatus don't). */
    private static final Set<String> AUTHORIZED = new LinkedHashSet<>(Arrays.asList("mobile/getlastestversion",
            "mobile/updatedevicetoken", "mobile/getlistlocationbyuser", "getlistcamerabylocation", "searchcameramobile",
            "mobile/searchcameramonitor", "getlistrelativecamera", "getlistcamerabyhashtag", "getlisthistorycamera",
            "inserthashtag", "deletehashtag", "deleteallhashtag", "updatenumberview", "getdaterecordvideobycamera_new",
            "getlistrecordvideo", "getrecordvideobyid", "getrelativerecordvideo"));
    /** HLS variants of every H264 camera: name, width, height, bandwidth. */
    private static final Object[][] VARIANTS = {{"source", 1920, 1080, 4000000}, {"720p", 1280, 720, 2000000},
            {"480p", 854, 480, 1000000}, {"360p", 640, 360, 600000}};
    private static final int[] COLOURS = {0x5B8DEF, 0x4CAF50, 0xFF9800, 0x9C27B0, 0x009688, 0xE91E63};

    /** Lifetime of access tokens issued from now on. */
    public long tokenLifetimeMillis = Long.getLong("stub.tokenLifetimeMillis", 3600000L);
    /** This server's own copy of the data file; requests read and change it. */
    public Data data;

    private final HttpServer server;
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();

    public static class Data {
        public List<User> Users;
        public List<Location> Locations;
        public List<Camera> Cameras;
        public List<Record> Records;
        public Status AppStatus;
        public AppVersion LatestVersion;
    }

    public static class User {
        public int CustomerId;
        public String UserName, Password, FullName, TotalDayStorage, Avatar, License, DeviceToken;
        public List<Integer> Locations, Favorites, Monitors;
        /** Newest first. */
        public List<View> History;
    }

    public static class View {
        public int CameraId;
        public String ViewDate;
    }

    public static class Location {
        public int Id;
        public String Name;
    }

    public static class Camera {
        public int CameraId, LocationId, Views;
        public String CameraName, CameraType, Avatar, LinkAndroid, LinkIOS, LinkWindowPhone;
        public boolean Alive;
    }

    public static class Record {
        public long IdFileStore;
        public int CameraId;
        /** Length in seconds. */
        public int Duration;
        /** "dd/MM/yyyy HH:mm:ss". */
        public String WriteTime;
        public String FileName, Avatar, LinkAndroid, LinkIOS, LinkWindowPhone, LinkDownload;
    }

    public static class Status {
        public boolean Enable;
        public String Message, HomePage;
    }

    public static class AppVersion {
        public int Id;
        public String Version, Link, Platform, ReleaseNote, ReleaseDate, BeginYear;
    }

    private static class Session {
        User user;
        String access, refresh, sessionKey;
        long expires;
    }

    private StubCloudServer() throws IOException {
        InputStream in = StubCloudServer.class.getResourceAsStream("/cloud-data.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/server/cloud-data.json"));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on PORT with a fresh copy of the data file. */
    public static StubCloudServer start() {
        try {
            return new StubCloudServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stub cloud server running at " + BASE_URL);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Object reply = "POST".equals(ex.getRequestMethod())
                    ? api(path.substring(1), body, ex.getRequestHeaders().getFirst("Authorization")) : null;
            if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                media(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON reply of an API call, or null for an unknown path. */
    private Object api(String name, String body, String authorization) {
        switch (name) {
            case "loginmobile":
                return login(json(body));
            case "token":
                return refresh(form(body));
            case "token/logout":
                return logout(form(body));
            case "mobile/checkappstatus":
                return appStatus(json(body));
        }
        if (!AUTHORIZED.contains(name)) {
            return null;
        }
        Session session = authorization != null && authorization.startsWith("Bearer ")
                ? byAccess.get(authorization.substring(7).trim()) : null;
        if (session == null) {
            return envelope(-22, "Your session has expired. Please log in again.", null);
        }
        if (System.currentTimeMillis() > session.expires) {
            return envelope(-25, "Access token expired", null);
        }
        User user = session.user;
        JsonObject q = json(body);
        switch (name) {
            case "mobile/getlastestversion":
                return envelope(1, OK, data.LatestVersion);
            case "mobile/updatedevicetoken":
                user.DeviceToken = text(q, "DeviceToken");
                return envelope(1, OK, null);
            case "mobile/getlistlocationbyuser": {
                List<Location> found = new ArrayList<>();
                for (Location l : data.Locations) {
                    if (user.Locations.contains(l.Id) && contains(l.Name, text(q, "Key"))) {
                        found.add(l);
                    }
                }
                return page(found, q);
            }
            case "getlistcamerabylocation":
                return page(cameras(user, cameras(user, (int) num(q, "LocationId"), null)), q);
            case "searchcameramobile":
                return page(cameras(user, cameras(user, (int) num(q, "LocationId"), text(q, "Key"))), q);
            case "mobile/searchcameramonitor":
                return page(cameras(user, cameras(user, 0, text(q, "Key"))), q);
            case "getlistrelativecamera": {
                Camera camera = camera(user, (int) num(q, "CameraId"));
                List<Camera> related = camera == null ? new ArrayList<Camera>() : cameras(user, camera.LocationId, null);
                related.remove(camera);
                return page(cameras(user, related), q);
            }
            case "getlistcamerabyhashtag":
                return page(cameras(user, tagged(user, (int) num(q, "Type"))), q);
            case "getlisthistorycamera":
                return page(cameras(user, tagged(user, 2)), q);
            case "inserthashtag":
            case "deletehashtag": {
                Camera camera = camera(user, (int) num(q, "CameraId"));
                int type = (int) num(q, "Type");
                if (camera == null) {
                    return envelope(0, "Camera not found", null);
                } else if (type < 0 || type > 2) {
                    return envelope(0, "Invalid type", null);
                }
                removeTag(user, type, camera.CameraId);
                if (name.equals("inserthashtag")) {
                    addTag(user, type, camera.CameraId);
                }
                return envelope(1, OK, null);
            }
            case "deleteallhashtag": {
                int type = q.has("type") ? (int) num(q, "type") : -1;
                if (type < 0 || type > 2) {
                    return envelope(0, "Invalid type", null);
                }
                (type == 0 ? user.Favorites : type == 1 ? user.Monitors : user.History).clear();
                return envelope(1, OK, null);
            }
            case "updatenumberview": {
                Camera camera = camera(user, (int) num(q, "CameraId"));
                if (camera == null) {
                    return envelope(0, "Camera not found", null);
                }
                camera.Views++;
                removeTag(user, 2, camera.CameraId);
                addTag(user, 2, camera.CameraId);
                return envelope(1, OK, null);
            }
            case "getdaterecordvideobycamera_new": {
                Camera camera = camera(user, (int) num(q, "CameraId"));
                if (camera == null) {
                    return envelope(0, "Camera not found", null);
                }
                // Newest date first; the app reverses the list and selects its last entry.
                Map<String, Map<String, Object>> dates = new LinkedHashMap<>();
                for (Record r : records(camera.CameraId)) {
                    String day = r.WriteTime.substring(0, 10);
                    if (!dates.containsKey(day)) {
                        Map<String, Object> d = new LinkedHashMap<>();
                        d.put("dayofweek", new SimpleDateFormat("EEE", Locale.US).format(new Date(time(r.WriteTime))));
                        d.put("day", day.substring(0, 2));
                        d.put("WriteTime", day);
                        dates.put(day, d);
                    }
                }
                return envelope(1, OK, new ArrayList<>(dates.values()));
            }
            case "getlistrecordvideo": {
                Camera camera = camera(user, (int) num(q, "CameraId"));
                String day = text(q, "WriteTime");
                List<Object> videos = new ArrayList<>();
                for (Record r : camera == null ? new ArrayList<Record>() : records(camera.CameraId)) {
                    if (day == null || r.WriteTime.startsWith(day)) {
                        videos.add(video(r));
                    }
                }
                return page(videos, q);
            }
            case "getrecordvideobyid": {
                Record record = record(user, num(q, "IdFileStore"));
                return record == null ? envelope(0, "Record video not found", null) : envelope(1, OK, video(record));
            }
            case "getrelativerecordvideo": {
                Record record = record(user, num(q, "IdFileStore"));
                List<Object> videos = new ArrayList<>();
                for (Record r : record == null ? new ArrayList<Record>() : records(record.CameraId)) {
                    if (r != record) {
                        videos.add(video(r));
                    }
                }
                return page(videos, q);
            }
            default:
                return null;
        }
    }

    private Object login(JsonObject q) {
        for (User user : data.Users) {
            if (user.UserName.equals(text(q, "Username")) && user.Password.equals(text(q, "Password"))) {
                if (text(q, "DeviceToken") != null) {
                    user.DeviceToken = text(q, "DeviceToken");
                }
                return envelope(1, OK, user(issue(user)));
            }
        }
        return envelope(0, "Wrong user name or password", null);
    }

    private Object refresh(Map<String, String> form) {
        if (!"refresh_token".equals(form.get("grant_type"))) {
            return envelope(0, "Unsupported grant type", null);
        }
        Session old = byRefresh.remove(form.get("refresh_token"));
        if (old == null) {
            return envelope(0, "Invalid refresh token", null);
        }
        byAccess.remove(old.access);
        if (form.get("DeviceToken") != null && !form.get("DeviceToken").isEmpty()) {
            old.user.DeviceToken = form.get("DeviceToken");
        }
        return envelope(1, OK, user(issue(old.user)));
    }

    private Object logout(Map<String, String> form) {
        Session session = byRefresh.remove(form.get("refreshToken"));
        if (session == null) {
            return envelope(0, "Invalid refresh token", null);
        }
        byAccess.remove(session.access);
        return envelope(1, OK, null);
    }

    private Object appStatus(JsonObject q) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("NewVersion", data.LatestVersion.Version);
        status.put("LinkUpdate", data.LatestVersion.Link);
        status.put("IsNew", compareVersions(data.LatestVersion.Version, text(q, "CurrentVersion")) > 0);
        status.put("Enable", data.AppStatus.Enable);
        status.put("Message", data.AppStatus.Message);
        status.put("HomePage", data.AppStatus.HomePage);
        return envelope(1, OK, status);
    }

    private Session issue(User user) {
        Session s = new Session();
        s.user = user;
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        s.sessionKey = UUID.randomUUID().toString();
        s.expires = System.currentTimeMillis() + tokenLifetimeMillis;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return s;
    }

    private Map<String, Object> user(Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        int h264 = 0;
        List<Camera> own = cameras(s.user, 0, null);
        for (Camera c : own) {
            h264 += "H264".equals(c.CameraType) ? 1 : 0;
        }
        m.put("CustomerId", s.user.CustomerId);
        m.put("FullName", s.user.FullName);
        m.put("UserName", s.user.UserName);
        m.put("TotalH264", h264);
        m.put("TotalMjpeg", own.size() - h264);
        m.put("TotalDayStorage", s.user.TotalDayStorage);
        m.put("SessionKey", s.sessionKey);
        m.put("Avatar", s.user.Avatar);
        m.put("License", s.user.License);
        m.put("access_token", s.access);
        m.put("refresh_token", s.refresh);
        return m;
    }

    /** The user's cameras in a location (0: any) whose name contains the key (null or "": any). */
    private List<Camera> cameras(User user, int locationId, String key) {
        List<Camera> found = new ArrayList<>();
        for (Camera c : data.Cameras) {
            if (user.Locations.contains(c.LocationId) && (locationId == 0 || c.LocationId == locationId)
                    && contains(c.CameraName, key)) {
                found.add(c);
            }
        }
        return found;
    }

    private Camera camera(User user, int cameraId) {
        for (Camera c : cameras(user, 0, null)) {
            if (c.CameraId == cameraId) {
                return c;
            }
        }
        return null;
    }

    /** Cameras as the user sees them, with the user's flags and view date. */
    private List<Object> cameras(User user, List<Camera> cameras) {
        List<Object> out = new ArrayList<>();
        for (Camera c : cameras) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CameraId", c.CameraId);
            m.put("Avatar", c.Avatar);
            m.put("CameraName", c.CameraName);
            m.put("CameraType", c.CameraType);
            m.put("LinkAndroid", c.LinkAndroid);
            m.put("LinkIOS", c.LinkIOS);
            m.put("LinkWindowPhone", c.LinkWindowPhone);
            for (Location l : data.Locations) {
                if (l.Id == c.LocationId) {
                    m.put("LocationName", l.Name);
                }
            }
            m.put("LocationId", c.LocationId);
            for (View v : user.History) {
                if (v.CameraId == c.CameraId) {
                    m.put("ViewDate", v.ViewDate);
                }
            }
            m.put("IsFavorite", user.Favorites.contains(c.CameraId));
            m.put("IsMonitor", user.Monitors.contains(c.CameraId));
            m.put("Alive", c.Alive);
            m.put("IsTranscode", "H264".equals(c.CameraType));
            out.add(m);
        }
        return out;
    }

    /** The user's cameras of a set: 0 favourites, 1 monitor, 2 history (newest first). */
    private List<Camera> tagged(User user, int type) {
        List<Integer> ids = new ArrayList<>();
        if (type == 2) {
            for (View v : user.History) {
                ids.add(v.CameraId);
            }
        } else {
            ids.addAll(type == 0 ? user.Favorites : type == 1 ? user.Monitors : Collections.<Integer>emptyList());
        }
        List<Camera> found = new ArrayList<>();
        for (int id : ids) {
            if (camera(user, id) != null) {
                found.add(camera(user, id));
            }
        }
        return found;
    }

    private void addTag(User user, int type, int cameraId) {
        if (type == 2) {
            View v = new View();
            v.CameraId = cameraId;
            v.ViewDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
            user.History.add(0, v);
        } else {
            (type == 0 ? user.Favorites : user.Monitors).add(cameraId);
        }
    }

    private void removeTag(User user, int type, int cameraId) {
        if (type == 2) {
            user.History.removeIf(v -> v.CameraId == cameraId);
        } else {
            (type == 0 ? user.Favorites : user.Monitors).remove(Integer.valueOf(cameraId));
        }
    }

    /** A camera's videos, newest first. */
    private List<Record> records(int cameraId) {
        List<Record> found = new ArrayList<>();
        for (Record r : data.Records) {
            if (r.CameraId == cameraId) {
                found.add(r);
            }
        }
        found.sort(Comparator.comparingLong((Record r) -> time(r.WriteTime)).reversed());
        return found;
    }

    private Record record(User user, long id) {
        for (Record r : data.Records) {
            if (r.IdFileStore == id && camera(user, r.CameraId) != null) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> video(Record r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("IdFileStore", r.IdFileStore);
        for (Camera c : data.Cameras) {
            if (c.CameraId == r.CameraId) {
                m.put("CameraName", c.CameraName);
            }
        }
        m.put("FileName", r.FileName);
        m.put("LinkAndroid", r.LinkAndroid);
        m.put("LinkIOS", r.LinkIOS);
        m.put("LinkWindowPhone", r.LinkWindowPhone);
        m.put("WriteTime", r.WriteTime);
        m.put("Avatar", r.Avatar);
        m.put("LinkDownload", r.LinkDownload);
        return m;
    }

    /** PageIndex from 1; an empty Data list past the end. */
    private static Map<String, Object> page(List<?> all, JsonObject q) {
        long size = num(q, "PageSize") > 0 ? num(q, "PageSize") : 10;
        long from = (Math.max(1, num(q, "PageIndex")) - 1) * size;
        List<Object> items = new ArrayList<>();
        for (long i = from; i < all.size() && i < from + size; i++) {
            items.add(all.get((int) i));
        }
        Map<String, Object> m = envelope(1, OK, items);
        m.put("TotalPages", (int) ((all.size() + size - 1) / size));
        return m;
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", message);
        if (data != null) {
            m.put("Data", data);
        }
        return m;
    }

    /** Answers a GET of a media URL from the data: images, home page, streams, playlists, recordings. */
    private void media(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", png(COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)]));
            return;
        }
        if (isPath(path, data.AppStatus.HomePage)) {
            send(ex, 200, "text/html", "<html><body><h1>Cloud Camera</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (isPath(path, data.LatestVersion.Link)) {
            send(ex, 200, "application/octet-stream", ("Cloud Camera " + data.LatestVersion.Version).getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Camera c : data.Cameras) {
            boolean h264 = "H264".equals(c.CameraType);
            String hls = h264 ? URI.create(c.LinkIOS).getPath() : "";
            String dir = hls.substring(0, hls.lastIndexOf('/') + 1);
            boolean variant = h264 && path.startsWith(dir) && path.endsWith(".m3u8");
            if (!isPath(path, c.LinkAndroid) && !isPath(path, c.LinkIOS) && !isPath(path, c.LinkWindowPhone) && !variant) {
                continue;
            }
            if (!c.Alive) {
                send(ex, 404, "text/plain", "Camera offline".getBytes(StandardCharsets.UTF_8));
            } else if (h264 && path.equals(hls)) {
                StringBuilder m3u8 = new StringBuilder("#EXTM3U\n");
                for (Object[] v : VARIANTS) {
                    m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(v[3]).append(",RESOLUTION=").append(v[1])
                            .append('x').append(v[2]).append(",NAME=\"").append(v[0]).append("\"\n").append(v[0]).append(".m3u8\n");
                }
                send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
            } else if (variant) {
                send(ex, 200, "application/vnd.apple.mpegurl",
                        "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/octet-stream", ("Live stream of " + c.CameraName).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        for (Record r : data.Records) {
            if (isPath(path, r.LinkDownload)) {
                send(ex, 200, "application/octet-stream", ("Download " + r.FileName).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (isPath(path, r.LinkAndroid) || isPath(path, r.LinkIOS) || isPath(path, r.LinkWindowPhone)) {
                boolean alive = false;
                for (Camera c : data.Cameras) {
                    alive |= c.CameraId == r.CameraId && c.Alive;
                }
                if (alive) {
                    ex.getResponseHeaders().set("X-Content-Duration", String.valueOf(r.Duration));
                    send(ex, 200, "video/mp4", ("Recording " + r.FileName).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "Camera offline".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
        }
        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
    }

    /** A 160x90 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int width = 160, height = 90;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                out.write(0);
                for (int x = 0; x < width; x++) {
                    out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        png.write(ByteBuffer.allocate(8).putInt(body.length).put(name).array());
        png.write(body);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static boolean isPath(String path, String url) {
        return url != null && !url.isEmpty() && path.equals(URI.create(url).getPath());
    }

    private static boolean contains(String name, String key) {
        return key == null || name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static long time(String writeTime) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(writeTime).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Compares dotted version numbers, e.g. "1.0.10" > "1.0.9"; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\D+");
        String[] y = b == null ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A text/plain form body as the app sends it: not URL-encoded, split on & and the first =. */
    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static long num(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsLong() : 0;
    }

    private static String text(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e != null && !e.isJsonNull() ? e.getAsString() : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
