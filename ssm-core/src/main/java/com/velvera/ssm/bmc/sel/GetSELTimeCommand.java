/*
 * Command contract returning the SEL time as a Date, or throwing BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.Date;

public interface GetSELTimeCommand extends BMCCommand {
    Date getSELTime() throws BMCCommandRequestException;
}
