package com.velvera.ssm.server.web.debug;

import java.nio.file.Paths;

import com.velvera.ssm.common.SsmHomeUtil;

/**
 * Constants of the debug-info download.
 */
public final class Consts {

    /** Folder the debug-info providers write their dumps to; it is emptied before each run. */
    public static final String DOWNLOADDEBUGINFO_FOLDER_PATH =
            Paths.get(SsmHomeUtil.getSsmHomePath(), SsmHomeUtil.DIR_NAME_SSMSERVER, "debuginfo").toString();

    private Consts() {
    }
}
