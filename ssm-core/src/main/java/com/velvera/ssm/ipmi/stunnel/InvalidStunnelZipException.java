package com.velvera.ssm.ipmi.stunnel;

/**
 * Invalid stunnel zip exception.
 */
public class InvalidStunnelZipException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Construct an {@link InvalidStunnelZipException} with required information.
     *
     * @param expectFilename of missing file in zip.
     */
    public InvalidStunnelZipException(String expectFilename) {
        super("Can't find " + expectFilename + " in zip file");
    }
}
