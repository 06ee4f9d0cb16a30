/*
 * Drives AICloudEngine jobs against the shared StubServer.aiCloud stub under Robolectric. Each
 * test writes input files into the cache directory, builds an engine for a service and path,
 * starts a job with a Rec listener and checks the first end callback plus side effects: upload and
 * cancel counters, the result file and its JSON cache record. Failures are injected through
 * cloud.fail, keyed by step name. setUp clears fail and runningPolls but not version or the
 * counters, so tests compare counter deltas instead of absolute values.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.engine.cloud.AICloudSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.AiCloudApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AICloudEngineTest {
    /**
     * One stub instance shared by every test in the JVM; its uploads and cancels counters keep
     * growing across tests.
     */
    private final AiCloudApi cloud = StubServer.aiCloud;

    private Context context;

    /** Records progress and the end of a job (result, error or stop). */
    static class Rec implements AICloudListener {
        /**
         * Concurrent collections let the engine record callbacks from whatever thread it uses
         * while the test thread reads them.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();

        /**
         * End strings are "result:<path>", "<code>:<msg>" or "stop:<ok>:<msg>", so callers can
         * match on prefixes.
         */
        final BlockingQueue<String> ends = new LinkedBlockingQueue<>();

        public void onStart() {
        }

        public void onProgress(int value) {
            progress.add(value);
        }

        public void onResult(String path) {
            ends.add("result:" + path);
        }

        public void onAICloudError(int code, String msg) {
            ends.add(code + ":" + msg);
        }

        public void onStopResult(boolean ok, String msg) {
            ends.add("stop:" + ok + ":" + msg);
        }

        String next() throws InterruptedException {
            // Waits at most 15 seconds; a null from poll means no end callback arrived and fails
            // the test.
            String end = ends.poll(15, TimeUnit.SECONDS);
            assertNotNull("no callback", end);
            return end;
        }
    }

    @Before
    public void setUp() throws IOException {
        StubServer.ensureStarted();
        cloud.fail.clear();
        cloud.runningPolls = 0;
        context = RuntimeEnvironment.getApplication();
        AIApplication.getInstance().setAppContext(context);
    }

    /**
     * The seed comes from the name's hash, so a given name always yields the same bytes and
     * therefore the same file hash and cache key.
     */
    private File file(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(name.hashCode()).nextBytes(bytes);
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private AICloudEngine engine(String service, String path) {
        AICloudEngine engine = new AICloudEngine(context);
        engine.initialize(new AICloudSetting(service, path, "1"));
        return engine;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 150 checks 20 ms apart, about 3 seconds, then one last check that must pass.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs one job to its end; the engine is idle again and a result has its cache record. */
    private String run(String service, String path, Rec rec) throws InterruptedException {
        AICloudEngine engine = engine(service, path);
        engine.startTask(rec);
        String end = rec.next();
        waitFor(() -> engine.state == 7);
        // For an error end such as "20123:file is empty" this dir is meaningless or null, but the
        // next lambda short-circuits on the prefix before touching it.
        File dir = new File(end.substring(end.indexOf(':') + 1)).getParentFile();
        // The .json cache record can appear after onResult, so a result is only returned once that
        // record exists.
        waitFor(() -> !end.startsWith("result:") || dir.list((d, name) -> name.endsWith(".json")).length > 0);
        return end;
    }

    private void assertError(String service, String path, String step, String error, String expected)
        throws Exception {
        cloud.fail.clear();
        // Exactly one step fails per call, because the map is cleared first.
        cloud.fail.put(step, error);
        String end = run(service, path, new Rec());
        assertTrue(step + " " + error + " gave " + end, end.startsWith(expected));
    }

    @Test
    public void wholeJobForEachService() throws Exception {
        // Set once before the loop and kept for all four jobs, since setUp runs only once per test
        // method.
        cloud.runningPolls = 1;
        File picture = new File(context.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 300x200 JPEG, so face-reenact gets a picture that decodes.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String[][] jobs = {{"ai-colorize", "v.mp4"}, {"ai-smile", "s.jpg"}, {"ai-colorize-image", "c.png"},
            {"face-reenact", null}};
        for (String[] job : jobs) {
            // A null input name selects the JPEG; every other job gets 70000 deterministic random
            // bytes.
            File in = job[1] == null ? picture : file(job[1], 70000);
            Rec rec = new Rec();
            String end = run(job[0], in.getPath(), rec);
            assertTrue(job[0] + ": " + end, end.startsWith("result:"));
            // substring(7) drops the 7-character "result:" prefix.
            File out = new File(end.substring(7));
            assertTrue(out.getPath().startsWith(new AICloudEngine(context).cacheDir));
            if (job[1] != null) {
                // The downloaded result must equal the uploaded input byte for byte; the picture
                // job is exempt from this check.
                assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));
            }
            String hash = CloudHttpUtil.getFileHash(in, false);
            // The record is named <service>_<hash>.json next to the output, with the hash from
            // getFileHash(in, false).
            String record = CloudHttpUtil.readFile(out.getParent() + "/" + job[0] + "_" + hash + ".json");
            assertTrue(record, record.contains("\"version\":\"" + cloud.version + "\""));
            assertEquals(1, (int) rec.progress.get(0));
            assertEquals(100, (int) rec.progress.get(rec.progress.size() - 1));
            for (int i = 1; i < rec.progress.size(); i++) {
                assertTrue(rec.progress.toString(), rec.progress.get(i) >= rec.progress.get(i - 1));
            }
            // Only "ai-colorize-image" ends with "image", so every other service must report 50
            // somewhere in its progress.
            assertTrue(job[0] + " " + rec.progress, job[0].endsWith("image") || rec.progress.contains(50));
        }
        // A file that is no picture fails to decode, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File video = file("reenact.mp4", 3000);
        // Even with 3000 random bytes that do not decode, the job ends in a result and the input
        // file is kept.
        assertTrue(run("face-reenact", video.getPath(), new Rec()).startsWith("result:"));
        assertTrue(video.exists());
    }

    @Test
    public void nextJobStartedFromOnResultRunsForItself() throws Exception {
        String path = file("both.jpg", 4000).getPath();
        AICloudEngine engine = engine("ai-smile", path);
        Rec second = new Rec();
        Rec first = new Rec() {
            @Override
            public void onResult(String result) {
                super.onResult(result);
                // The second job starts on the same engine from inside the first job's result
                // callback, with another service for the same file.
                engine.initialize(new AICloudSetting("ai-colorize", path, "1"));
                engine.startTask(second);
            }
        };
        int uploads = cloud.uploads.get();
        engine.startTask(first);
        String firstResult = first.next();
        String secondResult = second.next();
        assertTrue(secondResult, secondResult.startsWith("result:") && secondResult.contains("/ai-colorize_"));
        // Two uploads of the same file: the cache is keyed by service, so the ai-colorize job
        // cannot reuse the ai-smile answer.
        assertEquals(uploads + 2, cloud.uploads.get());
        String dir = new File(firstResult.substring(7)).getParent();
        String record = CloudHttpUtil.readFile(dir + "/ai-smile_" + CloudHttpUtil.getFileHash(new File(path), false) + ".json");
        // The first job's cache record is still written and names the first result file, even
        // though the second job started from its callback.
        assertTrue(record, record.contains(new File(firstResult.substring(7)).getName()));
    }

    @Test
    public void cacheAnswersUntilTheVersionChanges() throws Exception {
        String path = file("cached.jpg", 5000).getPath();
        cloud.version = "1.0.0";
        String first = run("ai-smile", path, new Rec());
        int uploads = cloud.uploads.get();
        Rec rec = new Rec();
        // Same service, file and version: the same result path comes back with no upload and no
        // progress callbacks.
        assertEquals(first, run("ai-smile", path, rec));
        assertEquals(uploads, cloud.uploads.get());
        assertTrue(rec.progress.isEmpty());
        cloud.version = "2.0.0";
        // After a version change the job uploads once more, yet still ends with the same result
        // path.
        assertEquals(first, run("ai-smile", path, new Rec()));
        assertEquals(uploads + 1, cloud.uploads.get());
    }

    @Test
    public void startRejectsBadInput() throws Exception {
        AICloudEngine engine = engine("ai-smile", file("null.jpg", 10).getPath());
        // A null listener leaves the state at 7; there is no callback to check.
        engine.startTask(null);
        assertEquals(7, engine.state);
        assertTrue(run("ai-smile", "", new Rec()).startsWith("20123:file is empty"));
        // A name ending in a dot is refused as illegal.
        assertTrue(run("ai-smile", file("dot.", 10).getPath(), new Rec()).startsWith("20123:illegal file"));
        String missing = new File(context.getCacheDir(), "missing.jpg").getPath();
        assertTrue(run("ai-smile", missing, new Rec()).startsWith("20123:target file does not exist"));
        // A 0-byte file is refused with a message beginning "target file".
        assertTrue(run("ai-smile", file("empty.jpg", 0).getPath(), new Rec()).startsWith("20123:target file"));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Done last, because every later run in this test would also fail for lack of a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(run("ai-smile", file("net.jpg", 10).getPath(), new Rec()).startsWith("20106:no network"));
    }

    private AICloudEngine startPolling(String service, Rec rec) throws Exception {
        // A large runningPolls keeps the job from ending while the test acts on it.
        cloud.runningPolls = 1000;
        AICloudEngine engine = engine(service, file("poll.mp4", 3000).getPath());
        engine.startTask(rec);
        waitFor(() -> engine.state == 4);
        Thread.sleep(300);
        return engine;
    }

    @Test
    public void busyAndStop() throws Exception {
        Rec rec = new Rec();
        AICloudEngine engine = startPolling("ai-colorize", rec);
        Rec other = new Rec();
        engine.startTask(other);
        // The busy error goes only to the second listener; the running job and its state 4 are
        // untouched.
        assertEquals("20124:engine busy, please wait", other.next());
        assertEquals(4, engine.state);
        int cancels = cloud.cancels.get();
        engine.stopEngine();
        assertEquals("stop:true:success", rec.next());
        assertEquals(7, engine.state);
        assertEquals(cancels + 1, cloud.cancels.get());
        // Once stopped, the job sends nothing more for 2.5 seconds.
        assertNull(rec.ends.poll(2500, TimeUnit.MILLISECONDS));
        engine.stopEngine();
        // Stopping again with no job running still answers through the listener, with ok true.
        assertEquals("stop:true:current engine is idle", rec.next());

        // The injected cancel failure comes back as ok false, yet the state still returns to 7.
        cloud.fail.put("cancel", "7049");
        rec = new Rec();
        engine = startPolling("ai-colorize", rec);
        engine.stopEngine();
        assertEquals("stop:false:error 7049", rec.next());
        assertEquals(7, engine.state);

        rec = new Rec();
        engine = startPolling("ai-smile", rec);
        engine.stopEngine();
        // Stopping an ai-smile job reports success even with the cancel failure still injected.
        assertEquals("stop:true:success", rec.next());
        // Still cancels + 1: neither the failed cancel nor the ai-smile stop raised the stub's
        // cancel count.
        assertEquals(cancels + 1, cloud.cancels.get());
    }

    @Test
    public void uploadStepErrors() throws Exception {
        String path = file("up.jpg", 1000).getPath();
        assertError("ai-smile", path, "uploadinfo", "2016", "20125:error 2016");
        // The same stub code can map differently by step: 2002 gives 20124 at uploadinfo but 20123
        // at start.
        assertError("ai-smile", path, "uploadinfo", "2002", "20124:error 2002");
        assertError("ai-smile", path, "uploadinfo", "http:500", "20124:");
        assertError("ai-smile", path, "upload", "http:403", "20124:");
    }

    @Test
    public void startStepErrors() throws Exception {
        String path = file("start.jpg", 1000).getPath();
        // The expected text has a full-width colon after the step name, so it must match that
        // exact character.
        assertError("ai-smile", path, "start", "2001", "20124:ai-smile_PROCESS_START_DETECT：the request have no");
        assertError("ai-smile", path, "start", "403000000001", "20121:");
        assertError("ai-smile", path, "start", "2002", "20123:error 2002");
        assertError("ai-smile", path, "start", "http:502", "20124:");
        assertError("ai-colorize-image", path, "colorize", "nourl", "20124:imageColorize, download url is empty");
    }

    @Test
    public void resultStepErrors() throws Exception {
        String path = file("result.jpg", 1000).getPath();
        // The stub's own message is appended after the engine's text.
        assertError("face-reenact", path, "result", "604", "20107:get detect result error, injected error");
        assertError("ai-smile", path, "result", "611", "20108:");
        assertError("ai-smile", path, "result", "6", "20124:");
    }

    @Test
    public void downloadStepErrors() throws Exception {
        String path = file("down.mp4", 1000).getPath();
        assertError("ai-colorize", path, "download", "http:500", "20124:download, 500");
        assertError("ai-colorize", path, "download", "nolength", "20124:download, no content length");
        AICloudEngine engine = engine("ai-colorize", path);
        Rec rec = new Rec();
        cloud.fail.put("download", "http:500");
        engine.startTask(rec);
        assertTrue(rec.next().startsWith("20124:download, 500"));
        cloud.fail.clear();
        // The same engine and listener are reused after the failed download; once the failure is
        // cleared the next start succeeds.
        engine.startTask(rec);
        assertTrue(rec.next().startsWith("result:"));
    }
}
