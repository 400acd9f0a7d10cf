/*
 * Uploads an image as a multipart POST to the update service, then finds the task the service
 * created, either from the Location header or from an @odata.id in the reply body. It polls that
 * task once a second until the task reaches an end state. Progress and results go to the MOut set
 * by setMOut, which is standard output by default. A reply that names no task counts as success.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

import org.apache.http.Header;

/**
 * Flashes a firmware image through the Redfish update service: a multipart upload with the given
 * update parameters, then the update task is followed to its end.
 */
public class RedfishFlash {
    static final String UPLOAD = "/redfish/v1/UpdateService/upload";
    static final long POLLING_INTERVAL_MS = 1000L;
    static final int MAX_POLLING_ERRORS = 5;

    private MOut mout = MOut.G();

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    /**
     * @param updateParameters the JSON "UpdateParameters" part (targets, apply time, options)
     * @return whether the update task completed
     */
    public boolean flash(IPMIInterfaceConfig config, String imagePath, String updateParameters) throws Exception {
        String base = "https://" + RedfishHttpUtils.getUrlIP(config.getIp());
        BasicAuthClient client = new BasicAuthClient(config);

        mout.print("Uploading firmware image...");
        int status = client.send_https_post_uploadFile(base + UPLOAD, updateParameters, imagePath);
        // Statuses 200 through 210 count as accepted, the same range the client uses for
        // downloads.
        if (status < 200 || status > 210) {
            mout.println(" Failed");
            RedfishHttpUtils.printFailMessage(status, client.getResponseString());
            return false;
        }
        mout.println(" Done");

        String taskUrl = findTaskUrl(client, base);
        if (taskUrl == null) {
            // No task to follow: the service accepted the image and applies it on its own.
            mout.println("Done");
            return true;
        }
        return followTask(client, taskUrl);
    }

    private String findTaskUrl(BasicAuthClient client, String base) throws Exception {
        // A Location header takes precedence over the body. An absolute URL is kept as it is; a
        // path is prefixed with the https base.
        for (Header header : client.getResponseHeader()) {
            if ("Location".equalsIgnoreCase(header.getName())) {
                String location = header.getValue().trim();
                return location.startsWith("http") ? location : base + location;
            }
        }
        String body = client.getResponseString();
        if (body != null && !body.isBlank()) {
            JsonNode node = new ObjectMapper().readTree(body);
            String odataId = node.path("@odata.id").asText(null);
            // Only an id containing /Tasks/ is followed, so a body that describes some other
            // resource yields no task.
            if (odataId != null && odataId.contains("/Tasks/")) {
                return base + odataId;
            }
        }
        return null;
    }

    private boolean followTask(BasicAuthClient client, String taskUrl) throws InterruptedException {
        ObjectMapper mapper = new ObjectMapper();
        mout.print("Updating ");
        int lastPercent = 0;
        int errors = 0;
        while (true) {
            try {
                int status = client.send_https_get(taskUrl);
                if (status < 200 || status > 210) {
                    throw new IllegalStateException("HTTP status " + status);
                }
                // The body is read from the client's stored state, which the GET above has just
                // overwritten.
                JsonNode task = mapper.readTree(client.getResponseString());
                // Only consecutive failures count: a good reply resets the counter, so polling
                // gives up on the sixth failure in a row.
                errors = 0;
                // A missing PercentComplete keeps the previous value. One '>' is printed for every
                // two percent gained, 50 in all. Example: going from 10 to 37 prints marks for i =
                // 5 through 17, which is thirteen of them.
                int percent = task.path("PercentComplete").asInt(lastPercent);
                for (int i = lastPercent / 2; i < percent / 2; i++) {
                    mout.print(">");
                }
                // Keeping the maximum means that a lower reported percentage prints nothing and
                // never repeats marks.
                lastPercent = Math.max(lastPercent, percent);
                String state = task.path("TaskState").asText("");
                if ("Completed".equalsIgnoreCase(state)) {
                    mout.println(" 100%");
                    mout.println("Done");
                    return true;
                }
                // These states end the task without success, and the first message, if there is
                // one, is printed as the reason. Any other state keeps polling.
                if ("Exception".equalsIgnoreCase(state) || "Killed".equalsIgnoreCase(state)
                        || "Cancelled".equalsIgnoreCase(state)) {
                    mout.println(" Failed");
                    JsonNode messages = task.path("Messages");
                    if (messages.isArray() && messages.size() > 0) {
                        mout.println(messages.get(0).path("Message").asText());
                    }
                    return false;
                }
            } catch (Exception e) {
                // Non-2xx statuses, I/O failures and unparsable JSON all arrive here, so they
                // share the same limit of five errors.
                if (++errors > MAX_POLLING_ERRORS) {
                    mout.println(" Failed: " + e.getMessage());
                    return false;
                }
            }
            Thread.sleep(POLLING_INTERVAL_MS);
        }
    }
}
