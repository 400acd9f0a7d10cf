/*
 * Declares the persistence operations the DAOs share: SQL statements with parameters given as a
 * name-to-value map, returning rows as column-name maps or int results; Hibernate entity save,
 * update, delete and get; criteria and HQL queries, some with result-size arguments; named and
 * entity SQL queries; and running a SQL script resource.
 */
package com.velvera.ssm.dao.persistent.internal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.core.io.Resource;

/**
 * Data access used by the DAOs: Hibernate entity operations (save, update, delete, get, criteria and
 * HQL queries, named queries) plus plain SQL through JDBC.
 */
public interface ISSMDao {

	/**
	 * Each row comes back as a map from column name to value, not as an entity.
	 */
	List<Map<String, Object>> queryforList(String sql, Map<String, Object> map);

	List<Map<String, Object>> queryforList(String sql);

	int update(String sql, Map<String, Object> map);

	int update(String sql);

	void update(Object entity);

	void delete(Object entity);

	void deleteAll(List<?> entities);

	void deleteAll(int aInstanceId, Class<?> aClass);

	void save(Object entity);

	<P> P get(Class<P> entityClass, Serializable id);

	<T> List<T> loadAll(Class<T> entity);

	<T> List<T> findByCriteria(DetachedCriteria criteria);

	<T> List<T> findByCriteria(DetachedCriteria criteria, Integer maxResuls, Integer fetchSize);

	<T> List<T> findByCriteriaWithQuantity(DetachedCriteria criteria, Integer startIndex, Integer fetchSize);

	<T> List<T> find(String hql, Map<String, Object> parameters);

	<T> List<T> find(String hql, Map<String, Object> parameters, Integer maxResuls, Integer fetchSize);

	<T> List<T> find(String hql);

	/**
	 * Unlike find, named query results are maps rather than typed objects.
	 */
	List<Map<String, Object>> findByNamedQuery(String queryName, Map<String, Object> parameters);

	<T> List<T> findByEntitySQLQuery(String sql, Class<?> aEntity);

	List<Map<String, Object>> findByNamedQuery(String queryName);

	void saveOrUpdateAll(List<?> aList);

	void saveAll(List<?> aList);

	void saveAllWithoutTransaction(List<?> aList);

	void updateAll(List<?> aList);

	int executeSql(String aSql);

	int count(DetachedCriteria detachedCriteria);

	int executeSqlScript(Resource resource);

}
