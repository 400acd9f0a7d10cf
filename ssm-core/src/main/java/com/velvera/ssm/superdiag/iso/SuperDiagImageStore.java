/*
 * Contract for installing the SuperDiag tool package, reading its installed record and version,
 * and packing a bootable diagnostic ISO from it.
 */
package com.velvera.ssm.superdiag.iso;

import com.velvera.ssm.repository.tools.Tool;

import java.io.File;
import java.nio.file.Path;

public interface SuperDiagImageStore {
    void install(File sdo);

    Tool getSuperDiagToolInfo();

    Path packSuperDiagImage(SuperDiagIsoArgument arg);

    String getImageVersion();
}
