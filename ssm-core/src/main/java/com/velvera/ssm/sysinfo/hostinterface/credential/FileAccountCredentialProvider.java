/*
 * Gives a BMC account that is reused across runs. Under a lock, the cached account is decrypted
 * and checked against the BMC. Only when it is missing, unreadable or refused is the wrapped
 * provider asked for a new one, which is encrypted with a freshly generated key and written back.
 * readCache and writeCache run only while the lock is held, so the key file and the cache file
 * change together. Errors while reading the cache are logged and treated as no cache; errors while
 * writing end the call.
 */
package com.velvera.ssm.sysinfo.hostinterface.credential;

import com.velvera.ssm.bmc.credential.BMCCredential;
import com.velvera.ssm.bmc.credential.BMCCredentialProviderException;
import com.velvera.ssm.bmc.credential.IBMCCredentialProvider;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.EncryptorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the BMC account in the credential cache file (Consts.BMC_CREDENTIAL_CACHE), encrypted with
 * a random key of its own file (Consts.BMC_CREDENTIAL_CACHE_KEY), so that an account the BMC made
 * once is used again by later runs. A cached account the BMC refuses is dropped and the wrapped
 * provider is asked for a new one, which is then cached. Processes share the files under a lock
 * on Consts.BMC_CREDENTIAL_CACHE_KEY_LOCK.
 */
public class FileAccountCredentialProvider implements IBMCCredentialProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileAccountCredentialProvider.class);

    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    /**
     * 32 random bytes, stored as 64 hex characters in the key file and passed as a string to
     * EncryptorUtil.
     */
    private static final int KEY_BYTES = 32;

    private final IBMCCredentialProvider credentialProvider;
    private final AccountCredentialValidator validator;

    public FileAccountCredentialProvider(IBMCCredentialProvider credentialProvider,
            AccountCredentialValidator validator) {
        this.credentialProvider = credentialProvider;
        this.validator = validator;
    }

    @Override
    public BMCCredential getBMCCredential() throws BMCCredentialProviderException {
        Path lockPath = Paths.get(Consts.BMC_CREDENTIAL_CACHE_KEY_LOCK);
        try {
            // FileChannel.open creates the lock file, so its directory must exist first.
            Files.createDirectories(lockPath.getParent());
            // A FileLock belongs to the whole JVM, and a second lock attempt from another thread
            // of the same JVM throws OverlappingFileLockException instead of waiting. The class
            // monitor makes the threads of this process queue, while the file lock keeps other
            // processes out.
            synchronized (FileAccountCredentialProvider.class) {
            try (FileChannel channel = FileChannel.open(lockPath, StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                    FileLock lock = channel.lock()) {
                BMCCredential cached = readCache();
                // Validation is a Redfish call made while the lock is held; its
                // BMCCredentialProviderException propagates and leaves both files as they were.
                if (cached != null && validator.isValid(cached)) {
                    return cached;
                }
                BMCCredential credential = credentialProvider.getBMCCredential();
                // Written before returning, so another process that takes the lock next finds this
                // account instead of asking for another.
                writeCache(credential);
                return credential;
            }
            }
        } catch (IOException e) {
            throw new BMCCredentialProviderException("Cannot use the BMC credential cache: " + e.getMessage(), e);
        }
    }

    private BMCCredential readCache() {
        Path cachePath = Paths.get(Consts.BMC_CREDENTIAL_CACHE);
        Path keyPath = Paths.get(Consts.BMC_CREDENTIAL_CACHE_KEY);
        // Both files must exist; a lone cache file or key file counts as no cache.
        if (!Files.isRegularFile(cachePath) || !Files.isRegularFile(keyPath)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(cachePath)) {
            String key = Files.readString(keyPath, StandardCharsets.UTF_8).trim();
            Properties props = new Properties();
            props.load(in);
            String username = props.getProperty(USERNAME_KEY);
            String password = props.getProperty(PASSWORD_KEY);
            if (username == null || password == null) {
                return null;
            }
            BMCCredential credential = new BMCCredential();
            credential.setUsername(EncryptorUtil.decryptStringByCipher_AES_CBC(key, username));
            credential.setPassword(EncryptorUtil.decryptStringByCipher_AES_CBC(key, password));
            return credential;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            LOGGER.warn("The BMC credential cache cannot be read; a new account is asked for. {}", e.getMessage());
            return null;
        }
    }

    private void writeCache(BMCCredential credential) throws IOException {
        Path cachePath = Paths.get(Consts.BMC_CREDENTIAL_CACHE);
        Path keyPath = Paths.get(Consts.BMC_CREDENTIAL_CACHE_KEY);
        // Each write makes a new key, so older cache contents cannot be decrypted with the key
        // file written here.
        byte[] keyBytes = new byte[KEY_BYTES];
        new SecureRandom().nextBytes(keyBytes);
        String key = HexFormat.of().formatHex(keyBytes);
        try {
            Properties props = new Properties();
            props.setProperty(USERNAME_KEY, EncryptorUtil.encryptStringByCipher_AES_CBC(key, credential.getUsername()));
            props.setProperty(PASSWORD_KEY, EncryptorUtil.encryptStringByCipher_AES_CBC(key, credential.getPassword()));
            // Both values are encrypted before either file is touched, so an encryption failure
            // leaves the old files unchanged.
            writeOwnerOnly(keyPath, key.getBytes(StandardCharsets.UTF_8));
            createOwnerOnly(cachePath);
            // The file exists after createOwnerOnly, so TRUNCATE_EXISTING without CREATE is
            // enough; the encrypted properties replace any earlier content.
            try (OutputStream out = Files.newOutputStream(cachePath, StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE)) {
                props.store(out, null);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot encrypt the BMC credential: " + e.getMessage(), e);
        }
    }

    private static void writeOwnerOnly(Path path, byte[] content) throws IOException {
        createOwnerOnly(path);
        Files.write(path, content, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
    }

    /**
     * A file that already exists keeps whatever permissions it has. New files get rw------- where
     * the file system supports POSIX attributes, and default permissions otherwise.
     */
    private static void createOwnerOnly(Path path) throws IOException {
        if (Files.exists(path)) {
            return;
        }
        if (FileSystems.getDefault().supportedFileAttributeViews().contains("posix")) {
            Files.createFile(path, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
        } else {
            Files.createFile(path);
        }
    }
}
