package com.velvera.ipmi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * File transfer to and from the BMC firmware: a file is prepared (reservation ID), read or written
 * in chunks by offset, then released.
 */
public class IPMIBMCFileCommand extends IPMICommand {
    /** Completion code the firmware answers while a prepared file is not ready yet. */
    private static final byte NOT_READY = (byte) 0xC0;
    private static final int UPLOAD_CHUNK = 128;

    public IPMIBMCFileCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Asks the BMC to prepare a file for download.
     *
     * @return the reservation ID
     */
    public byte[] prepareFileDownload(byte fileType) throws IPMIException {
        return OEMCommandTable.sendChecked(ipmiInterface, "file.download.prepare", fileType);
    }

    /**
     * @return the file size (4 bytes, LS first), or null while the file is not ready
     */
    public byte[] prepareFileDownloadDone(byte[] reservationID) throws IPMIException {
        IPMIMessage response = OEMCommandTable.send(ipmiInterface, "file.download.prepare.done", reservationID);
        if (response == null) {
            throw new IPMIException("No response to prepare file download done");
        }
        if (response.completionCode == NOT_READY) {
            return null;
        }
        if (response.completionCode != 0) {
            throw new IPMIException(response, GlobalDefine.getCompletionCodeString(response.completionCode));
        }
        return response.data;
    }

    /**
     * Reads a chunk.
     *
     * @param offset 4 bytes, LS first
     * @param length 2 bytes, LS first
     */
    public byte[] fileDownload(byte[] reservationID, byte[] offset, byte[] length) throws IPMIException {
        byte[] extra = new byte[reservationID.length + offset.length + length.length];
        System.arraycopy(reservationID, 0, extra, 0, reservationID.length);
        System.arraycopy(offset, 0, extra, reservationID.length, offset.length);
        System.arraycopy(length, 0, extra, reservationID.length + offset.length, length.length);
        return OEMCommandTable.sendChecked(ipmiInterface, "file.download", extra);
    }

    public void fileDownloadDone(byte[] reservationID) throws IPMIException {
        OEMCommandTable.sendChecked(ipmiInterface, "file.download.done", reservationID);
    }

    /**
     * Uploads a local file for the BMC to process (e.g. a firmware image).
     *
     * @param fileType firmware file type
     * @param printProgress print a progress line to standard output
     */
    public void generalFileUpload(byte fileType, String fileName, boolean printProgress) throws IPMIException {
        byte[] content;
        try {
            content = Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e) {
            throw new IPMIException("Cannot read " + fileName + ": " + e.getMessage(), e);
        }
        byte[] size = new byte[4];
        ByteUtility.intTo4Bytes(size, 0, content.length);
        byte[] prepare = new byte[5];
        prepare[0] = fileType;
        System.arraycopy(size, 0, prepare, 1, 4);
        byte[] reservation = OEMCommandTable.sendChecked(ipmiInterface, "file.upload.prepare", prepare);
        for (int offset = 0; offset < content.length; offset += UPLOAD_CHUNK) {
            byte[] chunk = Arrays.copyOfRange(content, offset, Math.min(content.length, offset + UPLOAD_CHUNK));
            byte[] extra = new byte[reservation.length + 4 + chunk.length];
            System.arraycopy(reservation, 0, extra, 0, reservation.length);
            ByteUtility.intTo4Bytes(extra, reservation.length, offset);
            System.arraycopy(chunk, 0, extra, reservation.length + 4, chunk.length);
            OEMCommandTable.sendChecked(ipmiInterface, "file.upload", extra);
            if (printProgress) {
                System.out.print("\rUploading " + (offset + chunk.length) * 100L / content.length + "%");
            }
        }
        if (printProgress) {
            System.out.println();
        }
        OEMCommandTable.sendChecked(ipmiInterface, "file.upload.done", reservation);
    }
}
