package com.velvera.ssm.deployos.iso;

import com.velvera.ssm.deployos.enums.OSTypeEnum;

import java.io.IOException;

/**
 * IsoInfo parser interface, this parser will get the ISO image information by the info files.
 */
public interface IIsoInfoParser {
    /**
     * Call order: setPath, then canExecute (which loads the file), then parse, then the getters.
     */
    boolean canExecute();

    void setPath(String path);

    boolean hasInfoFile();

    void parse() throws IOException;

    OSTypeEnum getOsName();

    String getOsVersion();

    Boolean is64Bit();
}
