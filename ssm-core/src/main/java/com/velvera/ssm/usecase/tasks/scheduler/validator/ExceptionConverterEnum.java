/*
 * Maps the fixed message texts of scheduler errors to the argument exceptions reported for them.
 * Each constant supplies, through getMessage, the text it matches, and through getException a
 * fresh exception naming the fields at fault. convert scans the constants in declaration order and
 * returns the first whose text equals the exception's message ignoring case. The texts here must
 * therefore stay identical to what the scheduler code throws.
 */
package com.velvera.ssm.usecase.tasks.scheduler.validator;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;
import com.velvera.ssm.usecase.task.createtask.EndDateBeforeBeginDateException;
import com.velvera.ssm.usecase.task.createtask.InvalidArgumentException;
import com.velvera.ssm.usecase.task.createtask.InvalidDataTypeException;
import com.velvera.ssm.usecase.task.createtask.InvalidFormatException;
import com.velvera.ssm.usecase.task.createtask.RecurrenceIntervalNotEqualsOneException;
import com.velvera.ssm.usecase.task.createtask.SetBothEnableOnceAndBeginDateEndDateException;
import com.velvera.ssm.usecase.task.createtask.SetBothEnableOnceAndEnableWeeklyException;
import com.velvera.ssm.usecase.task.createtask.SetNeitherEnableOnceNorEnableWeeklyException;

import java.util.Arrays;

public enum ExceptionConverterEnum {
    EXCEPTION_MSG_SCHEDULE_SETTING_ENABLE_CHOOSE_ONE {
        @Override
        InvalidArgumentException getException() {
            return new SetBothEnableOnceAndEnableWeeklyException(Arrays.asList("EnableOnce", "EnableWeekly"));
        }

        @Override
        String getMessage() {
            return "EnableOnce and EnableWeekly can only choose one.";
        }

    },
    EXCEPTION_MSG_SCHEDULE_SETTING_IS_NOT_SETTING {
        @Override
        InvalidArgumentException getException() {
            return new SetNeitherEnableOnceNorEnableWeeklyException(Arrays.asList("EnableOnce", "EnableWeekly"));
        }

        @Override
        String getMessage() {
            return "Please set EnableOnce or EnableWeekly.";
        }

    },
    EXCEPTION_MSG_ENABLE_ONCE_CANNOT_SETTING_RANGE {
        @Override
        InvalidArgumentException getException() {
            return new SetBothEnableOnceAndBeginDateEndDateException(Arrays.asList("EnableOnce", "BeginDate", "EndDate"));
        }

        @Override
        String getMessage() {
            return "EnableOnce cannot setting BeginDate and EndDate";
        }

    },
    EXCEPTION_MSG_TIMESTAMP_FORMAT_INVALID {
        @Override
        InvalidArgumentException getException() {
            return new InvalidFormatException(Arrays.asList("Timestamp"));
        }

        @Override
        String getMessage() {
            return "Timestamp format is invalid.";
        }

    },
    EXCEPTION_MSG_DAY_OF_WEEK_FORMAT_INVALID {
        @Override
        InvalidArgumentException getException() {
            return new InvalidFormatException(Arrays.asList("DayOfWeek"));
        }

        @Override
        String getMessage() {
            return "DayOfWeek format is invalid.";
        }

    },
    EXCEPTION_MSG_INTERVAL_VALUE_INVALID {
        @Override
        InvalidArgumentException getException() {
            // The argument list carries the field name followed by the word integer, unlike the
            // single-field lists elsewhere.
            return new InvalidDataTypeException(Arrays.asList("RecurrenceInterval", "integer"));
        }

        @Override
        String getMessage() {
            return "RecurrenceInterval is not a integer.";
        }

    },
    EXCEPTION_MSG_BEGIN_DATE_FORMAT_INVALID {
        @Override
        InvalidArgumentException getException() {
            return new InvalidFormatException(Arrays.asList("BeginDate"));
        }

        @Override
        String getMessage() {
            return "BeginDate format is invalid.";
        }

    },
    EXCEPTION_MSG_END_DATE_FORMAT_INVALID {
        @Override
        InvalidArgumentException getException() {
            return new InvalidFormatException(Arrays.asList("EndDate"));
        }

        @Override
        String getMessage() {
            return "EndDate format is invalid.";
        }

    },
    /**
     * BeginDate later than EndDate maps to EndDateBeforeBeginDateException, naming both fields.
     */
    EXCEPTION_MSG_BEGIN_DATE_GREATER_THEN_END_DATE {
        @Override
        InvalidArgumentException getException() {
            return new EndDateBeforeBeginDateException(Arrays.asList("BeginDate", "EndDate"));
        }

        @Override
        String getMessage() {
            return "The BeginDate cannot be greater than the EndDate.";
        }

    },
    EXCEPTION_MSG_HOUR_OF_DAY_FORMAT_INVALID {
        @Override
        InvalidArgumentException getException() {
            return new InvalidFormatException(Arrays.asList("HourOfDay"));
        }

        @Override
        String getMessage() {
            return "HourOfDay format is invalid.";
        }

    },
    EXCEPTION_MSG_MINUTE_FORMAT_INVALID {
        @Override
        InvalidArgumentException getException() {
            return new InvalidFormatException(Arrays.asList("Minute"));
        }

        @Override
        String getMessage() {
            return "Minute format is invalid.";
        }

    },
    /**
     * Distinct from EXCEPTION_MSG_INTERVAL_VALUE_INVALID: this constant matches
     * "RecurrenceInterval is invalid." and yields RecurrenceIntervalNotEqualsOneException rather
     * than a data-type error.
     */
    EXCEPTION_MSG_INTERVAL_VALUE_UNSUPPORTED {
        @Override
        InvalidArgumentException getException() {
            return new RecurrenceIntervalNotEqualsOneException(Arrays.asList("RecurrenceInterval"));
        }

        @Override
        String getMessage() {
            return "RecurrenceInterval is invalid.";
        }

    };

    /**
     * Message of the IllegalArgumentException that convert throws when it gets no message.
     */
    private static final String THE_EXCEPTION_MESSAGE_IS_NULL_OR_EMPTY  = "The exception message is null or empty.";

    /**
     * Builds a new exception on each call, so no instance is shared between validations.
     */
    abstract InvalidArgumentException getException();

    /**
     * Exact text, compared ignoring case, that a TaskSchedulerException must carry to map to this
     * constant.
     */
    abstract String getMessage();

    /**
     * Finds the constant for a scheduler exception by its message text. A null or empty message
     * throws IllegalArgumentException, and so does a message that matches no constant, naming the
     * exception class and message. Example: "dayofweek FORMAT is invalid." matches
     * EXCEPTION_MSG_DAY_OF_WEEK_FORMAT_INVALID, whose getException gives InvalidFormatException
     * for ["DayOfWeek"].
     */
    public static ExceptionConverterEnum convert(TaskSchedulerException ex) {
        final String message = ex.getMessage();

        if (message == null || message.length() < 1) {
            throw new IllegalArgumentException(THE_EXCEPTION_MESSAGE_IS_NULL_OR_EMPTY);
        }
        // Linear scan over all constants; their texts differ even ignoring case, so at most one
        // can match.
        for (ExceptionConverterEnum t : values()) {
            if (t.getMessage().equalsIgnoreCase(message)) {
                return t;
            }
        }
        throw new IllegalArgumentException(
                StringUtil.apendStrings(
                        "Failed to convert ", ex.getClass(), " message : ", ex.getMessage()));
    }
}
