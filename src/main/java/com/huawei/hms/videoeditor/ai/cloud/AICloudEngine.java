/*
 * Runs one cloud AI job at a time on a local file: it first looks for a cached JSON record keyed
 * by the file's hash and reuses its result when the server's current service version matches the
 * stored one. Otherwise it asks for upload info, PUTs the file, starts processing, polls the
 * result every two seconds and downloads the output into the cache folder, writing a new record.
 * The int state field tracks the stage, and onError and setIdle put it back to 7 (idle). Work runs
 * on TaskExecutor and Timer threads and reports through the AICloudListener. stopEngine sets
 * manualCancel before cancelling the HTTP clients so that the IOException handlers report a user
 * stop. initialize must be called before startTask.
 */
package com.huawei.hms.videoeditor.ai.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.huawei.hms.videoeditor.ai.common.AIApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.ai.engine.cloud.AICloudResultResponse;
import com.huawei.hms.videoeditor.ai.engine.cloud.AICloudSetting;
import com.huawei.hms.videoeditor.ai.engine.cloud.AICloudStartResponse;
import com.huawei.hms.videoeditor.ai.engine.cloud.AIStartRequest;
import com.huawei.hms.videoeditor.ai.engine.cloud.AIUploadRequest;
import com.huawei.hms.videoeditor.ai.engine.cloud.ServiceInfoResponse;
import com.huawei.hms.videoeditor.ai.engine.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.ai.grs.GrsUtils;
import com.huawei.hms.videoeditor.ai.util.CloseUtils;
import com.huawei.hms.videoeditor.ai.util.CountryResolver;
import com.google.gson.Gson;
import com.huawei.hms.videoeditor.ui.p.CloudSslFactory;
import com.huawei.hms.videoeditor.ui.p.CloudTrustManager;
import okhttp3.internal.tls.OkHostnameVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class-level suppression covers calls from unannotated methods such as runUploadFlow into
 * methods marked with RequiresPermission, such as uploadFile and startDetect.
 */
@SuppressLint("MissingPermission")
public class AICloudEngine {
    private static final String TAG = "AICloudEngine";

    /**
     * Assigned by startTask only after the busy check passes, so a rejected caller never replaces
     * the running job's listener; most callback sites check it for null first.
     */
    public AICloudListener listener;

    /**
     * Root of the per-input cache folders. Each folder is cacheDir plus the hash of filePath and
     * holds the downloaded result, its JSON record and, when one is made, the scaled upload copy;
     * the trailing slash lets the hash be appended directly.
     */
    public String cacheDir = "";

    /**
     * Server task id taken from the start or colorize response; it keys timerTasks and is the id
     * sent by cancelTask.
     */
    public String taskId;

    /**
     * Set when startDetect begins and used for the reported API delay and cost logs; stopEngine
     * resets it to 0, and imageColorize reads it without setting it.
     */
    public long startTime;

    /**
     * The caller's input file as given in initialize; its hash names the cache folder and files,
     * and it is passed with every telemetry report.
     */
    public String filePath = "";

    /**
     * A 20-second client shared by the upload-info, start and colorize POSTs; it is not added to
     * httpCalls, so stopEngine cancels it separately.
     */
    public OkHttpClient startClient;

    public AICloudSetting setting;

    /**
     * Volatile because stopEngine sets it on the caller's thread while the executor and Timer
     * threads read and clear it in their IOException handlers and in the download loop.
     */
    public volatile boolean manualCancel;

    /**
     * Holds the upload, query and download clients so that stopEngine can cancel their calls. A
     * CopyOnWriteArrayList lets stopEngine iterate while a Timer thread adds a client, and each
     * poll adds one new client until stopEngine clears the list.
     */
    public final List<OkHttpClient> httpCalls = new CopyOnWriteArrayList<>();

    /**
     * Maps a taskId to its polling task; the entry is removed when a download URL arrives, when a
     * query error ends polling, when the download loop sees a user stop, or in stopEngine.
     */
    public Map<String, TimerTask> timerTasks = new HashMap<>();

    // 1 upload info, 2 upload, 3 start detect, 4 query result, 5 download, 7 idle
    public int state = 7;

    /**
     * Chooses the API paths, request body, upload scaling, telemetry names and cache file prefix;
     * the values the code acts on are face-reenact, ai-colorize, ai-smile and ai-colorize-image.
     */
    public String serviceName = "";

    /**
     * Path of the scaled upload copy. downloadVideo deletes it for face-reenact only when it
     * differs from filePath.
     */
    public String processedFilePath;

    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Sent as the X-SDK-Version header on every request built by buildHeaders.
     */
    private static final String X_SDK_VERSION = "1.9.0.300";

    /**
     * Record filled during the job (version from the start response, download URL, source path and
     * result path) and written as JSON only after a complete download; startTask creates a fresh
     * one for each job.
     */
    public CloudResultCache resultCache;

    /**
     * Counts consecutive non-2xx query responses. A 2xx response and stopEngine reset it to 0, and
     * the count is only logged, so it never ends polling by itself.
     */
    public AtomicInteger queryFailCount;

    /**
     * Stops a later poll that also sees the download URL from starting a second download; it is
     * true while downloadVideo runs and is cleared in its finally block, in onError and in
     * stopEngine.
     */
    public volatile boolean downloading;

    /**
     * Start of the telemetry timer, set by startTask. reportDotting resets it to 0, so only the
     * first report after startTask carries a real duration and later reports in the same job send
     * 0.
     */
    public long dottingStartTime;

    /**
     * Only works out cacheDir; filePath, serviceName and the clients stay unset until initialize
     * runs.
     */
    public AICloudEngine(Context context) {
        cacheDir = CloudHttpUtil.getStoragePath(context) + File.separator + "videoeditor-ai/";
    }

    /**
     * Builds a new map on each call, so each request gets its own random X-Request-ID and the
     * current authorization token.
     */
    public final Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        Context context = AIApplication.getInstance().getAppContext();

        // Falls back to reading the settings from app resources when none were set on the
        // application object.
        AIApplicationSetting applicationSetting;
        if (AIApplication.getInstance().getAppSetting() != null) {
            applicationSetting = AIApplication.getInstance().getAppSetting();
        } else {
            applicationSetting = AIApplicationSetting.fromResource(context);
        }
        UUID uuid = UUID.randomUUID();
        headers.put("Content-Type", CONTENT_TYPE_JSON);
        headers.put("X-Request-ID", String.valueOf(uuid));
        headers.put("HMS-APPLICATION-ID", applicationSetting.getAppId());
        headers.put("X-Package-Name", applicationSetting.getPackageName());
        // The country code is resolved again for each request through a new CountryResolver.
        headers.put("X-Country-Code", new CountryResolver(context, false).getCountryCode());
        headers.put("certFingerprint", applicationSetting.getCertFingerprint());
        // The token is read at call time, so a token refreshed between requests is picked up by
        // the next call.
        headers.put("Authorization", "Bearer " + AIApplication.getInstance().getAuthorizationToken());
        headers.put("X-User-Agent", "X-User-Agent");
        headers.put("accept", "application/json");
        headers.put("X-SDK-Version", X_SDK_VERSION);
        return headers;
    }

    /**
     * The timeout is in seconds and applies to connect, read and write alike; for example 20 gives
     * 20 s each, and 300 gives five minutes for uploads and downloads.
     */
    public final OkHttpClient createHttpClient(long timeout) {
        Context context = AIApplication.getInstance().getAppContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // If building the SSL factory or trust manager throws, the error is only logged and
            // the builder keeps OkHttp's default socket factory.
            builder.sslSocketFactory(CloudSslFactory.create(context), new CloudTrustManager(context));
        } catch (IOException | NoSuchAlgorithmException | CertificateException | KeyStoreException |
                 IllegalAccessException | KeyManagementException e) {
            AiLogger.error("OkHttpClientCreator", e.getMessage());
        }
        // With retries off, a dropped connection surfaces as an IOException in the caller's catch
        // block instead of being retried silently by OkHttp.
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE).retryOnConnectionFailure(false)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * Must run before startTask: runUploadFlow posts with startClient, and queryTaskResult and
     * stopEngine use queryFailCount, which stays null until this runs.
     */
    public void initialize(AICloudSetting aiCloudSetting) {
        filePath = aiCloudSetting.getFilePath();
        serviceName = aiCloudSetting.getServiceName();
        setting = aiCloudSetting;
        startClient = createHttpClient(20L);
        queryFailCount = new AtomicInteger(0);
    }

    /**
     * Checks run on the caller's thread and the network flow is then handed to TaskExecutor. A
     * null listener only sends telemetry and leaves state unchanged, because there is nobody to
     * call back.
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public void startTask(AICloudListener aiCloudListener) {
        dottingStartTime = System.currentTimeMillis();
        if (aiCloudListener == null) {
            AiLogger.warn(TAG, "start task failed , aiCloudListener is null");
            reportDotting("05");
            return;
        }
        // Any state other than 7 means a job is still in flight, so the new request is rejected
        // with 20124 before the running job's listener, cache record or state is touched.
        if (state != 7) {
            aiCloudListener.onAICloudError(20124, "engine busy, please wait");
            reportDotting("27");
            return;
        }
        listener = aiCloudListener;
        // A stop flag left over from an earlier job would make this job's IOExceptions look like a
        // user cancel, so it is cleared before any request.
        manualCancel = false;
        // The engine is still idle here, so onError's setIdle leaves state at 7 and the listener
        // gets 20106.
        if (!CloudHttpUtil.isNetworkAvailable()) {
            AiLogger.warn(TAG, "start failed , no network");
            onError(20106, "no network");
            reportDotting("06");
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            onError(20123, "file is empty, detect fail");
            reportDotting("05");
            return;
        }
        // A fresh record per job keeps the version and paths of an earlier job out of this job's
        // JSON cache file.
        resultCache = new CloudResultCache();
        // Everything from here on, up to the start of polling, runs on one executor thread.
        TaskExecutor.getInstance().execute(() -> runUploadFlow());
    }

    /**
     * State stays 7 during the cache check, and a cache hit returns without changing it; state
     * becomes 1 only when the upload-info request is about to start.
     */
    private void runUploadFlow() {
        CloudResultCache lastResult = null;
        // The cache folder for this input is cacheDir plus the hash of filePath, for example
        // cacheDir + "abc" when the hash is "abc".
        String path = cacheDir + CloudHttpUtil.getFileHash(new File(filePath), false);
        if (new File(path).exists()) {
            String fileHash = CloudHttpUtil.getFileHash(new File(filePath), false);
            // With serviceName "ai-smile" and hash "abc" the record is read from
            // cacheDir/abc/ai-smile_abc.json, the same name downloadVideo writes.
            String jsonFileName = serviceName + "_" + fileHash + ".json";
            String jsonFilePath = path + File.separator + jsonFileName;
            String jsonString = CloudHttpUtil.readFile(jsonFilePath);
            if (!TextUtils.isEmpty(jsonString)) {
                lastResult = new Gson().fromJson(jsonString, CloudResultCache.class);
            }
        }
        // A record is usable only when both its version and its result path are non-empty.
        boolean parseFilePath = lastResult != null && !TextUtils.isEmpty(lastResult.version)
            && !TextUtils.isEmpty(lastResult.resultPath);
        if (parseFilePath) {
            String lastVersion = lastResult.version;
            String currentVersion = "";
            try {
                String baseUrl = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
                String currentServiceName = serviceName;
                // ai-colorize-image asks for the ai-colorize service version, so both services
                // compare against the same server version.
                if (TextUtils.equals("ai-colorize-image", serviceName)) {
                    currentServiceName = "ai-colorize";
                }
                String url = baseUrl + "/v1/videoeditor/graphics/" + "/service/info"
                    + "?serviceName=" + currentServiceName;
                url = CloudHttpUtil.checkUrl(url);
                OkHttpClient client = createHttpClient(20L);
                Response startResponse = CloudHttpUtil.get(client, url, buildHeaders());
                // True only when the response is 2xx and has a body.
                boolean isSuccess = !(!startResponse.isSuccessful() || startResponse.body() == null);
                if (isSuccess) {
                    String content = startResponse.body().string();
                    ServiceInfoResponse serverResponse
                        = new Gson().fromJson(content, ServiceInfoResponse.class);
                    if (serverResponse == null) {
                        AiLogger.error(TAG, "response is empty");
                    } else {
                        ServiceInfoResponse.DataInfo data =  serverResponse.getRetData();
                        if (data != null) {
                            currentVersion = data.getCurrentVersion();
                        } else {
                            AiLogger.error(TAG, "response is empty");
                        }
                    }
                } else {
                    AiLogger.error(TAG, "request fail or response is empty");
                }
            } catch (IOException e) {
                AiLogger.error(TAG, "queryServiceVersion exception ");
                reportDotting("26");
            }
            // A match needs a non-empty server version equal to the stored one; any failure above
            // leaves currentVersion empty and so forces a fresh upload.
            boolean fromCache = TextUtils.equals(lastVersion, currentVersion);
            if (fromCache) {
                AiLogger.debug(TAG, "from cache, lastVersion: " + lastVersion + ","
                    + "currentVersion: " + currentVersion);
                // The stored result path is given to the listener as it is, no request is sent and
                // state stays 7.
                String filePathLocal = lastResult.resultPath;
                if (listener != null) {
                    listener.onResult(filePathLocal);
                }
                return;
            }
        }

        AiLogger.info(TAG, serviceName + " start");
        // The network is checked again because the version query may have taken time, and a cache
        // miss now needs the network.
        if (!CloudHttpUtil.isNetworkAvailable()) {
            AiLogger.warn(TAG, "getUploadFileInfo failed , no network");
            onError(20106, "no network");
            reportDotting("06");
            return;
        }
        // From here on startTask rejects new work with 20124 until an end path sets state back to
        // 7.
        state = 1;

        String baseUrl = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        String url = baseUrl + "/v1/videoeditor/graphics/wisecontent/uploadinfo";
        url = CloudHttpUtil.checkUrl(url);

        String fileSize = "0";
        File uploadFile = null;

        // Rejects a path ending in a dot: "a." gives 2 >= 2. "a.jpg" gives 2 < 5 and format "jpg".
        // A path with no dot gives 0, which passes, so the whole path becomes the format.
        if (filePath.lastIndexOf(".") + 1 >= filePath.length()) {
            onError(20123, "illegal file");
            reportDotting("05");
            return;
        }
        String format = filePath.substring(filePath.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(format)) {
            onError(20123, "illegal file");
            reportDotting("05");
            return;
        }
        // face-reenact input, and large ai-smile input, is scaled down before upload
        String uploadFilePath = filePath;
        // Because && binds tighter than ||, face-reenact input is always scaled, while ai-smile
        // input is scaled only when getFileSize(filePath, 3) returns at least 10.
        boolean isNeedComp = TextUtils.equals("face-reenact", serviceName)
            || TextUtils.equals("ai-smile", serviceName)
            && CloudHttpUtil.getFileSize(filePath, 3) >= 10L;
        if (isNeedComp) {
            uploadFilePath = filePath;
            try {
                // The scaled copy goes into the same per-input cache folder as the results,
                // created by downloadDirectory if needed.
                String filePathMd5 = cacheDir + CloudHttpUtil.getFileHash(new File(filePath), false);
                String parentPath = downloadDirectory(filePathMd5);
                String fileName = new File(uploadFilePath).getName();
                File file = new File(parentPath, fileName);
                // The bitmap is decoded with the bounds 1080 and 1920 and saved with quality 100
                // under the original file name inside the cache folder.
                CloudHttpUtil.saveBitmap(CloudHttpUtil.decodeBitmap(uploadFilePath, 1080, 1920), 100, file);
                uploadFilePath = file.getCanonicalPath();
            } catch (IOException e) {
                AiLogger.error(TAG, e.getMessage());
            }
            processedFilePath = uploadFilePath;
        }

        uploadFile = new File(uploadFilePath);

        // A missing or empty file ends the job before the upload-info request is sent.
        if (!uploadFile.exists() || uploadFile.length() == 0L) {
            onError(20123, "target file does not exist");
            reportDotting("05");
            return;
        }

        // The size is taken from available() on a fresh stream; if opening or reading fails,
        // fileSize stays "0" and is still sent.
        FileInputStream inputStream = null;
        try {
            int size = 0;
            if (uploadFile.exists()) {
                inputStream = new FileInputStream(uploadFile);
                size = inputStream.available();
            }

            fileSize = size + "";
        } catch (IOException e) {
            AiLogger.error(TAG, "getFileSize error:");
        } finally {
            CloseUtils.close(inputStream);
        }

        // This hash is of the file actually uploaded, which is the scaled copy when scaling ran,
        // while cache names always use the hash of filePath.
        String fileHash = CloudHttpUtil.getFileHash(uploadFile, false);
        AIUploadRequest uploadRequest = new AIUploadRequest(fileSize, fileHash, format);
        String json = new Gson().toJson(uploadRequest);
        // onStart fires only after the local checks pass, just before the first request to the
        // upload-info endpoint.
        if (listener != null) {
            listener.onStart();
        }
        try {
            // Posting through startClient lets stopEngine cancel this call through startClient's
            // dispatcher.
            Response startResponse = CloudHttpUtil.post(startClient, url, buildHeaders(), json);

            if (!startResponse.isSuccessful()) {
                onError(20124, startResponse.message());
                reportDotting("03");
                return;
            }

            String content = startResponse.body().string();
            if (TextUtils.isEmpty(content)) {
                onError(20124, "upload response error");
                reportDotting("26");
                return;
            }

            JSONObject jsonObject = null;

            // A parse error is only logged here; the null object is handled by the check that
            // follows.
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                AiLogger.error("JsonUtil", "parseJson failed.JSONException");
            }

            if (jsonObject == null) {
                onError(20124, "get upload data error");
                reportDotting("26");
                return;
            }

            // Any retCode other than "0" ends the job: "2016" maps to 20125 and telemetry "29",
            // anything else to 20124 and "26". The listener is called directly and then setIdle
            // runs, instead of going through onError.
            String retInfoCode = CloudHttpUtil.getString(jsonObject, "retCode");
            if (TextUtils.isEmpty(retInfoCode) || !TextUtils.equals(retInfoCode, "0")) {
                if (listener != null) {
                    String errorMsg = CloudHttpUtil.getString(jsonObject, "retMsg");
                    AiLogger.info(TAG, "onError " + retInfoCode);
                    if (TextUtils.equals(retInfoCode, "2016")) {
                        listener.onAICloudError(20125, errorMsg);
                        reportDotting("29");
                    } else {
                        listener.onAICloudError(20124, errorMsg);
                        reportDotting("26");
                    }
                }
                setIdle();
                return;
            }

            JSONObject jsonData = CloudHttpUtil.getJsonObject(jsonObject, "data");
            if (jsonData == null) {
                onError(20124, "jsonData is empty");
                reportDotting("26");
                return;
            }

            // getString throws JSONException when fileId is missing, which the outer catch reports
            // as a json parse error.
            String fileId = jsonData.getString("fileId");
            JSONObject jsonUploadInfo = CloudHttpUtil.getJsonObject(jsonData, "uploadInfo");
            if (jsonUploadInfo == null) {
                onError(20124, "uploadInfo is empty");
                reportDotting("26");
                return;
            }

            JSONObject jsonHeader = CloudHttpUtil.getJsonObject(jsonUploadInfo, "headers");
            String urlUpload = jsonUploadInfo.getString("url");

            if (jsonHeader == null) {
                onError(20124, " header is empty");
                reportDotting("26");
                return;
            }
            // These upload headers are copied by name from the server's upload info;
            // CloudHttpUtil.getString supplies the values, and absent ones are dropped in
            // uploadFile.
            String securityToken = CloudHttpUtil.getString(jsonHeader, "x-amz-content-sha256");
            String authorization = CloudHttpUtil.getString(jsonHeader, "Authorization");
            String xDate = CloudHttpUtil.getString(jsonHeader, "x-amz-date");
            String host = CloudHttpUtil.getString(jsonHeader, "Host");
            String type = CloudHttpUtil.getString(jsonHeader, "Content-Type");

            Map<String, String> headers = new HashMap<>();
            headers.put("x-amz-content-sha256", securityToken);
            headers.put("Authorization", authorization);
            headers.put("x-amz-date", xDate);
            headers.put("Host", host);
            headers.put("Content-Type", type);

            // Progress 1 marks the start of the upload; onUploadProgress then fills 1 to 10.
            if (listener != null) {
                listener.onProgress(1);
            }
            AiLogger.info(TAG, "begin to upload file, fileId: " + fileId);
            uploadFile(fileId, uploadFile, urlUpload, headers, type);
        } catch (JSONException e) {
            onError(20124, "json parse error");
        } catch (IOException e) {
            // OkHttp signals a cancelled call with an IOException whose message is "Canceled";
            // only that message together with manualCancel counts as a user stop and sends
            // telemetry "09".
            if (TextUtils.equals("Canceled", e.getMessage()) && manualCancel) {
                onError(20103, "get upload file info manual cancel, " + e.getMessage());
                manualCancel = false;
                reportDotting("09");
            } else {
                onError(20103, "get upload file info network error, " + e.getMessage());
                reportDotting("03");
            }
            clearManualCancel();
        }
    }

    /**
     * PUTs the file to the upload URL and, on a 2xx response, continues on the same thread:
     * ai-colorize-image goes to the synchronous imageColorize and other services go to
     * startDetect.
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public final void uploadFile(String fileId, File uploadFile, String url,
        Map<String, String> headers, String type) {
        if (!CloudHttpUtil.isNetworkAvailable()) {
            AiLogger.warn(TAG, "uploadFile failed , no network");
            onError(20106, "no network");
            reportDotting("06");
            return;
        }

        long startTime = System.currentTimeMillis();
        // State 2 means the file is being sent; a startTask call now gets the busy error.
        state = 2;
        //上传文件时间设为5分钟
        OkHttpClient uploadClient = createHttpClient(300L);
        // Registering the client lets stopEngine cancel the PUT through this client's dispatcher.
        httpCalls.add(uploadClient);

        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String headerKey = entry.getKey();
            String headerValue = entry.getValue();
            // Headers.Builder.add does not accept null, so header names or values missing from the
            // upload info are left out instead of failing the build.
            if (headerKey != null && headerValue != null) {
                builder.add(headerKey, headerValue);
            }
        }
        // The content type comes from the upload info's Content-Type header, and
        // RequestBody.create streams the file from disk when the request is sent.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse(type), uploadFile);
        // The wrapper reports bytes sent to onUploadProgress, which turns them into overall
        // progress 1 to 10.
        UploadRequestBody uploadFileRequestBody = new UploadRequestBody(fileRequestBody,
            this::onUploadProgress);
        Request request = new Request.Builder().headers(builder.build()).url(url)
            .put(uploadFileRequestBody)
            .build();

        try {
            Response response = uploadClient.newCall(request).execute();
            // The body is never read, so the response is closed at once to release the connection.
            response.close();
            // Any 2xx counts as uploaded; other statuses end the job with 20124 and the server's
            // status message.
            if (response.isSuccessful()) {
                AiLogger.debug(TAG, "upload file success, cost: "
                    + (System.currentTimeMillis() - startTime));
                if (TextUtils.equals("ai-colorize-image", serviceName)) {
                    imageColorize(fileId);
                } else {
                    startDetect(fileId);
                }
            } else {
                onError(20124, response.message());
                reportDotting("26");
            }
        } catch (IOException e) {
            if (TextUtils.equals("Canceled", e.getMessage()) && manualCancel) {
                onError(20124, "upload file manual cancel, " + e.getMessage());
                manualCancel = false;
                reportDotting("09");
            } else {
                onError(20124, "upload file network error, " + e.getMessage());
                reportDotting("26");
            }
            clearManualCancel();
        }
    }

    /**
     * Sends the start request, checks the return code, records taskId and the service version, and
     * then starts polling on a Timer; an IOException in any of these steps ends the job.
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public final void startDetect(String fileId) {
        // The API delay and cost log below are measured from here, before the network check.
        startTime = System.currentTimeMillis();
        if (!CloudHttpUtil.isNetworkAvailable()) {
            AiLogger.warn(TAG, "startDetect failed , no network");
            onError(20106, "no network");
            reportDotting("06");
            return;
        }
        // State 3 covers the start request; stopEngine in states 3 to 5 also calls the server
        // cancel endpoint, except for ai-smile.
        state = 3;
        String baseUrl = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        // getApiPath stage 1 is the start path; a service without an entry gives "", leaving just
        // the base URL.
        String url = baseUrl + getApiPath(serviceName, 1);
        url = CloudHttpUtil.checkUrl(url);

        String json = "";
        try {
            // These three services get a JSON body with fileId and templateType; any other service
            // posts an empty string.
            if (TextUtils.equals("face-reenact", serviceName)
                || TextUtils.equals("ai-colorize", serviceName)
                || TextUtils.equals("ai-smile", serviceName)) {
                String templateType;
                templateType = setting.getTemplateType();
                AIStartRequest startRequest = new AIStartRequest(fileId, templateType);
                json = new Gson().toJson(startRequest);
            }
            // The start request goes through startClient, so stopEngine's cancelAll on startClient
            // can interrupt it.
            Response startResponse = CloudHttpUtil.post(startClient, url, buildHeaders(), json);

            if (!startResponse.isSuccessful()
                || startResponse.body() == null) {
                onError(20124, startResponse.message());
                reportDotting("26");
                return;
            }

            String content = startResponse.body().string();
            AICloudStartResponse aiCloudStartResponse = new Gson().fromJson(content,
                AICloudStartResponse.class);
            if (aiCloudStartResponse == null) {
                onError(20124, "response error");
                reportDotting("26");
                return;
            }

            String retInfoCode = aiCloudStartResponse.getRetCode();
            String retInfoMsg = aiCloudStartResponse.getRetMsg();
            // checkRetCode ends the job for an empty code and for "2002", "2018" and "2005"; every
            // other code, including other non-zero codes, reaches the switch below.
            if (!checkRetCode(retInfoCode, retInfoMsg)) {
                return;
            }
            // Each known code maps to a listener code (20124, 20121 or 20122) and a telemetry
            // code; an unknown code goes to reportFailure with the server's message and 20124.
            if (!TextUtils.equals(retInfoCode, "0")) {
                switch (retInfoCode) {
                    case "2001":
                        onError(20124,
                            serviceName + "_PROCESS_START_DETECT：" + "the request have no permission");
                        reportDotting("26");
                        break;
                    case "2004":
                        onError(20124,
                            serviceName + "_PROCESS_START_DETECT：" + "DB error");
                        reportDotting("26");
                        break;
                    case "7053":
                        onError(20124,
                            serviceName + "_PROCESS_START_DETECT：" + "fileId is wrong");
                        reportDotting("26");
                        break;
                    case "7054":
                        onError(20124,
                            serviceName + "_PROCESS_START_DETECT：" + "download file from wisecontent failed.");
                        reportDotting("28");
                        break;
                    case "7061":
                        onError(20124,
                            serviceName + "_PROCESS_START_DETECT：" + "send to wise guard failed");
                        reportDotting("34");
                        break;
                    case "2023":
                        onError(20124,
                            serviceName + "_PROCESS_START_DETECT：" + "out of max task count");
                        reportDotting("27");
                        break;
                    case "403000000003":
                        onError(20121,
                            serviceName + "_PROCESS_START_DETECT：" + "cp does not have this algorithm permission");
                        reportDotting("21");
                        break;
                    case "403000000001":
                        onError(20121,
                            serviceName + "_PROCESS_START_DETECT：" + "algorithm usage valid failed");
                        reportDotting("21");
                        break;
                    case "403000000002":
                        onError(20122,
                            serviceName + "_PROCESS_START_DETECT：" + "algorithm tps valid failed");
                        reportDotting("22");
                        break;
                    default:
                        reportFailure(retInfoMsg);
                        break;
                }
                return;
            }

            AICloudStartResponse.DataInfo dataInfo = aiCloudStartResponse.getData();
            if (dataInfo == null) {
                onError(20124, "response error");
                reportDotting("26");
                return;
            }
            // The delay is reported only when startTime is set and the clock has not gone
            // backwards, and only for the services named here.
            if (startTime >= 0 && System.currentTimeMillis() >= startTime) {
                long apiDelay = System.currentTimeMillis() - startTime;
                if (TextUtils.equals("ai-smile", serviceName)) {
                    ApiCallDotting.report(true, "AiHumanSmile_HumanSmileAlgorithm", apiDelay, "", 1.0,
                        "", 0.0, "", "");
                } else if (TextUtils.equals("face-reenact", serviceName)) {
                    ApiCallDotting.report(true, "AiHumanReenact_HumanReenact", apiDelay, "", 1.0,
                        "", 0.0, "", "");
                } else if (TextUtils.equals("ai-colorize", serviceName)
                    || TextUtils.equals("ai-colorize-image", serviceName)) {
                    ApiCallDotting.report(true, "AiColor_Color", apiDelay, "", 1.0,
                        "", 0.0, "", "");
                }
            }
            // costTime is used only in the debug log below.
            long costTime = System.currentTimeMillis() - startTime;
            taskId = dataInfo.getTaskId();
            // The version is kept so that a later run can compare it with the server's current
            // version before reusing the result.
            resultCache.version = dataInfo.getCurrentVersion();
            AiLogger.debug(TAG, "startDetect costTime:" + costTime + "ms, taskId= " + taskId);
            //start success, to send query request
            String queryUrl = baseUrl + getApiPath(serviceName, 2);
            queryUrl = CloudHttpUtil.checkUrl(queryUrl);
            // The id is copied into a local so that the TimerTask and the map key stay the same
            // even if taskId changes later.
            String queryTaskId = taskId;
            if (!CloudHttpUtil.isNetworkAvailable()) {
                AiLogger.warn(TAG, "start query result failed , no network");
                onError(20106, "no network");
                reportDotting("06");
                return;
            }

            // State 4 is set before the timer is created. The task is in timerTasks before its
            // first query, which runs at once (delay 0) and then every 2000 ms until the TimerTask
            // is cancelled and removed from timerTasks.
            state = 4;
            // A new Timer is made for each job and is not kept in a field; polling stops only by
            // cancelling the TimerTask held in timerTasks.
            Timer timer = new Timer();
            QueryTimerTask timerTask = new QueryTimerTask(this, queryTaskId, queryUrl);
            timerTasks.put(queryTaskId, timerTask);
            timer.schedule(timerTask, 0L, 2000L);
        } catch (IOException e) {
            // Here any IOException while manualCancel is set counts as a user stop, without the
            // "Canceled" message check used in the other handlers.
            if (manualCancel) {
                onError(20124, "start detect manual cancel, " + e.getMessage());
                manualCancel = false;

                reportDotting("09");
            } else {
                onError(20124, "start detect network error, " + e.getMessage());
                reportDotting("26");
            }
        }
    }

    /**
     * Handles ai-colorize-image through one synchronous request whose response already holds the
     * output URL, so no polling Timer is created and the download starts on this thread.
     */
    public final void imageColorize(String fileId) {
        // State 3 here lets stopEngine ask the server to cancel the task while the request runs.
        state = 3;
        String baseUrl = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        String url = baseUrl + "/v1/videoeditor/graphics/image/colorize";
        url = CloudHttpUtil.checkUrl(url);

        String templateType = setting.getTemplateType();

        // This interface returns data synchronously.
        AIStartRequest imageTaskRequest = new AIStartRequest(fileId, templateType);
        String taskJson = new Gson().toJson(imageTaskRequest);
        try {
            Response startResponse = CloudHttpUtil.post(startClient, url, buildHeaders(), taskJson);
            boolean isSuccess = !(!startResponse.isSuccessful() || startResponse.body() == null);
            if (!isSuccess) {
                onError(20124, "image colorize, " + startResponse.message());
                reportDotting("26");
                return;
            }
            String content = startResponse.body().string();

            AICloudStartResponse aiCloudStartResponse = new Gson().fromJson(content,
                AICloudStartResponse.class);
            if (aiCloudStartResponse == null) {
                onError(20124, "imageColorize, response error");
                reportDotting("26");
                return;
            }
            // The data block is checked before the return code, so a failure response without data
            // is reported as a response error.
            AICloudStartResponse.DataInfo dataInfo = aiCloudStartResponse.getData();
            if (dataInfo == null) {
                onError(20124, "imageColorize, response error");
                reportDotting("26");
                return;
            }
            String retCode = aiCloudStartResponse.getRetCode();
            String responseMsg = aiCloudStartResponse.getRetMsg();
            // checkRetCode handles empty, "2002", "2018" and "2005"; handleStartCode returns true
            // only for "0", so any other code ends the job there.
            if (!checkRetCode(retCode, responseMsg)) {
                return;
            }
            if (!handleStartCode(retCode, responseMsg)) {
                return;
            }
            long costTime = System.currentTimeMillis() - startTime;
            taskId = dataInfo.getTaskId();
            // The version is stored so that a later run can compare it before reusing the result.
            resultCache.version = dataInfo.getCurrentVersion();
            String urlDownload = dataInfo.getOutputUrl();

            // An empty output URL ends the job with 20124.
            if (TextUtils.isEmpty(urlDownload)) {
                AiLogger.info(TAG, "query result success but download url is empty");
                onError(20124, "imageColorize, download url is empty");
                reportDotting("26");
                return;
            }
            AiLogger.debug(TAG, "imageColorize costTime:" + costTime + " ms");
            // The download runs on this executor thread, so the whole ai-colorize-image job runs
            // on one thread.
            downloadVideo(taskId, urlDownload);
        } catch (IOException e) {
            if (manualCancel) {
                onError(20124, "imageColorize manual cancel:" + e.getMessage());
                manualCancel = false;
                reportDotting("09");
            } else {
                onError(20124, "imageColorize network error:" + e.getMessage());
                reportDotting("26");
            }
        }
    }

    /**
     * Maps a start return code in two steps: first the code string to an index, then the index to
     * a listener code, message and telemetry code. For example "2023" becomes 10 and gives 20124,
     * "out of max task count" and "27". It returns true only for "0".
     */
    public final boolean handleStartCode(String retCode, String responseMsg) {
        // An empty code ends the job with the server message and telemetry "00".
        if (TextUtils.isEmpty(retCode)) {
            onError(20124, responseMsg);
            reportDotting("00");
            return false;
        }
        if (TextUtils.equals(retCode, "0")) {
            return true;
        }
        // The initial 1 is the value used for "2003", which has no assignment of its own, so it
        // gives "invoke third service method fail." and telemetry "33".
        int retCodeInt = 1;
        switch (retCode) {
            case "403000000001":
                retCodeInt = 11;
                break;
            case "403000000002":
                retCodeInt = 12;
                break;
            case "403000000003":
                retCodeInt = 13;
                break;
            case "2001":
                retCodeInt = 0;
                break;
            case "2003":
                break;
            case "2012":
                retCodeInt = 2;
                break;
            case "2016":
                retCodeInt = 3;
                break;
            case "2022":
                retCodeInt = 4;
                break;
            case "2023":
                retCodeInt = 10;
                break;
            case "7044":
                retCodeInt = 5;
                break;
            case "7045":
                retCodeInt = 6;
                break;
            case "7054":
                retCodeInt = 7;
                break;
            case "7057":
                retCodeInt = 8;
                break;
            case "7061":
                retCodeInt = 9;
                break;
            default:
                // Any other code becomes -1, which reaches the default branch and reports the
                // server message with 20124 and "00".
                retCodeInt = -1;
                break;
        }
        String msg = "";
        switch (retCodeInt) {
            case 0:
                msg = "_PROCESS_START_DETECT：the request have no permission";
                onError(20124, serviceName + msg);
                reportDotting("26");
                break;
            case 1:
                msg = "_PROCESS_START_DETECT：invoke third service method fail.";
                onError(20124, serviceName + msg);
                reportDotting("33");
                break;
            case 2:
                msg = "_PROCESS_START_DETECT：json parse object error.";
                onError(20124, serviceName + msg);
                reportDotting("26");
                break;
            case 3:
                msg = "_PROCESS_START_DETECT：file size is too large.";
                onError(20124, serviceName + msg);
                reportDotting("29");
                break;
            case 4:
                msg = "_PROCESS_START_DETECT：image colorize failed.";
                onError(20124, serviceName + msg);
                reportDotting("26");
                break;
            case 5:
                msg = "_PROCESS_START_DETECT：task is full.";
                onError(20124, serviceName + msg);
                reportDotting("27");
                break;
            case 6:
                msg = "_PROCESS_START_DETECT：alg failed.";
                onError(20124, serviceName + msg);
                reportDotting("28");
                break;
            case 7:
                msg = "_PROCESS_START_DETECT：download file from wise content failed.";
                onError(20124, serviceName + msg);
                reportDotting("28");
                break;
            case 8:
                msg = "_PROCESS_START_DETECT：slb cannot be empty.";
                onError(20124, serviceName + msg);
                reportDotting("26");
                break;
            case 9:
                msg = "_PROCESS_START_DETECT：send to wise guard failed";
                onError(20124, serviceName + msg);
                reportDotting("34");
                break;
            case 10:
                msg = "_PROCESS_START_DETECT：out of max task count";
                onError(20124, serviceName + msg);
                reportDotting("27");
                break;
            case 11:
                msg = "_PROCESS_START_DETECT：algorithm usage valid failed";
                onError(20121, serviceName + msg);
                reportDotting("21");
                break;
            case 12:
                msg = "_PROCESS_START_DETECT：algorithm tps valid failed";
                onError(20122, serviceName + msg);
                reportDotting("22");
                break;
            case 13:
                msg = "_PROCESS_START_DETECT：cp does not have this algorithm permission";
                onError(20121, serviceName + msg);
                reportDotting("21");
                break;
            default:
                onError(20124, responseMsg);
                reportDotting("00");
                break;
        }
        // Every non-zero code ends here; onError has already set idle, and this call keeps state
        // at 7.
        setIdle();
        return false;
    }

    /**
     * Runs one poll. A non-2xx response is counted and polling goes on; a parse, retCode or data
     * failure ends polling through handleQueryError; status 0, 2 or 3 reports progress; another
     * status goes to handleQueryStatus; a download URL stops the timer and starts the download on
     * this thread.
     */
    public final void queryTaskResult(String taskId, String url) {
        AiLogger.debug(TAG, "query result count:" + queryFailCount);
        // The task id is passed as a query parameter, for example url + "?taskId=t1".
        String queryUrl = url + "?taskId=" + taskId;
        // A query is sent every two seconds.
        OkHttpClient queryClient = createHttpClient(20L);
        httpCalls.add(queryClient);

        try {
            Response queryResponse = CloudHttpUtil.get(queryClient, queryUrl, buildHeaders());

            boolean isSuccess = queryResponse.isSuccessful();

            //query failed
            if (!isSuccess) {
                // A failed HTTP status does not stop the timer, so the next poll runs two seconds
                // later.
                queryFailCount.addAndGet(1);
                AiLogger.info(TAG, "query result fail so try again: " + queryResponse.code());
                reportDotting("26");
                return;
            }
            // Any 2xx response resets the count, even if the body turns out to be unusable.
            queryFailCount.set(0);

            String content = queryResponse.body().string();
            AICloudResultResponse aiCloudResultResponse = new Gson().fromJson(content,
                AICloudResultResponse.class);
            if (aiCloudResultResponse == null) {
                String errorMessage = "query result empty so try again";
                AiLogger.error(TAG, errorMessage);

                handleQueryError(taskId, 20124, errorMessage);
                reportDotting("26");
                return;
            }
            String retCode = aiCloudResultResponse.getRetCode();
            if (!TextUtils.equals(retCode, "0")) {
                AiLogger.error(TAG, "query fail so try again: ");
                handleQueryError(taskId, 20124,
                    "query fail: " + aiCloudResultResponse.getRetMsg());
                reportDotting("26");
                return;
            }

            AICloudResultResponse.DataInfo dataInfo = aiCloudResultResponse.getData();
            if (dataInfo == null) {
                String errorMessage = "data info empty so try again";
                AiLogger.error(TAG, errorMessage);
                handleQueryError(taskId, 20124, errorMessage);
                reportDotting("26");
                return;
            }

            // For ai-colorize only, status "7042" ends the job with 20125 and status "615" with
            // 20127; both are checked before the general status handling.
            if (TextUtils.equals(serviceName, "ai-colorize")) {
                if (TextUtils.equals(dataInfo.getStatus(), "7042")) {
                    AiLogger.error(TAG, "The video size exceeds the limit.");
                    handleQueryError(taskId, 20125, "" + dataInfo.getMessage());
                    reportDotting("29");
                    return;
                }
                if (TextUtils.equals(dataInfo.getStatus(), "615")) {
                    AiLogger.error(TAG, "The video duration exceeds the limit.");
                    handleQueryError(taskId, 20127, "" + dataInfo.getMessage());
                    reportDotting("29");
                    return;
                }
            }

            String statusCode = dataInfo.getStatus();
            // Server progress p becomes p*8/10 + 10 with integer division, so the query stage
            // fills 10 to 90: p=0 gives 10, p=50 gives 40+10=50, and p=100 gives 90.
            if (TextUtils.equals(statusCode, "0")
                || TextUtils.equals(statusCode, "2")
                || TextUtils.equals(statusCode, "3")) {
                int progress = (dataInfo.getProgress() * 8 / 10 + 10);
                if (listener != null) {
                    listener.onProgress(progress);
                }
            } else {
                // If the maintain code is empty, handleQueryStatus returns without stopping the
                // timer, so polling continues.
                handleQueryStatus(taskId, dataInfo.getMaintainCode(), dataInfo.getMaintainMsg());
                return;
            }

            // The URL is read only when the status was 0, 2 or 3; without it the next poll tries
            // again.
            String urlDownload = dataInfo.getUrl();
            if (!TextUtils.isEmpty(urlDownload)) {
                // The timer is cancelled first so that no further polls run while the download
                // takes place on this Timer thread.
                TimerTask task = timerTasks.get(taskId);
                if (task != null) {
                    task.cancel();
                    timerTasks.remove(taskId);
                }
                // A poll that finds the download already running does not start a second one.
                if (!downloading) {
                    downloadVideo(taskId, urlDownload);
                }
            } else {
                AiLogger.debug(TAG, "query result success but download url is empty "
                    + "so try again: progress= " + dataInfo.getProgress());
            }
        } catch (IOException e) {
            // A network failure ends polling with 20103; if it is a user cancel, handleQueryError
            // reports it as a manual cancel.
            handleQueryError(taskId, 20103, e.getMessage());
            reportDotting("26");
        }
    }

    /**
     * Stops and removes the polling task for taskId and then ends the job through onError; only
     * the exact message "Canceled" with manualCancel set counts as a user stop.
     */
    public final void handleQueryError(String taskId, int errorCode, String errorMessage) {
        TimerTask task = timerTasks.get(taskId);
        if (task != null) {
            task.cancel();
            timerTasks.remove(taskId);
        }
        if (TextUtils.equals("Canceled", errorMessage) && manualCancel) {
            onError(20124, "get detect result manual cancel, " + errorMessage);
            manualCancel = false;
        } else {
            onError(errorCode, "get detect result error, " + errorMessage);
        }
        clearManualCancel();
    }

    /**
     * Maps a server maintain code to an error that ends polling. Most codes give 20124, "406" and
     * "604" give 20107, and "611" gives 20108. An empty taskId or maintain code returns with
     * nothing done.
     */
    public final void handleQueryStatus(String taskId, String maintainCode, String maintainMsg) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (TextUtils.isEmpty(maintainCode)) {
            return;
        }

        switch (maintainCode) {
            // Cases built with "" + maintainMsg turn a null message into the text "null", while
            // the cases that pass maintainMsg directly hand on the null itself.
            case "1":
            case "4":
                AiLogger.error(TAG, "the queried task has been canceled");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("32");
                break;
            case "6":
                AiLogger.error(TAG, "query result error terminate");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("30");
                break;
            case "300":
                AiLogger.error(TAG, "error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("28");
                break;
            case "400":
                AiLogger.error(TAG, "external request error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("28");
                break;
            case "402":
                AiLogger.error(TAG, "request params is none");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("28");
                break;
            case "500":
            case "502":
            case "501":
                AiLogger.error(TAG, "internal algorithm error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("28");
                break;
            case "503":
                AiLogger.error(TAG, "save image error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("28");
                break;
            case "600":
                AiLogger.error(TAG, "An unknown error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("28");
                break;
            case "601":
                AiLogger.error(TAG, "download file from wise content failed");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("33");
                break;
            case "602":
                AiLogger.error(TAG, "file type verify failed");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("24");
                break;
            case "603":
            case "7045":
                AiLogger.error(TAG, "Algorithm processing failed");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("28");
                break;
            case "406":
            case "604":
                AiLogger.error(TAG, "no face detected");
                handleQueryError(taskId, 20107, maintainMsg);
                reportDotting("29");
                break;
            case "611":
                AiLogger.error(TAG, "the face pose is not within the detection range");
                handleQueryError(taskId, 20108, maintainMsg);
                reportDotting("29");
                break;
            case "612":
                AiLogger.error(TAG, "wise guard reject");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("25");
                break;
            case "613":
                AiLogger.error(TAG, "wise guard timeout");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("25");
                break;
            case "614":
                AiLogger.error(TAG, "result from mep is invalid");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("28");
                break;
            case "701":
                AiLogger.error(TAG, "upload wiseContent error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("33");
                break;
            case "704":
                AiLogger.error(TAG, "download file error");
                handleQueryError(taskId, 20124, "" + maintainMsg);
                reportDotting("33");
                break;
            case "1001":
                AiLogger.error(TAG, "System inner error");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("26");
                break;
            case "2004":
                AiLogger.error(TAG, "DB error");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("26");
                break;
            case "2011":
                AiLogger.error(TAG, "file down error");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("33");
                break;
            case "2013":
                AiLogger.error(TAG, "object parse json error");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("26");
                break;
            case "2014":
                AiLogger.error(TAG, "file not found error");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("26");
                break;
            case "2021":
                AiLogger.error(TAG, "file download failed");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("24");
                break;
            case "2024":
                AiLogger.error(TAG, "MEP request timed out.");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("28");
                break;
            case "7049":
                AiLogger.error(TAG, "task not found");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("29");
                break;
            case "7053":
                AiLogger.error(TAG, "fileId is wrong");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("26");
                break;
            case "7054":
                AiLogger.error(TAG, "download file from wisecontent failed");
                handleQueryError(taskId, 20124, maintainMsg);
                reportDotting("28");
                break;
            default:
                AiLogger.error(TAG, "unexpected error");
                // An unknown maintain code is included in the message so that it shows up in the
                // listener's error.
                handleQueryError(taskId, 20124, "code is " + maintainCode + ", " + maintainMsg);
                reportDotting("26");
                break;
        }
    }

    /**
     * Downloads the result with a 5-minute client into the cache directory keyed by the input
     * hash. Progress fills 90 to 100. Only a complete copy (result 100) writes the JSON cache
     * record, then sets idle and calls onResult.
     */
    public final void downloadVideo(String taskId, String urlDownload) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        //删除处理过的文件 (only the scaled copy, never the caller's own input)
        if (!TextUtils.isEmpty(processedFilePath) && !TextUtils.equals(processedFilePath, filePath)
            && TextUtils.equals("face-reenact", serviceName)) {
            File processedFile = new File(processedFilePath);
            if (processedFile.exists() && processedFile.isFile()) {
                if (!processedFile.delete()) {
                    AiLogger.error("FileUtil", "delete file failed");
                }
            } else {
                AiLogger.error("FileUtil", "delete file failed is not exit");
            }
        }

        // Copy percentage; it stays 0 unless the copy loop runs, and only exactly 100 leads to the
        // cache record and onResult.
        int result = 0;
        // State 5 covers the download, and stopEngine in this state also asks the server to
        // cancel, except for ai-smile.
        state = 5;
        downloading = true;
        resultCache.setDownloadUrl(urlDownload);
        Request request = new Request.Builder().url(urlDownload).build();

        //下载时间设为5分钟
        OkHttpClient client = createHttpClient(300L);
        // Registered so that stopEngine's cancelAll can stop the download request.
        httpCalls.add(client);

        Response downloadVideoResponse;
        try {
            // The call runs on the current thread, which is the Timer thread for polled jobs or
            // the executor thread for ai-colorize-image.
            downloadVideoResponse = client.newCall(request).execute();
        } catch (IOException e) {
            if (TextUtils.equals("Canceled", e.getMessage()) && manualCancel) {
                onError(20124, "download manual cancel:" + e.getMessage());
                manualCancel = false;

                reportDotting("09");
            } else {
                onError(20124, "download network error:"
                    + e.getMessage());
                reportDotting("26");
            }
            clearManualCancel();
            return;
        }

        int code = downloadVideoResponse.code();
        // Java assertions run only when they are enabled, so this line is not a runtime check by
        // default.
        assert downloadVideoResponse.body() != null;
        MediaType type = downloadVideoResponse.body().contentType();
        if (type == null) {
            onError(20124, "video error please check");
            reportDotting("26");
            return;
        }
        // The subtype, for example "mp4" from "video/mp4", is the key into MimeSuffix.SUFFIX_MAP;
        // if the key is not in the map, string concatenation appends the text "null" to the file
        // name.
        String subtype = type.subtype();
        if (code == 200) {
            // Folder and file names use the hash of filePath, matching the names runUploadFlow
            // uses to find the record on a later run.
            String fileHash = CloudHttpUtil.getFileHash(new File(filePath), false);
            String parentPath = cacheDir + fileHash;
            String path = downloadDirectory(parentPath);
            String fileNameMD5 = CloudHttpUtil.getFileHash(new File(filePath), false);
            String fileName = serviceName + "_" + fileNameMD5 + MimeSuffix.SUFFIX_MAP.get(subtype);
            byte[] buffer = new byte[2048];
            long sum = 0;

            try {
                if (downloadVideoResponse.body() != null) {
                    inputStream = downloadVideoResponse.body().byteStream();
                    long contentLength = downloadVideoResponse.body().contentLength();

                    // A non-positive content length writes nothing and ends the job with 20124, so no
                    // result is delivered and no cache record is written.
                    if (contentLength > 0) {
                        // The result file is opened only after a positive content length is known,
                        // so a body with no length leaves no file.
                        File detectVideo = new File(path, fileName);
                        outputStream = new FileOutputStream(detectVideo);
                        int length;
                        while ((length = inputStream.read(buffer)) != -1) {
                            // Cancel the request from the user.
                            if (manualCancel) {
                                // On a user stop mid-copy the timer entry is removed, state goes
                                // to idle and telemetry "09" is sent. The finally block still
                                // closes both streams, and since result is below 100 no record is
                                // written and the partly written file is left in place.
                                TimerTask task = timerTasks.get(taskId);
                                if (task != null) {
                                    task.cancel();
                                    timerTasks.remove(taskId);
                                }
                                manualCancel = false;
                                setIdle();
                                reportDotting("09");
                                return;
                            }
                            outputStream.write(buffer, 0, length);
                            sum += length;
                            // With 1024 of 2048 bytes read, the result is 0.5 * 100 = 50 and
                            // progress is 90 + 5 = 95; after the last read sum equals
                            // contentLength and the result is 100.
                            result = (int) (sum * 1.0F / contentLength * 100.0F);
                            if (listener != null) {
                                listener.onProgress(90 + result / 10);
                            }
                        }
                        outputStream.flush();
                    } else {
                        onError(20124, "download, no content length");
                        reportDotting("26");
                    }
                }
            } catch (IOException e) {
                // A read or write error ends the job with 20124 through reportFailure, and result
                // stays below 100.
                reportFailure(serviceName + "_PROCESS_DOWNLOAD exception: " + e.getMessage());
                reportDotting("26");
            } finally {
                // Cleared in every case so that a later job or poll is not blocked by a stale
                // download flag.
                downloading = false;
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        reportFailure(serviceName + "_PROCESS_DOWNLOAD exception: " + e.getMessage());
                        reportDotting("26");
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        reportFailure(serviceName + "_PROCESS_DOWNLOAD exception: " + e.getMessage());
                        reportDotting("26");
                    }
                }
                // Only a complete copy writes the record; a shorter or longer body than the
                // declared length gives a value other than 100 and delivers nothing.
                if (result == 100) {
                    resultCache.setSourcePath(filePath);
                    //download success and write a cache file
                    String cacheFileName = serviceName + "_" + fileNameMD5 + ".json";
                    // The stored result path is the file just written, so a later cache hit
                    // returns the same path.
                    resultCache.resultPath = path + File.separator + fileName;
                    String json = new Gson().toJson(resultCache);
                    CloudHttpUtil.writeFile(json, new File(path, cacheFileName));
                    // Setting idle before onResult lets the listener start a new task from inside
                    // the callback without getting the busy error.
                    setIdle();
                    if (listener != null) {
                        // The cache record is written before the listener is told.
                        listener.onResult(path + File.separator + fileName);
                    }
                }
            }
        } else {
            // Only status 200 is accepted; any other code, including other 2xx codes, ends the job
            // with the code and message.
            onError(20124, "download, " + code + ","
                + downloadVideoResponse.message());
            reportDotting("26");
        }
    }

    /**
     * Runs on the caller's thread. When idle it reports success at once. Otherwise it marks a user
     * stop, cancels every registered call and the polling task, and then, for states 3 to 5
     * outside ai-smile, asks the server to cancel on the executor; the result comes through
     * onStopResult.
     */
    public void stopEngine() {
        AiLogger.info(TAG, "stop engine");
        // Cleared at once so that a poll running at the same moment will not start a new download.
        downloading = false;
        startTime = 0;
        // queryFailCount is set by initialize, so stopEngine needs initialize to have run first.
        queryFailCount.set(0);
        if (state == 7) {
            if (listener != null) {
                listener.onStopResult(true, "current engine is idle");
            }
            return;
        }
        // Set before dispatcher().cancelAll() runs on the clients, so the IOException handlers on the worker
        // threads see a user stop.
        manualCancel = true;
        if (startClient != null) {
            // Cancels the upload-info, start and colorize POSTs made with the shared client.
            startClient.dispatcher().cancelAll();
        }
        if (httpCalls.size() != 0) {
            // cancelAll on each client's dispatcher cancels its running calls, which then throw
            // IOException on their worker threads.
            for (OkHttpClient client : httpCalls) {
                client.dispatcher().cancelAll();
            }
            // Clearing the list drops the per-poll clients that have built up during this job.
            httpCalls.clear();
        }

        // Only the polling task of the current taskId is stopped; by this time the timer may
        // already have been removed by a download or an error.
        TimerTask timerTask = timerTasks.get(taskId);
        if (timerTask != null) {
            timerTask.cancel();
            timerTasks.remove(taskId);
        }
        if (state == 3 || state == 4 || state == 5) {
            if (TextUtils.equals("ai-smile", serviceName)) {
                //smile直接取消本地任务，不走服务端取消接口
                setIdle();
                if (listener != null) {
                    listener.onStopResult(true, "success");
                }
                return;
            }
            // For states 3 to 5 the server may already hold the task, so its cancel endpoint is
            // called off the caller's thread.
            TaskExecutor.getInstance().execute(() -> cancelTask());
        } else {
            setIdle();
            if (listener != null) {
                listener.onStopResult(true, "success");
            }
        }
    }

    /**
     * Calls the server cancel endpoint for the current task and reports the outcome through
     * onStopResult. State is set idle as soon as any response arrives, before the body is parsed,
     * and a network failure goes to onError with 20103.
     */
    private void cancelTask() {
        // The id is read once so that the URL and the log use the same value.
        String taskIdInternal = taskId;
        AiLogger.debug(TAG, "cancelTask " + taskIdInternal);

        String baseUrl = GrsUtils.getBusinessUrl(AIApplication.getInstance().getAppContext());
        // getApiPath stage 3 is the cancel path, with the task id added as a query parameter.
        String url = baseUrl + getApiPath(serviceName, 3)
            + "?taskId=" + taskIdInternal;
        url = CloudHttpUtil.checkUrl(url);

        // set the connect timeOut a short time
        OkHttpClient client = createHttpClient(20L);

        try {
            Response queryVideoResponse = CloudHttpUtil.get(client, url, buildHeaders());
            setIdle();
            boolean isSuccess = queryVideoResponse.isSuccessful();
            if (isSuccess) {
                String content = queryVideoResponse.body().string();
                if (TextUtils.isEmpty(content)) {
                    listener.onStopResult(false, "cancel response error");
                    reportDotting("26");
                    return;
                }
                JSONObject jsonObject = CloudHttpUtil.parseJson(content);
                if (jsonObject == null) {
                    listener.onStopResult(false, "cancel response error");
                    reportDotting("26");
                    return;
                }

                // Only retCode "0" counts as a successful cancel; other codes pass the server's
                // retMsg to onStopResult.
                String retInfoCode = CloudHttpUtil.getString(jsonObject, "retCode");
                if (TextUtils.equals(retInfoCode, "0")) {
                    if (listener != null) {
                        listener.onStopResult(true, "success");
                    }
                } else {
                    if (listener != null) {
                        String retInfoMsg = CloudHttpUtil.getString(jsonObject, "retMsg");
                        listener.onStopResult(false, retInfoMsg);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onStopResult(false, queryVideoResponse.message());
                }
            }
        } catch (IOException e) {
            onError(20103,
                "cancelTask network error:" + e.getMessage());
            reportDotting("26");
        }
    }

    /**
     * The int argument selects the endpoint, not the engine state: 1 is start, 2 is result and 3
     * is cancel. Services without an entry, ai-colorize-image among them, get "".
     */
    public final String getApiPath(String serviceName, int state) {
        switch (serviceName) {
            case "face-reenact":
                if (state == 1) {
                    return "/v1/videoeditor/graphics/image/facereenact/start";
                }
                if (state == 2) {
                    return "/v1/videoeditor/graphics/image/facereenact/result";
                }
                if (state == 3) {
                    return "/v1/videoeditor/graphics/image/facereenact/cancel";
                }
                break;
            case "ai-colorize":
                if (state == 1) {
                    return "/v1/videoeditor/graphics/video/aicolorize/start";
                }
                if (state == 2) {
                    return "/v1/videoeditor/graphics/video/aicolorize/result";
                }
                if (state == 3) {
                    return "/v1/videoeditor/graphics/video/aicolorize/cancel";
                }
                break;
            case "ai-smile":
                if (state == 1) {
                    return "/v1/videoeditor/graphics/image/aismile/start";
                }
                if (state == 2) {
                    return "/v1/videoeditor/graphics/image/aismile/result";
                }
                if (state == 3) {
                    return "/v1/videoeditor/graphics/image/aismile/cancel";
                }
                break;
            default:
                break;
        }
        return "";
    }

    public final void clearManualCancel() {
        if (manualCancel) {
            manualCancel = false;
        }
    }

    /**
     * Only state changes here; onError also clears downloading and manualCancel, while the other
     * callers of setIdle leave those flags as they are.
     */
    public final void setIdle() {
        state = 7;
    }

    /**
     * Maps upload progress 0 to 100 onto overall progress 1 to 10 with integer division: 50 gives
     * 1 + 450/100 = 5, and 100 gives 10.
     */
    private void onUploadProgress(int progress, boolean isUploaded) {
        int value = 1 + progress * 9 / 100;
        if (listener != null) {
            listener.onProgress(value);
        }
    }

    /**
     * Always sets idle, ends any download and clears manualCancel, even when there is no
     * listener. The error is logged only when a listener exists.
     */
    public final void onError(int errorCode, String errorMessage) {
        setIdle();
        downloading = false;
        clearManualCancel();
        if (listener != null) {
            AiLogger.error(TAG, "onError, error code: " + errorCode + ", error message: " + errorMessage);
            listener.onAICloudError(errorCode, errorMessage);
        }
    }

    /**
     * Returns true for "0" and for any code not listed, leaving those to the caller. An empty code
     * gives 20124 without telemetry, "2002" gives 20123 with "29", "2018" gives 20124 with "34",
     * and "2005" gives 20103 with "23".
     */
    public final boolean checkRetCode(String retInfoCode, String retInfoMsg) {
        if (TextUtils.isEmpty(retInfoCode)) {
            onError(20124, retInfoMsg);
            setIdle();
            return false;
        }
        if (TextUtils.equals("0", retInfoCode)) {
            return true;
        }
        if (TextUtils.equals("2002", retInfoCode)) {
            if (listener != null) {
                onError(20123, retInfoMsg);
            }
            reportDotting("29");
            // The explicit setIdle keeps state at 7 even when there is no listener and onError is
            // skipped.
            setIdle();
            return false;
        }
        if (TextUtils.equals("2018", retInfoCode)) {
            if (listener != null) {
                onError(20124, retInfoMsg);
            }
            reportDotting("34");
            setIdle();
            return false;
        }
        if (TextUtils.equals("2005", retInfoCode)) {
            if (listener != null) {
                onError(20103, retInfoMsg);
            }
            reportDotting("23");
            setIdle();
            return false;
        }
        return true;
    }

    /**
     * Always reports 20124 with the given text, so the caller's own code and message become the
     * text.
     */
    public final void reportFailure(String error) {
        onError(20124, error);
    }

    /**
     * Sends elapsed time since dottingStartTime under a telemetry name chosen by serviceName. For
     * example a start at 1000 ms and a report at 4500 ms give 3500; the reset to 0 makes later
     * reports in the job send 0. Other service names send nothing but still reset the timer.
     */
    public final void reportDotting(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return;
        }
        long costTime = dottingStartTime == 0
            ? 0L
            : System.currentTimeMillis() - dottingStartTime;
        if (TextUtils.equals("ai-smile", serviceName)) {
            AIDottingUtil.omDotting(filePath, "AiHumanSmile_HumanSmile",
                errorCode, costTime);
        } else if (TextUtils.equals("face-reenact", serviceName)) {
            AIDottingUtil.omDotting(filePath, "AiHumanReenact_HumanReenact",
                errorCode, costTime);
        } else if (TextUtils.equals("ai-colorize", serviceName)
            || TextUtils.equals("ai-colorize-image", serviceName)) {
            AIDottingUtil.omDotting(filePath, "AiColor_Color",
                errorCode, costTime);
        }
        dottingStartTime = 0L;
    }

    /**
     * Makes sure the folder exists and returns its canonical path, or "" on error, in which case
     * callers build names relative to the working directory.
     */
    public final String downloadDirectory(String filePath) {
        File cacheFile = new File(filePath);
        boolean create = cacheFile.mkdirs();
        // mkdirs returns false when the folder already exists, so createNewFile is then tried; it
        // makes an empty file only when nothing exists at the path and otherwise returns false.
        if (!create) {
            try {
                boolean newFile = cacheFile.createNewFile();
                if (newFile) {
                    AiLogger.warn(TAG, "already exist");
                }
            } catch (IOException e) {
                AiLogger.error(TAG, "create file error: ");
            }
        }

        try {
            return cacheFile.getCanonicalPath();
        } catch (IOException e) {
            AiLogger.error(TAG, "getCanonicalPath error");
            return "";
        }
    }
}
