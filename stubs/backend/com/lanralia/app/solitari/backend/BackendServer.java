// Stand-in for the game's backend at the two base URLs WebClient names: a plain HTTP server on loopback
// that registers players, keeps in memory the stats and bug reports it receives, answers the overall
// stats and best scores from the stats it holds, and serves the static JSON files of its folder.
package com.lanralia.app.solitari.backend;

import com.google.gson.Gson;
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
    public record Player(String advId, String deviceId, Integer appVersion, String nickname, String assignedUUID) {}
    record BestScore(long id, long idStat, String idSolitario, String bestScoreType, long bestScoreValue, String grimoire) {}

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final Map<String, Integer> GIORNI = Map.of("ieri.json", 1, "settimana.json", 7, "mese.json", 30);
    private static final Path STATICI = Paths.get("stubs/backend/static");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Stat> stats = new ArrayList<>();
    private final List<BugReport> bugReports = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    /** Starts on 127.0.0.1:port (0 = a free port), serving the files of stubs/backend/static. */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String webUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/web/"; }
    public String apiUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/"; }
    public void stop() { server.stop(0); }

    public synchronized List<Stat> stats() { return new ArrayList<>(stats); }
    public synchronized List<BugReport> bugReports() { return new ArrayList<>(bugReports); }
    public synchronized Map<String, Player> players() { return new LinkedHashMap<>(players); }

    private synchronized void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), out = null;
        try (InputStreamReader in = new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8)) {
            if (p.startsWith("/api/public/")) {
                String r = p.substring("/api/public/".length());
                if (r.equals("report-bug") || r.startsWith("report-solitaire-bug/")) {
                    BugReport b = gson.fromJson(in, BugReport.class);
                    bugReports.add(r.equals("report-bug") ? b : new BugReport(r.substring(r.indexOf('/') + 1), b.description(), b.emailAddress()));
                    out = "OK";
                } else if (r.equals("stats/v1/update")) {
                    stats.add(gson.fromJson(in, Stat.class));
                    out = "OK";
                } else if (r.equals("players/v1/registration")) {
                    out = registra(gson.fromJson(in, Player.class));
                } else if (r.equals("purchases/v1/track") || r.equals("test")) {
                    out = "OK";
                }
            } else if (p.startsWith("/web/secured/json/")) {
                String r = p.substring("/web/secured/json/".length());
                if (r.startsWith("stats/complessive/") && GIORNI.containsKey(r.substring(18))) {
                    out = complessive(GIORNI.get(r.substring(18)));
                } else if (r.equals("best-scores/all.json")) {
                    out = bestScores();
                } else if (Files.isRegularFile(STATICI.resolve(r))) {
                    out = Files.readString(STATICI.resolve(r));
                }
            }
        }
        byte[] b = (out == null ? "Not found" : out).getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(out == null ? 404 : 200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** Keeps the assigned UUID the app sends back, or gives a new one and a nickname; the app stores every field of the answer. */
    private String registra(Player req) {
        String id = req.assignedUUID() != null ? req.assignedUUID() : UUID.randomUUID().toString();
        Player p = new Player(req.advId(), req.deviceId(), req.appVersion(), req.nickname() != null ? req.nickname() : "Player" + (players.size() + 1), id);
        players.put(id, p);
        return gson.toJson(Map.of("assignedUUID", id, "nickname", p.nickname(), "token", UUID.randomUUID().toString(), "remainingFreeGames", 0, "avatarFileName", ""));
    }

    /** StatsComplessiveVO over the stats it holds, per solitaire, for the period of `giorni` days up to now; the game sends its time in milliseconds, the app reads durataMinima in seconds. */
    private String complessive(int giorni) {
        Map<String, List<Stat>> perSolitario = new TreeMap<>();
        for (Stat s : stats) perSolitario.computeIfAbsent(s.solitaireId(), k -> new ArrayList<>()).add(s);
        Map<String, Map<String, Object>> out = new TreeMap<>();
        perSolitario.forEach((id, l) -> {
            List<Stat> vinte = l.stream().filter(Stat::vinta).toList();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("idSolitario", id);
            o.put("numeroGiocate", l.size());
            o.put("numeroVittorie", vinte.size());
            vinte.stream().filter(s -> s.points() != null).mapToLong(Stat::points).max().ifPresent(v -> o.put("punteggioMassimo", v));
            vinte.stream().filter(s -> s.duration() != null).mapToLong(Stat::duration).min().ifPresent(v -> o.put("durataMinima", v / 1000));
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
        LocalDateTime fine = LocalDateTime.now();
        DateTimeFormatter f = DateTimeFormatter.ofPattern(PATTERN);
        return gson.toJson(Map.of("dttmInizioStr", fine.minusDays(giorni).format(f), "dttmFineStr", fine.format(f), "patternData", PATTERN, "stats", out));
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

    /** args: the port (0 or none = a free one). */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dsolitari.web.url=" + s.webUrl() + " -Dsolitari.api.url=" + s.apiUrl());
    }
}
