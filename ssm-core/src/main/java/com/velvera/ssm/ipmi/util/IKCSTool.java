/*
 * Declares queries for the BMC's network identity, firmware, memory and GPU temperatures and
 * power-supply bytes, plus one call that sets a user's password and returns the result as a plugin
 * state.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Readings taken from the local BMC through the system (KCS) interface.
 */
public interface IKCSTool {
    boolean hasIPMI();

    String getIPMIAddress();

    String getMAC();

    String getGUID();

    String getFirmwareType();

    String getFirmwareRevision();

    IPluginState setUserPassword(String aUserName, String aPasswd);

    String getGPUTemperature(int offset);

    String getDDR3TemperatureReadings();

    String getDDR3TemperatureHighLimits();

    Byte getPowerSupplyByte(byte slave_8bit, byte offset);

    Byte[] getPowerSupplyWord(byte slave_8bit, byte offset);
}
