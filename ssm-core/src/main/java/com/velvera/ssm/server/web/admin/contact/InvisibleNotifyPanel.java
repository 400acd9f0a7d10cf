/*
 * Null-object form of AbstractNotifyPanel: the panel hides itself at construction, reports every
 * part (test button, text field, label, hint, required marker) as invisible, returns empty i18n
 * keys and does nothing on a button click. The config bean and both checkboxes are accepted but
 * never used.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;

/**
 * InvisibleNotifyPanel extends AbstractNotifyPanel doing nothing. It mirrors Null pattern.
 *
 */
public class InvisibleNotifyPanel extends AbstractNotifyPanel {

    private static final long serialVersionUID = 1L;

    public InvisibleNotifyPanel(String id, ContactBean aContact, ConfigBean aConfigBean, 
            CheckBox hostNotifyCheckBox, CheckBox serviceNotifyCheckBox) {
        super(id, aContact);
        // Hidden from the start, so Wicket does not render it.
        setVisible(false);
    }

    @Override
    TextField<String> newTextField() {
        // Still returns a real field bound to an empty model rather than null.
        return new NotifyTextField("notifyTextField", Model.of(""));
    }

    /**
     * Intentionally empty; no test is run.
     */
    @Override
    void clickNotifyButton(AjaxRequestTarget target) {
        
    }

    @Override
    String getI18nTestButtonKey() {
        return "";
    }

    @Override
    boolean isTestButtonVisible() {
        return false;
    }

    @Override
    boolean isTextFieldVisible() {
        return false;
    }

    @Override
    boolean isLabelVisible() {
        return false;
    }

    @Override
    boolean isHintVisible() {
        return false;
    }

    @Override
    String getI18nLabelKey() {
        return "";
    }

    @Override
    String getI18nHintKey() {
        return "";
    }

    @Override
    boolean isRequireVisible() {
        return false;
    }

}
