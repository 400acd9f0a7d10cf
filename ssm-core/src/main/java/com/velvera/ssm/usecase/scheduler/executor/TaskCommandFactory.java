package com.velvera.ssm.usecase.scheduler.executor;

import com.velvera.ssm.repository.tasks.scheduler.TypeIDEnum;
import com.velvera.ssm.repository.tasks.scheduler.UnSupportTypeException;
import com.velvera.ssm.usecase.scheduler.executor.command.TaskCommand;

import java.util.Map;

/**
 * The command execution factory.
 */
public class TaskCommandFactory {
    /**
     * Values are held as Object and cast to TaskCommand on lookup; a value of any other type fails
     * at that cast.
     */
    private final Map<TypeIDEnum, Object> commandMaps;

    /**
     * Construct task execution factory instance.
     * 
     * @param commandMaps {@link Map}
     */
    public TaskCommandFactory(Map<TypeIDEnum, Object> commandMaps) {
        this.commandMaps = commandMaps;
    }

    /**
     * Create a task execution command, via type ID.
     * 
     * @param typeId a task type ID
     * @return a task command instance
     * @throws UnknownTypeIDException the exception of unknown typeID
     * @throws UnSupportTypeException the exception of an unsupported type ID
     */
    public TaskCommand createCommand(String typeId) throws UnknownTypeIDException, UnSupportTypeException {
        // Turning the string into a TypeIDEnum is left to TypeIDEnum.getByIndex.
        TypeIDEnum type = TypeIDEnum.getByIndex(typeId);
        TaskCommand taskCmd = (TaskCommand) commandMaps.get(type);
        // A type with no entry, or a null entry, is reported as unknown instead of returning null.
        if (taskCmd == null) {
            throw new UnknownTypeIDException();
        }
        return taskCmd;
    }
}
