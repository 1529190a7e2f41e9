// Stand-in for the game's backend at the two base URLs WebClient names: a plain HTTP server on loopback
// that registers players, keeps in memory the stats, bug reports and purchases it receives, answers the
// overall stats and best scores from the stats it holds, and serves the static JSON files of its folder.
package com.lanralia.app.solitari.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer {

    /** What the app sends: the bodies of UpdateStatRequestDTO, ReportBugVO/ReportSolitaireBugVO, PlayerRegistrationRequestDTO. */
    public record Stat(String solitaireId, String grimoire, Integer abandoned, Integer won, Long duration, Integer points, Integer moves, String playerAssignedUUID) {
        boolean vinta() { return won != null && won == 1; }
    }
    public record BugReport(String idSolitario, String description, String emailAddress) {}
    public record Player(String advId, String deviceId, Integer appVersion, String nickname, String assignedUUID, String token, String acceptLanguage) {}
    record BestScore(long id, long idStat, String idSolitario, String bestScoreType, long bestScoreValue, String grimoire) {}

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final Map<String, Integer> GIORNI = Map.of("ieri.json", 1, "settimana.json", 7, "mese.json", 30);

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path staticDir;
    private final List<Stat> stats = new ArrayList<>();
    private final List<LocalDateTime> statTimes = new ArrayList<>();
    private final List<BugReport> bugReports = new ArrayList<>();
    private final List<JsonObject> purchases = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    /** Starts on 127.0.0.1:port (0 = a free port), serving the files of staticDir. */
    public BackendServer(int port, Path staticDir) throws IOException {
        this.staticDir = staticDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public BackendServer(int port) throws IOException {
        this(port, Paths.get("stubs/backend/static"));
    }

    public String webUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/web/"; }
    public String apiUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/"; }
    public void stop() { server.stop(0); }

    public synchronized List<Stat> stats() { return new ArrayList<>(stats); }
    public synchronized List<BugReport> bugReports() { return new ArrayList<>(bugReports); }
    public synchronized List<JsonObject> purchases() { return new ArrayList<>(purchases); }
    public synchronized Map<String, Player> players() { return new LinkedHashMap<>(players); }

    private synchronized void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), out = null;
        boolean get = x.getRequestMethod().equals("GET");
        int code = 404;
        try (InputStreamReader in = new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8)) {
            if (p.startsWith("/api/public/") && !get) {
                String r = p.substring("/api/public/".length());
                if (r.equals("report-bug") || r.startsWith("report-solitaire-bug/")) {
                    BugReport b = gson.fromJson(in, BugReport.class);
                    bugReports.add(r.equals("report-bug") ? b : new BugReport(r.substring(r.indexOf('/') + 1), b.description(), b.emailAddress()));
                    out = "OK";
                } else if (r.equals("stats/v1/update")) {
                    stats.add(gson.fromJson(in, Stat.class));
                    statTimes.add(LocalDateTime.now());
                    out = "OK";
                } else if (r.equals("players/v1/registration")) {
                    out = registra(gson.fromJson(in, Player.class), x.getRequestHeaders().getFirst("Accept-Language"));
                } else if (r.equals("purchases/v1/track")) {
                    purchases.add(gson.fromJson(in, JsonObject.class));
                    out = "OK";
                }
            } else if (p.equals("/api/public/test")) {
                out = "OK";
            } else if (p.startsWith("/web/secured/json/") && get) {
                String r = p.substring("/web/secured/json/".length());
                Path f = staticDir.resolve(r).normalize();
                if (r.startsWith("stats/complessive/") && GIORNI.containsKey(r.substring(18))) {
                    out = complessive(GIORNI.get(r.substring(18)));
                } else if (r.equals("best-scores/all.json")) {
                    out = bestScores();
                } else if (f.startsWith(staticDir) && Files.isRegularFile(f)) {
                    out = Files.readString(f);
                }
            }
        } catch (RuntimeException e) {
            out = null;
            code = 400;
        }
        byte[] b = (out == null ? "Error " + code : out).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", out != null && !out.equals("OK") ? "application/json" : "text/plain");
        x.sendResponseHeaders(out == null ? code : 200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** Keeps the assigned UUID the app sends back, or gives a new one; previousAppVersion is the one it last sent. */
    private String registra(Player req, String lingua) {
        String id = req.assignedUUID() != null ? req.assignedUUID() : UUID.randomUUID().toString();
        Player old = players.get(id);
        Player p = new Player(req.advId(), req.deviceId(), req.appVersion(), req.nickname(), id, UUID.randomUUID().toString(), lingua);
        players.put(id, p);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("nickname", p.nickname());
        res.put("token", p.token());
        res.put("assignedUUID", id);
        res.put("previousAppVersion", old == null ? null : old.appVersion());
        return gson.toJson(res);
    }

    /** StatsComplessiveVO over the stats received in the last `giorni` days, per solitaire. */
    private String complessive(int giorni) {
        LocalDateTime fine = LocalDateTime.now(), inizio = fine.minusDays(giorni);
        Map<String, List<Stat>> perSolitario = new TreeMap<>();
        for (int i = 0; i < stats.size(); i++) {
            if (statTimes.get(i).isAfter(inizio)) perSolitario.computeIfAbsent(stats.get(i).solitaireId(), k -> new ArrayList<>()).add(stats.get(i));
        }
        Map<String, Map<String, Object>> out = new TreeMap<>();
        perSolitario.forEach((id, l) -> {
            List<Stat> vinte = l.stream().filter(Stat::vinta).toList();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("idSolitario", id);
            o.put("numeroGiocate", l.size());
            o.put("numeroVittorie", vinte.size());
            vinte.stream().filter(s -> s.points() != null).mapToLong(Stat::points).max().ifPresent(v -> o.put("punteggioMassimo", v));
            vinte.stream().filter(s -> s.duration() != null).mapToLong(Stat::duration).min().ifPresent(v -> o.put("durataMinima", v));
            vinte.stream().filter(s -> s.moves() != null).mapToLong(Stat::moves).min().ifPresent(v -> o.put("mosseMinime", v));
            // the longest run of wins in a row by one player
            Map<String, Integer> serie = new HashMap<>();
            int max = 0;
            for (Stat s : l) {
                int n = s.vinta() ? serie.getOrDefault(String.valueOf(s.playerAssignedUUID()), 0) + 1 : 0;
                serie.put(String.valueOf(s.playerAssignedUUID()), n);
                max = Math.max(max, n);
            }
            o.put("maxVittorie", max);
            out.put(id, o);
        });
        DateTimeFormatter f = DateTimeFormatter.ofPattern(PATTERN);
        return gson.toJson(Map.of("dttmInizioStr", inizio.format(f), "dttmFineStr", fine.format(f), "patternData", PATTERN, "stats", out));
    }

    /** ValueVO of BestScoreVO: per solitaire, the won game with the highest points, the shortest duration, the fewest moves. */
    private String bestScores() {
        Map<String, BestScore> best = new TreeMap<>();
        for (int i = 0; i < stats.size(); i++) {
            Stat s = stats.get(i);
            if (!s.vinta()) continue;
            migliore(best, i + 1, s, "punteggioMassimo", s.points() == null ? null : s.points().longValue(), true);
            migliore(best, i + 1, s, "durataMinima", s.duration(), false);
            migliore(best, i + 1, s, "mosseMinime", s.moves() == null ? null : s.moves().longValue(), false);
        }
        List<BestScore> val = new ArrayList<>();
        for (BestScore b : best.values()) val.add(new BestScore(val.size() + 1, b.idStat(), b.idSolitario(), b.bestScoreType(), b.bestScoreValue(), b.grimoire()));
        return gson.toJson(Map.of("val", val));
    }

    private static void migliore(Map<String, BestScore> best, long idStat, Stat s, String tipo, Long v, boolean max) {
        BestScore b = best.get(s.solitaireId() + "|" + tipo);
        if (v != null && (b == null || (max ? v > b.bestScoreValue() : v < b.bestScoreValue()))) {
            best.put(s.solitaireId() + "|" + tipo, new BestScore(0, idStat, s.solitaireId(), tipo, v, s.grimoire()));
        }
    }

    /** args: port (0 = a free one) and, optionally, the folder of static files. */
    public static void main(String[] args) throws IOException {
        BackendServer s = args.length > 1 ? new BackendServer(Integer.parseInt(args[0]), Paths.get(args[1])) : new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dsolitari.web.url=" + s.webUrl() + " -Dsolitari.api.url=" + s.apiUrl());
    }
}
