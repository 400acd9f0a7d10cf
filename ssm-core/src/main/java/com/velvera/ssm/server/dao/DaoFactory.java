package com.velvera.ssm.server.dao;

/**
 * Hands out the engine's database helper. DaoUtil keeps no state of its own (it looks the
 * DAO objects up through the ServiceLocator on each call), so one instance is shared.
 */
public final class DaoFactory {

    private static final IDao DAO = new DaoUtil();

    private DaoFactory() {
    }

    public static IDao getDao() {
        return DAO;
    }
}
