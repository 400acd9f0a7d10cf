/*
 * Reorders boot options in an XML BIOS configuration by passing its lines one at a time through a
 * small state machine held in BootConfigContext. Each boot method passes an 18-entry priority list
 * of boot type prefixes to processContent, which feeds every line to the current state and
 * collects the returned lines. The states first find the Boot menu and make sure boot mode select
 * holds its dual option. They then gather the options offered for Boot Option #1 until both the
 * Hard Disk and UEFI Hard Disk prefixes are seen. Finally they rewrite selectedOption on the boot
 * option settings in list order until the next menu begins.
 */
package com.velvera.ssm.plugin.sum.bootmenu.strategy.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.sum.bootmenu.strategy.BootMenuStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This strategy works to change the boot menu order in an XML BIOS configuration 
 */
public class XmlBootMenuStrategy implements BootMenuStrategy {
	
	private static Logger logger = LoggerFactory.getLogger(XmlBootMenuStrategy.class);
	
	/**
	 * The tag prefixes are tested with contains, some of them case-insensitively;
	 * SETTING_BOOTOPTION and SETTING_BOOTOPTION_1 are full regexes matched against the trimmed
	 * line instead.
	 */
	private static final String MENU_BOOT = "<Menu name=\"Boot\"";
	private static final String MENU_PREFIX = "<Menu";
	private static final String SETTING_BOOTMODE_SELECT = "<Setting name=\"Boot mode select\"";
	private static final String SELECTED_BOOTMODE = "selectedOption=\"Dual\"";
	private static final String BOOTMODE_OPTION_DUAL = "DUAL</Option>";
	private static final String SETTING_BOOTOPTION = "<Setting name=\"[\\s\\S]*Boot Option #[\\s\\S]*>";
	private static final String SETTING_BOOTOPTION_1 = "<Setting name=\"[\\s\\S]*Boot Option #1\"[\\s\\S]*>";
	private static final String AVAILABLEOPTIONS_POSTFIX = "</Available";
	private static final String OPTION = "<Option";
	/**
	 * These prefixes are the keys of BootConfigContext.bootOptions: each is compared with the text
	 * before the first ':' of a fetched option, so "Hard Disk" and "UEFI Hard Disk" stay separate
	 * keys.
	 */
	static final String BOOT_TYPE_PREFIX_HD = "Hard Disk";
	static final String BOOT_TYPE_PREFIX_CD = "CD/DVD";
	static final String BOOT_TYPE_PREFIX_USBHD = "USB Hard Disk";
	static final String BOOT_TYPE_PREFIX_USBCD = "USB CD/DVD";
	static final String BOOT_TYPE_PREFIX_USBKEY = "USB Key";
	static final String BOOT_TYPE_PREFIX_USBFLOPPY = "USB Floppy";
	static final String BOOT_TYPE_PREFIX_USBLAN = "USB Lan";
	static final String BOOT_TYPE_PREFIX_NETWORK = "Network";
	static final String BOOT_TYPE_PREFIX_UEFI_HD = "UEFI Hard Disk";
	static final String BOOT_TYPE_PREFIX_UEFI_CD = "UEFI CD/DVD";
	static final String BOOT_TYPE_PREFIX_UEFI_USBHD = "UEFI USB Hard Disk";
	static final String BOOT_TYPE_PREFIX_UEFI_USBCD = "UEFI USB CD/DVD";
	static final String BOOT_TYPE_PREFIX_UEFI_USBKEY = "UEFI USB Key";
	static final String BOOT_TYPE_PREFIX_UEFI_USBFLOPPY = "UEFI USB Floppy";
	static final String BOOT_TYPE_PREFIX_UEFI_USBFLAN = "UEFI USB Lan";
	static final String BOOT_TYPE_PREFIX_UEFI_NETWORK = "UEFI Network";
	static final String BOOT_TYPE_PREFIX_UEFI_AP = "UEFI AP";
	static final String BOOT_TYPE_PREFIX_DISABLED = "Disabled";
	
	@Override
	public String bootFromCDRom(String content) {
		// The array order is the order given to Boot Option #1, #2 and so on; a prefix that the
		// configuration does not offer is written as the bare prefix.
		String[] list = {
				BOOT_TYPE_PREFIX_CD, // CD/DVD
				BOOT_TYPE_PREFIX_USBCD, // USB CD/DVD
				BOOT_TYPE_PREFIX_UEFI_AP, // UEFI AP
				BOOT_TYPE_PREFIX_HD, // Hard Disk
				BOOT_TYPE_PREFIX_USBHD, // USB Hard Disk
				BOOT_TYPE_PREFIX_USBKEY, // USB Key
				BOOT_TYPE_PREFIX_USBFLOPPY, // USB Floppy
				BOOT_TYPE_PREFIX_USBLAN, // USB Lan
				BOOT_TYPE_PREFIX_NETWORK, // Network
				BOOT_TYPE_PREFIX_UEFI_HD, // UEFI Hard Disk
				BOOT_TYPE_PREFIX_UEFI_CD, // UEFI CD/DVD
				BOOT_TYPE_PREFIX_UEFI_USBHD, // UEFI USB Hard Disk
				BOOT_TYPE_PREFIX_UEFI_USBCD, // UEFI USB CD/DVD
				BOOT_TYPE_PREFIX_UEFI_USBKEY, // UEFI USB Key
				BOOT_TYPE_PREFIX_UEFI_USBFLOPPY, // UEFI USB Floppy
				BOOT_TYPE_PREFIX_UEFI_USBFLAN, // UEFI USB Lan
				BOOT_TYPE_PREFIX_UEFI_NETWORK, // UEFI Network
				BOOT_TYPE_PREFIX_DISABLED, // Disabled
		};
		return processContent(content, list);
	}
	
	@Override
	public String bootFromUEFICDRom(String content) {
		String[] list = {
				BOOT_TYPE_PREFIX_UEFI_CD, // UEFI CD/DVD
				BOOT_TYPE_PREFIX_UEFI_USBCD, // UEFI USB CD/DVD
				BOOT_TYPE_PREFIX_UEFI_AP, // UEFI AP
				BOOT_TYPE_PREFIX_CD, // CD/DVD
				BOOT_TYPE_PREFIX_USBCD, // USB CD/DVD
				BOOT_TYPE_PREFIX_HD, // Hard Disk
				BOOT_TYPE_PREFIX_USBHD, // USB Hard Disk
				BOOT_TYPE_PREFIX_USBKEY, // USB Key
				BOOT_TYPE_PREFIX_USBFLOPPY, // USB Floppy
				BOOT_TYPE_PREFIX_USBLAN, // USB Lan
				BOOT_TYPE_PREFIX_NETWORK, // Network
				BOOT_TYPE_PREFIX_UEFI_HD, // UEFI Hard Disk
				BOOT_TYPE_PREFIX_UEFI_USBHD, // UEFI USB Hard Disk
				BOOT_TYPE_PREFIX_UEFI_USBKEY, // UEFI USB Key
				BOOT_TYPE_PREFIX_UEFI_USBFLOPPY, // UEFI USB Floppy
				BOOT_TYPE_PREFIX_UEFI_USBFLAN, // UEFI USB Lan
				BOOT_TYPE_PREFIX_UEFI_NETWORK, // UEFI Network
				BOOT_TYPE_PREFIX_DISABLED, // Disabled
		};
		return processContent(content, list);
	}

	@Override
	public String bootFromHD(String content) {
		String[] list = {
				BOOT_TYPE_PREFIX_HD, // Hard Disk
				BOOT_TYPE_PREFIX_UEFI_CD, // UEFI CD/DVD
				BOOT_TYPE_PREFIX_UEFI_USBCD, // UEFI USB CD/DVD
				BOOT_TYPE_PREFIX_CD, // CD/DVD
				BOOT_TYPE_PREFIX_USBCD, // USB CD/DVD
				BOOT_TYPE_PREFIX_UEFI_AP, // UEFI AP
				BOOT_TYPE_PREFIX_USBHD, // USB Hard Disk
				BOOT_TYPE_PREFIX_USBKEY, // USB Key
				BOOT_TYPE_PREFIX_USBFLOPPY, // USB Floppy
				BOOT_TYPE_PREFIX_USBLAN, // USB Lan
				BOOT_TYPE_PREFIX_NETWORK, // Network
				BOOT_TYPE_PREFIX_UEFI_HD, // UEFI Hard Disk
				BOOT_TYPE_PREFIX_UEFI_USBHD, // UEFI USB Hard Disk
				BOOT_TYPE_PREFIX_UEFI_USBKEY, // UEFI USB Key
				BOOT_TYPE_PREFIX_UEFI_USBFLOPPY, // UEFI USB Floppy
				BOOT_TYPE_PREFIX_UEFI_USBFLAN, // UEFI USB Lan
				BOOT_TYPE_PREFIX_UEFI_NETWORK, // UEFI Network
				BOOT_TYPE_PREFIX_DISABLED, // Disabled
		};
		return processContent(content, list);
	}

	@Override
	public String bootFromUEFIHD(String content) {
		String[] list = {
				BOOT_TYPE_PREFIX_UEFI_HD, // UEFI Hard Disk
				BOOT_TYPE_PREFIX_UEFI_USBHD, // UEFI USB Hard Disk
				BOOT_TYPE_PREFIX_HD, // Hard Disk
				BOOT_TYPE_PREFIX_UEFI_CD, // UEFI CD/DVD
				BOOT_TYPE_PREFIX_UEFI_USBCD, // UEFI USB CD/DVD
				BOOT_TYPE_PREFIX_CD, // CD/DVD
				BOOT_TYPE_PREFIX_USBCD, // USB CD/DVD
				BOOT_TYPE_PREFIX_UEFI_AP, // UEFI AP
				BOOT_TYPE_PREFIX_USBHD, // USB Hard Disk
				BOOT_TYPE_PREFIX_USBKEY, // USB Key
				BOOT_TYPE_PREFIX_USBFLOPPY, // USB Floppy
				BOOT_TYPE_PREFIX_USBLAN, // USB Lan
				BOOT_TYPE_PREFIX_NETWORK, // Network
				BOOT_TYPE_PREFIX_UEFI_USBKEY, // UEFI USB Key
				BOOT_TYPE_PREFIX_UEFI_USBFLOPPY, // UEFI USB Floppy
				BOOT_TYPE_PREFIX_UEFI_USBFLAN, // UEFI USB Lan
				BOOT_TYPE_PREFIX_UEFI_NETWORK, // UEFI Network
				BOOT_TYPE_PREFIX_DISABLED, // Disabled
		};
		return processContent(content, list);
	}
	
	/**
	 * A new context is built for each call, so nothing carries over between calls; lines outside
	 * the Boot menu come back unchanged.
	 */
	private String processContent(String aContent, String[] bootList) {
		final String[] lines = StringUtil.splitToLines(aContent);
		BootConfigContext context = new BootConfigContext();
		context.setBootOrderList(bootList);
		for (String line : lines) {
			context.handle(line);
		}
		return context.getContent();
	}
	
	private interface BootConfigState {
		default String handle(BootConfigContext context, String line) {
			return line;
		}
	}
	
	/**
	 * Holds the state shared by all states. content keeps every line handled so far, and lineCount
	 * is the index the current line will take. The marked line numbers let later states edit lines
	 * that are already stored.
	 */
	private class BootConfigContext {
		private BootConfigState state;
		private Map<String, String> bootOptions;
		private String[] bootOrderList;
		private int lineCount;
		private int lineOfBootModeSelect;
		private int lineOfBootOption1;
		private String bootModeString;
		private List<String> content;
		
		public BootConfigContext() {
			state = new BootMenuInitState();
			bootOptions = new HashMap<>();
			bootOrderList = null;
			lineCount = 0;
			// -1 means the line has not been marked yet.
			lineOfBootModeSelect = -1;
			lineOfBootOption1 = -1;
			bootModeString = "";
			content = new ArrayList<>();
		}
		
		public String getContent() {
			StringBuilder sb = new StringBuilder();
			content.forEach(line -> {
				sb.append(line).append('\n');
			});
			return sb.toString();
		}
		
		public int getlineOfBootOption1() {
			return lineOfBootOption1;
		}
		
		/**
		 * Marks are set while a line is being handled and before it is stored, so lineCount at
		 * that moment is that line's own index.
		 */
		public void markLineOfBootOption1() {
			lineOfBootOption1 = lineCount;
		}
		
		public int getLineOfBootModeSelect() {
			return lineOfBootModeSelect;
		}
		
		public void markLineOfBootModeSelect() {
			lineOfBootModeSelect = lineCount;
		}
		
		public void setBootModeString(String bootMode) {
			bootModeString = bootMode;
		}
		
		public String getBootModeString() {
			return bootModeString;
		}
		
		/**
		 * Swaps the quoted selectedOption value on a line already stored, which is how the boot
		 * mode and first boot option lines are changed after later lines are read.
		 */
		public void replaceBootOption(String bootOption, int lineNum) {
			String line = content.get(lineNum);
			String newLine = line.replaceAll(
					"selectedOption=\"([^\"]+)\"",
					String.format("selectedOption=\"%s\"", bootOption));
			content.set(lineNum, newLine);
		}
		
		public void setState(BootConfigState state) {
			this.state = state;
		}
		
		/**
		 * The state sees the line before it is stored and may switch to a new state; the switch
		 * only takes effect from the next line.
		 */
		public String handle(String line) {
			String newLine = this.state.handle(this, line);
			content.add(newLine);
			lineCount++;
			return newLine;
		}
		
		/**
		 * Text such as "Hard Disk:Disk0" is stored under "Hard Disk"; text with no ':' becomes its
		 * own key, and a later option with the same prefix replaces an earlier one.
		 */
		public void addBootOption(String bootOption) {
			if (bootOption == null) return;
			String[] tokens = bootOption.split(":");
			bootOptions.put(tokens[0], bootOption);
		}
		
		public void setBootOrderList(String[] list) {
			bootOrderList = list;
		}
		
		/**
		 * With 18-entry lists, the 19th and later boot option settings become "Disabled". A listed
		 * prefix that is missing from the fetched options is logged and returned bare.
		 */
		public String getBootOption(int index) {
			if (bootOrderList.length <= index) {
				return BOOT_TYPE_PREFIX_DISABLED;
			}
			String bootType = bootOrderList[index];
			if (bootOptions.containsKey(bootType)) {
				return bootOptions.get(bootType);				
			}
			logger.warn("Can't get boot type: {}", bootType);
			return bootType;
		}

		/**
		 * True once a single Boot Option #1 group has offered both the Hard Disk and UEFI Hard
		 * Disk prefixes.
		 */
		public boolean isDualMode() {
			return bootOptions.containsKey(BOOT_TYPE_PREFIX_HD) 
					&& bootOptions.containsKey(BOOT_TYPE_PREFIX_UEFI_HD);
		}
		
		public void clearBootOptions() {
			bootOptions.clear();
		}
	}

	private class BootMenuInitState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			// Lines before the Boot menu pass through untouched.
			if (line.contains(MENU_BOOT)) {
				logger.debug("Change to {}: {}", SearchSelectBootModeState.class.getSimpleName(), line);
				context.setState(new SearchSelectBootModeState());
			}
			return line;
		}
	}
	
	private class SearchSelectBootModeState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			// If the setting already shows Dual, the boot mode is left alone. Otherwise its line
			// is marked so the value can be replaced once the text of the dual option is read.
			if (StringUtils.containsIgnoreCase(line, SETTING_BOOTMODE_SELECT)) {
				if (StringUtils.containsIgnoreCase(line, SELECTED_BOOTMODE)) {
					logger.debug("Change to {}: {}", SearchDualBootOptionState.class.getSimpleName(), line);
					context.setState(new SearchDualBootOptionState());
				} else {
					context.markLineOfBootModeSelect();
					logger.debug("Change to {}: {}", FetchDualBootModeState.class.getSimpleName(), line);
					context.setState(new FetchDualBootModeState());
				}
			}
			return line;
		}
	}
	
	private class FetchDualBootModeState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			// Takes the text between the first '>' and the last '<', so "<Option>DUAL</Option>"
			// yields "DUAL".
			if (StringUtils.containsIgnoreCase(line, BOOTMODE_OPTION_DUAL)) {
				int index = line.indexOf(">");
				int lastIndex = line.lastIndexOf("<");
				// A line without a '>' that comes before a later '<' stops all processing with an
				// UnhandledException.
				if (index == -1 || lastIndex == -1 || index >= lastIndex) {
					throwInvalidFormatEx(line);
				}
				String bootMode = line.substring(index + 1, lastIndex);
				logger.debug("Fetch boot mode: {}", bootMode);
				context.setBootModeString(bootMode);
				logger.debug("Change to {}: {}", SettingBootModeState.class.getSimpleName(), line);
				context.setState(new SettingBootModeState());
			}
			return line;
		}
		
	}
	
	private class SettingBootModeState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			// Runs on the very next line, whatever it holds, and sets the stored boot mode select
			// line's selectedOption to the fetched text.
			context.replaceBootOption(context.getBootModeString(), context.getLineOfBootModeSelect());
			logger.debug("Change to {}: {}", SearchDualBootOptionState.class.getSimpleName(), line);
			context.setState(new SearchDualBootOptionState());
			return line;
		}
	}
	
	private class SearchDualBootOptionState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			// The check comes before the line is examined, so the switch happens on the first line
			// after the options that made dual mode true, and that line is not tested itself.
			if (context.isDualMode()) {
				logger.debug("Change to {}: {}", ReplaceBootOptionState.class.getSimpleName(), line);
				context.setState(new ReplaceBootOptionState());
			} else if (line.trim().matches(SETTING_BOOTOPTION_1)) {
				context.markLineOfBootOption1();
				context.clearBootOptions();
				logger.debug("Change to {}: {}", FetchBootOptionState.class.getSimpleName(), line);
				context.setState(new FetchBootOptionState());
			}
			return line;
		}
	}
	
	private class FetchBootOptionState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			// The closing tag of the available options ends collection; it is tested first so that
			// it is never read as an option.
			if (line.contains(AVAILABLEOPTIONS_POSTFIX)) {
				logger.debug("Change to {}: {}", SearchDualBootOptionState.class.getSimpleName(), line);
				context.setState(new SearchDualBootOptionState());
				return line;
			}
			
			if (!line.contains(OPTION)) return line;
			int index = line.indexOf(">");
			int lastIndex = line.lastIndexOf("<");
			if (index == -1 || lastIndex == -1 || index >= lastIndex) {
				throwInvalidFormatEx(line);
			}
			context.addBootOption(line.substring(index + 1, lastIndex));
			return line;
		}
	}
 
	/**
	 * UnhandledException must be unchecked, since neither this method nor the state handlers that
	 * call it declare it.
	 */
	private void throwInvalidFormatEx(String line) {
		throw new UnhandledException(String.format("Invalid format: %s", line));
	}
	
	private class ReplaceBootOptionState implements BootConfigState {
		private int index = 0;
		@Override
		public String handle(BootConfigContext context, String line) {
			// Any later line containing "<Menu" ends replacement, so settings in other menus keep
			// their values.
			if (line.contains(MENU_PREFIX)) {
				logger.debug("Change to {}: {}", BootMenuEndState.class.getSimpleName(), line);
				context.setState(new BootMenuEndState());
				return line;
			}
			
			// On the first line in this state, the stored Boot Option #1 line takes the first list
			// entry; this call returns its own line unchanged.
			if (index == 0) {
				String bootOption = context.getBootOption(0);
				context.replaceBootOption(bootOption, context.getlineOfBootOption1());
				index = 1;
				return line;
			}
			
			// SETTING_BOOTOPTION matches any Boot Option # setting, so each later one takes the
			// next list entry in the order it appears.
			if (line.trim().matches(SETTING_BOOTOPTION)) {
				String bootOption = context.getBootOption(index++);
				return line.replaceAll(
						"selectedOption=\"([^\"]+)\"",
						String.format("selectedOption=\"%s\"", bootOption));
			}
			return line;
		}
	}
	
	/**
	 * Terminal state: the rest of the document passes through unchanged.
	 */
	private class BootMenuEndState implements BootConfigState {

		@Override
		public String handle(BootConfigContext context, String line) {
			return line;
		}
	}
	
	@Override
	public boolean isSupportUEFIBoot() {
		return true;
	}
	
	@Override
	public boolean isSupportLegacyBoot() {
		return true;
	}
	
	@Override
	public boolean isSupport(String content) {
		// Any text that starts with an XML declaration is accepted; the factory tries
		// XmlUEFIOnlyBootMenuStrategy before this one.
		return content.startsWith("<?xml");
	}
}
