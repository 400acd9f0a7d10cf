/*
 * Contributes no web command settings to the menu: get always returns an empty, immutable list, so
 * this provider adds nothing.
 */
package com.velvera.ssm.web.commands.sd5;

import com.velvera.ssm.web.commands.IWebCommandSettingProvider;
import com.velvera.ssm.web.commands.WebCommandSetting;

import java.util.Collections;
import java.util.List;

public class SD5WebCommandProvider implements IWebCommandSettingProvider {

    public SD5WebCommandProvider() {
    }

    @Override
    public List<WebCommandSetting> get() {
        return Collections.emptyList();
    }
}
