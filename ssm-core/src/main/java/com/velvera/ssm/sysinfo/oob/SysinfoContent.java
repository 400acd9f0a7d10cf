/*
 * Holds what the out-of-band element classes read for one target: captured sysinfo text keyed by
 * source kind, BMC address and credentials, and a free-form data map. Text is loaded from files
 * through add or the path-map constructor, and createSuppport later turns it into a parser chosen
 * per element name. The credential constructor enables createSsmIpmi, createNMCommand and Redfish
 * access. The connection config and the Redfish provider are created on first use and then reused.
 */
package com.velvera.ssm.sysinfo.oob;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.ipmi.nm.NodeManagerCommand;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.oob.redfish.RedfishControllerProvider;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.OobAssetSupportImpl;
import com.velvera.ssm.sysinfo.oob.support.OobCompoundSysinfoImpl;
import com.velvera.ssm.sysinfo.oob.support.OobDmiSupportImpl;
import com.velvera.ssm.sysinfo.oob.support.OobSysUtilSupportImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysinfoContent {

	private static Logger logger = LoggerFactory.getLogger(SysinfoContent.class);
	
	private Map<OobSysinfoEnum, String> contentMap = new HashMap<OobSysinfoEnum, String>();

	private String ip;

	private String id;

	private String pwd;
	
    private BmcProtocol protocol = BmcProtocol.AUTO;

	private RedfishControllerProvider redfishProvider = null;
	
    private BmcInterfaceConfig config = null;

	/**
	 * Side map for values other code attaches with addData; a later addData with the same key
	 * replaces the value.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	SysinfoContent() {
		// Forbidden instance
	}
	
	public SysinfoContent(String aIp, String aId, String aPwd, BmcProtocol aProtocol) {
		ip = aIp;
		id = aId;
		pwd = aPwd;
		protocol = aProtocol;
	}

	public String getAddress() {
		return ip;
	}

	public String getAccound() {
		return id;
	}

	public String getPassword() {
		return pwd;
	}
	
	public BmcProtocol getProtocol() {
		return protocol;
	}
	
	public RedfishControllerProvider getRedfishProvider() {
		if (null == this.redfishProvider) {
			this.redfishProvider = new RedfishControllerProvider();
		}
		return this.redfishProvider;
	}

	/**
	 * Leaves address and credentials null and protocol AUTO, so IPMI and Node Manager creation
	 * return null for such content.
	 */
	public SysinfoContent(Map<OobSysinfoEnum, String> aPathMap) {
		aPathMap.forEach((o, p) -> this.add(o, Paths.get(p)));
	}
	
	String getContent(OobSysinfoEnum aOobEnum) {
		if (!contentMap.containsKey(aOobEnum)) {
			return null;
		}
		return contentMap.get(aOobEnum);
	}
	
	/**
	 * A missing or unreadable file leaves any earlier text for the same kind in place, while a
	 * successful read replaces it. Returns this for chaining.
	 */
	public SysinfoContent add(OobSysinfoEnum aOobEnum, Path aPath) {
		String content = readContent(aPath);
		if (null != content) {
			contentMap.put(aOobEnum, content);
		}
		return this;
	}

	public SysinfoContent add(OobSysinfoEnum aOobEnum, String aPath) {
		return add(aOobEnum, Paths.get(aPath));
	}
	
	/**
	 * Returns null both when the file does not exist and when reading fails; a read failure is
	 * logged, not thrown.
	 */
	private String readContent(Path aPath) {
		if (!Files.exists(aPath)) {
			return null;
		}

		try {
			return new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			logger.error("", ex);
		}
		return null;
	}
	
	/**
	 * Maps each element name to the source kind its parser expects. Names without a case, such as
	 * ipmi or service, give null, as does any name whose source text was not loaded.
	 */
	public IOobSysinfoSupport createSuppport(SysInfoNameEnum aSysInfoName) {
		switch(aSysInfoName) {
			case chassis:
				return createSupport(OobSysinfoEnum.DMI);
			case computersummary:
				return createCompoundSupport();
			case computersystem:
				return createCompoundSupport();
			case oemstrings:
				return createSupport(OobSysinfoEnum.DMI);
			case processor:
				return createSupport(OobSysinfoEnum.ASSET);
			case baseboard:
				// Prefers DMI and falls back to ASSET only when no DMI text was loaded.
				return createSupport(OobSysinfoEnum.DMI, OobSysinfoEnum.ASSET);
			case network:
				return createSupport(OobSysinfoEnum.ASSET);
			case disk:
				return createSupport(OobSysinfoEnum.SYSUTIL);
			case logicaldisk:
				return createSupport(OobSysinfoEnum.SYSUTIL);
			case bios:
				return createSupport(OobSysinfoEnum.DMI);
			case os:
				return createSupport(OobSysinfoEnum.SYSUTIL);
			case memory:
				return createSupport(OobSysinfoEnum.ASSET);
			case systemcfgoptions:
				return createSupport(OobSysinfoEnum.DMI);
			case powersupply:
				return createSupport(OobSysinfoEnum.DMI);
			}
		return null;
	}
	
	/**
	 * Adds one support per loaded kind, in HashMap order; with nothing loaded the compound is
	 * empty.
	 */
	private IOobSysinfoSupport createCompoundSupport() {
		OobCompoundSysinfoImpl support = new OobCompoundSysinfoImpl();
		contentMap.keySet().forEach(oobSysinfo -> {
			support.addSysinfoSupport(oobSysinfo, createSupport(oobSysinfo));
		});
		
		return support;
	}
	
	// Get suitable sysinfo for target feature
	private IOobSysinfoSupport createSupport(OobSysinfoEnum... oobSysinfos) {
		// Kinds are tried in argument order and the first with stored text wins:
		// createSupport(DMI, ASSET) with only ASSET loaded returns an OobAssetSupportImpl.
		for (OobSysinfoEnum oobSysinfo : oobSysinfos) {

			if (contentMap.containsKey(oobSysinfo)) {
				String content = contentMap.get(oobSysinfo);

				if (null != content) {
					if (oobSysinfo == OobSysinfoEnum.DMI) {
						return new OobDmiSupportImpl(content);
					} else if (oobSysinfo == OobSysinfoEnum.ASSET) {
						return new OobAssetSupportImpl(content);
					} else if (oobSysinfo == OobSysinfoEnum.SYSUTIL) {
						return new OobSysUtilSupportImpl(content);
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Needs all three of address, account and password; otherwise returns null without contacting
	 * anything.
	 */
	public SsmIPMI createSsmIpmi() {
		if (null != ip && null != id && null != pwd) {
			return SsmIPMIProvider.get().provide(getConfig());
		}
		
		return null;
	}
	
	 public NodeManagerCommand createNMCommand() {
		if (null != ip && null != id && null != pwd) {
			return new NodeManagerCommand(getConfig());
		}
		
		return null;
	}

	public SysinfoContent addData(String aKey, Object aValue) {
		data.put(aKey, aValue);
		return this;
	}

	/**
	 * A wrong T fails with ClassCastException at the caller, and a missing key gives null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getData(String aKey) {
		return (T) data.get(aKey);
	}
	
    /**
     * Built once from the constructor fields and shared by every IPMI and Node Manager object this
     * content creates.
     */
    private BmcInterfaceConfig getConfig() {
        if (null == config) {
            config = BmcInterfaceConfig.custom()
                    .withIp(ip)
                    .withId(id)
                    .withPasswd(pwd)
                    .withProtocol(protocol)
                    .build();
        }

        return config;
    }
}
