/*
 * Represents one system's row of a SUM status listing as a future that already holds its result.
 * The constructor splits a pipe-separated line and uses regexes to take the system name, done
 * time, elapsed time, status word and an optional exit code. Status, duration, exit code and done
 * state are worked out on demand from those parsed strings. Start time, cancellation, working
 * directory and artifact prefix come from the parent SUMFutureTask, so parentTask must be assigned
 * before those methods are called. get returns the object itself without waiting.
 */
package com.velvera.ssm.web.sum;

import com.google.common.base.Strings;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IExitCodeReturn;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SUMChildTask implements IStatusFutureTask<IExitCodeReturn>, IExitCodeReturn, TaskArtifactAware {
    /**
     * This is a regex for String.split, so the pipe must be escaped; an unescaped "|" would split
     * between every character.
     */
    private static final String RAW_STRING_SEPARATOR = "\\|";
    /**
     * Each pattern uses find and keeps the first match in its field, so padding or extra text
     * around it is ignored; for example STATUS_PATTERN on " SUCCESS " yields "SUCCESS".
     */
    private static final Pattern ELAPSED_PATTERN = Pattern.compile("(\\d{2}:\\d{2}:\\d{2})");
    private static final Pattern STATUS_PATTERN = Pattern.compile("([A-Z]+)");
    private static final Pattern DONETIME_PATTERN = Pattern.compile("(\\d{2}-\\d{2}_\\d{2}:\\d{2}:\\d{2})");
    private static final Pattern EXIT_CODE_PATTERN = Pattern.compile("([0-9]+)");
    private static final String SUM_DATE_FORMAT = "MM-dd_HH:mm:ss";
    private static final String GMT = "GMT";
    private static Logger logger = LoggerFactory.getLogger(SUMChildTask.class);
    private String rawString;
    private String systemName;
    private String elapsed;
    private String status;
    private String exitCode;
    private Date doneTime;
    SUMFutureTask parentTask;
    /**
     * Holds per-task metadata for putData and getData; a ConcurrentHashMap rejects null keys and
     * null values with NullPointerException.
     */
    private Map<String, Object> mMetaData = new ConcurrentHashMap();
    /**
     * Package-visible and never set in this class; getTaskId returns whatever the owner assigned,
     * or 0.
     */
    long taskId;

    @Override
    public long getTaskId() {
        return this.taskId;
    }

    @Override
    public String getSummary() {
        return this.rawString;
    }

    @Override
    public StatusFutureTask.TaskStatus getStatus() {
        return getTaskStatus();
    }

    public SUMChildTask(String aRawString) {
        String[] arrRawString;
        this.rawString = aRawString;
        // Fields: system name | ... | done time | elapsed | status [| exit code]
        arrRawString = aRawString.split(RAW_STRING_SEPARATOR);
        int length = arrRawString.length;
        // A row with fewer than five fields leaves every parsed field null, so the task reports
        // PENDING, no duration and raw exit code -1.
        if (length < 5) {
            return;
        }
        this.systemName = arrRawString[0].trim();
        // Only the done-time field is trimmed before matching, and index 1 is never read.
        Matcher matcher3 = DONETIME_PATTERN.matcher(arrRawString[2].trim());
        if (matcher3.find()) {
            this.doneTime = parseSumTimeFormat(matcher3.group(1));
        }
        Matcher matcher4 = ELAPSED_PATTERN.matcher(arrRawString[3]);
        if (matcher4.find()) {
            this.elapsed = matcher4.group(1);
        }
        Matcher matcher5 = STATUS_PATTERN.matcher(arrRawString[4]);
        if (matcher5.find()) {
            this.status = matcher5.group(1);
        }
        // The exit code is read only when there are exactly six fields; with seven or more it
        // stays null.
        if (length == 6) {
            Matcher matcher6 = EXIT_CODE_PATTERN.matcher(arrRawString[5]);
            if (matcher6.find()) {
                this.exitCode = matcher6.group(1).trim();
            }
        }
    }

    public String getSystemName() {
        return this.systemName;
    }

    public String getElapsed() {
        return this.elapsed;
    }

    public String getSUMStatus() {
        return this.status;
    }

    @Override
    public IExitCodeReturn get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this;
    }

    @Override
    public IExitCodeReturn get() throws InterruptedException, ExecutionException {
        return this;
    }

    @Override
    public boolean isDone() {
        // PENDING and RUNNING count as not done, while FAILED and FINISHED count as done.
        StatusFutureTask.TaskStatus ts = getTaskStatus();
        return (ts == StatusFutureTask.TaskStatus.PENDING || ts == StatusFutureTask.TaskStatus.RUNNING) ? false : true;
    }

    @Override
    public Date getStartTime() {
        // The row carries no start time, so it is taken from the parent task.
        return this.parentTask.getStartTime();
    }

    @Override
    public Date getDoneTime() {
        return this.doneTime;
    }

    @Override
    public Long getDuration() {
        // Turns the hh:mm:ss elapsed string into milliseconds; for example "01:02:03" gives
        // 3,600,000 + 120,000 + 3,000 = 3,723,000. Returns null when no elapsed value was matched.
        if (getElapsed() == null) {
            return null;
        }
        String[] time = getElapsed().split(":");
        long hour = TimeUnit.HOURS.toMillis(Long.valueOf(time[0]).longValue());
        long min = TimeUnit.MINUTES.toMillis(Long.valueOf(time[1]).longValue());
        long sec = TimeUnit.SECONDS.toMillis(Long.valueOf(time[2]).longValue());
        return Long.valueOf(hour + min + sec);
    }

    public boolean isCancelled() {
        return this.parentTask.isCancelled();
    }

    @Override
    public ExitCodeEnum getExitCode() {
        // A code of "0" gives OK, a missing or empty code gives -1 and so UNKNOWN, and any other
        // number gives CRITICAL.
        if (getRawExitCode() == 0) {
            return ExitCodeEnum.OK;
        }
        return getRawExitCode() == -1 ? ExitCodeEnum.UNKNOWN : ExitCodeEnum.CRITICAL;
    }

    @Override
    public int getRawExitCode() {
        if (Strings.isNullOrEmpty(this.exitCode)) {
            return -1;
        }
        // The stored code holds only digits, so parseInt throws NumberFormatException only when
        // the value is beyond int range.
        return Integer.parseInt(this.exitCode);
    }

    @Override
    public Exception getException() {
        return null;
    }

    @Override
    public List<Path> getArtifactPaths() {
        // Resolves each artifact name against the parent task's working directory.
        return getArtifactNames().stream().map(name -> {
            return Paths.get(this.parentTask.getWorkingDir(), new String[0]).resolve(name);
        }).collect(Collectors.toList());
    }

    @Override
    public List<String> getArtifactNames() {
        // Without an artifact prefix on the parent there are no artifacts; otherwise there is
        // exactly one name, built from the prefix, a dot and the system name escaped for use as a
        // file name.
        Optional<String> opt = this.parentTask.getArtifactPrefix();
        if (!opt.isPresent()) {
            return Collections.emptyList();
        }
        return Arrays.asList(StringUtil.apendStrings(opt.get(), ".", FileUtil.escapeFileName(this.systemName)));
    }

    /**
     * If parsing fails, the error is only logged and the current time is returned, because the
     * Calendar starts at the present moment.
     */
    private Date parseSumTimeFormat(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd_HH:mm:ss");
            calendar.setTime(sdf.parse(time));
            // The format carries no year, so the parsed date starts in 1970. Field 1 is
            // Calendar.YEAR and is set to the current year, or to the previous year when the
            // month lies after the current month.
            Calendar now = Calendar.getInstance();
            calendar.set(1, now.get(1));
            if (calendar.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
                calendar.add(Calendar.YEAR, -1);
            }
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        } catch (ParseException e) {
            logger.error("Failed to parse done time.", e);
        }
        return calendar.getTime();
    }

    /**
     * Maps the SUM status word: empty or WAITING gives PENDING, RUNNING or RETRY gives RUNNING,
     * SUCCESS gives FINISHED, and FAILED or any other word gives FAILED.
     */
    private StatusFutureTask.TaskStatus getTaskStatus() {
        if (Strings.isNullOrEmpty(this.status)) {
            return StatusFutureTask.TaskStatus.PENDING;
        }
        if (this.status.equals("WAITING")) {
            return StatusFutureTask.TaskStatus.PENDING;
        }
        if (!this.status.equals("RUNNING") && !this.status.equals("RETRY")) {
            if (this.status.equals("FAILED")) {
                return StatusFutureTask.TaskStatus.FAILED;
            }
            if (this.status.equals("SUCCESS")) {
                return StatusFutureTask.TaskStatus.FINISHED;
            }
            return StatusFutureTask.TaskStatus.FAILED;
        }
        return StatusFutureTask.TaskStatus.RUNNING;
    }

    @Override
    public void putData(String aKey, Object aData) {
        this.mMetaData.put(aKey, aData);
    }

    @Override
    public <D> D getData(String aKey) {
        try {
            return (D) this.mMetaData.get(aKey);
        } catch (Exception ex) {
            logger.error("", ex);
            return null;
        }
    }
}
