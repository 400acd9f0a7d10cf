/*
 * Empty output for deletion; the private constructor makes NO_OUTPUT the only instance to pass as
 * an output.
 */
package com.velvera.ssm.usecase.directoryservice.deleteconfig;

import com.velvera.ssm.domain.usecase.Output;

public class DeleteDirectoryServiceConfigOutput implements Output {
    public static final DeleteDirectoryServiceConfigOutput NO_OUTPUT = new DeleteDirectoryServiceConfigOutput();

    private DeleteDirectoryServiceConfigOutput() {
        // Do nothing
    }
}
