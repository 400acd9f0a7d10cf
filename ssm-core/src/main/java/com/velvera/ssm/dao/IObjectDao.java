package com.velvera.ssm.dao;

import java.util.List;

/**
 * Generic persistence operations that are not tied to a particular entity type.
 */
public interface IObjectDao {

    void deleteAll(List<?> objects);

    void save(Object obj);

    void update(Object obj);

    <T> List<T> loadAll(Class<T> obj);

}
