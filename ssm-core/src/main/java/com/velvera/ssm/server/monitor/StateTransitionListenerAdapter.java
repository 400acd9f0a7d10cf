/*
 * Listener base with no-op change callbacks that, unlike the IDaoAware defaults, keeps and returns
 * its own DAO.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.server.dao.DaoFactory;
import com.velvera.ssm.server.dao.IDao;

public class StateTransitionListenerAdapter implements IStateTransitionListener {

    /**
     * Taken from DaoFactory as each adapter is created; setDao replaces it, including with null.
     */
    private IDao mDao = DaoFactory.getDao();

    public StateTransitionListenerAdapter() {

    }

    @Override
    public IDao getDao() {
        return this.mDao;
    }

    @Override
    public void setDao(IDao dao) {
        this.mDao = dao;
    }

    @Override
    public void change(IHostItem hostItem, StateTransitionEnum stateTrans) {
    }

    @Override
    public void change(IServiceItem serviceItem, StateTransitionEnum stateTrans) {
    }

}
