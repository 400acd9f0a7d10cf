/*
 * Emails a notification's message to the configured address, attaching the files produced by each
 * configured attacher. notify loads the SMTP properties on the calling thread. The asynchronous
 * task then builds a SendMail, attaches only files that exist on disk, sends, and records any
 * failure as an error on the notification's callhome result. Attachment files are deleted
 * afterwards whether or not sending succeeded. isCanNotify gates sending on the enable flag, a
 * non-empty address and the event level.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.sendmail.SendMail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Use email send user notification. (Notify to Velvera).
 */

public class VelveraNotifier implements INotifier {
    private static final String FAILED_TO_SEND_EMAIL_TO_VELVERA = "Failed to send email to Velvera.";
    private static final String PLEASE_CHECK_CONFIGURATION = "Please check the \"Email SMTP Setup\" configuration.";
    private static Logger logger = LoggerFactory.getLogger(VelveraNotifier.class);

    /**
     * Injection is optional; without a bean the default points at emailsender.properties under the
     * SSM home's shared tools config.
     */
    @Inject
    @Autowired(required = false)
    private Path                               mPropPath               = Paths.get(SsmHomeUtil
            .getPath("shared/tools/config/emailsender.properties"));

    private boolean isEnable = true;

    private String dest_body_type = "plain";

    private String email;

    private List<IAttacher>                    mAttacherList             = new ArrayList<>();
    private ExecutorService executor;

    public VelveraNotifier() {
        // Send tasks run on the executor returned by NotificationExecutor.get(), not on the
        // caller's thread.
        this.executor = NotificationExecutor.get();
    }


    @Override
    public List<CompletableFuture<Void>> notify(final Message aMessage, final NotificationData aNotificationData) {
        // Read before the task is queued, so a later setPropPath does not affect this send; a
        // missing file gives null, which is passed to loadProperties as is.
        final Properties prop = loadProp();
        CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
            List<String>               attachs        = new ArrayList<>();
            try {
                logger.debug("mail title: {}\nmail content: \n{}", aMessage.getSubject(), aMessage.getContent());
                //# Send Email
                SendMail sendMail = createSendMail();
                sendMail.loadProperties(prop);
                sendMail.setTitle(aMessage.getSubject());
                sendMail.setBody(aMessage.getContent());
                sendMail.setTo(email);
                sendMail.setDestBodyType(dest_body_type);

                // Attachers run in list order inside the task. An attacher may return a path it
                // never wrote, such as SystemInfoAttacher when it has no data, so only existing
                // files are attached.
                for (IAttacher attacher : mAttacherList) {
                    Path path = attacher.createAttacheFile(aNotificationData);
                    if (path.toFile().exists()) {
                        attachs.add(path.toAbsolutePath().toString());
                    }
                }

                if (!attachs.isEmpty()) {
                    sendMail.setAttachFile(attachs.stream().toArray(String[]::new));
                }

                IPluginState state = sendMail.send();
                logger.info("Started to send Event[{}] by email to Velvera. Notification Data:\n   {}", aNotificationData.getEventId(), aNotificationData.toString());

                // A non-OK exit code does not throw; it is logged and turned into an error that
                // points the user at the SMTP setup.
                if (state.getExitCode() != ExitCodeEnum.OK) {
                    logger.error("Failed to send Event[{}] by email to Velvera. ExitCode:{} {}", aNotificationData.getEventId(),
                            state.getExitCode().name(), state.getSummary());

                    StringBuilder msgBuilder = new StringBuilder();
                    msgBuilder.append(FAILED_TO_SEND_EMAIL_TO_VELVERA).append(" ").append(PLEASE_CHECK_CONFIGURATION);
                    aNotificationData.getCallhomeResult().addError(aNotificationData.getLevel(), msgBuilder.toString());
                }
            } catch (Throwable e) {
                logger.error("Failed to send Event[{}] by email to Velvera.", aNotificationData.getEventId(), e);
                aNotificationData.getCallhomeResult().addError(aNotificationData.getLevel(), FAILED_TO_SEND_EMAIL_TO_VELVERA);
            } finally {
                //# Remove all attachment Files
                for (String path : attachs) {
                    // Only files collected before any failure are in the list, and each is removed
                    // even when sending failed.
                    FileUtil.deleteEx(path);
                }
            }
        }, executor);
        // The list holds this single future, which completes once the send and cleanup have run.
        return Arrays.asList(future);
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean aIsEnable) {
        isEnable = aIsEnable;
    }

    public String getDestBodyType() {
        return dest_body_type;
    }

    public void setDestBodyType(String aBodyType) {
        dest_body_type = aBodyType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String aEmail) {
        email = aEmail;
    }

    public Path getPropPath() {
        return mPropPath;
    }

    public void setPropPath(Path aPropPath) {
        mPropPath = aPropPath;
    }

    private Properties loadProp() {
        if (!Files.exists(mPropPath)) {
            return null;
        }
        return FileUtil.getProperties(mPropPath.toString());
    }

    @Override
    public boolean isCanNotify(NotificationData aNotificationData) {
        if (isEnable && !StringUtil.isEmpty(email)) {
            // For example, level 1 returns false, while level 2 or higher returns true when the
            // flag is set and an email address is present.
            if (aNotificationData.getLevel() < 2) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller affect later notify calls.
     */
    public List<IAttacher> getAttacher() {
        return mAttacherList;
    }

    public void setAttacher(List<IAttacher> attacherList) {
        this.mAttacherList = attacherList;
    }

    /**
     * Overridable factory so a subclass can supply its own SendMail; notify calls it once for each
     * send.
     */
    protected SendMail createSendMail() {
        return new SendMail();
    }
}
