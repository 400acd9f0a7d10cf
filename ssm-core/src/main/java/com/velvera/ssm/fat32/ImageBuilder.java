package com.velvera.ssm.fat32;

import de.waldheinz.fs.FsDirectory;
import de.waldheinz.fs.FsDirectoryEntry;
import de.waldheinz.fs.FsFile;
import de.waldheinz.fs.fat.FatFileSystem;
import de.waldheinz.fs.fat.FatType;
import de.waldheinz.fs.fat.SuperFloppyFormatter;
import de.waldheinz.fs.util.FileDisk;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * Builds a FAT disk image (a super floppy: no partition table) holding the files of a folder, such
 * as the EFI boot image of a bootable ISO.
 */
public final class ImageBuilder {

    /** A FAT volume label has at most 11 characters. */
    private static final int MAX_LABEL_LENGTH = 11;
    private static final int COPY_BUFFER_SIZE = 64 * 1024;

    private final File rootDir;

    private ImageBuilder(File rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * @param rootDir the folder whose contents become the root of the image
     */
    public static ImageBuilder of(File rootDir) {
        if (rootDir == null || !rootDir.isDirectory()) {
            throw new IllegalArgumentException("Not a folder: " + rootDir);
        }
        return new ImageBuilder(rootDir);
    }

    /**
     * Writes a new image file of the given size, formats it with the given FAT type and copies the
     * folder into it. An existing image file is replaced.
     *
     * @param imageFile the image to write; must not lie inside the folder
     * @param label the volume label (cut to 11 characters; may be null)
     * @param fatType FAT12, FAT16 or FAT32
     * @param size the image size in bytes
     */
    public void createDiskImage(File imageFile, String label, FatType fatType, int size) throws IOException {
        if (imageFile.exists() && !imageFile.delete()) {
            throw new IOException("Cannot replace " + imageFile);
        }
        FileDisk disk = FileDisk.create(imageFile, size);
        try {
            SuperFloppyFormatter formatter = SuperFloppyFormatter.get(disk).setFatType(fatType);
            String volumeLabel = toVolumeLabel(label);
            if (volumeLabel != null) {
                formatter.setVolumeLabel(volumeLabel);
            }
            FatFileSystem fs = formatter.format();
            copyFolder(rootDir, fs.getRoot(), imageFile.getCanonicalFile());
            fs.close();
        } finally {
            if (!disk.isClosed()) {
                disk.close();
            }
        }
    }

    private static void copyFolder(File source, FsDirectory target, File skip) throws IOException {
        File[] children = source.listFiles();
        if (children == null) {
            throw new IOException("Cannot list " + source);
        }
        Arrays.sort(children, Comparator.comparing(File::getName));
        for (File child : children) {
            if (child.getCanonicalFile().equals(skip)) {
                continue;
            }
            if (child.isDirectory()) {
                FsDirectoryEntry entry = target.addDirectory(child.getName());
                copyFolder(child, entry.getDirectory(), skip);
            } else if (child.isFile()) {
                FsDirectoryEntry entry = target.addFile(child.getName());
                entry.setLastModified(child.lastModified());
                copyFile(child, entry.getFile());
            }
        }
        target.flush();
    }

    private static void copyFile(File source, FsFile target) throws IOException {
        try (FileChannel in = FileChannel.open(source.toPath(), StandardOpenOption.READ)) {
            target.setLength(in.size());
            ByteBuffer buffer = ByteBuffer.allocate(COPY_BUFFER_SIZE);
            long offset = 0;
            while (in.read(buffer) > 0) {
                buffer.flip();
                int length = buffer.remaining();
                target.write(offset, buffer);
                offset += length;
                buffer.clear();
            }
            target.flush();
        }
    }

    private static String toVolumeLabel(String label) {
        if (label == null || label.trim().isEmpty()) {
            return null;
        }
        String value = label.trim().toUpperCase(Locale.ENGLISH);
        return value.length() > MAX_LABEL_LENGTH ? value.substring(0, MAX_LABEL_LENGTH) : value;
    }
}
