package com.velvera.ssm.callhome.usecase.history.errorinfo.impl;

import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.usecase.history.HistoryConst;
import com.velvera.ssm.callhome.usecase.history.errorinfo.ErrorInfo;
import com.velvera.ssm.callhome.usecase.history.errorinfo.ErrorInfoNotFoundException;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoException;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoInput;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoInteractor;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The interactor of get error info use case.
 */
public class GetErrorInfoInteractorImpl implements GetErrorInfoInteractor {

    /**
     * The event log id pattern.
     */
    private static final String PATTERN = "^[A-Za-z0-9-]+$";

    private final IHistoryDao historyDao;

    public GetErrorInfoInteractorImpl(IHistoryDao historyDao) {
        this.historyDao = historyDao;
    }

    /**
     * Executes the get error info use case.
     * Get event log from history dao by the event log id.
     * If arrived event log has exception or error info, group error info by
     * Local Administrator level and Velvera Service level.
     * @param input See {@link GetErrorInfoInput}.
     * @param output See {@link GetErrorInfoOutput}.
     * @throws GetErrorInfoException Get error info fail by input event log id.
     */
    @Override
    public void execute(GetErrorInfoInput input, GetErrorInfoOutput output) throws GetErrorInfoException {
        EventLogBean eventLog = getEventLogBean(input.getEventLogId());
        ErrorInfo localrrorInfo;
        ErrorInfo supermircoerrorInfo;
        ErrorInfo otherErrorInfo;
        // Grouping by level: errors at levels 1, 0, 2, 0 give {1=[a], 0=[b, d], 2=[c]}. A level
        // with no errors has no key, hence getOrDefault with an empty list below.
        List<EventLogBean.ErrorResult> errorList = eventLog.getErrors();
        Map<Integer, List<EventLogBean.ErrorResult>> map = errorList.stream().collect(Collectors.groupingBy(EventLogBean.ErrorResult::getLevel));
        localrrorInfo = getErrorInfo(HistoryConst.LOCAL_ADMINISTRATOR_LEVEL, map.getOrDefault(HistoryConst.LOCAL_ADMINISTRATOR_LEVEL, Collections.emptyList()));
        supermircoerrorInfo = getErrorInfo(HistoryConst.VELVERA_SERVICE_LEVEL, map.getOrDefault(HistoryConst.VELVERA_SERVICE_LEVEL, Collections.emptyList()));
        // Level 0 errors are shared by both levels
        otherErrorInfo= getErrorInfo(0, map.getOrDefault(0, Collections.emptyList()));
        // Level 0 messages are appended after each level's own messages. For example, local [A]
        // plus shared [X] gives [A, X]. otherErrorInfo is only read, so it can be merged twice.
        // Errors at any level other than 0, 1 or 2 do not reach the output.
        mergeErrorInfoMessage(localrrorInfo, otherErrorInfo);
        mergeErrorInfoMessage(supermircoerrorInfo, otherErrorInfo);
        // Always exactly two entries, local administrator first, even when the event log has no
        // errors.
        output.setErrorInfos(Arrays.asList(localrrorInfo, supermircoerrorInfo));
    }


    /**
     * Gets arrived event log bean from history dao by the event log id.
     * @param eventLogId the id of requested event log.
     * @return Requested event log.
     * @throws GetErrorInfoException Get error info fail by input event log id.
     */
    private EventLogBean getEventLogBean(String eventLogId) throws GetErrorInfoException {
        EventLogBean eventLog;
        // A malformed id is reported as not found rather than as bad input, and the DAO is never
        // queried with it.
        if (!verifyEventLogId(eventLogId)) {
            throw new ErrorInfoNotFoundException(HistoryConst.EVENT_LOG_NOT_FOUND);
        }
        try {
            eventLog = historyDao.getById(eventLogId);
        } catch (Exception e) {
            throw new GetErrorInfoException(e);
        }
        if (eventLog == null) {
            throw new ErrorInfoNotFoundException(HistoryConst.EVENT_LOG_NOT_FOUND);
        }
        return eventLog;
    }

    /**
     * Verifies the event log pattern.
     * @param eventLogId The event log id.
     * @return True if the event log id is valid, otherwise false.
     */
    private boolean verifyEventLogId(String eventLogId) {
        // The whole id must consist of ASCII letters, digits and hyphens, with at least one
        // character.
        return eventLogId.matches(PATTERN);
    }

    /**
     * Gets grouped error info.
     *
     * @param level The error level.
     * @param errorResults List of error result.
     * @return The error info.
     */
    private ErrorInfo getErrorInfo(int level, List<EventLogBean.ErrorResult> errorResults) {
        // Fresh mutable lists are required because mergeErrorInfoMessage appends to them
        // afterwards.
        ErrorInfo errorInfo = new ErrorInfo();
        List<String> errorMessages = new ArrayList<>();
        List<String> exceptionMessages = new ArrayList<>();
        errorInfo.setLevel(level);
        // Each result goes into exactly one list: its message when present, otherwise its
        // exception's message.
        errorResults.stream().forEach(e -> {
            if (e.getMessage() != null) {
                errorMessages.add(e.getMessage());
            } else {
                exceptionMessages.add(e.getException().getMessage());
            }
        });
        errorInfo.setErrorMessages(errorMessages);
        errorInfo.setExceptionMessages(exceptionMessages);
        return errorInfo;
    }

    /**
     * Merges error info message into error info 1.
     *
     * @param errorInfo1 The error info 1.
     * @param errorInfo2 The error info 2.
     */
    private void mergeErrorInfoMessage(ErrorInfo errorInfo1, ErrorInfo errorInfo2) {
        // Appends in place to errorInfo1, and errorInfo2 is left unchanged.
        errorInfo1.getErrorMessages().addAll(errorInfo2.getErrorMessages());
        errorInfo1.getExceptionMessages().addAll(errorInfo2.getExceptionMessages());
    }
}
