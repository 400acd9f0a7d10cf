package com.velvera.ssm.deployos.af;

import com.velvera.ssm.deployos.DeployConstants;

import java.io.File;
import java.io.IOException;

/**
 * TODO: Please make sure that the answer file and boot loader configuration file shares the same configuration file. For example, kernel version
 * and its location.
 * 
 * <ul>
 * <li>{@link #setDvdPath(String, boolean)} is the mandatory invoking method firstly. Set the DVD path.</li>
 * <li>{@link #withAnswerFile(String)} set the answer file. NOT yet, you have to prepare your answer file yourself. Or, you can copy one from {@link DeployConstants#AF_ROOT_FOLDER}.</li>
 * <li>{@link #getBootLoaderCfg()} then get the corresponding boot loader configuration file.</li>
 * <li>{@link #append()} improves the default answer file.</li>
 * <li>{@link #overwrite()} overwrites the answer throughout the life cycle.</li>
 * </ul>
 * 
 * PS: Note the above sequence is served as internal constraint. Externally {@link #toString()} anytime need expose the answer file upon the invoking
 * of {@link #withAnswerFile(String)}.
 */
public interface IAnswerFile {
    /**
     * Extra kickstart files resolve to this prefix + subtype + separator + lowercased OS key +
     * major version + EXTRA_KS_POSTFIX, as RhelKS builds them.
     */
    static final String EXTRA_KS_PREFIX = DeployConstants.CONFIG_FOLDER + File.separatorChar;
    static final String EXTRA_KS_POSTFIX = "_ks.property";
    
    /**
     * In AbstractKS this reads both the ISO info and the loaded answer content, so setDvdPath and
     * withAnswerFile must come first.
     */
    void append() throws IOException;

    /**
     * Set which type of corresponding ISO should be supported
     * @param aDvdPath aDvdPath ISO's path.
     * @param isUEFI if the target machine is UEFI mode
     * @return current object
     * @throws IOException
     */
    IAnswerFile setDvdPath(String aDvdPath, boolean isUEFI) throws IOException;

    /**
     * load the content of the given answer file.
     * @param aLocalAnswerFile path of the answer file
     * @return current object
     * @throws IOException
     */
    IAnswerFile withAnswerFile(String aLocalAnswerFile) throws IOException;
    
    /**
     * get corresponding bootloader configurator
     * @return the bootloader configurator
     */
    IBootLoaderCfg getBootLoaderCfg();

    /**
     * Writes the answer content back to the file given to withAnswerFile, then writes the boot
     * loader file.
     */
    void overwrite() throws IOException;

    /**
     * @return the answer file name like as ks.cfg, autoinst.xml.
     */
    String getAnswerFileName();

}
