/*
 * Routes database change logs to the server model through one ISyncModelCommand per object type,
 * kept in an EnumMap built when the class loads. getConfig picks the command from the change log's
 * type name and asks it for the configuration. sync picks the command again from the
 * configuration's interface and applies the operation. The two lookups must agree, so each type in
 * the map needs both a parseable type name and a branch in typeOf. Both methods log a warning for
 * a type without a command: getConfig then returns null and sync does nothing.
 */
package com.velvera.ssm.server.dbwatcher;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.vo.ChangeLogBean;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.dbwatcher.internal.CommandConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.ContactConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.ContactgroupConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.HostConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.HostgroupConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.InstanceConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.PTPolicyConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.ServiceConfigCommand;
import com.velvera.ssm.server.dbwatcher.internal.TimeperiodConfigCommand;

import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Picks the sync command for the object type of a change log (by its type name) or of a
 * configuration (by its interface), so model changes written to the database reach the
 * server model. Object types without a command are not synced.
 */
public final class ObjectChangeFactory {

    private static final Logger logger = LoggerFactory.getLogger(ObjectChangeFactory.class);

    /**
     * Filled only in the static block and never changed afterwards, so its nine commands are
     * shared by every call and every thread.
     */
    private static final Map<ObjectTypeEnum, ISyncModelCommand> COMMANDS = new EnumMap<>(ObjectTypeEnum.class);

    static {
        COMMANDS.put(ObjectTypeEnum.host, new HostConfigCommand());
        COMMANDS.put(ObjectTypeEnum.service, new ServiceConfigCommand());
        COMMANDS.put(ObjectTypeEnum.hostgroup, new HostgroupConfigCommand());
        COMMANDS.put(ObjectTypeEnum.timeperiod, new TimeperiodConfigCommand());
        COMMANDS.put(ObjectTypeEnum.instance, new InstanceConfigCommand());
        COMMANDS.put(ObjectTypeEnum.ptpolicy, new PTPolicyConfigCommand());
        COMMANDS.put(ObjectTypeEnum.contact, new ContactConfigCommand());
        COMMANDS.put(ObjectTypeEnum.contactgroup, new ContactgroupConfigCommand());
        COMMANDS.put(ObjectTypeEnum.command, new CommandConfigCommand());
    }

    /**
     * No instances; all use goes through the static methods.
     */
    private ObjectChangeFactory() {
    }

    /**
     * The configuration carried by the change log, or null when its object type has no sync
     * command.
     */
    public static IRootConfig getConfig(ChangeLogBean aChangeLog) {
        ObjectTypeEnum type;
        try {
            // A null change log fails here with NullPointerException, because only the
            // IllegalArgumentException from an unknown type name is caught.
            type = ObjectTypeEnum.parseString(aChangeLog.getTypeName());
        } catch (IllegalArgumentException e) {
            logger.warn("Unsupported change log type: {}", aChangeLog.getTypeName());
            return null;
        }
        ISyncModelCommand command = COMMANDS.get(type);
        // A type that parses but has no entry in COMMANDS also gives null, so the caller must
        // check the result.
        if (command == null) {
            logger.warn("No model sync for change log type: {}", type.getName());
            return null;
        }
        // Exceptions from the command pass through. For example, a command change log whose
        // content is null makes CommandConfigCommand throw InternalErrorException.
        return command.getConfig(aChangeLog);
    }

    /**
     * Applies the operation to the model through the command of the configuration's type.
     */
    public static void sync(ServerModelContextAdapter aAdapter, String aInstanceName, ModelOperationEnum aOpEnum,
            IRootConfig aRootConfig) {
        // typeOf gives null for a null or unmatched config. EnumMap.get(null) returns null rather
        // than throwing, so both cases reach the warning below.
        ISyncModelCommand command = COMMANDS.get(typeOf(aRootConfig));
        if (command == null) {
            logger.warn("No model sync for config: {}", aRootConfig == null ? null : aRootConfig.getClass().getName());
            return;
        }
        // Failures inside the command are not caught here; CommandConfigCommand, for one, wraps
        // them in InternalErrorException.
        command.sync(aAdapter, aInstanceName, aOpEnum, aRootConfig);
    }

    /**
     * The first matching interface wins, so the order matters for a config that implements more
     * than one. A type added to COMMANDS needs a branch here too, or sync for that type only logs
     * a warning.
     */
    private static ObjectTypeEnum typeOf(IRootConfig aRootConfig) {
        if (aRootConfig instanceof IHostConfig) {
            return ObjectTypeEnum.host;
        } else if (aRootConfig instanceof IServiceConfig) {
            return ObjectTypeEnum.service;
        } else if (aRootConfig instanceof IHostgroupConfig) {
            return ObjectTypeEnum.hostgroup;
        } else if (aRootConfig instanceof ITimeperiodConfig) {
            return ObjectTypeEnum.timeperiod;
        } else if (aRootConfig instanceof IInstanceConfig) {
            return ObjectTypeEnum.instance;
        } else if (aRootConfig instanceof IPTPolicyConfig) {
            return ObjectTypeEnum.ptpolicy;
        } else if (aRootConfig instanceof IContactConfig) {
            return ObjectTypeEnum.contact;
        } else if (aRootConfig instanceof IContactgroupConfig) {
            return ObjectTypeEnum.contactgroup;
        } else if (aRootConfig instanceof ICommandConfig) {
            return ObjectTypeEnum.command;
        }
        return null;
    }
}
