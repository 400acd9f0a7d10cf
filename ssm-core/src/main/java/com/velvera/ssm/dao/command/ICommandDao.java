package com.velvera.ssm.dao.command;

import com.velvera.ssm.dao.command.vo.CommandBean;
import com.velvera.ssm.dao.exception.DAOCheckException;

import java.util.List;
import java.util.Map;

/**
 * The command DAO interface, providing the probe command operations.
 */
public interface ICommandDao {

    /**
     * Get all the probe commands which are headed by the parameter start string.
     *
     * @param objectId Parent object id
     *
     * @return A List element with the entity object
     */
    List<CommandBean> getAll(int objectId);

    /**
     * Get the probe command which is matched to the specified command name.
     *
     * @param parentId    Parent object id
     * @param commandName The probe command name
     *
     * @return A entity object
     */
    CommandBean getCommand(int parentId, String commandName);

    /**
     * Get the probe command which is matched to the specified command id.
     *
     * @param commandId The entity object id
     *
     * @return A entity object
     */
    CommandBean getCommand(int commandId);

    /**
     * Save the specified object.
     *
     * @param command The probe command
     *
     * @throws DAOCheckException
     * @return int The record ID
     */
    int save(CommandBean command) throws DAOCheckException;

    /**
     * Delete the specified object.
     *
     * @param command The entity object
     *
     * @throws DAOCheckException
     */
    void delete(CommandBean command) throws DAOCheckException;

    /**
     * Delete all entity objects.
     *
     * @throws DAOCheckException
     */
    void deleteAll() throws DAOCheckException;

    /**
     * Delete all of the entity objects which are headed by the parameter start string.
     *
     * @param parentId    Parent object id
     * @throws DAOCheckException
     */
    void deleteAll(int parentId) throws DAOCheckException;

    /**
     * Get all probe command which use in fixed monitor or notification type.
     *
     * @param objectId       Parent Object Id
     * @param commandType    Command type
     * @return               Command list
     */
    List<CommandBean> getCommandByType(int objectId, int commandType);

    /**
     * Get all useing in specify groups in host notification command.
     *
     * @param objectId Dashboard ID
     * @return  All commands in contact have 'contact_groups' flag
     */
    Map<String, List<CommandBean>> getGroupNotifyCommands(int objectId);

}
