/*
 * Holds the settings for running an embedded Java script: the script file, arguments, timeout and
 * working directory. It also keeps a map of resource suppliers keyed by class. A context can be
 * built from a command line, where the first token becomes the script file and the rest become the
 * arguments. It can also be built with chained setters, each of which returns this. getResource
 * calls the stored supplier on every lookup and returns null when nothing is registered for the
 * class.
 */
package com.velvera.ssm.common.embedded;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.resultstore.ICheckResultStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmbeddedJavaContext implements IEmbeddedJavaResource {
    private static Logger logger = LoggerFactory.getLogger(EmbeddedJavaContext.class);
    private String scriptFile;
    private String[] args;
    private long timeout;
    private String workingDir;
    /**
     * Created lazily by the first setResource call and null until then.
     */
    private Map<Class<?>, Supplier<?>> resources;

    public EmbeddedJavaContext() {
    }

    public EmbeddedJavaContext(String aCommand) {
        // An empty command leaves every field unset, so isEmbeddedJava returns false.
        if (StringUtil.isEmpty(aCommand)) {
            return;
        }
        List<String> strList = StringUtil.splitCommand(aCommand, ' ');
        scriptFile = strList.get(0);
        strList.remove(0);
        args = strList.toArray(new String[0]);
    }

    public boolean isEmbeddedJava() {
        if (scriptFile == null) {
            return false;
        }
        // An IO failure during the check is logged and treated as not embedded.
        try {
            return EmbeddedJavaManager.isEmbeddedJava(scriptFile);
        } catch (IOException ex) {
            logger.warn("", ex);
            return false;
        }
    }

    public String getScriptFile() {
        return scriptFile;
    }

    public String[] getArgs() {
        return args;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public EmbeddedJavaContext setScriptFile(String aScriptFile) {
        this.scriptFile = aScriptFile;
        return this;
    }

    public EmbeddedJavaContext setArgs(String[] aArgs) {
        this.args = aArgs;
        return this;
    }

    public EmbeddedJavaContext setTimeout(long aTimeout) {
        this.timeout = aTimeout;
        return this;
    }

    public EmbeddedJavaContext setWorkinfDir(String aWorkinfDir) {
        this.workingDir = aWorkinfDir;
        return this;
    }

    public <T> EmbeddedJavaContext setResource(Class<T> aClass, Supplier<T> aSupplier) {
        if (resources == null) {
            resources = new HashMap<>();
        }
        // Registering the same class again replaces the earlier supplier.
        resources.put(aClass, aSupplier);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResource(Class<T> aClass) {
        if (resources == null) {
            return null;
        }
        Supplier<?> supplier = resources.get(aClass);
        if (supplier == null) {
            return null;
        }
        // The cast is unchecked, but setResource ties each supplier's type to its key class.
        return (T) supplier.get();
    }

    public ICheckResultStore getCheckResultStore() {
        return getResource(ICheckResultStore.class);
    }

    public EmbeddedJavaContext setCheckResultStore(Supplier<ICheckResultStore> aSupplier) {
        // The store is registered as a supplier, so each call to getCheckResultStore asks the
        // supplier again.
        return setResource(ICheckResultStore.class, aSupplier);
    }
}
