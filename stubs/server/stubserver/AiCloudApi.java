/*
 * Stand-in for the AI cloud of the video editor (not the real service): service info, upload info,
 * the upload, start, result, download, cancel and image colorize, kept in memory. Its processing is
 * plain: a job's result is the uploaded file. Tests may change `version`, `runningPolls`, and make a
 * step fail through `fail` (step name -> error).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AiCloudApi {
    /** The services' current version, answered by service info and start. */
    public volatile String version = "1.0.0";

    /** How many result queries answer "running" before a task is done. */
    public volatile int runningPolls = 1;

    /**
     * Step ("info", "uploadinfo", "upload", "start", "colorize", "result", "download", "cancel") -> the
     * error to give: "http:<status>" answers that HTTP status; otherwise the retCode (for "result": the
     * maintain code of a failed task; "nourl" for "colorize" gives an empty output URL; "nolength" for
     * "download" sends the file without a content length).
     */
    public final Map<String, String> fail = new ConcurrentHashMap<>();

    /** Uploads received and tasks cancelled, for tests. */
    public final AtomicInteger uploads = new AtomicInteger();

    public final AtomicInteger cancels = new AtomicInteger();

    private final Map<String, String[]> uploadInfos = new ConcurrentHashMap<>(); // fileId -> {auth, type, sha256}

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private static class Task {
        final String fileId;

        int polls;

        volatile boolean cancelled;

        Task(String fileId) {
            this.fileId = fileId;
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        byte[] body = StubServer.readBody(ex);
        Map<String, String> params = StubServer.params(ex, body);
        String json = new String(body, "UTF-8");
        String step = path.endsWith("/service/info") ? "info" : path.endsWith("/wisecontent/uploadinfo") ? "uploadinfo"
            : path.startsWith("/v1/videoeditor/upload/") ? "upload" : path.endsWith("/image/colorize") ? "colorize"
            : path.startsWith("/v1/videoeditor/download/") ? "download" : path.endsWith("/start") ? "start"
            : path.endsWith("/result") ? "result" : path.endsWith("/cancel") ? "cancel" : "";
        String error = fail.get(step);
        if (step.isEmpty()) {
            StubServer.sendJson(ex, 404, "{\"retCode\":\"404\",\"retMsg\":\"no such api\"}");
            return;
        }
        if (error != null && error.startsWith("http:")) {
            StubServer.sendJson(ex, Integer.parseInt(error.substring(5)), "{\"retCode\":\"1001\",\"retMsg\":\"injected\"}");
            return;
        }
        String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
        switch (step) {
            case "info":
                sendRet(ex, error, "\"retData\":{\"serviceName\":\"" + params.get("serviceName")
                    + "\",\"currentVersion\":\"" + version + "\"}");
                return;
            case "uploadinfo":
                uploadInfo(ex, error, json, base);
                return;
            case "upload":
                upload(ex, path.substring("/v1/videoeditor/upload/".length()), body);
                return;
            case "start":
            case "colorize":
                start(ex, error, step, field(json, "fileId"), base);
                return;
            case "result":
                result(ex, error, params.get("taskId"), base);
                return;
            case "download":
                download(ex, error, path.substring("/v1/videoeditor/download/".length()));
                return;
            default:
                Task task = tasks.get(String.valueOf(params.get("taskId")));
                if (error == null && task == null) {
                    error = "7049";
                } else if (error == null) {
                    task.cancelled = true;
                    cancels.incrementAndGet();
                }
                sendRet(ex, error, null);
        }
    }

    private void uploadInfo(HttpExchange ex, String error, String json, String base) throws IOException {
        if (error != null) {
            sendRet(ex, error, null);
            return;
        }
        String fileId = UUID.randomUUID().toString();
        String sha = field(json, "fileSha256");
        String[] info = {"AWS4-HMAC-SHA256 Credential=stub/" + fileId + ", Signature=" + UUID.randomUUID(),
            typeOf(field(json, "fileFormat")), sha.isEmpty() ? "UNSIGNED-PAYLOAD" : sha};
        uploadInfos.put(fileId, info);
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ROOT);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        sendRet(ex, null, "\"data\":{\"fileId\":\"" + fileId + "\",\"uploadInfo\":{\"url\":\"" + base
            + "/v1/videoeditor/upload/" + fileId + "\",\"headers\":{\"Authorization\":\"" + info[0]
            + "\",\"x-amz-date\":\"" + date.format(new Date()) + "\",\"x-amz-content-sha256\":\"" + info[2]
            + "\",\"Host\":\"" + base.substring(7) + "\",\"Content-Type\":\"" + info[1] + "\"}}}");
    }

    private void upload(HttpExchange ex, String fileId, byte[] body) throws IOException {
        String[] info = uploadInfos.get(fileId);
        // An upload passes when its Authorization header is the exact string that uploadinfo
        // handed out, and no HMAC is recomputed; a server using the AWS4-HMAC-SHA256 scheme
        // instead rebuilds the signature from the request and its secret key.
        if (info == null || !info[0].equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            StubServer.sendJson(ex, 403, "{\"message\":\"signature does not match\"}");
            return;
        }
        if (!"UNSIGNED-PAYLOAD".equals(info[2]) && !info[2].equalsIgnoreCase(sha256(body))) {
            StubServer.sendJson(ex, 400, "{\"message\":\"content sha256 mismatch\"}");
            return;
        }
        files.put(fileId, body);
        uploads.incrementAndGet();
        StubServer.send(ex, 200, "text/plain", new byte[0]);
    }

    private void start(HttpExchange ex, String error, String step, String fileId, String base) throws IOException {
        if (error == null && !files.containsKey(fileId)) {
            error = "7053";
        }
        if (error != null && !"nourl".equals(error)) {
            sendRet(ex, error, null);
            return;
        }
        String taskId = UUID.randomUUID().toString();
        tasks.put(taskId, new Task(fileId));
        String url = "colorize".equals(step) && error == null ? base + "/v1/videoeditor/download/" + taskId : "";
        sendRet(ex, null, "\"data\":{\"taskId\":\"" + taskId + "\",\"currentVersion\":\"" + version
            + "\",\"outputUrl\":\"" + url + "\"}");
    }

    private void result(HttpExchange ex, String error, String taskId, String base) throws IOException {
        Task task = taskId == null ? null : tasks.get(taskId);
        String data;
        if (error != null || task == null || task.cancelled) {
            String code = error != null ? error : task == null ? "7049" : "4";
            data = "\"status\":\"1\",\"maintainCode\":\"" + code + "\",\"maintainMsg\":\""
                + (error != null ? "injected error" : task == null ? "task not found" : "task canceled") + "\"";
        } else if (task.polls++ < runningPolls) {
            data = "\"status\":\"2\",\"progress\":" + task.polls * 100 / (runningPolls + 1);
        } else {
            data = "\"status\":\"0\",\"progress\":100,\"url\":\"" + base + "/v1/videoeditor/download/" + taskId + "\"";
        }
        sendRet(ex, null, "\"data\":{" + data + "}");
    }

    private void download(HttpExchange ex, String error, String taskId) throws IOException {
        Task task = tasks.get(taskId);
        if (task == null || task.cancelled) {
            StubServer.sendJson(ex, 404, "{\"retCode\":\"7049\",\"retMsg\":\"task not found\"}");
            return;
        }
        byte[] bytes = files.get(task.fileId);
        if (!"nolength".equals(error)) {
            StubServer.send(ex, 200, uploadInfos.get(task.fileId)[1], bytes);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", uploadInfos.get(task.fileId)[1]);
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendRet(HttpExchange ex, String error, String data) throws IOException {
        String head = error == null ? "\"retCode\":\"0\",\"retMsg\":\"success\""
            : "\"retCode\":\"" + error + "\",\"retMsg\":\"error " + error + "\"";
        StubServer.sendJson(ex, 200, "{" + head + (data == null ? "" : "," + data) + "}");
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String typeOf(String format) {
        switch (format.toLowerCase(Locale.ROOT)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "webp":
            case "gif":
            case "bmp":
                return "image/" + format.toLowerCase(Locale.ROOT);
            case "mp4":
                return "video/mp4";
            case "mov":
                return "video/quicktime";
            case "3gp":
                return "video/3gpp";
            default:
                return "application/octet-stream";
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
