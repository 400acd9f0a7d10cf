/*
 * Sends a call-home event to a relay server as a multipart POST that carries a zip package. notify
 * runs the work asynchronously on the shared notification executor. It collects a file from each
 * attacher, hands the message and the existing files to the packer with the path
 * <home>/SSMWeb/callhome/<eventId>, posts the zip with up to three attempts, and re-posts once on
 * a 401 that has a body. Failures become errors on the notification's callhome result rather than
 * failing the future. A finally block then deletes the attachment files and the zip path, and
 * isCanNotify gates use on the enabled flag, a non-empty email and a level of at least 2.
 */
package com.velvera.ssm.callhome.core.notification;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.httpclient.HttpClient;
import com.velvera.ssm.httpclient.HttpClientException;
import com.velvera.ssm.httpclient.HttpResponse;
import com.velvera.ssm.httpclient.NoAccessTokenException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Notifier implementation that send (post) out a message(notification) over HTTP
 */
@SuppressWarnings("java:S3740")
public class ServicePortalEndpointNotifier implements INotifier {

    /**
     * Log object
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ServicePortalEndpointNotifier.class);

    /**
     * Minimum notification level that isCanNotify accepts.
     */
    private static final int CALLHOME_LEVEL = 2;

    private static final String SSMWEB_DIR = "SSMWeb";
    private static final String CALLHOME_DIR = "callhome";
    private static final String ATTACHMENT = "attachment";
    private static final String VERSION = "version";
    private static final String EVENT_SOURCE = "eventSource";
    private static final String EVENT_ID = "eventID";

    /**
     * Posted through the HTTPS client that the provider supplies.
     */
    private static final String RELAY_SERVER_SERVICE_CALL_PACKAGES_API = "/SSMWeb/api/relayServer/serviceCallPackages";

    /**
     * Each send makes up to three attempts with a one-second sleep after every failed one, so
     * three failures cost about three seconds before giving up.
     */
    private static final int MAX_RETRY = 3;
    private static final long DEFAULT_RETRY_INTERVAL = 1000;

    private static final String FAILED_TO_SEND_EVENT_TO_RELAY_SERVER_PLEASE_CONTACT_VELVERA = "Failed to send the event to the relay server. Please contact Velvera for the relay server availability.";
    private static final String FAILED_TO_CONNECT_TO_RELAY_SERVER_PLEASE_CHECK_CONFIGURATION = "Failed to connect to the relay server. Please check the service calls configuration and the network configuration of the system.";

    private final CallhomeRelayServerHttpClientProvider provider;
    private final CallhomeEventPacker packer;
    private final Path tempDirPath;

    private boolean isEnable = true;
    private String destBodyType = "plain";
    /**
     * Passed to the packer, and must be non-empty for isCanNotify to return true.
     */
    private String email;
    /**
     * Each attacher contributes at most one file per notification.
     */
    private List<IAttacher> mAttacherList = new ArrayList<>();

    private ExecutorService executor = NotificationExecutor.get();

    public ServicePortalEndpointNotifier(CallhomeRelayServerHttpClientProvider aProvider,
            CallhomeEventPacker aPacker, String aSsmHomePath) {
        this.provider = aProvider;
        this.packer = aPacker;
        this.tempDirPath = Paths.get(aSsmHomePath, SSMWEB_DIR, CALLHOME_DIR);
    }

    @Override
    public List<CompletableFuture<Void>> notify(Message aMessage,
            NotificationData aNotificationData) {
        // The future completes normally even when sending fails, because every exception is caught
        // inside and recorded as an error at the notification's level.
        final CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
            String eventId = aNotificationData.getEventId();
            Path zipFilePath = Paths.get(tempDirPath.toString()).resolve(eventId);
            // Filled by packingFiles as each file is found, so the finally block can delete those
            // files even if packing or sending fails partway.
            List<File> attachment = new ArrayList<>();
            try {
                File zipFile = packingFiles(aMessage, aNotificationData, eventId, zipFilePath, attachment);

                HttpResponse<String> response = sendToRelayServer(aNotificationData, zipFile, eventId);

                handleResponseAndCheckError(aNotificationData, eventId, response, zipFile);
            } catch (HttpClientException e) {
                aNotificationData.getCallhomeResult()
                        .addError(aNotificationData.getLevel(),
                                FAILED_TO_CONNECT_TO_RELAY_SERVER_PLEASE_CHECK_CONFIGURATION);
            } catch (Exception e) {
                LOGGER.error("Failed to send Event[{}] to the relay server.", eventId, e);
                aNotificationData.getCallhomeResult()
                        .addError(aNotificationData.getLevel(),
                                FAILED_TO_SEND_EVENT_TO_RELAY_SERVER_PLEASE_CONTACT_VELVERA);
            } finally {
                // Cleanup runs whether or not the send succeeded.
                for (File file : attachment) {
                    FileUtil.deleteEx(file.getAbsolutePath());
                }
                FileUtil.deleteEx(zipFilePath.toFile().getAbsolutePath());
            }
        }, executor);

        return Arrays.asList(future);
    }

    private void handleResponseAndCheckError(NotificationData aNotificationData, String eventId,
            HttpResponse<String> response, File zipFile)
            throws IOException, HttpClientException, RelayServerSetupException {
        Optional<String> responseBody = response.getEntity();

        // 401: send once more
        if (response.getStatus() == 401 && responseBody.isPresent()) {
            response = sendToRelayServer(aNotificationData, zipFile, eventId);
            responseBody = response.getEntity();
        }

        // A non-200 status with no body records no error. A body is expected to be a JSON object
        // with a "Message" field.
        if (response.getStatus() != 200 && responseBody.isPresent()) {
            Gson gson = new Gson();
            JsonObject json = gson.fromJson(responseBody.get(), JsonObject.class);
            String errorMsg = json.get("Message").getAsString();

            LOGGER.error("Failed to send Event[{}] to the relay server. Response code:{}, Response Message:{}", eventId,
                    response.getStatus(), errorMsg);
            aNotificationData.getCallhomeResult()
                    .addError(aNotificationData.getLevel(),
                            FAILED_TO_SEND_EVENT_TO_RELAY_SERVER_PLEASE_CONTACT_VELVERA);
        }
    }

    private File packingFiles(Message aMessage, NotificationData aNotificationData, String eventId, Path zipFilePath,
            List<File> attachs) throws IOException {
        LOGGER.debug("mail title: {}\nmail content: \n{}", aMessage.getSubject(), aMessage.getContent());

        // The caller's list is filled in place. Attachers whose returned path does not exist are
        // skipped.
        for (IAttacher attacher : mAttacherList) {
            Path path = attacher.createAttacheFile(aNotificationData);
            if (path.toFile().exists()) {
                attachs.add(path.toFile());
            }
        }

        return packer.pack(eventId, email, aMessage, attachs, zipFilePath);
    }

    private HttpResponse<String> sendToRelayServer(NotificationData aNotificationData, File aZipFile,
            String aEventId) throws IOException, HttpClientException, RelayServerSetupException {
        LOGGER.info("Started to send Event[{}] to the relay server. Notification Data:\n   {}", aEventId, aNotificationData);

        int count = 0;
        String errorMsg = "";

        // One client is obtained per send and reused across its retries.
        HttpClient httpClient = createHttpClient();
        while (count < MAX_RETRY) {
            // A new stream and request are built for each attempt, since the previous attempt's
            // stream has already been read.
            try (FileInputStream zipFileStream = new FileInputStream(aZipFile)) {
                MultipartFormDataOutput request = new MultipartFormDataOutput();
                request.addFormData(EVENT_ID, aNotificationData.getEventId(),
                        MediaType.MULTIPART_FORM_DATA_TYPE);
                request.addFormData(EVENT_SOURCE, aNotificationData.getEventSource(),
                        MediaType.MULTIPART_FORM_DATA_TYPE);
                request.addFormData(VERSION, aNotificationData.getVersion(), MediaType.MULTIPART_FORM_DATA_TYPE);
                request.addFormData(ATTACHMENT, zipFileStream,
                        MediaType.APPLICATION_OCTET_STREAM_TYPE, aZipFile.getName());

                return httpClient
                        .doPost(RELAY_SERVER_SERVICE_CALL_PACKAGES_API,
                                Entity.entity(request, MediaType.MULTIPART_FORM_DATA_TYPE));
            } catch (NoAccessTokenException e) {
                throw new RelayServerSetupException(e);
            } catch (HttpClientException e) {
                count++;
                errorMsg = Errors.getCauseMessage(e);

                LOGGER.warn("Failed to send Event[{}] to the relay server. Retry: {}. {}", aEventId, count, errorMsg);
                ThreadUtil.sleep(DEFAULT_RETRY_INTERVAL);
            }
        }
        // Reached after the third failed attempt. The last cause message is only logged, not
        // attached to the exception.
        throw new HttpClientException();
    }

    /**
     * Check this notifier enabled or not
     *
     * @return true -- enabled, false -- not enabled
     */
    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Set this notifier enabled or not
     *
     * @param aIsEnable true -- enabled, false -- disabled
     */
    public void setEnable(boolean aIsEnable) {
        this.isEnable = aIsEnable;
    }

    /**
     * Return notification mail body type
     *
     * @return notification mail type
     */
    public String getDestBodyType() {
        return destBodyType;
    }

    /**
     * Set notification mail body type
     *
     * @param aBodyType type of notification Email
     */
    public void setDestBodyType(String aBodyType) {
        this.destBodyType = aBodyType;
    }

    /**
     * Return notification destination Email
     *
     * @return notification email target
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set notification destination Email
     *
     * @param aEmail email address of the recipient
     */
    public void setEmail(String aEmail) {
        email = aEmail;
    }

    @Override
    public boolean isCanNotify(NotificationData aNotificationData) {
        // All three conditions must hold: enabled, an email set, and a level of at least
        // CALLHOME_LEVEL.
        if (isEnable && !StringUtil.isEmpty(email) && aNotificationData.getLevel() >= CALLHOME_LEVEL) {
            return true;
        }
        return false;
    }

    public List<IAttacher> getAttacher() {
        return mAttacherList;
    }

    public void setAttacher(List<IAttacher> aAttacherList) {
        // Replaces the list reference itself, so later changes the caller makes to that list
        // affect which attachers run.
        this.mAttacherList = aAttacherList;
    }

    private HttpClient createHttpClient() {
        // Called once per sendToRelayServer, so a 401 re-send gets a fresh client from the
        // provider.
        return provider.getHttpsClient();
    }
}
