package com.velvera.ssm.dao.command;

import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.exception.DAOCheckException;

import java.util.List;

public interface IWebCommandDao {

  /**
   * Get all the Dashboard commands in SSM.
   *
   * @return A List element with the entity object
   */
  List<WebCommandBean> getAll();

  /**
   * Get all the Dashboard commands which are headed by the parameter start string.
   *
   * @param dashboardsId
   *
   * @return A List element with the entity object
   */
  List<WebCommandBean> getAll(int dashboardsId);

  /**
   * Get the Dashboard command which corresponding to the id.
   *
   * @param webCommandId The entity object id
   *
   * @return A entity object
   */
  WebCommandBean getWebCommand(int webCommandId);


  /**
   * Get the Dashboard command which is matched to the specified command name.
   *
   * @param dashboardId    Parent object id
   * @param commandName Dashboard command name
   *
   * @return A entity object
   */
  WebCommandBean getWebCommand(int dashboardId, String commandName);


  /**
   * Save the specified object.
   *
   * @param webCommand The entity object
   *
   * @throws DAOCheckException
   * @return int Record ID.
   */
  int save(WebCommandBean webCommand) throws DAOCheckException;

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
   */
  void deleteAll(int parentId) throws DAOCheckException;

  /**
   * Get all of the entity objects which are related to the host.
   *
   * @param parentId    Parent object id
   * @param hosts        Host identification collection
   *
   * @return A List element with the entity object
   */
  List<WebCommandBean> getWebCommandsByHosts(int parentId, String[] hosts);


  /**
   * Get all of the entity objects which are related to the specified host.
   *
   * @param dashboardId    Parent object id
   * @param host        Host identification
   *
   * @return A List element with the entity object
   */
  List<WebCommandBean> getCommonWebCommands(int dashboardId, String host[]);

  /**
   * Get web command type list.
   *
   * @param dashboardId    Parent object id
   * @param webCommandId   Web command id
   * @param lookupId       Web command lookup id
   *
   * @return Web command list
   */
  List<WebCommandBean> getWebCommands(int dashboardId, String webCommandId, String lookupId);
}
