/*
 * Builds a Tool from a tool directory. The name, path and absolute path come from the directory's
 * File. The version is read from a readme file inside that directory. create calls getVersion,
 * which finds the readme with getReadmeFile, reads it through FileUtil and cuts out the version
 * text, so any failure along that chain reaches the caller as an UnhandledException.
 */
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
 * @see Tool
 */
class SuperDiagToolCreator {

    static String TOOL_NAME = "superDiag";
    static String README_FILE_NAME = "Velvera Super Diagnostics Offline readme.txt";

    /**
     * No Tool is returned unless the readme can be found, read and parsed, because getVersion runs
     * before the path fields are set.
     */
    static Tool create(File path) {
        Tool tool = new ToolImpl();
        tool.setName(path.getName());

        tool.setVersion(getVersion(path.getPath()));

        tool.setPath(path.getPath());
        tool.setFullPath(path.getAbsolutePath());

        return tool;
    }

    /**
     * The match is exact and case-sensitive on the final path component only.
     */
    private static boolean isReadmeFile(Path p) {
        if (p.getFileName().toString().equals(SuperDiagToolCreator.README_FILE_NAME)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Lists only the direct entries of the tool directory, not subdirectories. Returns the first
     * entry whose name equals README_FILE_NAME, or null when there is none. A listing failure is
     * wrapped in UnhandledException.
     */
    private static File getReadmeFile(String toolPath) {
        File f = null;
        try (Stream<Path> stream = Files.list(Paths.get(toolPath))) {
            List<Path> versionFiles = stream.filter(SuperDiagToolCreator::isReadmeFile).collect(Collectors.toList());
            if (versionFiles.size() != 0) {
                Path versionFilePath = versionFiles.get(0);

                f = versionFilePath.toFile();
            }
            return f;
        }
        catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    // The version is the text between the first "(" and the first ")" of the readme
    private static String getVersion(String toolPath) {
        String content = "";
        String version = "";
        try {
            content = FileUtil.getContent(getReadmeFile(toolPath));
        }
        catch (Exception e) {
            throw new UnhandledException(e, "Failed to read the readme file of the SDO.");
        }

        String searchStr = "(";
        // If the readme has no "(", indexOf gives -1 and start + 1 is 0, so the cut begins at the
        // first character. If ")" is missing, or comes before "(", substring throws. For example,
        // "Diag (4.1 ) tool" gives "4.1".
        int start = content.indexOf(searchStr);
        int end = content.indexOf(")");
        version = content.substring(start + searchStr.length(), end).trim();

        return version;
    }

}
