package com.velvera.ssm.isoutil;

import com.github.stephenc.javaisotools.eltorito.impl.ElToritoConfig;
import com.github.stephenc.javaisotools.iso9660.ConfigException;
import com.github.stephenc.javaisotools.iso9660.ISO9660RootDirectory;
import com.github.stephenc.javaisotools.iso9660.impl.CreateISO;
import com.github.stephenc.javaisotools.iso9660.impl.ISO9660Config;
import com.github.stephenc.javaisotools.iso9660.impl.ISOImageFileHandler;
import com.github.stephenc.javaisotools.joliet.impl.JolietConfig;
import com.github.stephenc.javaisotools.loopfs.iso9660.Iso9660FileEntry;
import com.github.stephenc.javaisotools.loopfs.iso9660.Iso9660FileSystem;
import com.github.stephenc.javaisotools.rockridge.impl.RockRidgeConfig;
import com.github.stephenc.javaisotools.sabre.HandlerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads ISO 9660 images into folders and writes folders as bootable ISO 9660 images (El Torito),
 * for BIOS boot (no emulation, boot info table, as isolinux wants it) or for UEFI boot (the FAT
 * EFI boot image as the El Torito EFI entry). Rock Ridge and Joliet names are written unless
 * Rock Ridge is turned off, which some installers (ESXi) need.
 */
public final class ISOUtil {

    private static final Logger logger = LoggerFactory.getLogger(ISOUtil.class);

    private static final int SECTOR_SIZE = 2048;
    /** The volume descriptors start at sector 16. */
    private static final int FIRST_VOLUME_DESCRIPTOR_SECTOR = 16;
    private static final byte[] STANDARD_IDENTIFIER = "CD001".getBytes(StandardCharsets.US_ASCII);
    private static final int MAX_VOLUME_DESCRIPTORS = 32;
    private static final int VOLUME_DESCRIPTOR_PRIMARY = 1;
    private static final int VOLUME_DESCRIPTOR_TERMINATOR = 255;

    /** isolinux and other BIOS loaders: 4 virtual 512-byte sectors are loaded at 07C0. */
    private static final int BIOS_BOOT_LOAD_SECTORS = 4;
    /** The El Torito sector count is 16 bits wide. */
    private static final int MAX_BOOT_SECTOR_COUNT = 0xFFFF;
    private static final String BOOT_ID_STRING = "SSM";
    private static final int MAX_VOLUME_ID_LENGTH = 32;
    private static final int MAX_JOLIET_VOLUME_ID_LENGTH = 16;

    private ISOUtil() {
    }

    /**
     * @return true if the file is an ISO 9660 image: a primary volume descriptor among the volume
     *         descriptors, and a file system that can be opened
     */
    public static boolean isValidISO(File isoFile) {
        if (isoFile == null || !isoFile.isFile()
                || isoFile.length() < (long) (FIRST_VOLUME_DESCRIPTOR_SECTOR + 1) * SECTOR_SIZE) {
            return false;
        }
        if (!hasPrimaryVolumeDescriptor(isoFile)) {
            return false;
        }
        try {
            Iso9660FileSystem fs = new Iso9660FileSystem(isoFile, true);
            try {
                fs.iterator().hasNext();
            } finally {
                fs.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            logger.warn("{} is not a readable ISO 9660 image: {}", isoFile, e.getMessage());
            return false;
        }
    }

    private static boolean hasPrimaryVolumeDescriptor(File isoFile) {
        byte[] sector = new byte[SECTOR_SIZE];
        try (RandomAccessFile raf = new RandomAccessFile(isoFile, "r")) {
            for (int i = 0; i < MAX_VOLUME_DESCRIPTORS; i++) {
                long pos = (long) (FIRST_VOLUME_DESCRIPTOR_SECTOR + i) * SECTOR_SIZE;
                if (pos + SECTOR_SIZE > raf.length()) {
                    return false;
                }
                raf.seek(pos);
                raf.readFully(sector);
                for (int j = 0; j < STANDARD_IDENTIFIER.length; j++) {
                    if (sector[1 + j] != STANDARD_IDENTIFIER[j]) {
                        return false;
                    }
                }
                int type = sector[0] & 0xff;
                if (type == VOLUME_DESCRIPTOR_PRIMARY) {
                    return true;
                }
                if (type == VOLUME_DESCRIPTOR_TERMINATOR) {
                    return false;
                }
            }
        } catch (IOException e) {
            logger.warn("Cannot read {}: {}", isoFile, e.getMessage());
        }
        return false;
    }

    /**
     * Extracts every file and folder of the image into the output folder. An interrupt of the
     * calling thread stops it with ClosedByInterruptException.
     */
    public static void readISO(File isoFile, String outputDir) throws IOException {
        Path root = new File(outputDir).getCanonicalFile().toPath();
        Files.createDirectories(root);
        Iso9660FileSystem fs = new Iso9660FileSystem(isoFile, true);
        try {
            for (Iso9660FileEntry entry : fs) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new ClosedByInterruptException();
                }
                String entryPath = entry.getPath();
                if (entryPath == null || entryPath.isEmpty()) {
                    continue;
                }
                Path target = root.resolve(entryPath).normalize();
                if (!target.startsWith(root)) {
                    throw new IOException("The ISO entry " + entryPath + " points outside " + root);
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    extract(fs, entry, target);
                }
            }
        } finally {
            fs.close();
        }
    }

    private static void extract(Iso9660FileSystem fs, Iso9660FileEntry entry, Path target) throws IOException {
        try (InputStream in = fs.getInputStream(entry);
                ReadableByteChannel src = Channels.newChannel(in);
                FileChannel dst = FileChannel.open(target, StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
            long size = entry.getSize();
            long done = 0;
            while (done < size) {
                long n = dst.transferFrom(src, done, size - done);
                if (n <= 0) {
                    break;
                }
                done += n;
            }
        }
        long modified = entry.getLastModifiedTime();
        if (modified > 0) {
            target.toFile().setLastModified(modified);
        }
    }

    /**
     * Writes a BIOS-bootable image of the folder, with Rock Ridge names.
     *
     * @param bootImage the boot loader, as a path inside the source folder (e.g.
     *        /isolinux/isolinux.bin)
     */
    public static void createISO(String sourceDir, String volumeId, String bootImage, File output)
            throws HandlerException, ConfigException, IOException {
        createISO(sourceDir, volumeId, bootImage, output, false);
    }

    /**
     * Writes a BIOS-bootable image of the folder.
     *
     * @param notSupportRockRidge true to leave the Rock Ridge names out
     */
    public static void createISO(String sourceDir, String volumeId, String bootImage, File output,
            boolean notSupportRockRidge) throws HandlerException, ConfigException, IOException {
        File bootFile = resolveBootImage(sourceDir, bootImage);
        ElToritoConfig elTorito = new ElToritoConfig(bootFile, ElToritoConfig.BOOT_MEDIA_TYPE_NO_EMU,
                ElToritoConfig.PLATFORM_ID_X86, BOOT_ID_STRING, BIOS_BOOT_LOAD_SECTORS, ElToritoConfig.LOAD_SEGMENT_7C0);
        elTorito.setGenBootInfoTable(true);
        writeISO(sourceDir, volumeId, output, notSupportRockRidge, elTorito);
    }

    /**
     * Writes a UEFI-bootable image of the folder, with Rock Ridge names.
     *
     * @param bootImage the FAT EFI boot image, as a path inside the source folder
     */
    public static void createUEFIISO(String sourceDir, String volumeId, String bootImage, File output)
            throws HandlerException, ConfigException, IOException {
        createUEFIISO(sourceDir, volumeId, bootImage, output, false);
    }

    /**
     * Writes a UEFI-bootable image of the folder.
     *
     * @param notSupportRockRidge true to leave the Rock Ridge names out
     */
    public static void createUEFIISO(String sourceDir, String volumeId, String bootImage, File output,
            boolean notSupportRockRidge) throws HandlerException, ConfigException, IOException {
        File bootFile = resolveBootImage(sourceDir, bootImage);
        // The whole FAT image is loaded: its size in 512-byte sectors.
        long sectors = (bootFile.length() + 511) / 512;
        ElToritoConfig elTorito = new EfiElToritoConfig(bootFile, (int) Math.min(sectors, MAX_BOOT_SECTOR_COUNT));
        writeISO(sourceDir, volumeId, output, notSupportRockRidge, elTorito);
    }

    private static void writeISO(String sourceDir, String volumeId, File output, boolean notSupportRockRidge,
            ElToritoConfig elTorito) throws HandlerException, ConfigException, IOException {
        File source = new File(sourceDir);
        if (!source.isDirectory()) {
            throw new IOException("Not a folder: " + sourceDir);
        }
        ISO9660RootDirectory root = new ISO9660RootDirectory();
        root.addContentsRecursively(source);

        ISO9660Config iso9660Config = new ISO9660Config();
        iso9660Config.allowASCII(false);
        iso9660Config.setInterchangeLevel(1);
        iso9660Config.restrictDirDepthTo8(true);
        iso9660Config.forceDotDelimiter(true);
        iso9660Config.setVolumeID(toVolumeId(volumeId));

        RockRidgeConfig rrConfig = null;
        if (!notSupportRockRidge) {
            rrConfig = new RockRidgeConfig();
            rrConfig.setMkisofsCompatibility(true);
            rrConfig.hideMovedDirectoriesStore(true);
            rrConfig.forcePortableFilenameCharacterSet(false);
        }

        JolietConfig jolietConfig = new JolietConfig();
        jolietConfig.setVolumeID(volumeId.length() > MAX_JOLIET_VOLUME_ID_LENGTH
                ? volumeId.substring(0, MAX_JOLIET_VOLUME_ID_LENGTH) : volumeId);
        jolietConfig.forceDotDelimiter(true);

        if (output.exists() && !output.delete()) {
            throw new IOException("Cannot replace " + output);
        }
        ISOImageFileHandler streamHandler = new ISOImageFileHandler(output);
        CreateISO iso = new CreateISO(streamHandler, root);
        iso.process(iso9660Config, rrConfig, jolietConfig, elTorito);
        logger.info("ISO image {} written from {}", output, sourceDir);
    }

    /**
     * The El Torito entry of an EFI system partition image. The library defines the EFI platform
     * ID (0xEF) but its setter accepts only 0 to 2, so the EFI ID is kept here.
     */
    private static final class EfiElToritoConfig extends ElToritoConfig {

        private int efiPlatformID;

        EfiElToritoConfig(File bootImage, int sectorCount) throws HandlerException, ConfigException {
            super(bootImage, ElToritoConfig.BOOT_MEDIA_TYPE_NO_EMU, ElToritoConfig.PLATFORM_ID_EFI, BOOT_ID_STRING,
                    sectorCount, ElToritoConfig.LOAD_SEGMENT_7C0);
        }

        @Override
        public void setPlatformID(int platformID) throws ConfigException {
            if (platformID == ElToritoConfig.PLATFORM_ID_EFI) {
                efiPlatformID = platformID;
            } else {
                efiPlatformID = 0;
                super.setPlatformID(platformID);
            }
        }

        @Override
        public int getPlatformID() {
            return efiPlatformID == ElToritoConfig.PLATFORM_ID_EFI ? efiPlatformID : super.getPlatformID();
        }
    }

    private static File resolveBootImage(String sourceDir, String bootImage) throws IOException {
        String relative = bootImage.replace('\\', '/');
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        File bootFile = new File(sourceDir, relative);
        if (!bootFile.isFile()) {
            throw new IOException("Cannot find the boot image " + bootImage + " in " + sourceDir);
        }
        return bootFile;
    }

    /**
     * ISO 9660 volume identifiers take d-characters only (A-Z, 0-9, _), at most 32.
     */
    private static String toVolumeId(String volumeId) {
        String id = volumeId.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9_]", "_");
        return id.length() > MAX_VOLUME_ID_LENGTH ? id.substring(0, MAX_VOLUME_ID_LENGTH) : id;
    }
}
