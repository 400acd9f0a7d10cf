package com.velvera.ssm.dao.persistent.internal;

import org.hibernate.dialect.SQLServer2008Dialect;

/**
 * SQL Server 2008 dialect that maps timestamp columns to the DATETIME
 * datatype instead of DATETIME2.
 */
public class NotUseDateTime2SQLServer2008Dialect extends SQLServer2008Dialect {
	public NotUseDateTime2SQLServer2008Dialect() {
		// The parent constructor must run first, so this registration replaces its mapping for the
		// same type code.
		super();
		// 93 refers to java.sql.Types.TIMESTAMP
		registerColumnType(93, "datetime");
	}
}
