/*
 * Static helpers for the AI cloud client: storage folder choice, a connectivity check, file
 * hashing, sizing, reading and writing, URL slash cleanup, blocking OkHttp GET and JSON POST
 * calls, bitmap decoding and saving, and org.json reads. The methods share no state. Errors they
 * catch are logged through AiLogger under this class's tag and turn into "" or null, or in
 * writeFile are dropped. get, post and saveBitmap instead throw IOException to the caller.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.util.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** HTTP, file and JSON helpers of the AI cloud engine. */
public class CloudHttpUtil {
    private static final String TAG = "CloudHttpUtil";

    /** The app's external files folder, else its files folder. */
    public static String getStoragePath(Context context) {
        // getExternalFilesDir gives null when shared storage is unavailable, hence the fallback to
        // internal storage.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static boolean isNetworkAvailable() {
        // Relies on AIApplication's context, so setAppContext must have been called before this.
        Context context = AIApplication.getInstance().getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null; that and a network that is not connected both
        // give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** SHA-256 of the file's bytes in hex, "" if it cannot be read. */
    public static String getFileHash(File file, boolean upperCase) {
        // A missing file or a folder gives "" without opening anything.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Reads in 8 KB chunks, so large media files are hashed without being loaded whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two hex digits, negative bytes included, so a SHA-256 digest
                // gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            // Locale.ROOT keeps the case change independent of the device language.
            return upperCase ? sb.toString().toUpperCase(Locale.ROOT) : sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            AiLogger.error(TAG, "getFileHash: " + e.getMessage());
            return "";
        }
    }

    /** The file's size in the unit given: 1 bytes, 2 KB, 3 MB, 4 GB. */
    public static double getFileSize(String path, int unit) {
        // length() is 0 for a missing file, so the result is then 0 in any unit.
        double size = new File(path).length();
        // Divides by 1024 once for each step above unit 1: unit 3 on 3145728 bytes divides twice
        // and gives 3.0, and unit 1 or less leaves bytes.
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    /** The file's text, "" if it is missing or cannot be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try {
            // The bytes are decoded as UTF-8, the same charset writeFile uses.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AiLogger.error(TAG, "readFile: " + e.getMessage());
            return "";
        }
    }

    public static void writeFile(String content, File file) {
        try {
            // Creates the file or truncates an existing one; an IOException is only logged, and
            // nothing reaches the caller.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AiLogger.error(TAG, "writeFile: " + e.getMessage());
        }
    }

    /** Joins doubled slashes in the path (base URL plus path). */
    public static String checkUrl(String url) {
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        return url.substring(0, start) + url.substring(start).replaceAll("/{2,}", "/");
    }

    public static Response get(OkHttpClient client, String url, Map<String, String> headers) throws IOException {
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).get().build();
        // Blocks the calling thread until the answer arrives; the caller must close the returned
        // Response.
        return client.newCall(request).execute();
    }

    public static Response post(OkHttpClient client, String url, Map<String, String> headers, String json)
        throws IOException {
        // The text is encoded in the charset named by the media type, here UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build();
        return client.newCall(request).execute();
    }

    /** Decodes the picture scaled down (by powers of two) to fit within the given size; null if it is no picture. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until both scaled sides fit: 4000x3000 within 1080x1080 gives 4,
        // which is 1000x750. For a file that is no picture the sides are -1, the loop does not
        // run, and the second decode returns null.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmap(Bitmap bitmap, int quality, File file) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture to save");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Only a name ending in .png, in any case, gives PNG; every other name gives JPEG, and
            // the quality setting matters only there.
            Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("compress failed");
            }
        } finally {
            // Runs even when compression throws, so the stream is closed either way.
            CloseUtils.close(out);
        }
    }

    public static JSONObject parseJson(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            AiLogger.error(TAG, "parseJson failed");
            return null;
        }
    }

    /** The string under the key, null if it is missing. */
    public static String getString(JSONObject json, String key) {
        // optString alone would give "" for a missing key and "null" for a JSON null; checking has
        // and isNull first returns null in both cases.
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // Null when the key is missing or its value is not a JSON object.
        return json.optJSONObject(key);
    }
}
