// Replacement for the app's servers, which cannot be had here: the news server (newsportal.example),
// the users and comments server (media.example), a plain stand-in for the ad service (ads.example,
// with afr.php on port 8080) and the update host (update.example). One JDK HttpServer answers all
// of them from state kept in memory, loaded from data.json beside it. A PIN that a real server
// sends by SMS is written to the log instead.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {

    static final String DIR = new File("stubs/server").getAbsolutePath();
    static final long HOUR = 3600_000L;

    /** What the server wrote, newest last; the PINs stand here. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private HttpServer web, adFrames;
    private int nextUserId = 1, nextCommentId = 1;

    static class Post {
        int id, views;
        String title, content, thumb;
        long time;
        int[] categories;
        List<String[]> images = new ArrayList<>(), videos = new ArrayList<>();
        Set<String> likes = new LinkedHashSet<>(), dislikes = new LinkedHashSet<>();
        Map<String, String> moods = new HashMap<>();
    }

    static class User {
        int id;
        String username, password, mobile, email = "", firstName = "", lastName = "", bio = "", avatar = "";
        boolean verified, loggedIn;
        String pin, resetPin;
    }

    static class Comment {
        int id, post, parent;
        String user, text;
        long time;
        Set<String> likes = new LinkedHashSet<>(), dislikes = new LinkedHashSet<>();
    }

    public static void main(String[] args) throws IOException {
        new ReplacementServer().start();
        System.out.println("replacement server on 127.0.0.1:80 and :8080");
    }

    public ReplacementServer() throws IOException {
        JsonObject data = gson.fromJson(new InputStreamReader(
                Files.newInputStream(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement c : data.getAsJsonArray("categories"))
            categories.add(c.getAsJsonObject());
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = o.get("id").getAsInt();
            p.title = o.get("title").getAsString();
            p.content = o.get("content").getAsString();
            p.time = now - (long) (o.get("hours_ago").getAsDouble() * HOUR);
            p.views = o.get("views").getAsInt();
            p.categories = gson.fromJson(o.get("categories"), int[].class);
            for (JsonElement i : o.getAsJsonArray("images"))
                p.images.add(gson.fromJson(i, String[].class));
            for (JsonElement v : o.getAsJsonArray("videos"))
                p.videos.add(gson.fromJson(v, String[].class));
            p.thumb = p.images.isEmpty() ? "" : p.images.get(0)[0];
            posts.add(p);
        }
        posts.sort(Comparator.comparingLong((Post p) -> p.time).reversed());
    }

    public ReplacementServer start() throws IOException {
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        web.createContext("/", this::handle);
        web.start();
        adFrames = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        adFrames.createContext("/", this::handle);
        adFrames.start();
        return this;
    }

    public void stop() {
        web.stop(0);
        adFrames.stop(0);
    }

    void say(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST"))
                q.putAll(body(ex));
            say(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
            if (path.startsWith("/media/")) {
                file(ex, path.substring(7));
                return;
            }
            if (path.startsWith("/www/delivery/") || path.startsWith("/update/") || path.startsWith("/gps/")) {
                other(ex, path, q);
                return;
            }
            String p = path.replaceFirst("^/wp-json/v2", "").replaceFirst("/$", "");
            Object out = route(p, q);
            if (out == null)
                send(ex, 404, "text/plain", "not found".getBytes());
            else
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private Matcher m;

    private boolean is(String regex, String path) {
        m = Pattern.compile(regex).matcher(path);
        return m.matches();
    }

    private int g(int i) {
        return Integer.parseInt(m.group(i));
    }

    private synchronized Object route(String p, Map<String, String> f) {
        // news (newsportal.example)
        if (p.equals("/categories")) {
            JsonObject o = new JsonObject();
            JsonArray a = new JsonArray();
            for (JsonObject c : categories) {
                JsonObject c2 = new JsonObject();
                for (Map.Entry<String, JsonElement> e : c.entrySet())
                    c2.add(e.getKey(), e.getValue());
                c2.addProperty("count", inCategory(c.get("term_id").getAsInt()).size());
                a.add(c2);
            }
            o.add("categories", a);
            return o;
        }
        if (is("/latest/(\\d+)/([^/]+)", p))
            return news(page(posts, g(1)), m.group(2), false);
        if (is("/this_week_popular/(\\d+)/([^/]+)", p)) {
            List<Post> week = new ArrayList<>();
            for (Post x : posts)
                if (x.time > System.currentTimeMillis() - 7 * 24 * HOUR)
                    week.add(x);
            week.sort(Comparator.comparingInt((Post x) -> x.views).reversed());
            return news(page(week, g(1)), m.group(2), false);
        }
        if (is("/category/(\\d+)/(\\d+)/([^/]+)", p))
            return news(page(inCategory(g(1)), g(2)), m.group(3), true);
        if (is("/post/(\\d+)(?:/([^/]+))?", p)) {
            Post x = post(g(1));
            return x == null ? null : item(x, m.group(2), false);
        }
        if (is("/(breaking|short)/(\\d+)", p)) {
            List<Post> in = inCategory(g(2));
            JsonObject o = new JsonObject();
            if (!in.isEmpty()) {
                o.addProperty("ID", in.get(0).id);
                o.addProperty("post_title", in.get(0).title);
            }
            return o;
        }
        // comments (media.example)
        if (is("/postid/(\\d+)/comments/(\\d+)(?:/([^/]+))?", p)) {
            List<Comment> of = new ArrayList<>();
            for (Comment c : comments)
                if (c.post == g(1))
                    of.add(0, c);
            return commentList(page(of, g(2)), m.group(3));
        }
        if (is("/comment/reply/(\\d+)/(\\d+)/([^/]+)", p)) {
            List<Comment> of = new ArrayList<>();
            for (Comment c : comments)
                if (c.parent == g(1))
                    of.add(0, c);
            return commentList(page(of, g(2)), m.group(3));
        }
        if (is("/comment/(\\d+)/([^/]+)", p)) {
            Comment c = comment(g(1));
            JsonObject o = new JsonObject();
            o.add("comments", c == null ? null : commentJson(c, m.group(2)));
            return o;
        }
        if (is("/count/(\\d+)(?:/[^/]+)?", p)) {
            Post x = post(g(1));
            if (x == null)
                return null;
            x.views++;
            JsonObject o = new JsonObject();
            o.addProperty("post_view", x.views);
            return o;
        }
        return users(p, f);
    }

    // ---------------------------------------------------------------- users and actions

    private Object users(String p, Map<String, String> f) {
        String name = f.get("username");
        User u = name == null ? null : users.get(name.toLowerCase());
        boolean auth = u != null && u.password.equals(f.get("password"));
        JsonObject r = new JsonObject();
        if (p.equals("/user/register")) {
            if (u != null)
                return result(10, r);
            for (User o : users.values())
                if (o.mobile.equals(f.get("mobile")))
                    return result(14, r);
            u = new User();
            u.id = nextUserId++;
            u.username = name;
            u.password = f.get("password");
            u.mobile = f.get("mobile");
            users.put(name.toLowerCase(), u);
            u.pin = pin("register", u);
            return result(0, r);
        }
        if (p.equals("/user/forgot")) {
            for (User o : users.values())
                if (o.mobile.equals(f.get("mobile"))) {
                    o.resetPin = pin("password", o);
                    return result(0, r);
                }
            return result(17, r);
        }
        if (p.equals("/user/password/forgot/verify")) {
            if (u == null)
                return result(11, r);
            if (u.resetPin == null || !u.resetPin.equals(f.get("code")))
                return result(13, r);
            u.password = f.get("password");
            u.resetPin = null;
            return result(0, r);
        }
        if (p.equals("/user/getavatar") || p.equals("/user/avatar") && f.get("password") == null) {
            JsonObject o = new JsonObject();
            o.addProperty("avatar", u == null ? "" : u.avatar);
            return o;
        }
        if (u == null)
            return result(11, r);
        if (!auth)
            return result(12, r);
        switch (p) {
            case "/user/newpin":
                u.pin = pin("register", u);
                return result(0, r);
            case "/user/verify":
                if (u.pin == null || !u.pin.equals(f.get("code")))
                    return result(13, r);
                u.verified = true;
                u.pin = null;
                return result(0, r);
            case "/user/login":
                if (!u.verified)
                    return result(16, r);
                u.loggedIn = true;
                return result(0, r);
            case "/user/logout":
                u.loggedIn = false;
                return result(0, r);
            case "/user/password/change":
                u.password = f.get("new_password");
                return result(0, r);
            case "/user/getprofile":
            case "/user/profile":
                if (f.containsKey("first_name"))
                    return setProfile(u, f, r);
                r.addProperty("id", u.id);
                r.addProperty("email", u.email);
                r.addProperty("first_name", u.firstName);
                r.addProperty("last_name", u.lastName);
                r.addProperty("bio", u.bio);
                r.addProperty("mobile", u.mobile);
                return result(0, r);
            case "/user/setprofile":
                return setProfile(u, f, r);
            case "/user/setavatar":
            case "/user/avatar":
                if (!uploads.containsKey("upload:" + u.username))
                    return result(18, r);
                u.avatar = "http://media.example/media/avatar/" + u.username + "/" + System.currentTimeMillis() + ".png";
                uploads.put("avatar/" + u.username, uploads.remove("upload:" + u.username));
                r.addProperty("avatar", u.avatar);
                return result(0, r);
            case "/posts/sendcomment":
                return addComment(post(Integer.parseInt(f.get("id"))), 0, u, f.get("text"), r);
            case "/posts/replycomment": {
                Comment parent = comment(Integer.parseInt(f.get("comment_id")));
                return addComment(parent == null ? null : post(parent.post), parent == null ? 0 : parent.id, u, f.get("text"), r);
            }
            case "/posts/trashcomment": {
                Comment c = comment(Integer.parseInt(f.containsKey("comment_id") ? f.get("comment_id") : f.get("id")));
                if (c == null || !c.user.equals(u.username))
                    return result(20, r);
                comments.remove(c);
                return result(0, r);
            }
            case "/posts/like":
            case "/posts/dislike":
                return vote(post(Integer.parseInt(f.get("id"))), u, p.endsWith("/like"), r);
            case "/comments/like":
            case "/comments/dislike": {
                Comment c = comment(Integer.parseInt(f.get("comment_id")));
                if (c == null)
                    return result(22, r);
                (p.endsWith("/like") ? c.likes : c.dislikes).add(u.username);
                (p.endsWith("/like") ? c.dislikes : c.likes).remove(u.username);
                r.addProperty("total_likes", String.valueOf(c.likes.size()));
                r.addProperty("total_dislikes", String.valueOf(c.dislikes.size()));
                return result(0, r);
            }
            case "/posts/mood": {
                Post x = post(Integer.parseInt(f.get("id")));
                if (x == null)
                    return result(22, r);
                x.moods.put(u.username, f.get("mood"));
                JsonObject o = moods(x, u.username);
                o.add("result", result(0, r).get("result"));
                return o;
            }
        }
        if (is("/posts/(\\d+)/(like|unlike)", p))
            return vote(post(g(1)), u, m.group(2).equals("like"), r);
        if (is("/posts/(\\d+)/comment", p))
            return addComment(post(g(1)), 0, u, f.get("text"), r);
        if (is("/posts/(\\d+)/trashcomment", p))
            return users("/posts/trashcomment", f);
        return null;
    }

    private String pin(String what, User u) {
        String pin = String.format(Locale.US, "%05d", random.nextInt(100000));
        say("SMS to " + u.mobile + ": " + what + " PIN for " + u.username + " is " + pin);
        return pin;
    }

    private JsonObject setProfile(User u, Map<String, String> f, JsonObject r) {
        String email = f.get("email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return result(15, r);
        u.firstName = f.get("first_name");
        u.lastName = f.get("last_name");
        u.bio = f.get("bio") == null ? "" : f.get("bio");
        u.email = email == null ? "" : email;
        return result(0, r);
    }

    private JsonObject addComment(Post x, int parent, User u, String text, JsonObject r) {
        if (x == null || text == null || text.trim().isEmpty())
            return result(22, r);
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.post = x.id;
        c.parent = parent;
        c.user = u.username;
        c.text = text;
        c.time = System.currentTimeMillis();
        comments.add(c);
        r.addProperty("comment_id", c.id);
        return result(0, r);
    }

    private JsonObject vote(Post x, User u, boolean like, JsonObject r) {
        if (x == null)
            return result(22, r);
        (like ? x.likes : x.dislikes).add(u.username);
        (like ? x.dislikes : x.likes).remove(u.username);
        r.addProperty("total_likes", String.valueOf(x.likes.size()));
        r.addProperty("total_dislikes", String.valueOf(x.dislikes.size()));
        r.addProperty("userliked", String.valueOf(x.likes.contains(u.username) ? 1 : 0));
        r.addProperty("userdisliked", String.valueOf(x.dislikes.contains(u.username) ? 1 : 0));
        return result(0, r);
    }

    private static final String[] MESSAGES = new String[23];

    static {
        MESSAGES[0] = "done";
        MESSAGES[10] = "user exists";
        MESSAGES[11] = "user does not exist";
        MESSAGES[12] = "wrong username or password";
        MESSAGES[13] = "wrong verification code";
        MESSAGES[14] = "mobile exists";
        MESSAGES[15] = "invalid email";
        MESSAGES[16] = "user not verified";
        MESSAGES[17] = "mobile does not exist";
        MESSAGES[18] = "upload failed";
        MESSAGES[20] = "delete comment failed";
        MESSAGES[22] = "failed";
    }

    /** The action envelope: {"result": "<the result object as a JSON string>"}. */
    private JsonObject result(int code, JsonObject r) {
        r.addProperty("error", code != 0);
        r.addProperty("errorCode", code);
        r.addProperty("message", MESSAGES[code]);
        JsonObject o = new JsonObject();
        o.addProperty("result", gson.toJson(r));
        return o;
    }

    // ---------------------------------------------------------------- JSON of news and comments

    private List<Post> inCategory(int id) {
        List<Post> in = new ArrayList<>();
        for (Post x : posts)
            for (int c : x.categories)
                if (c == id)
                    in.add(x);
        return in;
    }

    private Post post(int id) {
        for (Post x : posts)
            if (x.id == id)
                return x;
        return null;
    }

    private Comment comment(int id) {
        for (Comment c : comments)
            if (c.id == id)
                return c;
        return null;
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * 10));
        return all.subList(from, Math.min(all.size(), from + 10));
    }

    private static String date(long time, String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date(time));
    }

    private JsonObject news(List<Post> list, String user, boolean byCategory) {
        JsonArray a = new JsonArray();
        for (Post x : list)
            a.add(item(x, user, byCategory));
        JsonObject o = new JsonObject();
        o.add("news", a);
        return o;
    }

    private JsonObject moods(Post x, String user) {
        JsonObject o = new JsonObject();
        for (String mood : new String[]{"happy", "shocked", "sad", "angry", "bored"}) {
            int n = 0;
            for (String v : x.moods.values())
                n += v.equals(mood) ? 1 : 0;
            o.addProperty(mood, n);
        }
        o.addProperty("user_mood", user == null || !x.moods.containsKey(user) ? "" : x.moods.get(user));
        return o;
    }

    /**
     * One post. The three news models differ in the types of some fields (numbers or strings),
     * which Gson reads either way, and a category list names its categories as objects.
     */
    private JsonObject item(Post x, String user, boolean byCategory) {
        JsonObject o = moods(x, user);
        o.addProperty("ID", x.id);
        o.addProperty("post_title", x.title);
        o.addProperty("post_content", x.content);
        o.addProperty("post_date", date(x.time, "Asia/Tehran"));
        o.addProperty("post_date_gmt", date(x.time, "GMT"));
        o.addProperty("post_modified", date(x.time, "Asia/Tehran"));
        o.addProperty("post_modified_gmt", date(x.time, "GMT"));
        o.addProperty("post_author", "1");
        o.addProperty("author_name", "تحریریه");
        o.addProperty("post_status", "publish");
        o.addProperty("comment_status", "open");
        o.addProperty("URL", "http://newsportal.example/?p=" + x.id);
        o.addProperty("thumb", x.thumb);
        o.addProperty("timeago", "");
        int count = 0;
        for (Comment c : comments)
            count += c.post == x.id ? 1 : 0;
        o.addProperty("comment_count", count);
        o.addProperty("post_view", x.views);
        o.addProperty("likes", x.likes.size());
        o.addProperty("dislike", x.dislikes.size());
        o.addProperty("userlike", x.likes.contains(user) ? 1 : 0);
        o.addProperty("userdislike", x.dislikes.contains(user) ? 1 : 0);
        JsonArray visibility = new JsonArray(), ids = new JsonArray(), names = new JsonArray(), cats = new JsonArray();
        visibility.add(1);
        for (int id : x.categories)
            for (JsonObject c : categories)
                if (c.get("term_id").getAsInt() == id) {
                    ids.add(id);
                    names.add(c.get("name").getAsString());
                    JsonObject cat = new JsonObject();
                    cat.addProperty("id", id);
                    cat.addProperty("name", c.get("name").getAsString());
                    cat.addProperty("description", c.get("description").getAsString());
                    cats.add(cat);
                }
        o.add("author_visibility", visibility);
        if (byCategory)
            o.add("category", cats);
        o.add("category_id", ids);
        o.add("category_name", names);
        JsonArray images = new JsonArray(), captions = new JsonArray(), videos = new JsonArray(), covers = new JsonArray();
        for (String[] i : x.images) {
            images.add(i[0]);
            captions.add(i[1]);
        }
        for (String[] v : x.videos) {
            videos.add(v[0]);
            covers.add(v[1]);
        }
        o.add("images", images);
        o.add("images_caption", captions);
        o.add("videos", videos);
        o.add("videocover", covers);
        return o;
    }

    private JsonObject commentList(List<Comment> list, String user) {
        JsonArray a = new JsonArray();
        for (Comment c : list)
            a.add(commentJson(c, user));
        JsonObject o = new JsonObject();
        o.add("comments", a);
        return o;
    }

    private JsonObject commentJson(Comment c, String user) {
        User author = users.get(c.user.toLowerCase());
        Comment parent = comment(c.parent);
        int children = 0;
        for (Comment k : comments)
            children += k.parent == c.id ? 1 : 0;
        JsonObject o = new JsonObject();
        o.addProperty("comment_ID", c.id);
        o.addProperty("comment_post_ID", c.post);
        o.addProperty("comment_parent", c.parent);
        o.addProperty("user_id", author == null ? 0 : author.id);
        o.addProperty("child_count", children);
        o.addProperty("likes", c.likes.size());
        o.addProperty("dislike", c.dislikes.size());
        o.addProperty("userlike", c.likes.contains(user) ? 1 : 0);
        o.addProperty("userdislike", c.dislikes.contains(user) ? 1 : 0);
        o.addProperty("comment_author", author == null ? c.user : (author.firstName + " " + author.lastName).trim());
        o.addProperty("comment_content", c.text);
        o.addProperty("comment_date", date(c.time, "Asia/Tehran"));
        o.addProperty("comment_date_gmt", date(c.time, "GMT"));
        o.addProperty("user_name", c.user);
        o.addProperty("user_avatar", author == null || author.avatar.isEmpty() ? "false" : author.avatar);
        o.addProperty("parent_say", parent == null ? "null" : parent.text);
        o.addProperty("comment_approved", "1");
        return o;
    }

    // ---------------------------------------------------------------- ads, update host, files

    /** The banner of each zone that exists (1 to 3): picture and click address. */
    private static final String[][] BANNERS = {null,
            {"http://ads.example/media/banner.png", "http://app-site.example/"},
            {"http://ads.example/media/banner.png", "http://app-site.example/"},
            {"http://ads.example/media/banner.gif", "http://company.example/"}};

    private void other(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.endsWith("/json.php")) {
            int zone = Integer.parseInt(q.get("zoneid"));
            say("ad asked for zone " + zone);
            JsonObject o = new JsonObject();
            if (zone < 1 || zone > 3) {
                // no such zone: an answer with no banner
                send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] banner = BANNERS[zone];
            o.addProperty("refresh", 60);
            o.addProperty("bannerid", 10 + zone);
            o.addProperty("campaignid", 1);
            o.addProperty("cb", Long.toString(System.currentTimeMillis(), 36));
            o.addProperty("clickUrl", banner[1]);
            o.addProperty("logUrl", "http://ads.example/www/delivery/lg.php");
            o.addProperty("creativeUrl", banner[0]);
            o.addProperty("width", 320);
            o.addProperty("height", 50);
            send(ex, 200, "application/json", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/lg.php")) {
            say("ad shown: banner " + q.get("bannerid") + " in zone " + q.get("zoneid"));
            send(ex, 200, "application/json", "{}".getBytes());
        } else if (path.endsWith("/afr.php")) {
            String[] banner = BANNERS[Math.max(1, Math.min(3, Integer.parseInt(q.get("zoneid"))))];
            send(ex, 200, "text/html", ("<html><body style=\"margin:0\"><a href=\"" + banner[1] + "\"><img src=\""
                    + banner[0] + "\"/></a></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/metadata.txt")) {
            String apk = path.startsWith("/gps/") ? "http://update.example/media/gps.apk" : "http://update.example/media/banifilm.apk";
            send(ex, 200, "text/plain; charset=utf-8", ("بانی فیلم|5|1.4|" + apk + "|false|نسخه تازه").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes());
        }
    }

    /** Uploaded avatars, and the files under media/; a post's media sit under its id. */
    private void file(HttpExchange ex, String name) throws IOException {
        byte[] bytes = uploads.get(name.replaceFirst("/\\d+\\.png$", ""));
        File f = new File(DIR, "media/" + name.replaceFirst("^\\d+/", ""));
        if (bytes == null && f.isFile() && !name.contains(".."))
            bytes = Files.readAllBytes(f.toPath());
        if (bytes == null)
            send(ex, 404, "text/plain", "not found".getBytes());
        else
            send(ex, 200, name.endsWith(".gif") ? "image/gif" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", bytes);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
        return f;
    }

    /** Form fields of a POST body, url-encoded or multipart; an uploaded file is kept for its user. */
    private Map<String, String> body(HttpExchange ex) throws IOException {
        byte[] data = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/"))
            return form(new String(data, StandardCharsets.UTF_8));
        Map<String, String> f = new HashMap<>();
        byte[] file = null;
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0)
                continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find())
                continue;
            String value = part.substring(head + 4, part.length() - 2);
            if (part.substring(0, head).contains("filename="))
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            else
                f.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (file != null && f.get("username") != null)
            synchronized (this) {
                uploads.put("upload:" + f.get("username"), file);
            }
        return f;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
