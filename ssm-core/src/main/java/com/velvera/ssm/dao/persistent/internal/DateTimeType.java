/*
 * Hibernate UserType that maps a java.util.Date property to one TIMESTAMP column. nullSafeGet and
 * nullSafeSet convert through epoch milliseconds. disassemble, assemble and replace all go through
 * deepCopy, so each hands out its own Date rather than the object it was given.
 */
package com.velvera.ssm.dao.persistent.internal;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Date and time column type: a java.util.Date property on a SQL TIMESTAMP column. It reads a
 * java.util.Date (not a java.sql.Timestamp), so the values compare equal to the dates the code
 * makes; NULL stays null.
 */
public class DateTimeType implements UserType {

    private static final int[] SQL_TYPES = {Types.TIMESTAMP};

    @Override
    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    @Override
    public Class<?> returnedClass() {
        return Date.class;
    }

    @Override
    public boolean equals(Object x, Object y) {
        return Objects.equals(x, y);
    }

    @Override
    public int hashCode(Object x) {
        return Objects.hashCode(x);
    }

    @Override
    public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
            throws SQLException {
        Timestamp value = rs.getTimestamp(names[0]);
        // Timestamp.getTime includes whole milliseconds, so 12:00:00.123 comes back with its .123;
        // any finer nanoseconds are dropped.
        return (value == null) ? null : new Date(value.getTime());
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
            throws SQLException {
        if (value == null) {
            st.setNull(index, Types.TIMESTAMP);
        } else {
            // A non-null value that is not a Date fails here with ClassCastException.
            st.setTimestamp(index, new Timestamp(((Date) value).getTime()));
        }
    }

    @Override
    public Object deepCopy(Object value) {
        return (value == null) ? null : new Date(((Date) value).getTime());
    }

    @Override
    public boolean isMutable() {
        // True because a Date can be changed in place, so Hibernate must work with deepCopy
        // results instead of sharing the property's own object.
        return true;
    }

    @Override
    public Serializable disassemble(Object value) {
        // Date is Serializable, so the copy can be cached as is; null stays null.
        return (Serializable) deepCopy(value);
    }

    @Override
    public Object assemble(Serializable cached, Object owner) {
        return deepCopy(cached);
    }

    @Override
    public Object replace(Object original, Object target, Object owner) {
        return deepCopy(original);
    }
}
