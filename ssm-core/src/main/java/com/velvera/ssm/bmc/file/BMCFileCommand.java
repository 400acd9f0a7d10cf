/*
 * Declares a BMC file-transfer command: prepare takes a file name and FileTypeEnum and returns a
 * SessionId, which prepareDone, download and downloadDone each take to refer to that session.
 * SessionId just holds a reservation byte array, keeping the reference it is given without
 * copying.
 */
package com.velvera.ssm.bmc.file;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface BMCFileCommand extends BMCCommand {

    SessionId prepare(String fileName, FileTypeEnum fileType) throws BMCCommandRequestException;

    int prepareDone(SessionId sessionId) throws BMCCommandRequestException;

    void download(SessionId sessionId, int offset) throws BMCCommandRequestException;

    void downloadDone(SessionId sessionId) throws BMCCommandRequestException;


    class SessionId {
        private byte[] reservationId;

        public SessionId(byte[] reservationId) {
            this.reservationId = reservationId;
        }

        public byte[] getReservationId() {
            return reservationId;
        }

        public void setReservationId(byte[] reservationId) {
            this.reservationId = reservationId;
        }
    }
}
