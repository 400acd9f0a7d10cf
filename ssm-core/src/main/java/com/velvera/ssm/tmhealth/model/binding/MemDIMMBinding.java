/*
 * Adds DDR3 memory DIMM monitoring to a motherboard model, but only when the model reports support
 * for it. The definition stream comes from the ResourceCreator and is parsed by
 * MemDIMMConfigFactory for the trimmed product name. The resulting config is handed to the
 * motherboard object through addForMemDIMM. Exceptions raised along the way are logged rather than
 * passed to the caller, and the stream is closed whenever it was opened.
 */
package com.velvera.ssm.tmhealth.model.binding;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;
import com.velvera.ssm.tmhealth.config.memddr.MemDIMMConfigFactory;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IMotherboardObject;
import com.velvera.ssm.tmhealth.model.MotherboardModelNotExistException;
import com.velvera.ssm.tmhealth.model.ResourceCreator;
import com.velvera.ssm.tmhealth.parser.IErrorCollector;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binding DDR3 memory DIMM definition.
 */
public class MemDIMMBinding implements IModelBinding {

    private static Logger logger = LoggerFactory.getLogger(MemDIMMBinding.class);

    private ResourceCreator mResCreator;

    public MemDIMMBinding(ResourceCreator resourceCreator) {
        mResCreator = resourceCreator;
    }

    @Override
    public void bind(IMotherboardConfig config, IMotherboardObject motherboardObject, IErrorCollector errorCollector) {
        // support DDR3 DIMM or not
        if (!motherboardObject.isSupportDDR3DIMM())
            return;

        InputStream is = null;
        try {
            logger.debug("isSupportDDR3DIMM");
            is = mResCreator.getMEMDIMMInputStream();

            // A null stream throws straight into the catch below, so the caller sees only a logged
            // error and the motherboard gets no DIMM config.
            if(null == is){
                throw new RuntimeException("Monitoring of temperature status of DDR3 memory DIMM is supported, "
                        + "but cannot find history definition file: AllMEMDIMM.ini");
            }else{

                // Trimming keeps surrounding whitespace from making the lookup miss; for example,
                // " ABC " is looked up as "ABC".
                String productName = mResCreator.getProductName().trim();
                IMemDIMMConfig memdimmConfig = MemDIMMConfigFactory.read(is, productName);
                if (null == memdimmConfig) {
                    throw new MotherboardModelNotExistException("Cannot find motherboard '" + productName
                            + "' in the configuration for DDR3 memory DIMM.", productName);
                }

                motherboardObject.addForMemDIMM(memdimmConfig);

                for (IMonitorItemObject mio : motherboardObject.getMonitorItemObjects()) {
                    logger.debug("item name={}", mio.getName());
                }
            }

        } catch (Exception e) {
            logger.error("Bind DDR3 config fail!!!", e);
        } finally {
            // The stream is closed here whether parsing succeeded or failed, and a close failure
            // is only logged at debug level.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.debug("Close DDR3 definition stream fail", e);
                }
            }
        }

    }

}
