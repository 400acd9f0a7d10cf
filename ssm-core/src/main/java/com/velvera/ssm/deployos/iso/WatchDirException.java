package com.velvera.ssm.deployos.iso;

import java.io.IOException;

/**
 * Create a new exception class when register watch dir and handle event encountered errors
 *
 */
public class WatchDirException extends IOException {

    /**
     * The class adds no state, so the serial version stays fixed.
     */
    private static final long serialVersionUID = 1L;
}
