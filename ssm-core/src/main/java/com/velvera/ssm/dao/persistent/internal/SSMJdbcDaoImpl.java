/*
 * Data access object that serves plain and named-parameter SQL through two Spring JDBC templates
 * and entity work through the Hibernate template inherited from HibernateDaoSupport. Most read and
 * write methods time their work with System.currentTimeMillis and report the elapsed milliseconds
 * to DBMeasurement.addRead or addWrite in a finally block, so calls that throw are counted too.
 * setDataSource must run before the SQL methods, because it builds both JDBC templates. The
 * Hibernate methods use the session factory given to the superclass. Entity writes flush and then
 * clear the session, and batch writes do so every 30 items.
 */
package com.velvera.ssm.dao.persistent.internal;

import com.velvera.ssm.dao.util.DBMeasurement;
import com.velvera.ssm.exception.UnhandledException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.sql.DataSource;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateTemplate;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

public class SSMJdbcDaoImpl extends HibernateDaoSupport implements ISSMDao {
	private static final String NULL_HIBERNATE_TEMPLATE_MSG = "HibernateTemplate must not be null";
	private Logger log = LoggerFactory.getLogger(SSMJdbcDaoImpl.class);
	// raw SQL
	private JdbcTemplate simpleJdbcTemplate;
	// named parameter SQL
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	private DataSource dataSource;

	/**
	 * Builds both JDBC templates from the same DataSource. Until this runs they are null, so
	 * queryforList, update(String...) and executeSqlScript fail with a NullPointerException, while
	 * executeSql returns 0.
	 */
	public void setDataSource(DataSource dataSource) {
		simpleJdbcTemplate = new JdbcTemplate(dataSource);
		namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	@Override
	public List<Map<String, Object>> queryforList(String sql, Map<String, Object> map) {
		if (log.isDebugEnabled()) {
			log.debug(sql);
		}
		long start = System.currentTimeMillis();
		try {
			return namedParameterJdbcTemplate.queryForList(sql, map);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@Override
	public List<Map<String, Object>> queryforList(String sql) {
		if (log.isDebugEnabled()) {
			log.debug(sql);
		}
		long start = System.currentTimeMillis();
		try {
			return simpleJdbcTemplate.queryForList(sql);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@Override
	public int update(String sql, Map<String, Object> map) {
		if (log.isDebugEnabled()) {
			log.debug(sql);
		}
		long start = System.currentTimeMillis();
		try {
			return namedParameterJdbcTemplate.update(sql, map);
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public int update(String sql) {
		if (log.isDebugEnabled()) {
			log.debug(sql);
		}
		long start = System.currentTimeMillis();
		try {
			return simpleJdbcTemplate.update(sql);
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	// used for jdbc executing xxx.sql file
	public int executeSqlScript(Resource resource) {
		int ret = 0;
		if (log.isDebugEnabled()) {
			log.debug(resource.toString());
		}
		long start = System.currentTimeMillis();
		// Try-with-resources closes the connection whether the script ends or fails.
		try (Connection connection = simpleJdbcTemplate.getDataSource().getConnection()) {
			ScriptUtils.executeSqlScript(connection, new EncodedResource(resource), true, false, "--", ";", "/*", "*/");
		} catch (DataAccessException e) {
			ret = -1;
			// Script failures surface as DataAccessException and connection failures as
			// SQLException; both are rethrown wrapped in the unchecked UnhandledException.
			throw new UnhandledException(e);
		} catch (SQLException e) {
			ret = -1;
			throw new UnhandledException(e);
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}

		return ret;
	}

	@Override
	public void update(Object entity) {
		long start = System.currentTimeMillis();
		try {
			getHibernateTemplate().update(entity);
			// Flushing sends the UPDATE now, so constraint errors are raised inside this call.
			// Clearing then detaches every entity in the session, so later reads reload from the
			// database.
			getHibernateTemplate().flush();
			getHibernateTemplate().clear();
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public void delete(Object entity) {
		long start = System.currentTimeMillis();
		try {
			// The session can only delete an instance it holds. A detached instance is first
			// merged, which loads its persistent copy, and that copy is deleted.
			getHibernateTemplate().delete(getHibernateTemplate().contains(entity) ? entity : getHibernateTemplate().merge(entity));
			getHibernateTemplate().flush();
			getHibernateTemplate().clear();
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public void deleteAll(List<?> entities) {
		long start = System.currentTimeMillis();
		try {
			// Each entity is handled as in delete, but one flush at the end writes all the
			// deletes. An empty list flushes nothing.
			for (Object entity : entities) {
				getHibernateTemplate()
						.delete(getHibernateTemplate().contains(entity) ? entity : getHibernateTemplate().merge(entity));
			}
			getHibernateTemplate().flush();
			getHibernateTemplate().clear();
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public void deleteAll(int aInstanceId, Class<?> aClass) {
		// Loads every row of aClass whose instanceId property equals the argument, then deletes
		// them one by one through Hibernate. aClass must map a property named instanceId.
		DetachedCriteria criteria = DetachedCriteria.forClass(aClass);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		List<?> list = findByCriteria(criteria);
		deleteAll(list);
	}

	@Override
	public void save(Object entity) {
		long start = System.currentTimeMillis();
		try {
			super.getHibernateTemplate().save(entity);
			getHibernateTemplate().flush();
			getHibernateTemplate().clear();
		} catch (DataIntegrityViolationException ex) {
			// Clearing on failure keeps the half-saved entity from being flushed again by a later
			// call on the same session. The exception is rethrown unchanged.
			// DataIntegrityViolationException is a DataAccessException, so both catches act alike.
			getHibernateTemplate().clear();
			throw ex;
		} catch (DataAccessException ex) {
			getHibernateTemplate().clear();
			throw ex;
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public <P> P get(Class<P> entityClass, Serializable id) {
		HibernateTemplate ht = getHibernateTemplate();
		// This sets caching on the template object itself, so it stays on for every later query
		// made through it.
		ht.setCacheQueries(true);
		long start = System.currentTimeMillis();
		try {
			// HibernateTemplate.get returns null when no row has this id.
			return ht.get(entityClass, id);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> loadAll(Class<T> entity) {
		long start = System.currentTimeMillis();
		try {
			DetachedCriteria detachedCriteria = DetachedCriteria.forClass(entity);
			// Eager joins can repeat a root entity once per joined row; this removes the repeats
			// in memory.
			detachedCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
			return (List<T>) getHibernateTemplate().findByCriteria(detachedCriteria);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findByCriteria(DetachedCriteria criteria) {
		HibernateTemplate ht = getHibernateTemplate();
		ht.setCacheQueries(true);
		long start = System.currentTimeMillis();
		try {
			return (List<T>) ht.findByCriteria(criteria);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findByCriteria(DetachedCriteria criteria, Integer maxResuls, Integer fetchSize) {
		HibernateTemplate ht = getHibernateTemplate();
		ht.setCacheQueries(true);

		long start = System.currentTimeMillis();
		try {
			// Fetch size and max results are set on this query only, so other queries on the
			// shared template are not cut short.
			return (List<T>) ht.executeWithNativeSession(new HibernateCallback<List<?>>() {
				@Override
				public List<?> doInHibernate(Session session) {
					Criteria executableCriteria = criteria.getExecutableCriteria(session);
					executableCriteria.setCacheable(true);
					// A null or non-positive value leaves the limit unset, so maxResuls 0 returns
					// every matching row.
					if (fetchSize != null && fetchSize > 0) {
						executableCriteria.setFetchSize(fetchSize);
					}
					if (maxResuls != null && maxResuls > 0) {
						executableCriteria.setMaxResults(maxResuls);
					}
					return executableCriteria.list();
				}
			});
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findByCriteriaWithQuantity(DetachedCriteria criteria, Integer startIndex, Integer fetchSize) {
		HibernateTemplate ht = getHibernateTemplate();
		// Fails at once with a message when no session factory has been configured.
		Objects.requireNonNull(ht, NULL_HIBERNATE_TEMPLATE_MSG);
		ht.setCacheQueries(true);

		long start = System.currentTimeMillis();
		try {
			// startIndex is the first row offset and fetchSize is the maximum row count; for
			// example, 20 and 10 return the 21st through 30th rows.
			return (List<T>) ht.findByCriteria(criteria, startIndex, fetchSize);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@Override
	public <T> List<T> find(String hql, Map<String, Object> parameters) {

		// Runs with no row limit and no fetch size.
		return find(hql, parameters, null, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> find(String hql, Map<String, Object> parameters, Integer maxResuls, Integer fetchSize) {
		// Keys and values come from the same map, so index i pairs a name with its value. A null
		// map throws here, and an empty map binds nothing.
		String[] parames = parameters.keySet().toArray(new String[parameters.keySet().size()]);
		Object[] objs = parameters.values().toArray();

		HibernateTemplate ht = getHibernateTemplate();
		ht.setCacheQueries(true);
		long start = System.currentTimeMillis();
		try {
			return (List<T>) ht.executeWithNativeSession(new HibernateCallback<List<?>>() {
				@Override
				public List<?> doInHibernate(Session session) {
					Query queryObject = session.createQuery(hql);
					queryObject.setCacheable(true);
					if (fetchSize != null && fetchSize > 0) {
						queryObject.setFetchSize(fetchSize);
					}
					if (maxResuls != null && maxResuls > 0) {
						queryObject.setMaxResults(maxResuls);
					}
					for (int i = 0; i < parames.length; i++) {
						Object value = objs[i];
						// Collections and arrays are bound as lists for IN (:name) clauses; any
						// other value is bound as a single parameter.
						if (value instanceof Collection) {
							queryObject.setParameterList(parames[i], (Collection<?>) value);
						} else if (value instanceof Object[]) {
							queryObject.setParameterList(parames[i], (Object[]) value);
						} else {
							queryObject.setParameter(parames[i], value);
						}
					}
					return queryObject.list();
				}
			});
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> find(String hql) {
		HibernateTemplate ht = getHibernateTemplate();
		ht.setCacheQueries(true);
		long start = System.currentTimeMillis();
		try {
			return (List<T>) ht.find(hql);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findByNamedQuery(String queryName, Map<String, Object> parameters) {
		String[] parames = parameters.keySet().toArray(new String[parameters.keySet().size()]);
		Object[] objs = parameters.values().toArray();

		HibernateTemplate ht = getHibernateTemplate();
		ht.setCacheQueries(true);
		long start = System.currentTimeMillis();
		try {
			// The element type is whatever the named query selects; the cast is unchecked, so a
			// mismatch only shows when elements are read.
			return (List<Map<String, Object>>) getHibernateTemplate().findByNamedQueryAndNamedParam(queryName, parames, objs);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> List<T> findByEntitySQLQuery(final String sql, final Class<?> aEntity) {
		long start = System.currentTimeMillis();
		try {
			Object rowA = super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
				@Override
				public List<?> doInHibernate(Session session) {
					// addEntity maps each native row onto aEntity, so the select must return the
					// columns that entity's mapping expects.
					return session.createSQLQuery(sql).addEntity(aEntity).list();
				}
			});
			return (List<T>) rowA;
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findByNamedQuery(String queryName) {
		HibernateTemplate ht = getHibernateTemplate();
		ht.setCacheQueries(true);
		long start = System.currentTimeMillis();
		try {
			return (List<Map<String, Object>>) ht.findByNamedQuery(queryName);
		} finally {
			DBMeasurement.addRead(System.currentTimeMillis() - start);
		}

	}

	@Override
	public void saveOrUpdateAll(final List<?> aList) {
		long start = System.currentTimeMillis();
		try {
			super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
				@Override
				public Object doInHibernate(Session session) {
					int rows = 0;
					for (Object c : aList) {
						session.saveOrUpdate(c);
						rows++;
						// Flushing and clearing every 30 items limits how many entities the
						// session holds. With 65 items, flushes run at 30 and 60, and the final
						// flush writes the last 5.
						if (rows % 30 == 0) {
							session.flush();
							session.clear();
						}
					}
					session.flush();
					session.clear();
					return new Integer(rows);
				}
			});
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public void saveAll(final List<?> aList) {
		long start = System.currentTimeMillis();
		try {
			super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
				@Override
				public Object doInHibernate(Session session) {
					int rows = 0;
					for (Object c : aList) {
						// save always inserts, while saveOrUpdateAll lets Hibernate choose between
						// insert and update; the 30-item batching is the same.
						session.save(c);
						rows++;
						if (rows % 30 == 0) {
							session.flush();
							session.clear();
						}
					}
					session.flush();
					session.clear();
					return new Integer(rows);
				}
			});
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}

	}

	/**
	 * Inserts every item through a stateless session of its own, outside any transaction or
	 * shared session: nothing is cached, each insert goes to the database at once.
	 */
	@Override
	public void saveAllWithoutTransaction(final List<?> aList) {
		long start = System.currentTimeMillis();
		try (StatelessSession session = getSessionFactory().openStatelessSession()) {
			for (Object c : aList) {
				// An exception from one item stops the loop, so later items are not inserted.
				session.insert(c);
			}
		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public void updateAll(final List<?> aList) {
		long start = System.currentTimeMillis();
		try {
			super.getHibernateTemplate().execute(new HibernateCallback<Object>() {
				@Override
				public Object doInHibernate(Session session) {
					int rows = 0;
					for (Object c : aList) {
						// update reattaches each instance as an existing row; the 30-item batching
						// matches saveAll.
						session.update(c);
						rows++;
						if (rows % 30 == 0) {
							session.flush();
							session.clear();
						}
					}
					session.flush();
					session.clear();
					return new Integer(rows);
				}
			});

		} finally {
			DBMeasurement.addWrite(System.currentTimeMillis() - start);
		}
	}

	@Override
	public int executeSql(String aSql) {
		// Without a data source nothing runs and 0 is returned.
		if (simpleJdbcTemplate != null) {
			long start = System.currentTimeMillis();
			try {
				try {
					int rowsAffected = simpleJdbcTemplate.update(aSql);
					// This uses the logger inherited from Spring's DaoSupport, not the log field.
					if (logger.isDebugEnabled()) {
						logger.debug(rowsAffected + " rows affected by SQL: " + aSql);
					}
					return rowsAffected;
				} catch (DataAccessException ex) {
					if (logger.isWarnEnabled()) {
						logger.warn("SQL: " + aSql + " failed", ex);
					}
					// A failed statement is logged and returns 0, the same result as a statement
					// that matched no rows.
					return 0;
				}
			} finally {
				DBMeasurement.addWrite(System.currentTimeMillis() - start);
			}
		}
		return 0;
	}

	@Override
	public int count(DetachedCriteria detachedCriteria) {
		SessionFactory sessionFactory = getSessionFactory();
		if (sessionFactory == null) {
			throw new UnhandledException("Session Factory not found");
		}
		// getCurrentSession needs a session bound to the current context, such as an active
		// transaction; without one Hibernate throws.
		Criteria criteria = detachedCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
		// Every matching row is loaded and counted in memory, so 1000 matches fetch 1000 entities.
		// DBMeasurement does not time this method.
		return criteria.list().size();
	}
}
