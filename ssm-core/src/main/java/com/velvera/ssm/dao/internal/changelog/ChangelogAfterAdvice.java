/*
 * Records a change-log entry, as Spring after-returning advice, each time an advised method
 * returns normally. The operation type comes from the method name's prefix. For save, add, update,
 * delete or remove methods, the return value is read as a stored object id. That object is loaded
 * and copied into a new pending SsmChangelog; methods with other names are ignored.
 */
package com.velvera.ssm.dao.internal.changelog;

import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmChangelog;
import com.velvera.ssm.dao.persistent.po.SsmObjects;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.AfterReturningAdvice;

public class ChangelogAfterAdvice extends SSMDaoSupport implements
		AfterReturningAdvice {
	private Logger logger = LoggerFactory.getLogger(ChangelogAfterAdvice.class);

	@Override
	public void afterReturning(Object returnValue, Method method,
			Object[] args, Object target) throws Throwable {
		int operateType = getOperateType(method);

		// Type 4 means no recognised prefix, so nothing is logged and the return value is not
		// used.
		if (operateType != 4) {
			// The advised method must return the object id as an Integer.
			SsmObjects obj = getSsmDao().get(SsmObjects.class, (Integer) returnValue);
			addChangeLog(obj.getObjectId(), operateType);
		}
	}

	private void addChangeLog(int aOId, int aOperateType) {
		SsmObjects obj = getSsmDao().get(SsmObjects.class, aOId);
		logger.debug("OID={}", obj.getObjectId());
		String type = ObjectTypeEnum.valueOf(obj.getObjecttypeId()).toString();

		SsmChangelog log = new SsmChangelog();
		log.setIsTrigger(0);
		log.setEntryTime(new Date());
		log.setInstanceId(obj.getInstanceId());
		log.setOperateType(aOperateType);
		log.setObjectId(obj.getObjectId());
		log.setName1(obj.getName1());
		log.setName2(obj.getName2());
		log.setTypeName(type);
		getSsmDao().save(log);

	}

	private int getOperateType(Method aMethod) {

		// Lowercasing with a fixed English locale keeps prefix matching independent of the default
		// locale; for example, updateHost becomes updatehost and maps to 2.
		final String method = aMethod.getName().toLowerCase(Locale.ENGLISH);

		// indexOf(...) == 0 tests that the name starts with the word; save and add give 1, update
		// 2, delete and remove 3.
		if (method.indexOf("save") == 0 || method.indexOf("add") == 0) {
			return 1;
		} else if (method.indexOf("update") == 0) {
			return 2;
		} else if (method.indexOf("delete") == 0 || method.indexOf("remove") == 0) {
			return 3;
		} else {
			return 4;
		}

	}
}
