/*
 * Builds ActionLogInput audit records for commands run on a host, both when a command is fired and
 * when its exit code is known. A null credential stands for the system: the user is the SYSTEM
 * display name, the role set is administrator only, and the event source is SYSTEM. The argument
 * map is normalised on the way in. Keys are renamed through the per-command ArgumentMapper table,
 * values with a known type are wrapped as ArgumentMetadata, File values are reduced to a bare file
 * name, and PasswordRemover strips password entries before the map is stored.
 */
package com.velvera.ssm.web.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.util.actionlog.EventTypeEnumMapper;
import com.velvera.ssm.domain.actionlog.EventTypeEnum;
import com.velvera.ssm.domain.actionlog.SourceTypeEnum;
import com.velvera.ssm.domain.actionlog.StatusTypeEnum;
import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.UserTypeEnum;
import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.server.web.monitor.host.ArgumentMapper;
import com.velvera.ssm.server.web.rest.RestTaskMetadataBean;
import com.velvera.ssm.usecase.actionlog.ActionLogInput;
import com.velvera.ssm.usecase.actionlog.ArgumentMetadata;
import com.velvera.ssm.usecase.usermanagement.RoleEnum;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionLogClientUtil {

	private static Logger logger = LoggerFactory.getLogger(ActionLogClientUtil.class);

	private ActionLogClientUtil() {

	}

	/**
	 * The caller passes the status in directly; the description names the command and the host.
	 */
	public static ActionLogInput genFireCommandActionLogInput(String hostName, Integer hostObjectId,
			String address, String remoteAddress, String commandName, Map<? extends Object, Object> argsData,
			Credential credential, StatusTypeEnum status) {
		String description = "The %s command on %s is fired.";
		return genActionLogInput(hostName, hostObjectId, address, remoteAddress, commandName, argsData,
				credential, description, status);
	}

	public static ActionLogInput genCommandResultActionLogInput(String hostName, Integer hostObjectId,
			String address, String remoteAddress, String commandName, Map<? extends Object, Object> argsData,
			Credential credential, ExitCodeEnum exitcode) {
		// Only ExitCodeEnum.OK counts as success; every other exit code is logged as FAILED.
		StatusTypeEnum status = exitcode == ExitCodeEnum.OK ? StatusTypeEnum.SUCCESS : StatusTypeEnum.FAILED;
		String description = status == StatusTypeEnum.SUCCESS
				? "The execution of the %s command on %s was successful."
				: "The execution of the %s command on %s failed.";
		return genActionLogInput(hostName, hostObjectId, address, remoteAddress, commandName, argsData,
				credential, description, status);
	}

	private static ActionLogInput genActionLogInput(String hostName, Integer hostObjectId, String address,
			String remoteAddress, String commandName, Map<? extends Object, Object> argsData,
			Credential credential, String description, StatusTypeEnum status) {
		// Shared builder; description must be a format string with two %s slots, filled with the
		// command display name and then the host name.
		String username = credential == null ? UserTypeEnum.SYSTEM.getDisplayName()
				: credential.getUsername();
		Set<String> roles = credential == null
				? new HashSet<String>(Arrays.asList(RoleEnum.ADMINISTRATOR.getName()))
				: credential.getRoles();
		logger.debug("roles={}", roles);
		RoleEnum roleEnum = RoleEnum.getHighestPermissionRole(roles);
		// For a real user the type comes from the first role that maps to a UserTypeEnum; if no
		// role maps, the user type is null.
		UserTypeEnum userType = credential == null ? UserTypeEnum.SYSTEM
				: roles.stream().map(UserTypeEnum::toUserTypeEnum).filter(Objects::nonNull).findFirst()
						.orElse(null);

		Optional<EventTypeEnum> eventTypeOpt = EventTypeEnumMapper.map(commandName);
		// Commands the mapper does not know keep their raw name. Example: unknown command "reboot"
		// on host "web01" gives "The reboot command on web01 is fired."
		String displayName = eventTypeOpt.isPresent() ? eventTypeOpt.get().getDisplayName() : commandName;
		ActionLogInput input = new ActionLogInput();

		input.setHostAddress(address);
		input.setArgument(parseArgument(commandName, argsData));
		input.setRole(roleEnum);
		input.setDescription(String.format(description, displayName, hostName));
		input.setCreateTime(new Date());
		// Category and event type stay unset for unmapped commands.
		if (eventTypeOpt.isPresent()) {
			input.setCategory(eventTypeOpt.get().getCategoryType());
			input.setEventType(eventTypeOpt.get());
		}

		input.setEventSource(credential == null ? SourceTypeEnum.SYSTEM : SourceTypeEnum.USER);
		input.setClientIp(remoteAddress);
		input.setStatus(status);
		input.setTargetName(hostName);
		input.setTargetType(TargetTypeEnum.HOST);
		input.setUserName(username);
		input.setUserType(userType);
		input.setTargetID(hostObjectId);
		return input;
	}

	/**
	 * A null map gives an immutable empty map. Entries with a null key or value are dropped. If
	 * two raw keys translate to the same mapped key, Collectors.toMap throws
	 * IllegalStateException.
	 */
	public static Map<String, Object> parseArgument(String commandName,
			Map<? extends Object, Object> argsData) {

		if (argsData == null) {
			return Collections.emptyMap();
		}

		Map<String, Object> transMap = argsData.entrySet().stream()
				.filter((Map.Entry<? extends Object, Object> entry) -> {
					return entry.getKey() != null;
				}).filter((Map.Entry<? extends Object, Object> entry) -> {
					return entry.getValue() != null;
				}).collect(Collectors.toMap(
						(Map.Entry<? extends Object, Object> entry) -> argumentMappingAndReturnKey(commandName,
								entry),
						(Map.Entry<? extends Object, Object> entry) -> {
							Object value = entry.getValue();
							// Values that already carry a type skip the mapper lookup and only go
							// through the File conversion.
							if (value instanceof ArgumentMetadata) {
								ArgumentMetadata meta = (ArgumentMetadata) value;
								return convertArgumentValue(meta);
							}
							String type = argumentMappingAndReturnType(commandName, entry);

							// No type is known for this key, so the raw value is kept unchanged.
							if (type == null) {
								return value;
							}

							ArgumentMetadata meta = new ArgumentMetadata(type, value.toString());
							return convertArgumentValue(meta);
						}));

		return PasswordRemover.removePassword(transMap);

	}

	/**
	 * Returns the mapped display key when the command's table has one, otherwise the original key.
	 * Trimming and removing every "$" apply only to the lookup: " $file$ " is looked up as "file",
	 * but if there is no match it comes back as " $file$ " unchanged.
	 */
	public static String argumentMappingAndReturnKey(String commandName,
			Map.Entry<? extends Object, Object> entry) {
		String oriKey = entry.getKey().toString();
		String key = oriKey.trim().replace("$", "");
		Optional<Map<String, Map.Entry<String, String>>> argMap = ArgumentMapper.map(commandName);
		if (argMap.isPresent()) {
			Map.Entry<String, String> transKey = argMap.get().get(key);
			if (transKey != null) {
				return transKey.getKey();
			}
		}
		return oriKey;
	}

	/**
	 * Same lookup as argumentMappingAndReturnKey, but returns the type half of the mapped pair, or
	 * null when the command or key is not mapped.
	 */
	public static String argumentMappingAndReturnType(String commandName,
			Map.Entry<? extends Object, Object> entry) {
		String oriKey = entry.getKey().toString();
		String key = oriKey.trim().replace("$", "");
		Optional<Map<String, Map.Entry<String, String>>> argMap = ArgumentMapper.map(commandName);
		if (argMap.isPresent()) {
			Map.Entry<String, String> transKey = argMap.get().get(key);
			if (transKey != null) {
				return transKey.getValue();
			}
		}
		return null;
	}

	/**
	 * Unwraps both java.util.Optional and Guava Optional to their value or null; any other object
	 * is returned as is.
	 */
	public static Object handleOptionalArgument(Object arg) {
		if (arg instanceof Optional) {
			return ((Optional<?>) arg).orElse(null);
		} else if (arg instanceof com.google.common.base.Optional) {
			return ((com.google.common.base.Optional<?>) arg).orNull();
		}
		return arg;
	}

	/**
	 * Appends the declared fields of the type and then of each superclass, stopping when
	 * getSuperclass returns null. The caller's list is changed and returned, with subclass fields
	 * first.
	 */
	public static List<Field> getAllFields(List<Field> fields, Class<?> type) {
		fields.addAll(Arrays.asList(type.getDeclaredFields()));

		if (type.getSuperclass() != null) {
			getAllFields(fields, type.getSuperclass());
		}

		return fields;
	}

	/**
	 * For type "File", in any letter case, only the file name is kept. Example:
	 * "\"C:\\tmp\\a.txt\"" loses its quotes, becomes "C:/tmp/a.txt", and yields "a.txt" with type
	 * "File". Other types are returned untouched.
	 */
	public static Object convertArgumentValue(ArgumentMetadata bean) {
		if (bean.getType().equalsIgnoreCase("File")) {
			String fileName = bean.getValue();
			fileName = StringUtil.removeQuotes(fileName);
			return new ArgumentMetadata("File",
					new File(fileName.replace("\\", "/")).getName());
		}
		return bean;
	}

	/**
	 * Maps the REST bean's type through ArgumentMetadata.toType; the value is copied as given.
	 */
	public static ArgumentMetadata convertToArgumentMetadata(RestTaskMetadataBean bean) {

		return new ArgumentMetadata(ArgumentMetadata.toType(bean.getType()),
				bean.getValue());

	}

}
