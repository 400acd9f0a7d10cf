/*
 * A serializable supplier of Strings, usable as a stored lambda.
 */
package com.velvera.ssm.web.lambda;

public interface IStringSupplier extends ISerializableSupplier<String> {
}
