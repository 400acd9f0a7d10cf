/*
 * Turns memory failure-prediction results, or a failure, into one plugin state with an exit code
 * and a text report. A caller sets judge results and/or an exception, then calls getResult. An
 * exception takes priority: a metric-not-ready failure becomes WARNING and any other failure
 * CRITICAL, each carrying the root message. Otherwise the results are grouped by status and
 * reported as a count summary, then sorted Critical and Warning sections with deduplicated
 * remedies. The overall code is the worst severity present.
 */
package com.velvera.ssm.presenter.pfa.memory;

import static com.velvera.ssm.plugin.ExitCodeEnum.CRITICAL;
import static com.velvera.ssm.plugin.ExitCodeEnum.OK;
import static com.velvera.ssm.plugin.ExitCodeEnum.WARNING;

import com.velvera.ssm.domain.pfa.memory.JudgeResult;
import com.velvera.ssm.domain.pfa.memory.MemoryMetricNotReadyException;
import com.velvera.ssm.domain.pfa.memory.PredictMemoryFailureException;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureOutput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class IPluginStatePresenter implements PredictMemoryFailureOutput {
  /**
   * Ends with two line breaks so that a blank line separates the counts from the first section.
   */
  private static final String SUMMARY_PATTERN = "Checked:%d, OK:%d, Warning:%d, Critical:%d%n%n";
  private static final String PROBLEM_MSG_PATTERN = "[%s]%n%s%n";
  private static final String REMEDY_MEG_PATTERN = "(%d) %s%n";
  private static final String REMEDY_TITLE = "Solution:";
  private static final String CRITICAL_SECTION_TITLE = "Critical:";
  private static final String WARNING_SECTION_TITLE = "Warning:";

  /**
   * Grows across calls because setJudgeResults appends instead of replacing, so two calls report
   * both batches together.
   */
  private List<JudgeResult> judgeResults = new ArrayList<>();
  /**
   * Null means no failure; once this is set, getResult reports only this exception and ignores
   * judgeResults.
   */
  private PredictMemoryFailureException exception = null;

  public void setJudgeResults(List<JudgeResult> judgeResults) {
    this.judgeResults.addAll(judgeResults);
  }

  public void setException(PredictMemoryFailureException exception) {
    this.exception = exception;
  }

  public IPluginState getResult() {
    if (isExceptionOccurred()) {
      if (exception instanceof MemoryMetricNotReadyException) {
        return new PluginStateImpl(ExitCodeEnum.WARNING, Errors.getRootMessage(exception));
      } else {
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, Errors.getRootMessage(exception));
      }
    }

    Map<ExitCodeEnum, List<JudgeResult>> resultMapBySeverity = arrangeJudgeResult();

    String summary = getSummaryMessage(resultMapBySeverity);
    String criticals = getCriticalMessage(resultMapBySeverity.get(CRITICAL));
    String warnings = getWarningMessage(resultMapBySeverity.get(WARNING));

    String message = appendMessage(summary, criticals, warnings);

    ExitCodeEnum allInOneExitcode = allInOneSeverity(resultMapBySeverity);
    return new PluginStateImpl(allInOneExitcode, message);
  }

  /**
   * groupingBy creates keys only for statuses that occur, so the three severities read later are
   * filled with empty lists and get never returns null. Groups under any other status are never
   * read.
   */
  private Map<ExitCodeEnum, List<JudgeResult>> arrangeJudgeResult() {
    Map<ExitCodeEnum, List<JudgeResult>> resultMapBySeverity =
        judgeResults.stream().collect(Collectors.groupingBy(JudgeResult::getStatus));
    resultMapBySeverity.putIfAbsent(CRITICAL, Collections.emptyList());
    resultMapBySeverity.putIfAbsent(WARNING, Collections.emptyList());
    resultMapBySeverity.putIfAbsent(OK, Collections.emptyList());
    return resultMapBySeverity;
  }

  /**
   * trim drops the trailing line breaks of the last non-empty part. With no problems, only the
   * summary line remains, e.g. Checked:3, OK:3, Warning:0, Critical:0.
   */
  private static String appendMessage(String summary, String criticals, String warnings) {
    StringBuilder sb = new StringBuilder();
    sb.append(summary);
    sb.append(criticals);
    sb.append(warnings);
    return sb.toString().trim();
  }

  private boolean isExceptionOccurred() {
    return exception != null;
  }

  /**
   * Critical outranks warning: 1 critical and 5 warnings give CRITICAL, 0 and 2 give WARNING, and
   * only 0 and 0 give OK.
   */
  private ExitCodeEnum allInOneSeverity(Map<ExitCodeEnum, List<JudgeResult>> resultMapBySeverity) {
    int warningCounts = resultMapBySeverity.get(WARNING).size();
    int criticalCounts = resultMapBySeverity.get(CRITICAL).size();

    if (criticalCounts > 0) {
      return CRITICAL;
    }
    if (warningCounts > 0) {
      return WARNING;
    }
    return OK;
  }

  private String getSummaryMessage(Map<ExitCodeEnum, List<JudgeResult>> resultMapBySeverity) {
    int okCounts = resultMapBySeverity.get(OK).size();
    int warningCounts = resultMapBySeverity.get(WARNING).size();
    int criticalCounts = resultMapBySeverity.get(CRITICAL).size();
    // Checked is the sum of the three groups, e.g. 4 OK, 1 warning and 2 critical print Checked:7.
    int checkedCounts = okCounts + warningCounts + criticalCounts;
    return String.format(SUMMARY_PATTERN, checkedCounts, okCounts, warningCounts, criticalCounts);
  }

  private static String getCriticalMessage(List<JudgeResult> criticalResults) {
    // Returns before sorting, so the shared empty list added by arrangeJudgeResult is never
    // modified.
    if (criticalResults.isEmpty()) {
      return "";
    }
    // Sorts the grouped list in place by device locator so that entries print in a stable order.
    criticalResults.sort(Comparator.comparing(JudgeResult::getDeviceLocator));
    StringBuilder sb = new StringBuilder();
    sb.append(CRITICAL_SECTION_TITLE);
    sb.append(System.lineSeparator());

    for (JudgeResult criticalResult : criticalResults) {
      sb.append(String.format(PROBLEM_MSG_PATTERN, criticalResult.getDeviceLocator(),
          criticalResult.getMessage()));
    }
    sb.append(System.lineSeparator());

    // Collecting into a set lets results that share a metric yield a single remedy line; the set's
    // iteration order decides the remedy order.
    Set<String> remedies = criticalResults.stream().map(JudgeResult::getRelatedMetrics)
        .flatMap(Collection::stream).map(CriticalRemedyEnum::getRemedyMessage)
        .collect(Collectors.toSet());
    sb.append(getRemedyMessage(remedies));

    sb.append(System.lineSeparator());
    return sb.toString();
  }

  private static String getWarningMessage(List<JudgeResult> warningResults) {
    if (warningResults.isEmpty()) {
      return "";
    }
    warningResults.sort(Comparator.comparing(JudgeResult::getDeviceLocator));
    StringBuilder sb = new StringBuilder();
    sb.append(WARNING_SECTION_TITLE);
    sb.append(System.lineSeparator());

    for (JudgeResult warningResult : warningResults) {
      sb.append(String.format(PROBLEM_MSG_PATTERN, warningResult.getDeviceLocator(),
          warningResult.getMessage()));
    }
    sb.append(System.lineSeparator());

    // Metrics with no warning remedy map to an empty string, which getRemedyMessage filters out.
    Set<String> remedies = warningResults.stream().map(JudgeResult::getRelatedMetrics)
        .flatMap(Collection::stream).map(WarningRemedyEnum::getRemedyMessage)
        .collect(Collectors.toSet());
    sb.append(getRemedyMessage(remedies));

    sb.append(System.lineSeparator());
    return sb.toString();
  }

  /**
   * A single remedy is printed inline after Solution:, and several as a numbered list under a
   * Solution: line, e.g. two give Solution:, (1) A, (2) B. No remedies give an empty string.
   */
  private static String getRemedyMessage(Set<String> remedies) {
    List<String> list = remedies.stream().filter(str -> !str.isEmpty()).collect(Collectors.toList());

    if (list.isEmpty()) {
      return "";
    }

    if (list.size() == 1) {
      return String.format("Solution: %s%n", list.get(0));
    }

    StringBuilder sb = new StringBuilder();
    sb.append(REMEDY_TITLE).append(System.lineSeparator());
    for (int i = 1; i <= list.size(); i++) {
      sb.append(String.format(REMEDY_MEG_PATTERN, i, list.get(i - 1)));
    }
    return sb.toString();
  }
}
