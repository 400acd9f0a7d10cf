/*
 * Accepts anything that is not a regular file, so directories stay in a recursive listing, and
 * accepts files whose name contains ".cfg" but not ".#".
 */
package com.velvera.ssm.common.directorywatcher.help;

import java.io.File;
import java.io.FileFilter;

public class SSMFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile()) {
            int indexss = pathname.getName().indexOf(".#"); //an = a.#, a.#56
            // Any position counts: "a.cfg.bak" passes, while "a.#1.cfg" fails.
            int index = pathname.getName().lastIndexOf(".cfg");
            if (indexss < 0 && index > -1) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

}
