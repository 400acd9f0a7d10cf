package com.velvera.ssm.dao;

/**
 * This is object factory class, in order to provide Dao Object for Upper Layer to access DB
 *
 */
public interface IDaoFactory {
    /**
     * get Dao Object from Factory
     */
    <P> P getDaoObject(Class<P> objectClass);
}
