package com.velvera.ssm.agent.plugin.passivecheck;

/**
 * Thrown by {@link PassiveCheckPacket#checkValid()} when a packet lacks its host or has a bad
 * return code.
 */
public class InvalidPassiveCheckPacketException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidPassiveCheckPacketException(String message) {
        super(message);
    }
}
