package com.velvera.ssm.agent.plugin.passivecheck;

/**
 * Told about every valid passive check packet the receive plugin gets.
 */
public interface IReceivePassiveCheckListener {

    void execute(PassiveCheckPacket packet) throws Exception;
}
