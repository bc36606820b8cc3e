// Stand-in for the attendance app's server (the real server can't be had):
// HTTP on 127.0.0.1, sign-in and sessions, the H2 database and the clock.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    static final String PATH = "/AttApp/LoginServlet";
    static final String SESSION_EXPIRED = "{\"Response\":\"Session Expired\"}";
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final AtomicInteger DATABASES = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Object lock = new Object(); // one request (or test query) at a time on the connection
    private final Connection db;
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Handlers handlers = new Handlers(this);
    private int port;
    private HttpServer http;

    private StandInServer(int port) throws SQLException {
        this.port = port;
        db = DriverManager.getConnection(
                "jdbc:h2:mem:standin" + DATABASES.incrementAndGet() + ";MODE=MySQL;DB_CLOSE_DELAY=-1");
        load();
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Stand-in server: http://127.0.0.1:" + server.port + PATH);
    }

    /** A fresh in-memory database from schema + sample data, listening on 127.0.0.1:port. */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            server.restart();
            return server;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops listening; the database is kept. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** Listens again on the same port, with the same database. */
    public synchronized void restart() {
        if (http != null) return;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext(PATH, this::exchange);
        http.start();
        port = http.getAddress().getPort();
    }

    /** Drops everything and reloads schema + sample data; sessions are cleared. */
    public void reset() {
        synchronized (lock) {
            try (Statement st = db.createStatement()) {
                st.execute("DROP ALL OBJECTS");
                load();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            sessions.clear();
        }
    }

    /** "yyyy-MM-dd HH:mm:ss", or null for the machine's clock. */
    public void setClock(String dateTime) {
        if (dateTime != null) LocalDateTime.parse(dateTime, CLOCK); // refuse a malformed value
        update("UPDATE settings SET setting_value = ? WHERE setting_key = 'clock'", dateTime);
    }

    /** Rows as maps from lower-case column label to value. */
    public List<Map<String, Object>> query(String sql, Object... params) {
        synchronized (lock) {
            try (PreparedStatement st = prepare(sql, params, false); ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                List<Map<String, Object>> rows = new ArrayList<>();
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= md.getColumnCount(); i++)
                        row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
                    rows.add(row);
                }
                return rows;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public int update(String sql, Object... params) {
        synchronized (lock) {
            try (PreparedStatement st = prepare(sql, params, false)) {
                return st.executeUpdate();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs an INSERT and answers the generated id. */
    int insert(String sql, Object... params) {
        synchronized (lock) {
            try (PreparedStatement st = prepare(sql, params, true)) {
                st.executeUpdate();
                try (ResultSet keys = st.getGeneratedKeys()) {
                    keys.next();
                    return keys.getInt(1);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the work as one transaction: all stored, or nothing stored and the reply "null". */
    String inTransaction(Callable<String> work) throws SQLException {
        synchronized (lock) {
            db.setAutoCommit(false);
            try {
                String reply = work.call();
                db.commit();
                return reply;
            } catch (Exception e) {
                db.rollback();
                e.printStackTrace();
                return "null";
            } finally {
                db.setAutoCommit(true);
            }
        }
    }

    /** The settings row "clock", or the machine's clock when it is NULL. */
    LocalDateTime now() {
        String clock = setting("clock");
        return clock == null ? LocalDateTime.now().withNano(0) : LocalDateTime.parse(clock, CLOCK);
    }

    int entryDeadlineMinutes() {
        return Integer.parseInt(setting("entry_deadline_minutes"));
    }

    /** The trimmed value of a settings row, or null when it is missing or NULL. */
    private String setting(String key) {
        List<Map<String, Object>> rows = query("SELECT setting_value FROM settings WHERE setting_key = ?", key);
        Object value = rows.isEmpty() ? null : rows.get(0).get("setting_value");
        return value == null ? null : value.toString().trim();
    }

    private PreparedStatement prepare(String sql, Object[] params, boolean keys) throws SQLException {
        PreparedStatement st = keys ? db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : db.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
        return st;
    }

    private void load() throws SQLException {
        try (Statement st = db.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/stubs/schema.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/stubs/sample-data.sql'");
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            if (!PATH.equals(ex.getRequestURI().getPath())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = ex.getRequestURI().getRawQuery(); // raw: values are never percent-decoded
            String request = !body.isBlank() ? body : query == null ? "" : query;
            String reply;
            synchronized (lock) {
                reply = answer(Handlers.Params.parse(request), ex);
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        }
    }

    private String answer(Handlers.Params p, HttpExchange ex) {
        try {
            if (p.key.equals("login")) return login(p, ex);
            if (!p.key.equals("version") && !hasSession(ex)) return SESSION_EXPIRED;
            return handlers.answer(p);
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }

    private String login(Handlers.Params p, HttpExchange ex) {
        String login = p.get("userName"), password = p.get("password");
        if (login == null || password == null) return "null";
        List<Map<String, Object>> users =
                query("SELECT id, name FROM users WHERE login = ? AND password = ?", login, password);
        if (users.isEmpty()) return "null";
        int userId = ((Number) users.get(0).get("id")).intValue();
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String sessionId = HexFormat.of().formatHex(bytes).toUpperCase(Locale.ROOT);
        sessions.put(sessionId, userId);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
        return handlers.signIn(userId, users.get(0).get("name"));
    }

    private boolean hasSession(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String cookie : header.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring("JSESSIONID=".length()).trim()))
                    return true;
            }
        return false;
    }
}
