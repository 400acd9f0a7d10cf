package com.velvera.ssm.tasks;

import java.nio.file.Path;
import java.util.Optional;

/**
 * 讓 Task 提供完成任務之後產生的 summary 檔案資訊, 預設都沒有 summary.
 */
public interface TaskSummaryAware {

  /**
   * The summary file path.
   */
  default Optional<Path> getSummaryPath() {
    // Empty by default; a task reports a summary only by overriding these.
    return Optional.empty();
  }

  /**
   * The summary file name.
   */
  default Optional<String> getSummaryName() {
    return Optional.empty();
  }

  /**
   * The summary file name without extension.
   */
  default Optional<String> getSummaryNameWithoutExt() {
    return Optional.empty();
  }

}
