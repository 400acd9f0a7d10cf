package com.velvera.ssm.common.io;

import java.io.File;
import java.util.function.Supplier;

/**
 * The common interface of all file data supplier, to supply specified file object
 */
public interface IFileDataSupplier<T> extends Supplier<T> {
    /**
     * Get the file object specified by concrete recognizer
     * @return the file object
     */
    File getFile();
}
