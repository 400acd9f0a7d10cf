/*
 * Holds a fixed lookup table from a command's display name to the arguments it takes, and map() is
 * the only way to read it. Each argument spec maps an argument key to an entry pairing a parameter
 * name with a type label such as Boolean, String, Password, File or Base64. Most commands use
 * positional keys from ARG1 to ARG4. The "deploy os" and Diagnose System specs are keyed by the
 * parameter names instead. The table is filled once, in the static initializer, and nothing
 * changes it afterwards.
 */
package com.velvera.ssm.server.web.monitor.host;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ArgumentMapper{
	private static final String CLEAR_BMC_SEL_AND_BIOS_LOG = "Clear BMC and BIOS Log";
	private static final String CLEAR_TPM_PROVISION = "Clear TPM Provision";
	private static final String ENABLE_TPM_MAMAGE_PROVISION = "Enable TPM Manage Provision";
	private static final String ENABLE_TPM_PROVISION = "Enable TPM Provision";
	private static final String IMPORT_BIOS_CFG = "Import BIOS Cfg";
	private static final String IMPORT_BMC_CFG = "Import BMC Cfg";
	private static final String IMPORT_DMI_INFO = "Import DMI Info";
	private static final String IMPORT_CMM_CFG = "Import CMM Cfg";
	private static final String UPDATE_CMM = "Update CMM";
	private static final String LOAD_FACTORY_BIOS_SETTING = "Load Factory BIOS Cfg";
	private static final String MOUNT_ISO_IMAGE = "Mount ISO Image";
	private static final String UPDATE_BMC = "Update BMC";
	private static final String EDIT_DMI_INFO = "Edit DMI Info";
	private static final String DIAGNOSE_SYSTEM = "Diagnose System";
	
	
	
	/**
	 * The outer map is a mutable HashMap filled only by the static block below. The inner specs
	 * are Guava immutable maps, so callers of map() cannot change them.
	 */
	private static Map<String, Map<String, Map.Entry<String, String>>> argMap = new HashMap<String, Map<String, Map.Entry<String, String>>>();
	static{
		argMap.put(CLEAR_BMC_SEL_AND_BIOS_LOG
				, ImmutableMap.of("ARG1", Maps.immutableEntry("reboot", "Boolean")));
		
		// Clear TPM Provision, Enable TPM Provision and Mount ISO Image share the same image_url,
		// id and pw spec, with pw typed as Password.
		argMap.put(CLEAR_TPM_PROVISION
				, ImmutableMap.of("ARG1", Maps.immutableEntry("image_url","String"),
						"ARG2", Maps.immutableEntry("id","String"),
						"ARG3", Maps.immutableEntry("pw","Password")));
		
		argMap.put(ENABLE_TPM_MAMAGE_PROVISION
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File")));
		
		argMap.put(ENABLE_TPM_PROVISION
				, ImmutableMap.of("ARG1", Maps.immutableEntry("image_url", "String"),
						"ARG2", Maps.immutableEntry("id","String"),
						"ARG3", Maps.immutableEntry("pw", "Password")));
		
		// ImmutableMap.of keeps insertion order, so iterating this spec yields ARG1, ARG2 and then
		// ARG3.
		argMap.put(IMPORT_BIOS_CFG
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File"),
						"ARG2", Maps.immutableEntry("reboot", "Boolean"),
						"ARG3", Maps.immutableEntry("advanced_options", "Base64")));
		
		argMap.put(IMPORT_BMC_CFG
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File")));
		
		argMap.put(IMPORT_DMI_INFO
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File"),
						"ARG2", Maps.immutableEntry("reboot", "Boolean")));

		argMap.put(IMPORT_CMM_CFG
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File")));
		
		argMap.put(UPDATE_CMM
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File"),
						"ARG2", Maps.immutableEntry("overwrite_cfg", "Boolean")));
		
		argMap.put(LOAD_FACTORY_BIOS_SETTING
				, ImmutableMap.of("ARG1", Maps.immutableEntry("reboot", "Boolean")));
		
		argMap.put(MOUNT_ISO_IMAGE
				, ImmutableMap.of("ARG1", Maps.immutableEntry("image_url", "String"),
						"ARG2", Maps.immutableEntry("id", "String"),
						"ARG3", Maps.immutableEntry("pw", "Password")));
		
		// This is the largest positional spec, with four arguments: one File and three Boolean
		// flags.
		argMap.put(UPDATE_BMC
				, ImmutableMap.of("ARG1", Maps.immutableEntry("file", "File"),
						"ARG2", Maps.immutableEntry("overwrite_cfg", "Boolean"),
						"ARG3", Maps.immutableEntry("overwrite_sdr", "Boolean"),
						"ARG4", Maps.immutableEntry("backup_img", "Boolean")));
		
		argMap.put(EDIT_DMI_INFO
				, ImmutableMap.of("ARG1", Maps.immutableEntry("new_json", "String"),
						"ARG2", Maps.immutableEntry("reboot", "Boolean")));
		
		// The outer key is a literal string, not a constant, so a lookup must pass exactly "deploy
		// os". The builder keys each entry by its parameter name instead of by a position.
		argMap.put("deploy os", 
				ImmutableMap.<String, Map.Entry<String,String>>builder()
				.put("ks", Maps.immutableEntry("ks", "File"))
				.put("os", Maps.immutableEntry("os", "String"))
				.put("iso", Maps.immutableEntry("iso", "File"))
				.put("isIPMI", Maps.immutableEntry("isIPMI", "Boolean"))
				.put("isUEFI", Maps.immutableEntry("isUEFI", "Boolean"))
				.put("ticket", Maps.immutableEntry("ticket", "String")).build());
		
		// This is a single-entry spec whose key is the parameter name "components".
		argMap.put(DIAGNOSE_SYSTEM, ImmutableMap.of("components", Maps.immutableEntry("components", "String")));
				
	}


	/**
	 * The private constructor blocks instantiation, so the class is used only through the static
	 * map().
	 */
	private ArgumentMapper(){}
	
	/**
	 * The lookup is an exact, case-sensitive HashMap get. For example, "Update BMC" yields its
	 * four-entry spec, while "update bmc" or null yields Optional.empty().
	 */
	public static Optional<Map<String, Map.Entry<String, String>>> map(String commandName){
		return Optional.ofNullable(argMap.get(commandName));		
	}
	
	
}
