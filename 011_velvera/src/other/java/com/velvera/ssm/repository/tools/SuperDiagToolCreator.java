/*
 * Builds a Tool for the superDiag directory and reads its version from a readme file inside that
 * directory. create copies the name and both paths from the File and calls getVersion. getVersion
 * lists the directory, takes the first entry whose file name equals README_FILE_NAME, reads its
 * content and keeps the text between the first "(" and the first ")".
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

class SuperDiagToolCreator {

  static String TOOL_NAME = "superDiag";

  static String README_FILE_NAME = "Velvera Super Diagnostics Offline readme.txt";

  private SuperDiagToolCreator() {
    throw new IllegalStateException("Utility class");
  }

  static Tool create(File file) {
    Tool tool = new ToolImpl();
    tool.setName(file.getName());
    tool.setVersion(getVersion(file.getPath()));
    tool.setPath(file.getPath());
    tool.setFullPath(file.getAbsolutePath());
    return tool;
  }

  private static boolean isReadmeFile(Path filePath) {
    return filePath.getFileName().toString().equals(README_FILE_NAME);
  }

  private static File getReadmeFile(String aPath) {
    File readme = null;

    // The stream is opened in try-with-resources so the directory handle is released; any I/O
    // error is rethrown wrapped in UnhandledException.
    try (Stream<Path> stream = Files.list(Paths.get(aPath))) {
      List<Path> files =
          stream.filter(SuperDiagToolCreator::isReadmeFile).collect(Collectors.toList());
      // When no entry matches, readme stays null and null is returned.
      if (!files.isEmpty()) {
        readme = files.get(0).toFile();
      }
    } catch (Exception e) {
      throw new UnhandledException(e);
    }
    return readme;
  }

  private static String getVersion(String pathName) {
    String readmeStr = "";
    try {
      readmeStr = FileUtil.getContent(getReadmeFile(pathName));
    } catch (Exception e) {
      throw new UnhandledException(e, "Failed to read the readme file of the SDO.");
    }

    String ver;
    String startStr = "(";
    // Example: "SDO (Version 1.2.3) notes" gives "Version 1.2.3", then "1.2.3" after the replace
    // and trim. When no "(" exists, indexOf returns -1, so the start becomes 0.
    ver = readmeStr.substring(
        readmeStr.indexOf(startStr) + startStr.length(),
        readmeStr.indexOf(")")
    );
    ver = ver.replace("Version", "").trim();

    return ver;
  }

}
