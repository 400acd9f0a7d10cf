package com.velvera.ssm.server.web.debug;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the debug-info providers. Most of them decorate a next provider: they write their own
 * dump, then hand the context on; the innermost one packs everything.
 */
public abstract class AbstractDebugInfoProvider implements IDebugInfoProvider {
    private static Logger logger = LoggerFactory.getLogger(AbstractDebugInfoProvider.class);

    @Override
    public void collect(DebugInfoContext context) {
        logger.debug("{} collect", getClass().getSimpleName());
        collectInternal(context);
    }

    @Override
    public void cleanUp() {
        logger.debug("{} cleanUp", getClass().getSimpleName());
        cleanUpInternal();
    }

    public abstract void collectInternal(DebugInfoContext context);

    public abstract void cleanUpInternal();
}
