/*
 * Rewrites a BIOS settings XML export so that its Boot Option #N settings follow a fixed UEFI
 * device order. There is one order that puts CD/DVD first and one that puts hard disk first.
 * processContent feeds each line through a BootConfigContext, and the context's current
 * BootConfigState decides what to do with the line. The states first wait for the Boot menu, then
 * find the Boot Option #1 setting and collect its offered options. Once a UEFI Hard Disk option is
 * known, they rewrite selectedOption on that saved line and on every later boot-option setting
 * until the next menu starts. All lines are kept in order, and only selectedOption values change.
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

public class XmlUEFIOnlyBootMenuStrategy implements BootMenuStrategy {
	private static Logger logger = LoggerFactory.getLogger(XmlUEFIOnlyBootMenuStrategy.class);
	private static final String CONFIG_START_WITH = "<?xml";
	private static final String MENU_BOOT = "<Menu name=\"Boot\"";
	private static final String MENU_PREFIX = "<Menu";
	private static final String SETTING_BOOTMODE_SELECT = "<Setting name=\"Boot mode select\"";
	/**
	 * String.matches is tested against the trimmed line, so the whole line must start with
	 * <Setting name=" and end with >; the bracket classes accept any characters.
	 */
	private static final String SETTING_BOOTOPTION = "<Setting name=\"[\\s\\S]*Boot Option #[\\s\\S]*>";
	private static final String SETTING_BOOTOPTION_1 = "<Setting name=\"[\\s\\S]*Boot Option #1\"[\\s\\S]*>";
	private static final String AVAILABLEOPTIONS_POSTFIX = "</Available";
	private static final String OPTION = "<Option";
	/**
	 * Each prefix is the text before the first colon of an option and serves as the lookup key
	 * into the collected options.
	 */
	static final String BOOT_TYPE_PREFIX_UEFI_HD = "UEFI Hard Disk";
	static final String BOOT_TYPE_PREFIX_UEFI_NVME = "UEFI NVME";
	static final String BOOT_TYPE_PREFIX_UEFI_SD = "UEFI SD";
	static final String BOOT_TYPE_PREFIX_UEFI_CD = "UEFI CD/DVD";
	static final String BOOT_TYPE_PREFIX_UEFI_USBHD = "UEFI USB Hard Disk";
	static final String BOOT_TYPE_PREFIX_UEFI_USBCD = "UEFI USB CD/DVD";
	static final String BOOT_TYPE_PREFIX_UEFI_USBKEY = "UEFI USB Key";
	static final String BOOT_TYPE_PREFIX_UEFI_USBFLOPPY = "UEFI USB Floppy";
	static final String BOOT_TYPE_PREFIX_UEFI_USBLAN = "UEFI USB Lan";
	static final String BOOT_TYPE_PREFIX_UEFI_NETWORK = "UEFI Network";
	static final String BOOT_TYPE_PREFIX_UEFI_AP = "UEFI AP";
	static final String BOOT_TYPE_PREFIX_DISABLED = "Disabled";

	@Override
	public String bootFromUEFICDRom(String content) {
		// Entry i of this array goes to Boot Option #(i+1), so CD/DVD devices lead; settings past
		// the twelfth become Disabled.
		String [] list = {
				BOOT_TYPE_PREFIX_UEFI_CD,
				BOOT_TYPE_PREFIX_UEFI_USBCD,
				BOOT_TYPE_PREFIX_UEFI_HD,
				BOOT_TYPE_PREFIX_UEFI_SD,
				BOOT_TYPE_PREFIX_UEFI_USBHD,
				BOOT_TYPE_PREFIX_UEFI_NVME,
				BOOT_TYPE_PREFIX_UEFI_USBKEY,
				BOOT_TYPE_PREFIX_UEFI_USBFLOPPY,
				BOOT_TYPE_PREFIX_UEFI_USBLAN,
				BOOT_TYPE_PREFIX_UEFI_NETWORK,
				BOOT_TYPE_PREFIX_UEFI_AP,
				BOOT_TYPE_PREFIX_DISABLED
		};
		return processContent(content, list);
	}

	@Override
	public String bootFromUEFIHD(String content) {
		// Holds the same twelve entries as the CD order, but internal and then USB hard disks
		// lead.
		String [] list = {
				BOOT_TYPE_PREFIX_UEFI_HD,
				BOOT_TYPE_PREFIX_UEFI_USBHD,
				BOOT_TYPE_PREFIX_UEFI_CD,
				BOOT_TYPE_PREFIX_UEFI_SD,
				BOOT_TYPE_PREFIX_UEFI_NVME,
				BOOT_TYPE_PREFIX_UEFI_USBCD,
				BOOT_TYPE_PREFIX_UEFI_USBKEY,
				BOOT_TYPE_PREFIX_UEFI_USBFLOPPY,
				BOOT_TYPE_PREFIX_UEFI_USBLAN,
				BOOT_TYPE_PREFIX_UEFI_NETWORK,
				BOOT_TYPE_PREFIX_UEFI_AP,
				BOOT_TYPE_PREFIX_DISABLED
		};
		return processContent(content, list);
	}

	private String processContent(String aContent, String [] bootList) {
		String [] lines = StringUtil.splitToLines(aContent);

		BootConfigContext context = new BootConfigContext();
		context.setBootOrderList(bootList);

		for (String line : lines) {
			context.handle(line);
		}
		return context.getContent();
	}

	private interface BootConfigState {
		default String handle(BootConfigContext context, String line) { return line; }
	}

	private class BootConfigContext {
		/**
		 * The context holds the output lines and the gathered options; each state moves it on by
		 * calling setState, and Search and Fetch may alternate several times before Replace.
		 */
		private BootConfigState state = new BootMenuInitState();
		/**
		 * An option is keyed by its text before the first colon, e.g. "UEFI Hard Disk:Disk0" is
		 * stored under "UEFI Hard Disk"; a later option with the same prefix overwrites the
		 * earlier one.
		 */
		private Map<String, String> bootOptions = new HashMap<>();
		private String[] bootOrderList = null;
		private int lineCount = 0;
		/**
		 * Holds the index in content of the Boot Option #1 setting, and stays -1 until one is
		 * found.
		 */
		private int lineOfBootOption1 = -1;
		private List<String> content = new ArrayList<>();

		public String getContent() {
			StringBuilder sb = new StringBuilder();
			// Every line, the last included, gets a trailing newline.
			content.forEach(line -> sb.append(line).append('\n'));
			return sb.toString();
		}

		public int getlineOfBootOption1() {
			return lineOfBootOption1;
		}

		public void markLineOfBootOption1() {
			// handle increments lineCount only after the line is stored, so here it equals the
			// index the current line will take in content.
			lineOfBootOption1 = lineCount;
		}

		public void replaceBootOption(String bootOption, int lineNum) {
			String line = content.get(lineNum);
			// This rewrites a line that is already stored, because the Boot Option #1 line was
			// passed through several lines earlier.
			String newLine = line.replaceAll("selectedOption=\"([^\"]+)\"", String.format("selectedOption=\"%s\"", bootOption));
			content.set(lineNum, newLine);
		}

		public void setState(BootConfigState state) {
			this.state = state;
		}

		public String handle(String line) {
			// A state may call setState here; the new state handles only the next line, and the
			// returned text, possibly rewritten, is what gets stored.
			String newLine = state.handle(this, line);
			content.add(newLine);
			lineCount++;
			return newLine;
		}

		public void addBootOption(String bootOption) {
			if (bootOption == null) return;

			// Text without a colon becomes its own key whole, e.g. "Disabled".
			String[] tokens = bootOption.split(":");
			bootOptions.put(tokens[0], bootOption);
		}

		public void setBootOrderList(String [] list) {
			bootOrderList = list;
		}

		public String getBootOption(int index) {
			// Settings beyond the order list, e.g. a thirteenth when the list has twelve entries,
			// are set to Disabled.
			if (bootOrderList.length <= index) {
				return BOOT_TYPE_PREFIX_DISABLED;
			}

			String bootType = bootOrderList[index];

			if (bootOptions.containsKey(bootType)) {
				return bootOptions.get(bootType);
			} else {
				// Falls back to the bare prefix when the machine offered no option of that type,
				// so the written value may not be among the available options.
				logger.warn("Can't get boot type: {}", bootType);
				return bootType;
			}
		}

		public void clearBootOptions() {
			bootOptions.clear();
		}

		public boolean isUEFI() {
			// A UEFI Hard Disk entry in the collected options is the only signal that replacement
			// may start.
			return bootOptions.containsKey(BOOT_TYPE_PREFIX_UEFI_HD);
		}
	}

	private class BootMenuInitState implements BootConfigState {
		@Override
		public String handle(BootConfigContext context, String line) {
			if (line.contains(MENU_BOOT))  {
				logger.debug("Change to {}: {}", SearchBootOptionState.class.getSimpleName(), line);
				context.setState(new SearchBootOptionState());
			}
			return line;
		}
	}

	private class SearchBootOptionState implements BootConfigState {
		@Override
		public String handle(BootConfigContext context, String line) {
			// This test comes before the pattern match, so the switch happens on the first line
			// after the options list closes, and that line passes unchanged.
			if (context.isUEFI()) {
				logger.debug("Change to {}: {}", ReplaceBootOptionState.class.getSimpleName(), line);
				context.setState(new ReplaceBootOptionState());
			} else if (line.trim().matches(SETTING_BOOTOPTION_1)) {
				// Clearing the options discards a Boot Option #1 list that had no UEFI Hard Disk
				// entry, and the search then resumes at the next matching setting.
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
			if (line.contains(AVAILABLEOPTIONS_POSTFIX)) {
				logger.debug("Change to {}: {}", SearchBootOptionState.class.getSimpleName(), line);
				context.setState(new SearchBootOptionState());
				return line;
			}

			if (!line.contains(OPTION)) return line;

			// Takes the text between the first > and the last <, e.g. <Option value="1">UEFI
			// CD/DVD:X</Option> yields UEFI CD/DVD:X; a line with no > before its last < throws
			// UnhandledException.
			int index = line.indexOf(">");
			int lastIndex = line.lastIndexOf("<");
			if (index == -1 || lastIndex == -1 || (index >= lastIndex)) throwInvalidFormatEx(line);

			context.addBootOption(line.substring(index+1, lastIndex));
			return line;
		}

		private void throwInvalidFormatEx(String line) {
			throw new UnhandledException(String.format("Invalid format: %s", line));
		}
	}

	private class ReplaceBootOptionState implements BootConfigState {
		/**
		 * A value of 0 means the saved Boot Option #1 line is not yet rewritten; after that it is
		 * the order-list position for the next boot-option setting.
		 */
		private int index = 0;

		@Override
		public String handle(BootConfigContext context, String line) {
			// Any later Menu start ends the Boot menu, and all following lines pass unchanged.
			if (line.contains(MENU_PREFIX)) {
				logger.debug("Change to {}: {}", BootMenuEndState.class.getSimpleName(), line);
				context.setState(new BootMenuEndState());
				return line;
			}

			if (index == 0) {
				// The line that arrives here is not itself examined; instead the stored Boot
				// Option #1 line receives order entry 0.
				String bootOption = context.getBootOption(0);
				context.replaceBootOption(bootOption, context.getlineOfBootOption1());
				index = 1;
				return line;
			} else if (line.trim().matches(SETTING_BOOTOPTION)) {
				// Boot Option settings receive entries 1, 2 and so on in the order they appear,
				// not by the number in their name.
				String bootOption = context.getBootOption(index++);
				return line.replaceAll("selectedOption=\"([^\"]+)\"", String.format("selectedOption=\"%s\"", bootOption));
			}

			return line;
		}
	}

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
		return false;
	}

	@Override
	public boolean isSupport(String content) {
		// Accepts XML exports that lack a Boot mode select setting, with the check done
		// case-insensitively.
		return content.startsWith(CONFIG_START_WITH) && !StringUtils.containsIgnoreCase(content, SETTING_BOOTMODE_SELECT);
	}
}
