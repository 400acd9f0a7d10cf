package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.actionLog.ActionLogUtil;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.server.web.comp.CompareForm;
import com.velvera.ssm.server.web.comp.Dialog;

import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;

/**
 * Save button of the notification-period dialog: copies the changed properties (the keys the
 * CompareForm recorded) into the selected services and updates them, one service in one DAO call,
 * several through a result panel with one row per service.
 */
class SaveButtonCallback implements Dialog.IDialogFormCallback {

    private static final long serialVersionUID = 1L;

    final UpdateNotificationPeriodPanel panel;

    private final String sessionId;

    SaveButtonCallback(UpdateNotificationPeriodPanel panel, String sessionId) {
        this.panel = panel;
        this.sessionId = sessionId;
    }

    @Override
    public void onEvent(AjaxRequestTarget target) {
        ActionLogUtil.logAction(sessionId, "Click save button of dialog [Update Notification Properties]");
        saveOrUpdate(target);
    }

    @Override
    public void onError(AjaxRequestTarget target) {
        // validation messages are shown in the form
        target.add(panel.getForm());
    }

    @Override
    public String getButtonName() {
        // Resource key for the label, not the shown text.
        return "button.save"; // NON_NLS
    }

    void saveOrUpdate(AjaxRequestTarget target) {
        Form<?> form = panel.getForm();
        ConfigBean config = ((CompareForm<?>) form).getConfigBean();
        UpdateNotificationPeriodPanel.ServiceProperityFormBean formBean =
                (UpdateNotificationPeriodPanel.ServiceProperityFormBean) form.getModelObject();
        List<ServiceBean> services = panel.getOriginalServiceBeanList();

        panel.updateServiceBeanList(services, formBean, config);

        SchedulePeriod period = panel.getNotifySchedulePeriod();
        if (services.size() > 1) {
            panel.updateMultiServices(target, period);
        } else {
            panel.updateSingleService(target, period);
        }
    }
}
