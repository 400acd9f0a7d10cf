/*
 * Empty result; the private constructor makes NO_OUTPUT the only instance.
 */
package com.velvera.ssm.usecase.usermanagement.updateuserself;

import com.velvera.ssm.domain.usecase.Output;

public class UpdateUserselfOutput implements Output {

    private static final long serialVersionUID = 1L;

    public static final UpdateUserselfOutput NO_OUTPUT = new UpdateUserselfOutput();

    private UpdateUserselfOutput() {

    }
}
