/*
 * Hibernate UserType for one INTEGER column. nullSafeGet reads with getInt. nullSafeSet writes
 * null as SQL NULL and any Number as its int value. Because the values are immutable, deepCopy,
 * disassemble, assemble and replace all return the value they are given.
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
 * Integer column type that reads a SQL NULL as 0, so a primitive int property can map a nullable
 * column. Values are written as they are.
 */
public class NullToEmptyIntegerType implements UserType {

    private static final int[] SQL_TYPES = {Types.INTEGER};

    @Override
    public int[] sqlTypes() {
        return SQL_TYPES;
    }

    @Override
    public Class<?> returnedClass() {
        return Integer.class;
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
        // A stored NULL and a stored 0 both load as 0, so after loading they cannot be told apart;
        // saving the property again writes 0 where NULL was.
        int value = rs.getInt(names[0]);
        // getInt gives 0 for NULL, which is the value wanted.
        return value;
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
            throws SQLException {
        if (value == null) {
            st.setNull(index, Types.INTEGER);
        } else {
            // The cast to Number also accepts Long or Short. A long outside int range wraps:
            // 2147483648L is written as -2147483648.
            st.setInt(index, ((Number) value).intValue());
        }
    }

    @Override
    public Object deepCopy(Object value) {
        // Integers are immutable.
        return value;
    }

    @Override
    public boolean isMutable() {
        // False tells Hibernate the value never changes in place, so it can keep the same object
        // in snapshots and caches.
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
        // On merge, the detached value is used directly because there is nothing inside it to
        // copy.
        return original;
    }
}
