/*
 * Supplies the list of web command settings on each get call.
 */
package com.velvera.ssm.web.commands;

import java.util.List;
import java.util.function.Supplier;

public interface IWebCommandSettingProvider extends Supplier<List<WebCommandSetting>> {
}
