/*
 * Maps execution outcomes onto a fixed set of grid status values, through a small wrapper that
 * turns any function from a source type into a status lookup.
 */
package com.velvera.ssm.web.comp.slickgrid;

import com.velvera.ssm.common.exec.IExecResult;

import java.util.function.Function;

public enum ExecStatus {
    busy, success, failure, warning, unknown;

    public static class TypeConverter<T> {
        private Function<T, ExecStatus> function;

        public TypeConverter(Function<T, ExecStatus> aFunction) {
            function = aFunction;
        }

        public ExecStatus valueOf(T t) {
            return function.apply(t);
        }
    }

    public static <T> TypeConverter<T> converter(Function<T, ExecStatus> aFunction) {
        return new TypeConverter<T>(aFunction);
    }

    /**
     * The checks run in the order success, warning, unknown, so a result flagged both warning and
     * unknown yields warning; busy is never returned here.
     */
    public static ExecStatus valueOf(IExecResult aIExecResult) {
        TypeConverter<IExecResult> conv = converter((result) -> {
            return result.isSuccess() ? success
                    : (result.isWarning() ? warning : (result.isUnknown() ? unknown : failure));
        });
        return conv.valueOf(aIExecResult);
    }
}
