/*
 * Local stand-in for the outside speech recognizer server the app uploads MP3 recordings to for
 * speech-to-text. Decodes with lame, resamples with sox, transcribes with pocketsphinx_continuous
 * (Debian: pocketsphinx pocketsphinx-en-us lame sox); one sentence per pocketsphinx utterance.
 */
package recognizer;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.sound.sampled.*;

public class RecognizerServer {
    static final String MODEL = System.getProperty("recognizer.model", "/usr/share/pocketsphinx/model/en-us");
    static final long TIMEOUT_S = 60;
    static final Pattern WORD = Pattern.compile("^(\\S+) (\\d+\\.\\d+) (\\d+\\.\\d+) (\\S+)$");
    private final HttpServer server;
    private final ExecutorService pool;
    private final String token;

    @SuppressWarnings("serial")
    static class Fail extends Exception {
        final int http, status;
        Fail(int http, int status, String msg) { super(msg); this.http = http; this.status = status; }
    }

    private RecognizerServer(String host, int port, String token) throws IOException { // host null: loopback
        this.token = token == null || token.isEmpty() ? null : token;
        server = HttpServer.create(new InetSocketAddress(host == null ? "127.0.0.1" : host, port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static RecognizerServer start(String host, int port, String requiredToken) throws IOException {
        return new RecognizerServer(host, port, requiredToken);
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    private void handle(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        String taskId = UUID.randomUUID().toString();
        Map<String, Object> out = new LinkedHashMap<>();
        int http = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!"/recognize".equals(ex.getRequestURI().getPath())) throw new Fail(404, 40400000, "not found");
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) throw new Fail(405, 40500000, "method not allowed");
            if (token != null && !token.equals(ex.getRequestHeaders().getFirst("X-NLS-Token")))
                throw new Fail(403, 40000002, "token invalid");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null && q.matches("(.*&)?format=(?!mp3(&|$)).*"))
                throw new Fail(400, 40000001, "unsupported format, only mp3");
            if (body.length == 0) throw new Fail(400, 40000001, "empty audio body");
            List<Map<String, Object>> sentences = new ArrayList<>();
            int duration = recognize(body, sentences);
            StringJoiner all = new StringJoiner(" ");
            sentences.forEach(s -> all.add((String) s.get("text")));
            Map<String, Object> flash = new LinkedHashMap<>();
            flash.put("duration", duration);
            flash.put("latency", (int) (System.currentTimeMillis() - t0));
            flash.put("completed", true);
            flash.put("sentences", sentences);
            out.put("task_id", taskId);
            out.put("result", all.toString());
            out.put("status", 20000000);
            out.put("message", "SUCCESS");
            out.put("flash_result", flash);
        } catch (Exception e) {
            Fail f = e instanceof Fail ? (Fail) e : new Fail(500, 50000000, "internal error: " + e);
            http = f.http;
            out.clear();
            out.put("status", f.status);
            out.put("message", f.getMessage());
            out.put("task_id", taskId);
        }
        byte[] resp = new GsonBuilder().disableHtmlEscaping().create().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, resp.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(resp); }
    }

    /** Fills sentences, returns the audio duration in ms. */
    static int recognize(byte[] mp3, List<Map<String, Object>> sentences) throws Exception {
        Path dir = Files.createTempDirectory("recognizer");
        File in = dir.resolve("in.mp3").toFile(), wav = dir.resolve("out.wav").toFile(),
             w16 = dir.resolve("in16.wav").toFile(), txt = dir.resolve("hyp.txt").toFile();
        try {
            Files.write(in.toPath(), mp3);
            // --mp3input: otherwise lame takes undecodable bytes as raw PCM and exits 0
            if (run(null, TIMEOUT_S, "lame", "--quiet", "--mp3input", "--decode", in.getPath(), wav.getPath()) != 0
                    || !wav.isFile() || wav.length() < 44 + 320)
                throw new Fail(400, 40000001, "audio cannot be decoded as mp3");
            if (run(null, TIMEOUT_S, "sox", wav.getPath(), "-r", "16000", "-c", "1", "-b", "16", w16.getPath()) != 0
                    || !w16.isFile())
                throw new Exception("sox conversion failed");
            int duration;
            try (AudioInputStream ais = AudioSystem.getAudioInputStream(w16)) {
                duration = (int) Math.round(ais.getFrameLength() * 1000.0 / ais.getFormat().getFrameRate());
            }
            int rc = run(txt, TIMEOUT_S + duration / 500, "pocketsphinx_continuous", "-infile", w16.getPath(),
                    "-hmm", MODEL + "/en-us", "-lm", MODEL + "/en-us.lm.bin",
                    "-dict", MODEL + "/cmudict-en-us.dict", "-time", "yes", "-logfn", "/dev/null");
            if (rc != 0) throw new Exception("pocketsphinx_continuous exited with " + rc);
            parse(Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8), sentences);
            return duration;
        } finally {
            for (File f : new File[] {in, wav, w16, txt}) f.delete();
            dir.toFile().delete();
        }
    }

    // Output: per utterance a hypothesis line, then "word begin end conf" lines from <s> to </s>.
    static void parse(List<String> lines, List<Map<String, Object>> sentences) {
        Map<String, Object> cur = null;
        for (String line : lines) {
            Matcher m = WORD.matcher(line.trim());
            if (!m.matches() || m.group(1).matches("</?s>")) { cur = null; continue; }
            String w = m.group(1).replaceAll("\\(\\d+\\)$", ""); // the(2) -> the
            if (w.startsWith("<") || w.startsWith("[")) continue; // <sil>, [NOISE], ...
            if (cur == null) {
                sentences.add(cur = new LinkedHashMap<>());
                cur.put("text", "");
                cur.put("begin_time", ms(m.group(2)));
            }
            cur.put("text", (cur.get("text") + " " + w).trim());
            cur.put("end_time", ms(m.group(3)));
            cur.put("channel_id", 0);
        }
    }

    static long ms(String sec) { return Math.round(Double.parseDouble(sec) * 1000); }

    static int run(File stdout, long timeoutS, String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD);
        pb.redirectOutput(stdout == null ? ProcessBuilder.Redirect.DISCARD : ProcessBuilder.Redirect.to(stdout));
        Process p = pb.start();
        if (!p.waitFor(timeoutS, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new Exception(cmd[0] + " timed out");
        }
        return p.exitValue();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8977;
        RecognizerServer s = start("127.0.0.1", port, args.length > 1 ? args[1] : null);
        System.out.println("recognizer listening on http://127.0.0.1:" + s.getPort() + "/recognize");
    }
}
