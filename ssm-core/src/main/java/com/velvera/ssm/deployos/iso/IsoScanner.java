/*
 * Finds extracted OS folders under an ISO root whose parsed IsoInfo reports a given OS subtype,
 * optionally also requiring UEFI support. Folders that still have a sibling .iso are skipped, and
 * a folder whose IsoInfo throws IOException is logged and skipped without stopping the scan.
 */
package com.velvera.ssm.deployos.iso;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsoScanner {

    /**
     * Relative to the working directory.
     */
    public static final String ISO_ROOT_FOLDER = "./deploy/iso";

    private static final String ISO = ".iso";

    private static Logger logger = LoggerFactory.getLogger(IsoScanner.class);

    public static List<File> getIsos(String aSubTypeOS) {
        return getIsos(ISO_ROOT_FOLDER, aSubTypeOS, false);
    }

    public static List<File> getIsos(String aSubTypeOS, boolean isUEFI) {
        return getIsos(ISO_ROOT_FOLDER, aSubTypeOS, isUEFI);
    }

    public static List<File> getIsos(String aRootFolder, String aSubTypeOS, boolean isUEFI) {

        File root = new File(aRootFolder);
        List<File> folders = new LinkedList<>();

        // A null result, for example because the root is missing, yields an empty list.
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                try {
                    if (f.isDirectory()) {
                        String path = f.getPath();
                        // A folder with a matching .iso beside it, such as foo next to foo.iso, is
                        // treated as not yet ready.
                        if (new File((path + ISO)).exists()) {
                            continue;
                        }
                        IsoInfo isoInfo = new IsoInfo(path);
                        if (isUEFI) {
                            // Folders whose OS name cannot be determined never match.
                            if (null != isoInfo.getOsName()
                                    && isoInfo.getOsName().getSubtype().equals(aSubTypeOS)
                                    && isoInfo.isUEFI()) {
                                folders.add(f);
                            }
                        } else {
                            if (null != isoInfo.getOsName() && isoInfo.getOsName().getSubtype().equals(aSubTypeOS)) {
                                folders.add(f);
                            }
                        }
                    }
                } catch (IOException e) {
                    logger.error("Get IsoInfo failed. Path = {}, Exception = {}", f.getPath(), e.getMessage());
                }
            }
        }

        return folders;
    }
}
