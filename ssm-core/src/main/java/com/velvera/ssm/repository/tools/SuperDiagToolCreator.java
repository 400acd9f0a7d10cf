package com.velvera.ssm.repository.tools;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>
 *  A tool creator of Super Diagnostic Offline (SDO).
 */
final class SuperDiagToolCreator {

    static String TOOL_NAME = "superDiag";
    static String README_FILE_NAME = "Velvera Super Diagnostics Offline readme.txt";
    /**
     * The sub folders searched, in order, for the readme file.
     */
    private static final String[] DIAG_PATH_LIST = { "X86" , "ARM" };

    private SuperDiagToolCreator() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Create a custom tool instance for the SDO.
     *
     * @param file the tool directory.
     * @return a custom tool instance to express the current tool file.
     */
    static CustomTool create(File file) {
        CustomTool tool = new CustomToolImpl();

        tool.setName(file.getName());
        // The version comes from the readme under this directory, so creating a tool throws
        // UnhandledException when that readme cannot be found or read.
        tool.setVersion(getVersion(file.getPath()));
        tool.setPath(file.getPath());
        tool.setFullPath(file.getAbsolutePath());

        return tool;
    }

    private static boolean isReadmeFile(Path filePath) {
        // The name must match exactly, including case.
        return filePath.getFileName().toString().equals(README_FILE_NAME);
    }

    private static File getReadmeFile(String basePath) {
        File readMeFile = null;
        // X86 is searched before ARM, and the first folder holding the readme wins.
        for (String folder : DIAG_PATH_LIST) {
            readMeFile = getReadmeFile(Paths.get(basePath, folder));
            if (readMeFile != null) {
                break;
            }
        }
        return readMeFile;
    }

    private static File getReadmeFile(Path path) {
        File readme = null;
        // Files.list looks at direct entries only. A missing folder gives null, so the loop
        // goes on to the next folder.
        if (!Files.isDirectory(path)) {
            return null;
        }
        try (Stream<Path> stream = Files.list(path)) {
            List<Path> files = stream.filter(SuperDiagToolCreator::isReadmeFile).collect(Collectors.toList());
            if (!files.isEmpty()) {
                readme = files.get(0).toFile();
            }
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
        return readme;
    }

    private static String getVersion(String pathName) {
        String startStr = "(";
        String readmeStr = "";

        try {
            readmeStr = FileUtil.getContent(getReadmeFile(pathName));
        } catch (Exception e) {
            throw new UnhandledException(e, "Failed to read the readme file of the SDO.");
        }
        // The version is the text between the first "(" and the first ")". For example, "(Version
        // 1.2.3)" gives "1.2.3".
        String version = readmeStr.substring(readmeStr.indexOf(startStr) + startStr.length(), readmeStr.indexOf(")"));

        return version.replace("Version", "").trim();
    }

}
