/*
 * Sends a notification message by email to every contact of the recipients whose level matches the
 * notification's level. The mail properties are loaded once per call from a properties file, and
 * the addresses are collected. Each address is then sent to in its own asynchronous task on the
 * shared notification executor. Send failures, whether a non-OK exit code or a thrown exception,
 * are recorded on the notification's callhome result and never surface through the returned
 * futures.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.callhome.dao.vo.ContactData;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tool.sendmail.SendMail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  Send the notification through email.
 *
 */
public class SMTPNotifier implements INotifier {

    private static final String FAILED_TO_SEND_EMAIL_TO_RECIPIENT = "Failed to send email to recipient.";
    private static final String PLEASE_CHECK_CONFIGURATION = "Please check the \"Email SMTP Setup\" configuration.";
    private static Logger logger = LoggerFactory.getLogger(SMTPNotifier.class);

    /**
     * The default path under the SSM home can be replaced by injection when a Path bean is
     * available, or through setPropPath; loadProp reads it on every notify call.
     */
    @Inject
    @Autowired(required = false)
    private Path mPropPath = Paths.get(SsmHomeUtil.getPath("shared/tools/config/emailsender.properties"));
    private ExecutorService executor = NotificationExecutor.get();
    private String dest_body_type = "html";

    @Override
    public List<CompletableFuture<Void>> notify(Message aMessage, NotificationData notificationData) {
        Properties prop = loadProp();
        // Contacts are deduplicated as objects before their addresses are extracted, and null or
        // empty addresses are then dropped. For example, two matching recipients sharing one
        // contact object yield a single address.
        List<String> emails = notificationData.getRecipients().stream()
            .filter(r -> r.getLevel() == notificationData.getLevel())
            .peek( r -> logger.debug("Event[{}] Send to the recipient: {}(level:{})",
                    notificationData.getEventId(),
                    r.getCompany(),
                    r.getLevel()))
            .flatMap(r -> r.getContacts().stream())
            .distinct()
            .map(ContactData::getEmailAddress)
            .filter(e -> e != null && !e.isEmpty())
            .collect(Collectors.toList());


        List<CompletableFuture<Void>> futures = new ArrayList<>();

        for (String email: emails) {
            // Creates one future per address; callers wait on the returned list to know when all
            // sends have finished.
            futures.add(CompletableFuture.runAsync( () -> {
                Message message = aMessage;
                SendMail sendMail = createSendMail();
                sendMail.loadProperties(prop);
                sendMail.setTitle(message.getSubject());
                sendMail.setBody(message.getContent());
                sendMail.setDestBodyType(dest_body_type);
                sendMail.setTo(email);
                IPluginState state = sendMail.send();
                // The address is logged only in encoded form.
                String encodeEmail = EncryptorUtil.encode(email);
                logger.info("Started to send Event[{}] by email to {}(level:{}). Notification Data:\n  {}",
                        notificationData.getEventId(), encodeEmail, notificationData.getLevel(), notificationData);
                // A non-OK exit code is not an exception, so it is recorded here with a hint to
                // check the SMTP setup; thrown exceptions are handled by exceptionally below.
                if (state.getExitCode() != ExitCodeEnum.OK) {
                    logger.error("Failed to send Event[{}] by email to {}(level:{}). ExitCode:{} {}",
                            notificationData.getEventId(),
                            encodeEmail,
                            notificationData.getLevel(),
                            state.getExitCode().name(),
                            state.getSummary());

                    StringBuilder msgBuilder = new StringBuilder();
                    msgBuilder.append(FAILED_TO_SEND_EMAIL_TO_RECIPIENT).append(" ").append(PLEASE_CHECK_CONFIGURATION);

                    notificationData.getCallhomeResult()
                            .addError(notificationData.getLevel(),
                                    msgBuilder.toString());
                }

            }, executor).exceptionally( ex -> {
                // Returning null completes the future normally, so joining the list never throws
                // for a failed send.
                logger.error("Failed to send Event[{}] by email to {}.",  notificationData.getEventId(), email, ex);
                notificationData.getCallhomeResult()
                        .addError(notificationData.getLevel(), FAILED_TO_SEND_EMAIL_TO_RECIPIENT);
                return null;
            }));

        }

        return futures;
    }

    public Path getPropPath() {
        return mPropPath;
    }

    public void setPropPath(Path propPath) {
        this.mPropPath = propPath;
    }

    public String getDestBodyType () { return dest_body_type; }

    public void setDestBodyType (String bodyType) { this.dest_body_type = bodyType;}

    /**
     * Returns null when the file does not exist; the result is handed unchanged to every SendMail.
     */
    private Properties loadProp() {
        if (!Files.exists(mPropPath)) {
            return null;
        }
        return FileUtil.getProperties(mPropPath.toString());
    }

    @Override
    public boolean isCanNotify(NotificationData notificationData) {
        List<RecipientBean> recipients = notificationData.getRecipients();

        long recCount = recipients.stream()
                .filter(r-> r.getLevel() == notificationData.getLevel())
                .filter(r -> r.getContacts().stream().anyMatch( c -> c.getEmailAddress() != null && !c.getEmailAddress().isEmpty()))
                .count();

        // Email is possible only when at least one matching-level recipient has a non-empty
        // address, and even then only for level 1 notifications; every other level returns false.
        if(recCount == 0) {
            return false;
        } else {
            return notificationData.getLevel() == 1;
        }
    }

    /**
     * Kept as a protected factory so subclasses can supply a different SendMail.
     */
    protected SendMail createSendMail() {
        return new SendMail();
    }
}
