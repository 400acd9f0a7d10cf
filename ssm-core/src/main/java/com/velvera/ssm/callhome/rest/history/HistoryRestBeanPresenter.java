/*
 * Stores the history rows a use case hands over through setHistoryViewBeans, then on request
 * converts each row into a HistoryRestBean and wraps the result with the Pageable given at
 * construction. setHistoryViewBeans must run before getHistoryRestBeanPage, because the row list
 * starts null and streaming it would throw a NullPointerException. Level codes from both error
 * results and notification logs become display labels through the two tranLevel overloads.
 */
package com.velvera.ssm.callhome.rest.history;

import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryOutput;
import com.velvera.ssm.server.web.rest.AutoPage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public class HistoryRestBeanPresenter implements GetHistoryOutput {

    private static final long serialVersionUID = 1L;

    private List<HistoryViewBean> historyViewBeanList;
    /**
     * Fixed at construction and reused unchanged for every page built.
     */
    private final Pageable pageable;

    public HistoryRestBeanPresenter(Pageable pageable) {
        this.pageable = pageable;
    }

    @Override
    public List<HistoryViewBean> getHistoryViewBeans() {
        return historyViewBeanList;
    }

    @Override
    public void setHistoryViewBeans(List<HistoryViewBean> historyViewBeans) {
        this.historyViewBeanList = historyViewBeans;
    }

    public Page<HistoryRestBean> getHistoryRestBeanPage() {
        // The whole list is converted again on each call, so repeated calls rebuild every bean.
        return new AutoPage<>(getHistoryRestBeans(), this.pageable);
    }

    private List<HistoryRestBean> getHistoryRestBeans() {
        return historyViewBeanList.stream().map(this::toHistoryRestBean)
                .collect(Collectors.toList());
    }

    private HistoryRestBean toHistoryRestBean(HistoryViewBean historyViewBean) {
        HistoryRestBean historyRestBean = new HistoryRestBean();
        historyRestBean.setEventLogId(historyViewBean.getEventLogId());
        // The row's datetime value goes to the Date constructor, which reads it as milliseconds
        // since the epoch.
        historyRestBean.setDatetime(new Date(historyViewBean.getDatetime()));

        HistoryDeviceRestBean historyDeviceRestBean = new HistoryDeviceRestBean();
        // getDevice() must not return null, or this line throws; the bean is always created, even
        // when every copied field is null.
        historyDeviceRestBean.setAssetTag(historyViewBean.getDevice().getAssetTag());
        historyDeviceRestBean.setHostName(historyViewBean.getDevice().getHostName());
        historyDeviceRestBean.setIpAddress(historyViewBean.getDevice().getIPAddress());
        historyDeviceRestBean.setMotherboardSerialNumber(historyViewBean.getDevice().getMBSerialNumber());
        historyDeviceRestBean.setSystemSerialNumber(historyViewBean.getDevice().getSystemSerialNumber());
        historyRestBean.setDevice(historyDeviceRestBean);

        historyRestBean.setErrors(getHistoryErrorsRestBeans(historyViewBean.getErrors()));
        historyRestBean.setNotificationSummary(tranNotificationSummary(historyViewBean));
        return historyRestBean;
    }

    private List<HistoryErrorsRestBean> getHistoryErrorsRestBeans(List<EventLogBean.ErrorResult> errors) {
        // The errors list must not be null; an empty list gives an empty result, and the output
        // keeps the input order.
        return errors.stream().map(this::convertHistoryErrorsRestBean).collect(Collectors.toList());
    }

    /**
     * Builds zero, one or two entries: the level 1 log first, then level 2; a null log for either
     * level is skipped. For example, a row with only a level 2 log yields a single entry.
     */
    private List<HistoryNotificationSummaryRestBean> tranNotificationSummary(HistoryViewBean historyViewBean){
        int notificationLevel1 = 1;
        int notificationLevel2 = 2;
        List<HistoryNotificationSummaryRestBean> list = new ArrayList<>();
        NotificationLog notificationLogL1 = historyViewBean.getNotificationLog(notificationLevel1);
        if (notificationLogL1 != null) {
            addHistoryNotificationSummaryRestBean(list, notificationLogL1);
        }
        NotificationLog notificationLogL2 = historyViewBean.getNotificationLog(notificationLevel2);
        if (notificationLogL2 != null) {
            addHistoryNotificationSummaryRestBean(list, notificationLogL2);
        }
        return list;
    }

    private void addHistoryNotificationSummaryRestBean(List<HistoryNotificationSummaryRestBean> list,
                                                       NotificationLog notificationLog) {
        HistoryNotificationSummaryRestBean tempHistoryNotificationSummaryRestBean = new HistoryNotificationSummaryRestBean();
        tempHistoryNotificationSummaryRestBean.setLevel(tranLevel(notificationLog.getLevel()));
        tempHistoryNotificationSummaryRestBean.setSummaryOfProblem(notificationLog.getProblemSummary());
        tempHistoryNotificationSummaryRestBean.setSummaryOfRecovery(notificationLog.getRecoverSummary());
        list.add(tempHistoryNotificationSummaryRestBean);
    }

    private HistoryErrorsRestBean convertHistoryErrorsRestBean(EventLogBean.ErrorResult errorResult) {
        HistoryErrorsRestBean historyErrorsRestBean = new HistoryErrorsRestBean();
        historyErrorsRestBean.setLevel(tranLevel(errorResult.getLevel()));
        historyErrorsRestBean.setMessage(errorResult.getMessage());
        return historyErrorsRestBean;
    }

    /**
     * Only the value 1 maps to "Local Administrator"; any other int, including 0 or 2, gets the
     * second label.
     */
    private String tranLevel(int level) {
        int levelOne = 1;
        if (levelOne == level) {
            return "Local Administrator";
        } else {
            return "Acme Service";
        }
    }

    /**
     * Compares against the exact text "level1", so "Level1" or a null level gets the second label;
     * equals is called on the literal, so a null argument does not throw.
     */
    private String tranLevel(String level) {
        String levelOne = "level1";
        if (levelOne.equals(level)) {
            return "Local Administrator";
        } else {
            return "Acme Service";
        }
    }
}
