/*
 * Reads power-supply details from the chassis management module over IPMI and turns each present
 * supply into a PowerSupplyInfoBean. getInfos builds an interface config from the inherited
 * bmcConfig. It hands getPowerSupplyInfos to IpmiCommandInvoker together with the shared session
 * handler, a handler that logs any exception, and an empty list as the second argument to invoke.
 * getPowerSupplyInfos asks for every slot up to MAX_POWER_QUANTITY in one OEM call and keeps only
 * the supplies reported present. bmcConfig is read directly, so setBMCInterfaceConfig must have
 * run before getInfos.
 */
package com.velvera.ssm.ipmi.cmm.command.powersupply;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMicroBladeOEMCommand;
import com.velvera.ipmi.microblade.PowerSupplyInfo;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.powersupply.PowerSupplyInfoBean;
import com.velvera.ssm.bmc.cmm.powersupply.PowerSupplyInfoCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class CMMIPMIPowerSupplyInfoCommand extends AbstractIPMICommand implements PowerSupplyInfoCommand {

	private static Logger logger = LoggerFactory.getLogger(CMMIPMIPowerSupplyInfoCommand.class);

	/**
	 * Slot count passed to getAllPowerSupply, which bounds how many supplies one call can report.
	 */
	public static final int MAX_POWER_QUANTITY = 8;
	
	@Override
	public List<PowerSupplyInfoBean> getInfos() {
		// Builds a fresh config instead of reusing the inherited ipmiConfig, then copies the
		// address and credentials from bmcConfig onto it.
		IPMIInterfaceConfig ipmiConfig = IpmiInterfaceConfigCreator.create(this.bmcConfig);
		ipmiConfig.setIp(this.bmcConfig.getIp());
		ipmiConfig.setUserName(this.bmcConfig.getId());
		ipmiConfig.setPassword(this.bmcConfig.getPasswd());
		return IpmiCommandInvoker.get().withConfig(ipmiConfig)
		.withSessionHandler(sessionControllerHandler)
		.withExHandler(ex -> logger.error("failed to get power supply info by IPMICommand: {}", ex))
		.invoke(this::getPowerSupplyInfos, Collections.emptyList());
	}
	
	private List<PowerSupplyInfoBean> getPowerSupplyInfos(IPMIInterface iface) throws IPMIException {
		List<PowerSupplyInfoBean> psBeans = new ArrayList<>();
		IPMIMicroBladeOEMCommand cmd = ipmiCommandCreator.createCommand(IPMIMicroBladeOEMCommand.class, iface);
		PowerSupplyInfo[] arrPSInfo = cmd.getAllPowerSupply(MAX_POWER_QUANTITY);
		// Absent slots are dropped, so the list can be shorter than the array and is empty when
		// nothing is present.
		for(PowerSupplyInfo info: arrPSInfo) {
			if(info.isPresent()) {
				PowerSupplyInfoBean bean = new PowerSupplyInfoBean();
				// The display name uses the static getIndex helper applied to the slot index,
				// while setIndex below stores the raw index.
				final String name = "Power Supply " + PowerSupplyInfo.getIndex(info.getIndex());
				bean.setName(name);
				bean.setMaxWatt(info.getPSWatt());
				bean.setCurWatt(info.getCurPowerConsumption());
				bean.setIndex(info.getIndex());
				// Always stores true here, because only present supplies reach this point.
				bean.setPresent(info.isPresent());
				bean.setModel(info.getModelName());
				psBeans.add(bean);
			}
		}
		return psBeans;
	}

}
