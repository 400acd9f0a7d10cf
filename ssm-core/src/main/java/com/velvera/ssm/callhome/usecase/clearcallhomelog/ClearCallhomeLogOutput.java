/*
 * Holds no data: the constructor is private, so the shared NO_OUTPUT instance is the only one.
 */
package com.velvera.ssm.callhome.usecase.clearcallhomelog;

import com.velvera.ssm.domain.usecase.Output;

public class ClearCallhomeLogOutput implements Output {
    public static final ClearCallhomeLogOutput NO_OUTPUT = new ClearCallhomeLogOutput();

    private ClearCallhomeLogOutput() {
    }
}
