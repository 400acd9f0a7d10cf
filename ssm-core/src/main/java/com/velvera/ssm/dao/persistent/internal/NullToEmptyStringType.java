/*
 * Hibernate UserType for one VARCHAR column that turns a NULL into an empty string on read. Writes
 * pass values through unchanged, so a NULL column that is loaded and then saved again holds an
 * empty string instead of NULL. Copy, cache and merge hand back the same object.
 */
package com.velvera.ssm.dao.persistent.internal;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * String column type that reads a SQL NULL as the empty string, so an unset IPMI, WOL or MAC
 * column gives "" rather than null. Values are written as they are.
 */
public class NullToEmptyStringType implements UserType {

    private static final int[] SQL_TYPES = {Types.VARCHAR};

    @Override
    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    @Override
    public Class<?> returnedClass() {
        return String.class;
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
        String value = rs.getString(names[0]);
        // Only null is replaced; an empty or whitespace-only value in the column comes back
        // exactly as stored.
        return (value == null) ? "" : value;
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
            throws SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            // A non-null value that is not a String fails this cast with ClassCastException.
            st.setString(index, (String) value);
        }
    }

    @Override
    public Object deepCopy(Object value) {
        // Strings are immutable.
        return value;
    }

    @Override
    public boolean isMutable() {
        // False, so Hibernate may keep the same String object in snapshots and the second-level
        // cache without copying it.
        return false;
    }

    @Override
    public Serializable disassemble(Object value) {
        return (Serializable) value;
    }

    @Override
    public Object assemble(Serializable cached, Object owner) {
        return cached;
    }

    @Override
    public Object replace(Object original, Object target, Object owner) {
        // On merge, the detached string is used as the new value; target is ignored.
        return original;
    }
}
