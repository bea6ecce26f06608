/*
 * Stand-in for the app's backend server (which can't be reached from here): a small working
 * replacement that serves the endpoints ApiEndpoints builds, on data loaded from seed.json.
 *
 * All state lives in memory; data access goes through synchronized methods. Uploaded and seeded
 * audio is kept in memory too and served at /audio/{name} (that path needs no platformToken,
 * since a media player fetching an audioUrl sends no app headers).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static final String DEFAULT_PLATFORM_TOKEN = "aGFyaW9tcmF0aGVlOEBnbWFpbC5jb20=";

    // ---- seed / state model (field names as in seed.json) ----

    static class User {
        int id;
        String name;
        String title = "";
        String profilePic;
        boolean expert;
        String facebookId;
        String email;
        String rememberToken;
    }

    static class Category {
        int id;
        String name;
    }

    /** Something users can like / unlike; feedback maps user id to LIKED or UN_LIKED. */
    static class Item {
        int likes;
        int unlikes;
        transient Map<Integer, String> feedback = new HashMap<>();
    }

    static class Question extends Item {
        int id;
        int categoryId;
        String title;
        String type = "TEXT";
        String imageUrl;
    }

    static class Answer extends Item {
        int id;
        int questionId;
        int userId;
        String type = "TEXT";
        String text;
        String audioFile;
        String youtubeVideoCode;
        int comments;
        boolean anonymous;
        boolean approved = true;
        String created;
        transient Instant createdAt;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        List<Answer> answers = new ArrayList<>();
    }

    static class LoginRequest {
        String facebookId;
        String email;
        String name;
        String facebookToken;
        String firebaseToken;
    }

    /** A finished response: status, content type and body. */
    static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8",
                    GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(status, o);
        }
    }

    /** Thrown by request handling to end it with an error reply. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static final Pattern QUESTIONS = Pattern.compile("/api/questionsByCategory/(\\d+)");
    static final Pattern ANSWERS = Pattern.compile("/api/answersByQuestion/(\\d+)");
    static final Pattern FEEDBACK = Pattern.compile("/api/secure/(question|answer)/(\\d+)/feedback");
    static final Pattern POST_ANSWER = Pattern.compile("/api/secure/post(Text|Youtube|Audio)Answer");
    static final Pattern LOGIN = Pattern.compile("/api/auth/facebookLogin");
    static final Pattern AUDIO = Pattern.compile("/audio/([A-Za-z0-9._-]+)");

    private final String platformToken = System.getProperty("backend.platformToken", DEFAULT_PLATFORM_TOKEN);
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new LinkedHashMap<>();
    private final Map<Integer, Question> questions = new LinkedHashMap<>();
    private final Map<Integer, Answer> answers = new LinkedHashMap<>();
    private final Map<String, byte[]> audioStore = new HashMap<>();
    private int nextUserId = 1;
    private int nextAnswerId = 1;

    private HttpServer server;
    private ExecutorService executor;

    // ---- lifecycle ----

    public static BackendServer start(int port, String seedPath) throws IOException {
        BackendServer b = new BackendServer();
        b.load(seedPath);
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.executor = Executors.newFixedThreadPool(8);
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/backend/seed.json";
        BackendServer b = start(port, seed);
        System.out.println("http://127.0.0.1:" + b.getPort());
    }

    private void load(String seedPath) throws IOException {
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        for (User u : seed.users) {
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Category c : seed.categories) {
            categories.put(c.id, c);
        }
        for (Question q : seed.questions) {
            q.feedback = new HashMap<>();
            questions.put(q.id, q);
        }
        for (Answer a : seed.answers) {
            a.feedback = new HashMap<>();
            a.createdAt = a.created != null ? Instant.parse(a.created) : Instant.EPOCH;
            if (a.audioFile != null) {
                audioStore.put(a.audioFile, silentWav(0.5, 8000));
            }
            answers.put(a.id, a);
            nextAnswerId = Math.max(nextAnswerId, a.id + 1);
        }
    }

    /** A silent mono 16-bit PCM WAV file. */
    static byte[] silentWav(double seconds, int sampleRate) {
        int dataLen = (int) (seconds * sampleRate) * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen);
        b.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        b.putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2);
        b.putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        return b.array(); // samples are already zero
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            reply = route(ex, body);
        } catch (Fail f) {
            reply = Reply.error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, "internal error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());

        Matcher m = AUDIO.matcher(path);
        if (m.matches()) {
            requireMethod(method, "GET");
            return serveAudio(m.group(1));
        }
        if (!platformToken.equals(ex.getRequestHeaders().getFirst("platformToken"))) {
            throw new Fail(403, "missing or wrong platformToken");
        }
        if ((m = QUESTIONS.matcher(path)).matches()) {
            requireMethod(method, "GET");
            return questionsByCategory(id(m.group(1)), query, caller(ex), base);
        }
        if ((m = ANSWERS.matcher(path)).matches()) {
            requireMethod(method, "GET");
            return answersByQuestion(id(m.group(1)), query, caller(ex), base);
        }
        if ((m = FEEDBACK.matcher(path)).matches()) {
            requireMethod(method, "GET");
            User user = requireCaller(ex);
            return feedback(m.group(1).equals("question"), id(m.group(2)), user, query.get("operation"));
        }
        if ((m = POST_ANSWER.matcher(path)).matches()) {
            requireMethod(method, "POST");
            User user = requireCaller(ex);
            return postAnswer(m.group(1), user, query, body, ex.getRequestHeaders().getFirst("Content-Type"), base);
        }
        if (LOGIN.matcher(path).matches()) {
            requireMethod(method, "POST");
            return login(new String(body, StandardCharsets.UTF_8));
        }
        throw new Fail(404, "no such endpoint: " + path);
    }

    static void requireMethod(String method, String expected) {
        if (!expected.equals(method)) {
            throw new Fail(405, "method not allowed: " + method);
        }
    }

    static int id(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            throw new Fail(404, "no such id: " + digits);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static int intParam(Map<String, String> query, String name, int dflt, int min) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        try {
            int n = Integer.parseInt(v);
            if (n >= min) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // falls through to the 400 below
        }
        throw new Fail(400, "bad " + name + ": " + v);
    }

    static boolean boolParam(Map<String, String> query, String name, boolean dflt) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? dflt : Boolean.parseBoolean(v);
    }

    /** The logged-in user named by the userId / accessToken headers, or null (guest, "null", bad token). */
    private synchronized User caller(HttpExchange ex) {
        String userId = ex.getRequestHeaders().getFirst("userId");
        String token = ex.getRequestHeaders().getFirst("accessToken");
        if (userId == null || token == null) {
            return null;
        }
        try {
            User u = users.get(Integer.parseInt(userId.trim()));
            return u != null && token.equals(u.rememberToken) ? u : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private User requireCaller(HttpExchange ex) {
        User u = caller(ex);
        if (u == null) {
            throw new Fail(401, "not logged in");
        }
        return u;
    }

    static <T> List<T> page(List<T> all, int pageSize, int pageNumber) {
        long from = (long) pageSize * pageNumber;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
    }

    static String feedbackOf(Map<Integer, String> feedback, User user) {
        return user == null ? "NO_FEEDBACK" : feedback.getOrDefault(user.id, "NO_FEEDBACK");
    }

    // ---- endpoints ----

    private synchronized Reply questionsByCategory(int categoryId, Map<String, String> query, User user, String base) {
        Category category = categories.get(categoryId);
        if (category == null) {
            throw new Fail(404, "no such category: " + categoryId);
        }
        int pageSize = intParam(query, "pageSize", 25, 1);
        int pageNumber = intParam(query, "pageNumber", 0, 0);
        List<Question> all = new ArrayList<>();
        for (Question q : questions.values()) {
            if (q.categoryId == categoryId) {
                all.add(q);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Question q : page(all, pageSize, pageNumber)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", q.id);
            o.addProperty("title", q.title);
            o.addProperty("type", q.type);
            o.addProperty("imageUrl", q.imageUrl != null && q.imageUrl.startsWith("/") ? base + q.imageUrl : q.imageUrl);
            o.addProperty("likes", q.likes);
            o.addProperty("unlikes", q.unlikes);
            o.addProperty("userFeedback", feedbackOf(q.feedback, user));
            o.addProperty("category", category.name);
            o.addProperty("categoryId", q.categoryId);
            list.add(o);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", all.size());
        out.put("questions", list);
        return Reply.json(200, out);
    }

    private synchronized Reply answersByQuestion(int questionId, Map<String, String> query, User user, String base) {
        if (!questions.containsKey(questionId)) {
            throw new Fail(404, "no such question: " + questionId);
        }
        int pageSize = intParam(query, "pageSize", 25, 1);
        int pageNumber = intParam(query, "pageNumber", 0, 0);
        boolean expertOnly = boolParam(query, "expertAnswer", false);
        List<Answer> all = new ArrayList<>();
        for (Answer a : answers.values()) {
            User author = users.get(a.userId);
            if (a.questionId == questionId && a.approved && (!expertOnly || (author != null && author.expert))) {
                all.add(a);
            }
        }
        all.sort(Comparator.comparing((Answer a) -> a.createdAt).thenComparingInt(a -> a.id).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (Answer a : page(all, pageSize, pageNumber)) {
            list.add(answerJson(a, user, base));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", all.size());
        out.put("answers", list);
        return Reply.json(200, out);
    }

    private JsonObject answerJson(Answer a, User caller, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("text", a.text);
        o.addProperty("audioUrl", a.audioFile != null ? base + "/audio/" + a.audioFile : null);
        o.addProperty("likes", a.likes);
        o.addProperty("unlikes", a.unlikes);
        o.addProperty("comments", a.comments);
        o.addProperty("type", a.type);
        o.addProperty("youtubeVideoCode", a.youtubeVideoCode);
        User author = users.get(a.userId);
        JsonObject u = new JsonObject();
        boolean anonymous = a.anonymous || author == null;
        u.addProperty("name", anonymous ? "Anonymous" : author.name);
        u.addProperty("title", anonymous || author.title == null ? "" : author.title);
        u.addProperty("profilePic", anonymous ? null : author.profilePic);
        o.add("user", u);
        o.addProperty("userFeedback", feedbackOf(a.feedback, caller));
        return o;
    }

    private synchronized Reply feedback(boolean isQuestion, int id, User user, String operation) {
        Item item = isQuestion ? questions.get(id) : answers.get(id);
        if (item == null) {
            throw new Fail(404, "no such " + (isQuestion ? "question: " : "answer: ") + id);
        }
        String state = item.feedback.getOrDefault(user.id, "NO_FEEDBACK");
        String next;
        switch (operation == null ? "" : operation) {
            case "DO_LIKE": next = "LIKED"; break;
            case "UNDO_LIKE": next = state.equals("LIKED") ? "NO_FEEDBACK" : state; break;
            case "DO_UNLIKE": next = "UN_LIKED"; break;
            case "UNDO_UNLIKE": next = state.equals("UN_LIKED") ? "NO_FEEDBACK" : state; break;
            default: throw new Fail(400, "unknown operation: " + operation);
        }
        // Leaving a state takes its count back, entering one adds to it (same as the app's screen).
        item.likes = Math.max(0, item.likes + (next.equals("LIKED") ? 1 : 0) - (state.equals("LIKED") ? 1 : 0));
        item.unlikes = Math.max(0, item.unlikes + (next.equals("UN_LIKED") ? 1 : 0) - (state.equals("UN_LIKED") ? 1 : 0));
        if (next.equals("NO_FEEDBACK")) {
            item.feedback.remove(user.id);
        } else {
            item.feedback.put(user.id, next);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("likes", item.likes);
        out.put("unlikes", item.unlikes);
        out.put("userFeedback", next);
        return Reply.json(200, out);
    }

    private synchronized Reply postAnswer(String kind, User user, Map<String, String> query, byte[] body,
                                          String contentType, String base) {
        int questionId;
        try {
            questionId = Integer.parseInt(query.getOrDefault("questionId", ""));
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad questionId");
        }
        if (!questions.containsKey(questionId)) {
            throw new Fail(400, "no such question: " + questionId);
        }
        Answer a = new Answer();
        a.questionId = questionId;
        a.userId = user.id;
        a.anonymous = boolParam(query, "isAnonymous", false);
        a.approved = boolParam(query, "isApproved", true);
        byte[] audio = null;
        if (kind.equals("Audio")) {
            Map<String, byte[]> parts = Multipart.parse(body, contentType);
            audio = parts.get("file");
            if (audio == null) {
                throw new Fail(400, "missing file part");
            }
            a.text = parts.containsKey("text") ? new String(parts.get("text"), StandardCharsets.UTF_8) : null;
            a.type = "AUDIO";
        } else {
            a.text = new String(body, StandardCharsets.UTF_8);
            a.type = kind.equals("Youtube") ? "YOUTUBE" : "TEXT";
            if (kind.equals("Youtube")) {
                a.youtubeVideoCode = query.get("youtubeVideoId");
                if (a.youtubeVideoCode == null || a.youtubeVideoCode.isEmpty()) {
                    throw new Fail(400, "missing youtubeVideoId");
                }
            }
        }
        if (a.text == null || a.text.trim().isEmpty()) {
            throw new Fail(400, "empty text");
        }
        a.id = nextAnswerId++;
        a.createdAt = Instant.now();
        a.created = a.createdAt.toString();
        if (audio != null) {
            a.audioFile = "answer-" + a.id + ".wav";
            audioStore.put(a.audioFile, audio);
        }
        answers.put(a.id, a);
        return Reply.json(200, answerJson(a, user, base));
    }

    private synchronized Reply login(String body) {
        LoginRequest req;
        try {
            req = GSON.fromJson(body, LoginRequest.class);
        } catch (JsonParseException e) {
            throw new Fail(400, "bad JSON");
        }
        if (req == null || req.facebookId == null || req.facebookId.isEmpty()) {
            throw new Fail(400, "missing facebookId");
        }
        User user = null;
        for (User u : users.values()) {
            if (req.facebookId.equals(u.facebookId)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.facebookId = req.facebookId;
            user.name = req.name != null && !req.name.isEmpty() ? req.name : "Facebook user";
            user.title = "Aspirant";
            user.email = req.email;
            users.put(user.id, user);
        }
        user.rememberToken = UUID.randomUUID().toString();
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("id", user.id);
        details.put("name", user.name);
        details.put("rememberToken", user.rememberToken);
        details.put("profilePicUrl", user.profilePic);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userDetails", details);
        return Reply.json(200, out);
    }

    private synchronized Reply serveAudio(String name) {
        byte[] data = audioStore.get(name);
        if (data == null) {
            throw new Fail(404, "no such audio: " + name);
        }
        return new Reply(200, "audio/wav", data);
    }

    // ---- multipart/form-data ----

    /** Minimal binary-safe multipart/form-data parser: part name -> raw content bytes. */
    static class Multipart {
        static Map<String, byte[]> parse(byte[] body, String contentType) {
            String ct = contentType == null ? "" : contentType;
            Matcher bm = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE).matcher(ct);
            if (!ct.toLowerCase().startsWith("multipart/form-data") || !bm.find()) {
                throw new Fail(400, "expected multipart/form-data with a boundary");
            }
            byte[] delim = ("--" + (bm.group(1) != null ? bm.group(1) : bm.group(2))).getBytes(StandardCharsets.ISO_8859_1);
            Map<String, byte[]> parts = new HashMap<>();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start += 2; // CRLF after the delimiter
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, ("\r\n" + new String(delim, StandardCharsets.ISO_8859_1))
                        .getBytes(StandardCharsets.ISO_8859_1), start);
                if (headersEnd < 0 || next < 0 || headersEnd > next) {
                    throw new Fail(400, "malformed multipart body");
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                Matcher nm = Pattern.compile("[;\\s]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
                if (nm.find()) {
                    byte[] content = new byte[next - (headersEnd + 4)];
                    System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                    parts.put(nm.group(1), content);
                }
                pos = next + 2;
            }
            return parts;
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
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
}
