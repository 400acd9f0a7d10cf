/*
 * Finds a contact's custom-script notification commands and works out which repository script and
 * argument a command line runs. The fetch methods filter the contact's host or service
 * notify-command names for the substring "notify-by-cs" and resolve them through the model
 * adapter. fetchContactScript then removes the script repository folder macro and its user-defined
 * value from the command line. It splits a leading command from the argument text, strips
 * surrounding quotes, normalises the path with Paths and matches it against the given scripts by
 * path.
 */
package com.velvera.ssm.server.web.admin.contact;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.MacroEnum;
import com.velvera.ssm.dao.contact.IContactConfigDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.repository.scripts.Script;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomScriptUtil {
	private static Logger logger = LoggerFactory.getLogger(CustomScriptUtil.class);
	/**
	 * The name string of the ScriptRepoFolder macro is used twice: as literal text to remove from
	 * command lines and as the key for looking up its user-defined value.
	 */
	private static String repoFolder = MacroEnum.ScriptRepoFolder.getName();

	private CustomScriptUtil() {
	}

	/**
	 * just search command has notify-by-cs, if did not find, return null.
	 * 
	 * @param aContact
	 * @param aType
	 * @param aAdapter
	 * @return
	 */
	public static ICommandObject fetchCommandObject(ContactBean aContact, AbstractNotifyTesterPanel.NotifyType aType,
			ServerModelContextAdapter aAdapter) {
		// Only HOST maps to the HOST update type; every other notify type is treated as SERVICE.
		IContactConfigDao.ContactCommandParam.UpdateType type = aType == AbstractNotifyTesterPanel.NotifyType.HOST
				? IContactConfigDao.ContactCommandParam.UpdateType.HOST
				: IContactConfigDao.ContactCommandParam.UpdateType.SERVICE;

		return fetchCommandObject(aContact, type, aAdapter);
	}

	public static ICommandObject fetchCommandObject(ContactBean aContact, IContactConfigDao.ContactCommandParam.UpdateType aType,
			ServerModelContextAdapter aAdapter) {
		Set<String> commands = aType == IContactConfigDao.ContactCommandParam.UpdateType.HOST ? aContact.getHostNotifyCommands()
				: aContact.getServiceNotifyCommands();
		// Takes the first name in the set's iteration order that contains the substring, so with
		// several matching commands the choice depends on the Set implementation.
		Optional<String> opt = commands.stream().filter(s -> s.contains("notify-by-cs")).findFirst();
		if (!opt.isPresent()) {
			return null;
		}
		return aAdapter.getCommand(opt.get());
	}

	/**
	 * search all commands that have notify-by-cs, if did not find, return an empty list.
	 * 
	 * @param aContact
	 * @param aType
	 * @param aAdapter
	 * @return
	 */
	public static List<ICommandObject> fetchAllCommandFromContact(ContactBean aContact,
			IContactConfigDao.ContactCommandParam.UpdateType aType, ServerModelContextAdapter aAdapter) {
		Set<String> commands = aType == IContactConfigDao.ContactCommandParam.UpdateType.HOST ? aContact.getHostNotifyCommands()
				: aContact.getServiceNotifyCommands();
		List<String> list = commands.stream().filter(s -> s.contains("notify-by-cs")).collect(Collectors.toList());
		if(list.size() == 0) {
			return Collections.emptyList();
		}
		
		// Every matching name is resolved through the adapter, in the order the filtered list
		// holds them.
		return list.stream().map(aAdapter::getCommand).collect(Collectors.toList());
	}

	/**
	 * get command script and argument from command line.
	 * 
	 * @param aCmdObj
	 * @param aScriptList
	 *            script list to whom command line will work
	 * @param aAdapter
	 * @return script and argument; the script is null if no script in the list matches. Returns null if there is no
	 *         command line.
	 */
	public static Pair<Script, String> fetchContactScript(ICommandObject aCmdObj, List<Script> aScriptList, ServerModelContextAdapter aAdapter) {
		if (aCmdObj == null) {
			return null;
		}

		logger.debug("cmdLine={}", aCmdObj.getCommandLine());
		if (Strings.isNullOrEmpty(aCmdObj.getCommandLine())) {
			return null;
		}
		
		// Removes the macro text first, then its configured value. Example: with the value
		// "/opt/repo", the line "/opt/repo/scripts/a.sh -v" becomes "/scripts/a.sh -v".
		String cmd = aCmdObj.getCommandLine().replace(repoFolder, "");
		// also remove the user-defined value of the script repository folder macro
		cmd = cmd.replace(getMacroString(repoFolder, aAdapter), "");
		String arg = null;
		List<String> commandAndArgs = splitCommandAndArgument(cmd);

		// Returns null when the split yields nothing usable.
		if(commandAndArgs.isEmpty()) {
			return null;
		}
		
		// With a single element there is no argument and arg stays null.
		if (commandAndArgs.size() == 1) {
			cmd = commandAndArgs.get(0);
		} else {
			cmd = commandAndArgs.get(0);
			arg = commandAndArgs.get(1);
		}

		logger.debug("\"scriptPath = [{}], scriptArg = [{}]\"", cmd, arg);
		// process path like: "cs\\scripts\\abc.bat"
		String path = StringUtil.containQuotes(cmd, '"') ? cmd.split("^\"|\"$")[1] : cmd;
		// process path like: cs/scripts/abc.bat
		logger.debug("aCmdObj path : {}", path);
		// The previous step strips surrounding quotes: splitting "\"cs\\scripts\\abc.bat\"" on a
		// leading or trailing quote gives an empty first element and the path at index 1.
		// Paths.get then normalises separators. Script paths go through Paths.get too, so both
		// sides compare in the same form.
		String scriptPath = Paths.get(path).toString();
		logger.info("aCmdObj scriptPath = [{}]", scriptPath);
		aScriptList.forEach(s -> logger.debug("script list path = {}", s.getPath()));

		// The first script whose normalised path equals the command's path is returned; when none
		// matches, the Pair still carries the argument with a null script.
		Script script = aScriptList.stream().filter(s -> Paths.get(s.getPath()).toString().equals(scriptPath)).findFirst().orElse(null);
		return new Pair<Script, String>(script, arg);
	}

	/**
	 * Returns the user-defined macro value whose key equals the name exactly, or "" when no such
	 * macro is defined.
	 */
	private static String getMacroString(String aMarcro, ServerModelContextAdapter aAdapter) {
		return aAdapter.getUserDefiendMacro().getMacros().entrySet().stream().filter(entry -> entry.getKey().equals(aMarcro)).map(entry -> entry.getValue())
				.findFirst().orElse("");
	}

	/**
	 * First tries a double-quoted token at the start of a line and keeps its quotes. Example:
	 * "\"C:\\a b\\x.bat\" -h" gives the quoted path and "-h". Failing that, it splits on
	 * whitespace: "x.sh -a  -b" gives "x.sh" and "-a  -b". In both cases the argument is the
	 * trimmed rest of the string, so inner spacing is kept.
	 */
	private static List<String> splitCommandAndArgument(String fulllyCommand) {
		String regex = "^(\\\".*?\\\")";
		Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(fulllyCommand);

		List<String> result = new ArrayList<>();
		if (matcher.find()) {
			result.add(matcher.group(1));
			String command = matcher.group(1);
			String argument = fulllyCommand.substring(command.length());
			if (!argument.isEmpty()) {
				result.add(argument.trim());
			}
		}

		if (result.isEmpty()) {
			String[] splitCmds = fulllyCommand.split("\\s+");
			String command = splitCmds[0];
			if (!command.isEmpty()) {
				result.add(command);
			}
			String argument = fulllyCommand.substring(command.length());
			if (!argument.isEmpty()) {
				result.add(argument.trim());
			}
		}

		return result;
	}

}
