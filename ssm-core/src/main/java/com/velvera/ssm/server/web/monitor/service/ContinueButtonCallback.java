/*
 * Dialog button labelled by the message key "button.continue"; each click hands the Ajax request
 * to its SaveButtonCallback owner's saveOrUpdate. The class implements Dialog's auto-close
 * callback interface.
 */
package com.velvera.ssm.server.web.monitor.service;

import com.velvera.ssm.server.web.comp.Dialog;

import org.apache.wicket.ajax.AjaxRequestTarget;

class ContinueButtonCallback implements Dialog.IDialogButtonAutoCloseCallback {

    private static final long serialVersionUID = 1L;

    final SaveButtonCallback owner;

    ContinueButtonCallback(SaveButtonCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(AjaxRequestTarget target) {
        owner.saveOrUpdate(target);
    }

    @Override
    public String getButtonName() {
        return "button.continue"; // NON_NLS
    }

}
