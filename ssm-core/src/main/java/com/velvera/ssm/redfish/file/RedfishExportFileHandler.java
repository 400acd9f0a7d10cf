/*
 * Runs one BMC file export from request to unpacked folder. getOuput derives the folder from the
 * request's token and has the manager controller post the export. It then polls that folder until
 * an uploaded file stops growing, expands it in place and returns an ExportedFiles view of the
 * folder. The folder and token stay in fields for cleanUp, which deletes the folder and revokes
 * the token. Each getOuput replaces both, so an instance holds one export at a time and cleanUp
 * acts on the latest; failures reach the caller as BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.utils.TokenGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the BMC to export its files to this server's bmcResource endpoint (File.Export), waits for
 * the upload to land in the folder of the request's token, and unpacks it there when it is an
 * archive.
 */
public class RedfishExportFileHandler implements IRedfishFileExport {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishExportFileHandler.class);
    /**
     * Five minutes polled every 2 s gives about 150 checks before giving up.
     */
    static final long WAIT_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5);
    static final long POLLING_INTERVAL_MS = 2000L;

    private Path exportFolder;
    private String token;

    @Override
    public IAllInOneFileExport getOuput(FileActionRequest request) throws BMCCommandRequestException {
        BmcInterfaceConfig bmcConfig = request.getBmcConfig();
        token = request.getAuthToken();
        // The token is the last path element, giving each export request its own folder.
        exportFolder = Paths.get(SsmHomeUtil.getSsmHomePath(), "SSMWeb", "bmcResource", token);
        ManagerResourceController controller = RedfishResourceControllerProvider.get()
                .provide(ManagerResourceController.class, bmcConfig);
        try {
            // Export errors are mapped right away, so a rejected request fails at once instead of
            // after the full wait.
            controller.exportFile(request);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
        File uploaded = waitForUpload(bmcConfig);
        try {
            unpack(uploaded);
        } catch (IOException e) {
            throw BMCCommandRequestException.as(bmcConfig, e, "Failed to unpack the exported file: ");
        }
        return new ExportedFiles(exportFolder.toString());
    }

    @Override
    public void cleanUp() {
        if (exportFolder != null && exportFolder.toFile().exists()) {
            FileUtil.deleteEx(exportFolder.toString());
        }
        if (token != null) {
            TokenGenerator.get().revokeToken(token);
        }
    }

    /**
     * Waits until a file is in the token folder and its size has stopped changing.
     */
    private File waitForUpload(BmcInterfaceConfig bmcConfig) throws BMCCommandRequestException {
        long deadline = System.currentTimeMillis() + WAIT_TIMEOUT_MS;
        long lastSize = -1;
        while (System.currentTimeMillis() < deadline) {
            // listFiles returns null while the folder does not exist yet, and only plain files
            // count, so polling simply continues.
            File[] files = exportFolder.toFile().listFiles(File::isFile);
            if (files != null && files.length > 0) {
                long size = files[0].length();
                // Example: sizes 0, 4096, 8192, 8192 over four polls return the file on the
                // fourth. The size must match across two polls 2 s apart, and an empty file never
                // qualifies.
                if (size > 0 && size == lastSize) {
                    return files[0];
                }
                lastSize = size;
            }
            ThreadUtil.sleep(POLLING_INTERVAL_MS);
        }
        throw new BMCCommandRequestException(bmcConfig,
                String.format("The BMC did not upload the exported file within %d minutes.",
                        TimeUnit.MILLISECONDS.toMinutes(WAIT_TIMEOUT_MS)));
    }

    /**
     * Extracts an archive (zip, tar, compressed or not) into the export folder; any other file is
     * left as it is.
     */
    private void unpack(File uploaded) throws IOException {
        try (InputStream raw = new BufferedInputStream(Files.newInputStream(uploaded.toPath()))) {
            InputStream in = raw;
            // Compression and archive detection read a signature and reset the stream, which needs
            // mark support, hence the buffered wrappers. When no compression is recognised, the
            // raw stream is read instead.
            try {
                in = new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(raw));
            } catch (CompressorException e) {
                // not compressed
            }
            ArchiveInputStream archive;
            try {
                archive = new ArchiveStreamFactory().createArchiveInputStream(in);
            } catch (ArchiveException e) {
                // Not an archive: the uploaded file stays in the folder as received.
                in.close();
                return;
            }
            try {
                Path base = exportFolder.normalize();
                ArchiveEntry entry;
                while ((entry = archive.getNextEntry()) != null) {
                    Path target = base.resolve(entry.getName()).normalize();
                    // Example: an entry ../x normalizes to a path outside the folder and is
                    // skipped; an entry . resolves to the folder itself and is skipped too.
                    if (!target.startsWith(base) || target.equals(base)) {
                        LOGGER.warn("Skip archive entry outside the export folder: {}", entry.getName());
                        continue;
                    }
                    if (entry.isDirectory()) {
                        Files.createDirectories(target);
                    } else {
                        // Archives may list files without their directory entries, so parent
                        // folders are created first.
                        Files.createDirectories(target.getParent());
                        // Copies the current entry only, reading the archive stream until that
                        // entry ends.
                        Files.copy(archive, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } finally {
                archive.close();
            }
        }
    }

    static final class ExportedFiles implements IAllInOneFileExport {
        private final String folder;

        ExportedFiles(String folder) {
            this.folder = folder;
        }

        @Override
        public String getExportFolder() {
            return folder;
        }

        @Override
        public Optional<String> findFile(String partName) {
            // Case-insensitive substring match: bios_fullsmbios finds BIOS_FullSMBIOS.bin.
            String wanted = partName.toLowerCase(Locale.ENGLISH);
            try (Stream<Path> files = Files.walk(Paths.get(folder))) {
                // Walks subfolders too; with several matches the first in walk order wins, which
                // need not be alphabetical, and the uploaded archive itself can match.
                return files.filter(Files::isRegularFile)
                        .filter(p -> p.getFileName().toString().toLowerCase(Locale.ENGLISH).contains(wanted))
                        .map(Path::toString)
                        .findFirst();
            } catch (IOException e) {
                LOGGER.warn("Failed to look for {} in {}", partName, folder, e);
                return Optional.empty();
            }
        }
    }
}
