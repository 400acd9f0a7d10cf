/*
 * Result type with no data; the private constructor leaves NO_OUTPUT as the only instance callers
 * can pass.
 */
package com.velvera.ssm.usecase.systemlockdown;

import com.velvera.ssm.domain.usecase.Output;

public class ConfigSystemLockdownOutput
    implements Output {

    public static ConfigSystemLockdownOutput NO_OUTPUT = new ConfigSystemLockdownOutput();

    private ConfigSystemLockdownOutput() {
    }
}
