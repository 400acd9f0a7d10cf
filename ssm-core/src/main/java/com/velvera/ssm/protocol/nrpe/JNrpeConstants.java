package com.velvera.ssm.protocol.nrpe;

import java.nio.charset.Charset;

public interface JNrpeConstants {

    /** default timeout, in seconds */
    int DEFAULT_TIMEOUT_SECONDS =10;

    /** default port for NRPE */
    int DEFAULT_NRPE_PORT = 5666;
    int DEFAULT_NRPE_TYPE1_PORT = 5333;
    int DEFAULT_NRPE_TYPE2_PORT = 5666;
    int DEFAULT_NRPE_TYPE3_PORT = 5999;

    /** the size of an NRPE command packet */
    int MAX_PACKETBUFFER_LENGTH = 1024;

    /** version 2 & 3 packet length: 1036  */
    int PACKET_LENGTH = 2 + 2 + 4 + 2 + MAX_PACKETBUFFER_LENGTH + 2;

    String ENCODING = "ISO-8859-1";

    /** the NRPE special command */
    String NRPE_CHECK_STRING = "_NRPE_CHECK";

    /** dummy data transmitted with the leading command */
    String DUMMY = "1r";
    /** dummy data in bytes */
    byte[] DUMMY_BYTES = DUMMY.getBytes(Charset.forName(ENCODING));

    /** use SSL communication */
    boolean USE_SSL = true;
    boolean USE_TYPE3 = true;
}
