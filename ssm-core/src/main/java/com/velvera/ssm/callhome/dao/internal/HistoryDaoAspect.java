/*
 * Switches the PostgreSQL enable_nestloop planner setting on before each call into
 * HistoryDaoPostgresImpl and off after it, through the shared ssmDao.
 */
package com.velvera.ssm.callhome.dao.internal;

import com.velvera.ssm.dao.persistent.internal.ISSMDao;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;

@Aspect
public class HistoryDaoAspect {
    @Autowired
    @Resource(name = "ssmDao")
    private ISSMDao ssmDao;

    private static final String HISTORY_DAO_POSTGRES = "execution(* com.velvera.ssm.callhome.dao.internal.HistoryDaoPostgresImpl.*(..))";
    @Before(HISTORY_DAO_POSTGRES)
    public void enableNestLoopBeforeHistoryDaoCall(JoinPoint joinPoint) {
        ssmDao.executeSql("set enable_nestloop=on;");
    }
    @After(HISTORY_DAO_POSTGRES)
    public void disableNestLoopAfterHistoryDaoCall(JoinPoint joinPoint) {
        ssmDao.executeSql("set enable_nestloop=off;");
    }
}
