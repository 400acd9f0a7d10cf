/*
 * Carries the plugin state set by the mail use case. The state stays null until setState is
 * called.
 */
package com.velvera.ssm.tool.sendmail.usecase;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.plugin.IPluginState;

public class SendMailOutput implements Output {
    private IPluginState state;

    public IPluginState getState() {
        return state;
    }

    public void setState(IPluginState state) {
        this.state = state;
    }
}
