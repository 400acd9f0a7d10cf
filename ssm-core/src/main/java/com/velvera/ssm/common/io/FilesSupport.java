/*
 * Reads a whole file into a byte array via Files.readAllBytes, passing IOException through.
 */
package com.velvera.ssm.common.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FilesSupport {
  public static byte[] readAllBytes(Path filePath) throws IOException {
    return Files.readAllBytes(filePath);
  }
}
