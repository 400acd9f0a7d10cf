package com.velvera.ssm.callhome.dao;

/**
 * Interface for callhome config data.
 * 
 *
 */
public interface ICallhomeConfigDao {

  /**
   * import config context into database.
   * 
   * @param aConfigContext config context
   */
  void importConfigContext(IConfigContext aConfigContext);

  /**
   * export config context from database.
   * 
   * @return config context
   * @throws Exception on export failure
   */
  IConfigContext exportConfigContext() throws Exception;

  /**
   * delete all data on all tables.
   */
  void deleteCallHomeData();
}
