/*
 * Optional DAO holder: by default getDao returns null and setDao ignores its argument.
 */
package com.velvera.ssm.server.monitor;

import com.velvera.ssm.server.dao.IDao;

public interface IDaoAware {
    default IDao getDao() {
        return null;
    }
    default void setDao(IDao dao) {
    }
}
