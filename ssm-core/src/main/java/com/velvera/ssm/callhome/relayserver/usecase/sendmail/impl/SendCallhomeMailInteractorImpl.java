/*
 * Turns a call-home REST request into an email. It checks the input fields, decrypts the uploaded
 * file through EncryptorUtil (passing the event ID), and extracts the resulting zip into a temp
 * folder named after the event. It then reads main.json to learn which extracted files hold the
 * subject, body and attachments, and sends the mail with retries. Every step shares that working
 * folder. It is deleted if a step before sending throws, and after the send attempt whatever its
 * result. Failures map to SendCallhomeMailException subtypes, so callers can tell input, decode,
 * unzip, settings and mail server faults apart.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail.impl;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.DecodeFailedException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.InvalidInputException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.PropertiesNotFoundException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SMTPFailedException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailException;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailInput;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailInteractor;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.SendCallhomeMailOutput;
import com.velvera.ssm.callhome.relayserver.usecase.sendmail.UnzipFailedException;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tool.sendmail.SendMail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.mail.AuthenticationFailedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendCallhomeMailInteractorImpl implements SendCallhomeMailInteractor {
    private static final Logger LOGGER = LoggerFactory.getLogger(SendCallhomeMailInteractorImpl.class);

    /**
     * Subfolder of the temp folder under which each event gets its own working folder.
     */
    private static final String RELAY_SERVER = "relayServer";

    private static final String DECODE_FAILED = "Failed to decode the attachment.";
    private static final String UNZIP_FAILED = "Failed to unzip the attachment.";

    private static final String INVALID_ATTACHMENT = "The attachment is required.";
    private static final String INVALID_EVENT_ID = "The eventID is required.";
    private static final String INVALID_EVENT_SOURCE = "The eventSource is required.";
    private static final String INVALID_VERSION = "The version is required.";
    private static final String INVALID_MAIL_SUBJECT = "The email subject is required.";
    private static final String INVALID_MAIL_CONTENT = "The email content is required.";
    private static final String INVALID_MAIL_RECIPIENTS = "The email recipient is required.";
    private static final String INVALID_MAIL_ATTACHMENT = "The email attachment is required.";
    private static final String MAIN_FILE_NOT_EXIST = "The main.json is required.";
    private static final String INVALID_MAIN_FILE_FORMAT = "The main.json format is wrong.";

    /**
     * The %s receives the file name as written in main.json.
     */
    private static final String ATTACHMENT_NOT_FOUND = "The attachment %s was not found.";
    private static final String SMTP_PROPERTIES_NOT_FOUND = "The email properties file was not found.";

    /**
     * The %s receives EMAIL_DATA or UNZIP_FILES.
     */
    private static final String READ_FILE_FAILED = "Failed to read %s.";
    private static final String RELAY_SERVER_SMTP_FAILED =
            "Failed to send the email. Please check the \"Email SMTP Setup\" configuration.";

    private static final String EMAIL_DATA = "email data";
    private static final String UNZIP_FILES = "unzip files";

    private static final String MAIN_JSON = "main.json";
    private static final String DEST_BODY_TYPE = "plain";
    /**
     * The decrypted archive is written inside the event's working folder, so it sits beside the
     * files extracted from it.
     */
    private static final String DECODE_ATTACHMENT_ZIP = "decode_attachment.zip";

    /**
     * Source of the temp folder, settings path and retry settings; each is read when needed, not
     * cached here.
     */
    private final RelayServerConstantProvider relayServerConstantProvider;

    public SendCallhomeMailInteractorImpl(RelayServerConstantProvider relayServerConstantProvider) {
        this.relayServerConstantProvider = relayServerConstantProvider;
    }

    /**
     * Runs the steps in a fixed order: validate, build and check the working folder, decrypt,
     * unzip, read main.json, then send. Only the steps up to main.json validation are covered by
     * the catch below.
     */
    @Override
    public void execute(SendCallhomeMailInput input, SendCallhomeMailOutput output) throws SendCallhomeMailException {
        LOGGER.info("Started to convert Event[{}] from a REST request to an email. EventSource: {}, ClientVersion: {}.",
                input.getEventId(), input.getEventSource(), input.getVersion());
        // Must come before the path is built, because Paths.get throws on a null event ID.
        validateInputParameter(input);

        // Example: a temp folder of /tmp and an event ID of abc give /tmp/relayServer/abc.
        Path workingPath = Paths.get(relayServerConstantProvider.getUnzipPath(),
                RELAY_SERVER,
                input.getEventId());
        // The event ID must name a single folder directly below the relay server folder
        if (!Paths.get(relayServerConstantProvider.getUnzipPath(), RELAY_SERVER).normalize()
                .equals(workingPath.normalize().getParent())) {
            // Example: ../x normalizes to /tmp/x, whose parent /tmp is not /tmp/relayServer, so it
            // is rejected. So is a/b, whose parent is /tmp/relayServer/a, and a single dot, which
            // normalizes to the relay server folder itself.
            throw new InvalidInputException(INVALID_EVENT_ID);
        }

        // Declared outside the try so the send step can use it after the failure cleanup block.
        MailObject mailObj;
        try {
            File decodedAttachment = decodeAttachment(input.getAttachment(), input.getEventId(), workingPath);
            unzip(decodedAttachment, workingPath, input.getEventId());

            mailObj = validateUnzipAttachFile(workingPath, input.getEventId());
        } catch (SendCallhomeMailException | RuntimeException e) {
            // Removes partial output, such as the decrypted zip or half-extracted files, before
            // rethrowing the same exception.
            clearUnzipData(workingPath);
            throw e;
        }
        // Kept outside the try because sendMail deletes the folder in its own finally, so its
        // failures bypass the catch above.
        sendMail(mailObj, workingPath, input.getEventId());
    }

    /**
     * Reads the uploaded file, decrypts it, and writes the bytes as decode_attachment.zip in the
     * working folder. Read and write errors become a plain SendCallhomeMailException. Cipher
     * errors become a DecodeFailedException, which counts as invalid input.
     */
    private static File decodeAttachment(File encodedFile, String eventID, Path workingPath) throws SendCallhomeMailException {
        LOGGER.debug("Attachment of Event[{}] has started to be decoded to {}.", eventID, encodedFile.toPath());
        Path decodedFile = workingPath.resolve(DECODE_ATTACHMENT_ZIP);
        try {
            byte[] encodeContent = FileUtil.getBytesFromFile(encodedFile);
            byte[] decodeContent = EncryptorUtil.decryptContentByCipherAESGCM(eventID, encodeContent);
            FileUtil.create(decodeContent, decodedFile.toString());
        } catch (IOException ex) {
            throw new SendCallhomeMailException(DECODE_FAILED, ex);
        } catch (NoSuchPaddingException |
                NoSuchAlgorithmException |
                InvalidAlgorithmParameterException |
                InvalidKeyException |
                BadPaddingException |
                IllegalBlockSizeException |
                InvalidKeySpecException ex) {
            throw new DecodeFailedException(DECODE_FAILED, ex);
        }

        // Guards against the write returning without leaving a file behind.
        if (!decodedFile.toFile().exists()) {
            throw new DecodeFailedException(DECODE_FAILED);
        }
        return decodedFile.toFile();
    }

    /**
     * Extracts the archive into the working folder it already sits in; any I/O error becomes an
     * UnzipFailedException.
     */
    private static void unzip(File zipFile, Path unzipPath, String eventID) throws UnzipFailedException {
        LOGGER.debug("Started to unzip the attachment of Event[{}] from [{}] to [{}].",
                eventID, zipFile.toPath(), unzipPath);
        try {
            JarUtil.unzip(zipFile.toPath().toString(), unzipPath.toString());
        } catch (IOException e) {
            throw new UnzipFailedException(UNZIP_FAILED, e);
        }
    }

    /**
     * Checks presence only. The attachment must be non-null, and the event ID, source and version
     * non-null and non-empty. The first missing field decides the message. Whitespace-only strings
     * pass here.
     */
    private static void validateInputParameter(SendCallhomeMailInput input) throws InvalidInputException {
        if (input.getAttachment() == null) {
            throw new InvalidInputException(INVALID_ATTACHMENT);
        }

        if (Strings.isNullOrEmpty(input.getEventId())) {
            throw new InvalidInputException(INVALID_EVENT_ID);
        }

        if (Strings.isNullOrEmpty(input.getEventSource())) {
            throw new InvalidInputException(INVALID_EVENT_SOURCE);
        }

        if (Strings.isNullOrEmpty(input.getVersion())) {
            throw new InvalidInputException(INVALID_VERSION);
        }
    }

    /**
     * Checks the extracted content against main.json and returns its parsed form. Subject and
     * Content name files, not text. Recipient is taken as it is and is not looked up as a file.
     * Each named file must exist inside the unzip folder.
     */
    private static MailObject validateUnzipAttachFile(Path unzipPath, String eventID) throws SendCallhomeMailException {
        try (Stream<Path> files = Files.list(unzipPath)) {
            // Files.list is not recursive, so only top-level entries are logged.
            files.forEach(path -> LOGGER.debug("Event[{}] includes the file: {}", eventID, path));

            File mainFile = unzipPath.resolve(MAIN_JSON).toFile();
            if (!mainFile.exists()) {
                throw new InvalidInputException(MAIN_FILE_NOT_EXIST);
            }

            // Keys missing from the JSON keep MailObject's field initializers, so an absent
            // Subject reaches the empty check below as an empty string.
            MailObject mailObj = new Gson().fromJson(FileUtil.getContent(mainFile),
                    MailObject.class);
            // Gson yields null for an empty main.json
            if (mailObj == null) {
                throw new InvalidInputException(INVALID_MAIN_FILE_FORMAT);
            }

            // Gathers every file name main.json refers to for one existence pass; the order
            // decides which missing file is reported first.
            List<String> requiredFiles = new ArrayList<>();
            if (Strings.isNullOrEmpty(mailObj.getSubject())) {
                throw new InvalidInputException(INVALID_MAIL_SUBJECT);
            }
            requiredFiles.add(mailObj.getSubject());

            if (Strings.isNullOrEmpty(mailObj.getContent())) {
                throw new InvalidInputException(INVALID_MAIL_CONTENT);
            }
            requiredFiles.add(mailObj.getContent());

            if (Strings.isNullOrEmpty(mailObj.getRecipient())) {
                throw new InvalidInputException(INVALID_MAIL_RECIPIENTS);
            }

            // getAttachments turns a JSON null into an empty list, so this also rejects an
            // explicit null.
            if (mailObj.getAttachments().isEmpty()) {
                throw new InvalidInputException(INVALID_MAIL_ATTACHMENT);
            }
            requiredFiles.addAll(mailObj.getAttachments());

            for (String fileName : requiredFiles) {
                // Example: ../secret resolves to unzipPath/../secret, which normalizes outside
                // unzipPath, so it is reported as not found even if it exists.
                File file = unzipPath.resolve(fileName).toFile();
                // Files outside the unzip folder are treated as missing
                if (!file.exists() || !file.toPath().normalize().startsWith(unzipPath.normalize())) {
                    String errorMsg = String.format(ATTACHMENT_NOT_FOUND, fileName);
                    throw new InvalidInputException(errorMsg);
                }
            }
            return mailObj;
        } catch (JsonSyntaxException e) {
            // Gson raises this for malformed JSON or a type mismatch, such as a string where
            // Attachments expects a list.
            throw new InvalidInputException(INVALID_MAIN_FILE_FORMAT);
        } catch (IOException e) {
            // Covers both listing the folder and reading main.json.
            String errorMsg = String.format(READ_FILE_FAILED, UNZIP_FILES);
            throw new SendCallhomeMailException(errorMsg, e);
        }
    }

    /**
     * Builds the sender from the settings file and the extracted files, then sends with retries.
     * PropertiesNotFoundException and SMTPFailedException pass through unchanged; only read errors
     * are rewrapped. The finally block deletes the working folder in every case.
     */
    private void sendMail(MailObject mailObj, Path workingPath, String eventID) throws SendCallhomeMailException {
        try {
            LOGGER.debug("Started to send Event[{}] by email.",eventID);
            // Obtained through createSendMail, which a subclass can override.
            SendMail mailSender = createSendMail();
            // Loading settings first makes a missing settings file fail before any extracted file
            // is read.
            mailSender.loadProperties(loadProp());

            // The title is the whole content of the file named by main.json, not the name itself.
            String mailSubject = FileUtil.getContent(workingPath.resolve(mailObj.getSubject()).toFile());
            mailSender.setTitle(mailSubject);

            String mailContent = FileUtil.getContent(workingPath.resolve(mailObj.getContent()).toFile());
            mailSender.setBody(mailContent);

            mailSender.setDestBodyType(DEST_BODY_TYPE);

            // Example: a.log and b.txt become workingPath/a.log and workingPath/b.txt, kept in
            // main.json order.
            String[] attachments = mailObj.getAttachments().stream()
                    .map(fileName -> workingPath.resolve(fileName).toString())
                    .toArray(String[]::new);
            mailSender.setAttachFile(attachments);
            mailSender.setTo(mailObj.getRecipient());

            sendMailWithRetry(mailSender, eventID);
        } catch (IOException e) {
            String errorMsg = String.format(READ_FILE_FAILED, EMAIL_DATA);
            throw new SendCallhomeMailException(errorMsg, e);
        } finally {
            LOGGER.debug("Email about Event[{}] has been sent.", eventID);
            clearUnzipData(workingPath);
        }
    }

    /**
     * Stops at the first successful attempt. An AuthenticationFailedException ends the loop at
     * once with no pause. Any other exception is logged and followed by a pause. Only the last
     * error is kept and wrapped in SMTPFailedException.
     */
    private void sendMailWithRetry(SendMail mailSender, String eventID) throws SMTPFailedException {
        String mailLogFormat = "Event[{}] includes the following content. Recipient: {}" + System.lineSeparator() +
                "Email title: {}" + System.lineSeparator() +
                "Email content:" + System.lineSeparator() +
                "{}";
        // Logs the recipient, title and full body at debug level before the first attempt.
        LOGGER.debug(mailLogFormat, eventID, mailSender.getTo(), mailSender.getTitle(), mailSender.getBody());

        boolean isNeedRetry = true;
        Exception error = null;
        // A limit of zero or less skips the loop and leaves error null, so the method returns
        // without sending or throwing.
        int retryTimes = relayServerConstantProvider.getSendMailRetryLimitTimes();
        // Example with a limit of 3: failures on attempts 1 and 2 and success on 3 return
        // normally. Three failures throw with the third error after three pauses.
        for (int i = 0; i < retryTimes && isNeedRetry; i++) {
            try {
                mailSender.sendMail();
                LOGGER.info("Started to send Event[{}] by email to Velvera.", eventID);
                isNeedRetry = false;
                // Cleared so an error from an earlier attempt does not cause a throw after this
                // success.
                error = null;
            } catch (AuthenticationFailedException e) {
                isNeedRetry = false;
                error = e;
                LOGGER.warn("Failed to send Event[{}] to SMTP server due to the authentication.", eventID, e);
            } catch (Exception e) {
                error = e;
                LOGGER.warn("Failed to send Event[{}] by email. Retry: {}.", eventID, i + 1, e);
                ThreadUtil.sleep(relayServerConstantProvider.getSendMailRetryInterval());
            }
        }

        if (error != null) {
            throw new SMTPFailedException(RELAY_SERVER_SMTP_FAILED, error);
        }
    }

    /**
     * Checks that the file exists first, so an absent settings file yields
     * PropertiesNotFoundException.
     */
    private Properties loadProp() throws PropertiesNotFoundException {
        Path mailPropertiesPath = relayServerConstantProvider.getMailPropertiesPath();
        if (!mailPropertiesPath.toFile().exists()) {
            throw new PropertiesNotFoundException(SMTP_PROPERTIES_NOT_FOUND);
        }
        return FileUtil.getProperties(mailPropertiesPath.toString());
    }

    /**
     * Logs instead of throwing on I/O errors, so cleanup neither replaces an exception already in
     * flight nor fails a send that succeeded.
     */
    private static void clearUnzipData(Path workingPath) {
        try {
            FileUtil.delete(workingPath);
        } catch (IOException e) {
            LOGGER.warn("Failed to delete the folder: {}", workingPath, e);
        }
    }

    /**
     * Gson target for main.json. Field initializers supply the values for keys the JSON omits.
     */
    @SuppressWarnings("unused")
    final static class MailObject {
        @SerializedName("Subject")
        private String subject = "";

        @SerializedName("Content")
        private String content = "";

        @SerializedName("Recipient")
        private String recipient = "";

        @SerializedName("Attachments")
        private List<String> attachments = Collections.emptyList();

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public String getRecipient() {
            return recipient;
        }

        /**
         * Returns a new list on each call and maps a JSON null to an empty one, so callers can
         * change the result without touching the parsed object.
         */
        public List<String> getAttachments() {
            return attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
        }
    }

    /**
     * Package-private factory for the mail sender, so a subclass in this package can supply
     * another SendMail.
     */
    SendMail createSendMail() {
        return new SendMail();
    }
}
