/*
 * Stand-in for the YourCraft profile server (YourCraftProfile's url_sess and url_users): it keeps
 * accounts, sessions, achievements, save slots, score tables, uploaded content and credits in
 * memory and answers each request from them. Replies are DataOutputStream data: int error (0 OK),
 * the payload, then a writeUTF "key:value;..." string; a session request gets the bare token.
 * Every request sends an empty action, so the job is told by the parameters it carries. The game's
 * version and system id, which the client writes in front of and behind its unnamed data, are cut
 * off: that data (a score record, an item id) is read as the action.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

public final class ProfileService implements HttpHandler {

    /** The paths that the descriptor's url_sess and url_users name. */
    public static final String SESS = "/yourcraft/sess", USERS = "/yourcraft/users";

    static final int OK = 0, LOGIN = 2, PASSWORD = 3, NO_CREDITS = 4, NO_CONTENT = 7, CLIENT_DATA = 11,
            USER_EXISTS = 10, NO_EMAIL = 13, SESSION_INVALID = 15;

    public static final class User {
        public String login, password, email, phone;
        public int id, account;
        public byte[] achievements = new byte[0];
        public final Map<Integer, byte[]> slots = new HashMap<>();
    }

    static final class Score {
        int recordId, score;
        String table, name;
        /** The day the score was set. */
        LocalDate day = LocalDate.now();
    }

    private final String appVersion;
    private final String systemId;
    private final Map<String, User> users = new HashMap<>();
    /** Session token to its user; null while anonymous. */
    private final Map<String, User> sessions = new HashMap<>();
    private final List<Score> scores = new ArrayList<>();
    private final List<String[]> content = new ArrayList<>();
    private final Map<Integer, Integer> prices = new HashMap<>();

    public ProfileService(String appVersion, String systemId) {
        this.appVersion = appVersion;
        this.systemId = systemId;
    }

    /** Serves the profile server's paths on the stand-in server. */
    public static ProfileService start(String appVersion, String systemId) throws IOException {
        ProfileService service = new ProfileService(appVersion, systemId);
        StandInServer.handle(SESS, service);
        StandInServer.handle(USERS, service);
        return service;
    }

    /** Credits bought elsewhere (an SMS or a web payment) reach the account. */
    public synchronized void addCredits(String login, int amount) {
        users.get(login).account += amount;
    }

    /** An account made on the web site. */
    public synchronized void addUser(String login, String password) {
        User user = new User();
        user.login = login;
        user.password = password;
        user.id = users.size() + 1;
        users.put(login, user);
    }

    /** Sessions expire: the next request with one is told it is invalid. */
    public synchronized void endSessions() {
        sessions.clear();
    }

    public synchronized void setPrice(int item, int price) {
        prices.put(item, price);
    }

    public synchronized User user(String login) {
        return users.get(login);
    }

    public synchronized List<String[]> content() {
        return new ArrayList<>(content);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        String body = new String(StandInServer.body(ex), StandardCharsets.UTF_8);
        raw = raw == null ? body : raw + "&" + body;
        if (ex.getRequestURI().getPath().startsWith(SESS)) {
            String token = UUID.randomUUID().toString().replace("-", "");
            sessions.put(token, null);
            StandInServer.reply(ex, 200, token.getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            answer(params(raw), out);
        } catch (IllegalArgumentException e) {
            bytes.reset();
            out.writeInt(CLIENT_DATA);
        }
        StandInServer.reply(ex, 200, bytes.toByteArray());
    }

    private Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        int port = raw.indexOf("&b_port=");
        String data = port < 0 ? raw : raw.substring(0, port);
        if (data.endsWith(appVersion)) {
            raw = data.substring(0, data.length() - appVersion.length()) + (port < 0 ? "" : raw.substring(port));
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String system = p.get("system");
        if (system != null && systemId != null && system.startsWith(systemId)) {
            p.put("action", p.getOrDefault("action", "") + system.substring(systemId.length()));
        }
        return p;
    }

    private void answer(Map<String, String> p, DataOutputStream out) throws IOException {
        String session = p.get("session");
        if (session != null ? !sessions.containsKey(session) : !p.containsKey("table_id") && !p.containsKey("login")) {
            out.writeInt(SESSION_INVALID);
            return;
        }
        User user = session == null ? null : sessions.get(session);
        String action = p.getOrDefault("action", "");
        if (p.containsKey("get_achievements")) {
            User found = users.get(p.get("login"));
            if (found == null) {
                out.writeInt(LOGIN);
                return;
            }
            if (!sameCrc(p.get("password"), session + found.password)) {
                out.writeInt(PASSWORD);
                return;
            }
            sessions.put(session, found);
            merge(found, p.get("achievements"));
            out.writeInt(OK);
            bytes(out, found.achievements);
        } else if (p.containsKey("password")) {
            String login = p.get("login");
            if (login == null || login.isEmpty() || session == null) {
                throw new IllegalArgumentException();
            }
            if (users.containsKey(login)) {
                out.writeInt(USER_EXISTS);
                return;
            }
            addUser(login, p.get("password"));
            user = users.get(login);
            user.email = p.get("email");
            user.phone = p.get("phone");
            sessions.put(session, user);
            merge(user, p.get("achievements"));
            out.writeInt(OK);
        } else if (p.containsKey("table_id")) {
            out.writeInt(OK);
            listScores(p, out);
        } else if (action.length() > 0 && !action.matches("-?\\d+")) {
            out.writeInt(OK);
            out.writeUTF(submitScore(Base64.getDecoder().decode(action)));
        } else if (session == null) {
            User found = users.get(p.get("login"));
            out.writeInt(found == null ? LOGIN : found.email == null || found.email.isEmpty() ? NO_EMAIL : OK);
            return;
        } else if (user == null) {
            out.writeInt(LOGIN);
            return;
        } else if (p.containsKey("index")) {
            int index = Integer.parseInt(p.get("index"));
            out.writeInt(OK);
            if (p.containsKey("data")) {
                byte[] data = Base64.getDecoder().decode(p.get("data"));
                if (data.length == 0) {
                    user.slots.remove(index);
                } else {
                    user.slots.put(index, data);
                }
            } else {
                bytes(out, user.slots.getOrDefault(index, new byte[0]));
            }
        } else if (p.containsKey("name") && p.containsKey("data")) {
            content.add(new String[] {p.get("name"), p.get("description"), p.get("data"), user.login});
            out.writeInt(OK);
        } else if (p.containsKey("achievements")) {
            merge(user, p.get("achievements"));
            out.writeInt(OK);
            bytes(out, user.achievements);
        } else if (action.length() > 0) {
            int item = Integer.parseInt(p.getOrDefault("level_id", action));
            int price = prices.getOrDefault(item, 0);
            if (p.containsKey("level_id")) {
                if (!prices.containsKey(item)) {
                    out.writeInt(NO_CONTENT);
                    return;
                }
                if (user.account < price) {
                    out.writeInt(NO_CREDITS);
                    return;
                }
                user.account -= price;
            }
            out.writeInt(OK);
            out.writeUTF("price:" + price + ";account:" + user.account + ";user_id:" + user.id);
            return;
        } else {
            out.writeInt(OK);
            out.writeInt(user.account);
        }
        out.writeUTF(user == null ? "" : "account:" + user.account + ";user_id:" + user.id);
    }

    private static boolean sameCrc(String hex, String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        try {
            return hex != null && Long.parseLong(hex, 16) == crc.getValue();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void bytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    /** An achievement is kept once either side has it. */
    private static void merge(User user, String base64) {
        byte[] sent = base64 == null ? new byte[0] : Base64.getDecoder().decode(base64);
        byte[] all = new byte[Math.max(sent.length, user.achievements.length)];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) Math.max(i < sent.length ? sent[i] : 0, i < user.achievements.length ? user.achievements[i] : 0);
        }
        user.achievements = all;
    }

    /** The record: int 4, int game id, UTF table, UTF name, int score, int record id, UTF CRC. */
    private String submitScore(byte[] record) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        in.readInt();
        int gameId = in.readInt();
        Score s = new Score();
        s.table = in.readUTF();
        s.name = in.readUTF();
        s.score = in.readInt();
        s.recordId = in.readInt();
        if (!sameCrc(in.readUTF(), s.table + gameId + s.name + s.score + s.recordId)) {
            throw new IllegalArgumentException();
        }
        Score old = find(s.recordId);
        if (old == null) {
            s.recordId = scores.size() + 1;
            scores.add(s);
            old = s;
        } else {
            old.day = s.score > old.score ? s.day : old.day;
            old.score = Math.max(old.score, s.score);
            old.name = s.name;
        }
        // the record, then its places among the scores set today, this week and at any time
        LocalDate today = LocalDate.now();
        return old.recordId + "|" + place(old, today) + "|" + place(old, today.with(DayOfWeek.MONDAY)) + "|"
                + place(old, LocalDate.MIN);
    }

    private int place(Score own, LocalDate since) {
        int place = 1;
        for (Score s : ranked(own.table)) {
            place += s.score > own.score && !s.day.isBefore(since) ? 1 : 0;
        }
        return place;
    }

    private Score find(int recordId) {
        for (Score s : scores) {
            if (s.recordId == recordId) {
                return s;
            }
        }
        return null;
    }

    private List<Score> ranked(String table) {
        List<Score> list = new ArrayList<>();
        for (Score s : scores) {
            if (s.table.equals(table)) {
                list.add(s);
            }
        }
        list.sort((a, b) -> b.score - a.score);
        return list;
    }

    /** The top rows from top_offset, then the rows around the caller's record; each "place|name|score|own". */
    private void listScores(Map<String, String> p, DataOutputStream out) throws IOException {
        List<Score> table = ranked(p.get("table_id"));
        int own = table.indexOf(find(Integer.parseInt(p.getOrDefault("record_id", "0"))));
        int from = Integer.parseInt(p.get("top_offset"));
        List<Integer> rows = new ArrayList<>();
        for (int i = from; i < Math.min(table.size(), from + Integer.parseInt(p.get("top_count"))); i++) {
            rows.add(i);
        }
        if (own >= 0) {
            for (int i = Math.max(0, own - Integer.parseInt(p.get("above_count")));
                 i <= Math.min(table.size() - 1, own + Integer.parseInt(p.get("below_count"))); i++) {
                if (!rows.contains(i)) {
                    rows.add(i);
                }
            }
        }
        out.writeInt(rows.size());
        for (int i : rows) {
            Score s = table.get(i);
            out.writeUTF((i + 1) + "|" + s.name + "|" + s.score + "|" + (i == own ? 1 : 0));
        }
    }
}
