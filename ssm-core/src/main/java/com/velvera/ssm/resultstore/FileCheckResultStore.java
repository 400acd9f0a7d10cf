/*
 * Keeps a check result as a string in one file given at construction. put writes through a new
 * FileLockHelper and fetch reads through another, so no helper state carries over between calls.
 */
package com.velvera.ssm.resultstore;

import com.velvera.ssm.common.io.FileLockHelper;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCheckResultStore implements ICheckResultStore {

  private static Logger logger = LoggerFactory.getLogger(FileCheckResultStore.class);

  private Path savePath;

  public FileCheckResultStore(Path aSavePath) {
    savePath = aSavePath;
  }

  @Override
  public void put(String aData) {
    FileLockHelper helper = new FileLockHelper();
    helper.write(savePath, aData);
  }

  @Override
  public String fetch() {
    FileLockHelper helper = new FileLockHelper();
    return helper.read(savePath);
  }
}
