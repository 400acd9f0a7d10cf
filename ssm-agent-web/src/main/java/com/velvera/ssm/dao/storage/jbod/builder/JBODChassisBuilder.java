package com.velvera.ssm.dao.storage.jbod.builder;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide the interface and main flow for {@link JBODChassis} creation.
 * <p>Offer one static method and some interface method. </p>
 * 
 */
public abstract class JBODChassisBuilder {
    private static Logger logger = LoggerFactory.getLogger(JBODChassisBuilder.class);
    //The expanders set data from factory method.
    protected List<Expander> mExpanders = null;
    
    protected JBODChassisBuilder(List<Expander> expanders) {
        mExpanders = expanders;
    }
    
    /**
     * Find the order of connection Expander-Devices and make up the expander modules.
     * 
     * @return a list of {@link ExpanderModule}s
     */
    protected abstract List<ExpanderModule> makeExpanderModules();
    
    /**
     * Setup {@code NarrowPort} and {@code WidePort} on Expander.
     * 
     * @param modules expanders
     */
    protected abstract void setupExpandersPorts(List<ExpanderModule> modules);
    
    
    /**
     * Setup Module information (such as disk order index, and etc).
     * 
     * @param modules
     */
    protected abstract void setupModulePorts(List<ExpanderModule> modules);
    
    /**
     * Set platform name of JBOD, it might be different based on Expander founded.
     * 
     * @param chassis chassis to set the platform name on
     */
    protected abstract void setupPlatformName(JBODChassis chassis);

    /**
     * Build one {@link JBODChassis} per enclosure from the expanders.
     * 
     * @return {@link JBODChassis} we want.
     */
    public List<JBODChassis> build() {
        // Order matters. Module ports reuse expander wide ports, and platform setup reads the
        // modules already added to the chassis.
        List<ExpanderModule> modules = makeExpanderModules();
        logger.debug("Expander module size: {}", modules.size());

        //setup wide port
        setupExpandersPorts(modules);
        // This must follow setupExpandersPorts, because it reads the wide ports created there.
        setupModulePorts(modules);
        
        List<JBODChassis> chassises = new ArrayList<JBODChassis>();
        // There is one chassis per enclosure id. LinkedHashMap keeps first-seen order, so chassis
        // follow module order.
        Map<String, List<ExpanderModule>> groupList = groupJBODChassis(modules);
        for (List<ExpanderModule> param: groupList.values()) {
            JBODChassis chassis = new JBODChassis();
            param.forEach(module -> {
                chassis.addExpanderModule(module);
            });
            // This is called after all modules are added, because the 946S builder derives
            // positions from the chassis's modules.
            setupPlatformName(chassis);
            chassises.add(chassis);
        }

        return chassises;
    }

    /**
     * Group the modules by enclosure id, and make one group to one JBODChassis.
     * 
     * @param modules group modules
     * @return a map object that key is enclosure id and value is list of {@link ExpanderModule}.
     */
    private Map<String, List<ExpanderModule>> groupJBODChassis(List<ExpanderModule> modules) {
        Map<String, List<ExpanderModule>> map = new LinkedHashMap<String, List<ExpanderModule>>();
        
        for (ExpanderModule module: modules) {
            // LinkedHashMap accepts a null key, so modules without an enclosure id share one
            // group.
            String enclosureId = module.getEnclosureId();
            List<ExpanderModule> expModes = map.get(enclosureId);
            if (expModes == null) {
                expModes = new ArrayList<ExpanderModule>();
            }

            expModes.add(module);
            map.put(enclosureId, expModes);
        }
        
        return map;
    }

    
    /**
     * The platform string is prefix-matched by JBODPlatform.parse. Unkown or any other value
     * throws UnhandledException, and a null platform fails inside parse.
     */
    public static JBODChassisBuilder create(String platform, List<Expander> expanders) {
        JBODPlatform rawPlatform = JBODPlatform.parse(platform);
        
        switch (rawPlatform) {
        case SMC946S:
            return new JBOD946SBuilder(expanders);
        case SMC946E:
            return new JBOD946EDBuilder(expanders);
        default:
            throw new UnhandledException(StringUtil.apendStrings(new Object[]{"Unsupport platform: ", platform}));
        }
    }
}
