/*
 * Packs a call-home event into one encrypted file. The mail subject and body text files, a
 * main.json manifest and the caller's attachments are zipped in a per-event work folder. The zip
 * is then encrypted using the event id, and the work folder is removed. pack runs these steps in
 * order, and each static helper writes one piece into the shared event folder.
 */
package com.velvera.ssm.callhome.core.notification;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallhomeEventPacker {
    private static Logger logger = LoggerFactory.getLogger(CallhomeEventPacker.class);

    private static final String MAIN_FILE_NAME = "main.json";
    private static final String MAIL_SUBJECT = "mailSubject.txt";
    private static final String MAIL_CONTENT = "mailContent.txt";

    private static final String SSMWEB = "SSMWeb";
    private static final String CALLHOME = "callhome";
    private static final String TEMP_RESOURCE = "temp_resource";

    /**
     * Fixed under the SSM home; each event gets its own subfolder named by its id.
     */
    private static final Path WORKING_DIR = Paths.get(SsmHomeUtil.getSsmHomePath(), SSMWEB, CALLHOME, TEMP_RESOURCE);


    /**
     * The encrypted output is written to zipFilePath/eventId, so zipFilePath is treated as a
     * directory; the returned File names that output.
     */
    public File pack(String eventId, String email, Message message, List<File> attachFiles, Path zipFilePath) throws IOException {
        Path eventFolderPath = Paths.get(WORKING_DIR.toString()).resolve(eventId);
        FileUtil.createFolder(eventFolderPath.toString());

        // 1. create mail files
        List<File> mails = createMailFiles(message, eventFolderPath);

        // 2. create main json file
        File mainFile = createMainFile(email, eventFolderPath, attachFiles);

        // 3. zip these files to temp zip

        File zipFile = Paths.get(eventFolderPath.toAbsolutePath().toString()).resolve(eventId + "_temp").toFile();

        // The temp zip lives inside the event folder, so it is removed together with the folder in
        // step 5, after encryption has read it.
        zipAttachedFiles(zipFile, mainFile, mails, attachFiles);

        // 4. encrypt zip file into zipFilePath
        File encryptZipFile = Paths.get(zipFilePath.toAbsolutePath().toString()).resolve(eventId).toFile();
        encryptZipFile(eventId, zipFile, encryptZipFile);

        // 5. delete working folder
        clearWorkingDir(eventFolderPath);

        return encryptZipFile;
    }

    private static void encryptZipFile(String eventId, File zipFile, File encryptZipFile) throws IOException {
        try {
            // The whole zip is read into memory before encryption, so large attachments cost heap
            // in proportion to their size.
            byte[] content = FileUtil.getBytesFromFile(zipFile);
            byte[] encodeContent = EncryptorUtil.encryptContentByCipherAESGCM(eventId, content);
            FileUtil.create(encodeContent, encryptZipFile.getAbsolutePath());
        } catch (InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException | InvalidKeySpecException e) {
            // Cryptographic failures are logged and not rethrown; only IOException reaches pack,
            // which otherwise goes on to clean up and return the output path.
            logger.error("", e);
        }
    }

    private static void clearWorkingDir(Path eventFolderPath) {
        try {
            FileUtil.delete(eventFolderPath);
        } catch (IOException e) {
            logger.error("", e);
        }
    }

    private static void zipAttachedFiles(File zipFile, File mainFile, List<File> mails, List<File> attachFiles) throws IOException {
        // Keys are absolute source paths and values are entry names, so a file listed twice
        // collapses to one entry.
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put(mainFile.getAbsolutePath(), mainFile.getName());
        mails.stream().forEach(f -> fileMap.put(f.getAbsolutePath(), f.getName()));
        attachFiles.stream().forEach(f -> fileMap.put(f.getAbsolutePath(), f.getName()));
        JarUtil.zip(fileMap, zipFile.getPath());
    }


    /**
     * Gson manifest; the SerializedName values fix the JSON keys as Subject, Content, Recipient
     * and Attachments.
     */
    private static class MainFile {

        @SerializedName("Subject")
        private String subject;

        @SerializedName("Content")
        private String content;

        @SerializedName("Recipient")
        private String recipient;

        @SerializedName("Attachments")
        private List<String> attachments;

        public MainFile(String subject, String content, String recipient, List<String> attachments) {
            this.subject = subject;
            this.content = content;
            this.recipient = recipient;
            this.attachments = attachments;
        }
    }

    private static File createMainFile(String email, Path folderPath, List<File> attachs) throws IOException {
        // Attachments are listed by bare file name, matching the entry names used when zipping.
        List<String> attachFilenames = attachs.stream().map(File::getName).collect(Collectors.toList());
        // Subject and Content carry the names of the mail text files, not their text, so the
        // manifest points at those zip entries.
        MainFile mainContent = new MainFile(MAIL_SUBJECT, MAIL_CONTENT, email, attachFilenames);
        String content = new Gson().toJson(mainContent);
        FileUtil.create(content, folderPath.resolve(MAIN_FILE_NAME).toString());

        return folderPath.resolve(MAIN_FILE_NAME).toFile();
    }

    private static List<File> createMailFiles(Message aMessage, Path folderPath) throws IOException {

        // Subject and body go into separate files in the event folder; the returned list holds
        // those two files in subject-then-content order.
        FileUtil.create(aMessage.getSubject(), Paths.get(folderPath.toString()).resolve(MAIL_SUBJECT).toString());
        FileUtil.create(aMessage.getContent(), Paths.get(folderPath.toString()).resolve(MAIL_CONTENT).toString());

        return Arrays.asList(Paths.get(folderPath.toString()).resolve(MAIL_SUBJECT).toFile(),
                Paths.get(folderPath.toString()).resolve(MAIL_CONTENT).toFile());
    }

}
