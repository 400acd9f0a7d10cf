/*
 * Adds a check that reports unsupported setting keys into the given message builder.
 */
package com.velvera.ssm.usecase.editbmcsetting.impl;

import java.util.List;
import java.util.Map;

public interface SettingFeatureValidator extends BmcFeatureValidator {
    boolean validateSettingIsSupported(List<Map<String, Object>> settings, StringBuilder builder);
}
