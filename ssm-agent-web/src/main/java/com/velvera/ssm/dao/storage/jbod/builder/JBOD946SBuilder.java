package com.velvera.ssm.dao.storage.jbod.builder;

import com.velvera.ssm.dao.storage.jbod.model.DriveBay;
import com.velvera.ssm.dao.storage.jbod.model.Expander;
import com.velvera.ssm.dao.storage.jbod.model.ExpanderModule;
import com.velvera.ssm.dao.storage.jbod.model.ISASDevice;
import com.velvera.ssm.dao.storage.jbod.model.ISASPort;
import com.velvera.ssm.dao.storage.jbod.model.JBODChassis;
import com.velvera.ssm.dao.storage.jbod.model.NarrowPort;
import com.velvera.ssm.dao.storage.jbod.model.WidePort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the JBOD chassis model for SC946S.
 * <p>An ExpanderModule has two expanders (front and rear) and 4 module wide-ports.</p>
 * <p>The index of ISASPort on each expander as following:</p>
 * <ul>
 * <li>Input ports: 38 39 40 41, 42 43 44 45</li>
 * <li>OUT ports: 30 31 32 33, 34 35 36 37</li>
 * <li>Drive ports: 0 ~ 29</li>
 * </ul>
 */
class JBOD946SBuilder extends JBODChassisBuilder {
    private static Logger logger = LoggerFactory.getLogger(JBOD946SBuilder.class);
    final static String MODEL_NAME_SC946S = "SC946S";

    //SC946S ExpanderModule port index.
    static int[] INPUT1_INDEX = {38, 39, 40, 41};
    static int[] INPUT2_INDEX = {42, 43, 44, 45};
    static int[] DISK_INDEX = { 0,  1,  2,  3,
                                4,  5,  6,  7,
                                8,  9, 10, 11,
                               12, 13, 14, 15,
                               16, 17, 18, 19,
                               20, 21, 22, 23,
                               24, 25, 26, 27,
                               28, 29 };
    static int[] OUTPUT1_INDEX = {30, 31, 32, 33};
    static int[] OUTPUT2_INDEX = {34, 35, 36, 37};

    public JBOD946SBuilder(List<Expander> expanders) {
        super(expanders);
    }

    /**
     * To get the firstly expanders by searching for the ones that have no device, or
     * a device which is not a known expander, connected on the first port of INPUT1/INPUT2.
     * 
     * @param wwnToExpanders known expanders by WWN
     * @return the first expander of each chain
     */
    private List<Expander> searchFirstExpanders(Map<String, Expander> wwnToExpanders) {
        // A chain head is an expander whose first IN1 phy (38) or first IN2 phy (42) has no
        // device, or has a device that is not among the known expanders. Only these two phys are
        // checked, not the whole wide ports.
        List<Expander> firstExpandList = mExpanders.stream().filter(expander -> {
            ISASPort port1 = expander.getPort(INPUT1_INDEX[0]);
            ISASPort port2 = expander.getPort(INPUT2_INDEX[0]);

            if (port1.getAttachedDevice() == null || port2.getAttachedDevice() == null) {
                return true;
            }

            if (port1.getAttachedDevice() != null
                    && !wwnToExpanders.containsKey(port1.getAttachedDevice().getWWN())) {
                return true;
            }

            if (port2.getAttachedDevice() != null
                    && !wwnToExpanders.containsKey(port2.getAttachedDevice().getWWN())) {
                return true;
            }

            return false;
        })
        .peek(expander -> logger.debug("wwn: {}", expander.getAddress()))
        .collect(Collectors.toList());
        return firstExpandList;
    }
    
    /**
     * Chain the physical link of Expander device, make the top to leaf expanders into a List.<br/>
     * 
     * Using recursion to list the sub trunk of expander. Stop condition is that one of the OUT
     * ports(30, 34) has no attached device, or the devices on them are not the same {@code Expander}.
     * 
     * @param root root expander to search the devices
     * @param wwnToExpanders known expanders by WWN
     * @return the <strong>sequences expanders</strong> under the <strong>{@code root}</strong>expander
     */
    private List<Expander> listLinkedExpanders(Expander root, Map<String, Expander> wwnToExpanders) {
        /**
         * Rule to parse the OUT expander. Get the
         *   1. OUTPUT1 (30x) and OUTPUT2 (34x).
         *   2. If one of them have no connected device, exit;
         */
        ISASPort out1 = root.getPort(OUTPUT1_INDEX[0]);
        ISASPort out2 = root.getPort(OUTPUT2_INDEX[0]);
        ISASDevice outputDevice1 = out1.getAttachedDevice();
        ISASDevice outputDevice2 = out2.getAttachedDevice();

        List<Expander> expanders = new ArrayList<Expander>();
        // Root goes in first, so the returned list is never empty and runs from the chain head
        // downward.
        expanders.add(root);

        // An end of expander, add self into list
        if (outputDevice1 == null || outputDevice2 == null) {
            logger.debug("Leaf expander: wwn={}, platform_name={}", root.getWWN(), root.getPlatformName());
            return expanders;
        }

        // If output1 and 2 are the same expander, parse it.
        if (outputDevice1 instanceof Expander
                && outputDevice1.getWWN().equals(outputDevice2.getWWN())) {
            
            Expander left = (Expander)outputDevice1;
            List<Expander> leftExps = listLinkedExpanders(left, wwnToExpanders);
            expanders.addAll(leftExps);
        }

        return expanders;
    }

    @Override
    protected List<ExpanderModule> makeExpanderModules() {
        // Collectors.toMap throws IllegalStateException if two expanders report the same WWN.
        Map<String, Expander> wwnToExpanders = mExpanders.stream()
                .collect(Collectors.toMap(Expander::getWWN, Function.identity()));
        
        List<Expander> firstExpanders = searchFirstExpanders(wwnToExpanders);
        List<ExpanderModule> modules = new ArrayList<ExpanderModule>(); 
        List<List<Expander>> expanderListGroup = new ArrayList<List<Expander>>();

        // Each head starts its own chain, so there is one list per cable chain.
        firstExpanders.stream().forEach(root -> {
            List<Expander> expanderList = listLinkedExpanders(root, wwnToExpanders);
            expanderListGroup.add(expanderList);
        });

        logger.debug("Expander list group size: {}", expanderListGroup.size());

       
        expanderListGroup.stream().forEach(expanders -> {
            
            //Expanders are paired into modules; an unpaired last expander is skipped.
            int listSize = expanders.size();
            // Consecutive expanders are paired. For example, a chain A,B,C,D,E gives modules (A,B)
            // and (C,D), and E is dropped.
            for (int index=0;index < listSize; index +=2) {
                ExpanderModule module;

                Expander frontExpander = expanders.get(index);
                if (listSize == index+1) {
                    logger.warn("Can't find the rear expander for {}", frontExpander.getAddress());
                    // This leaves only the lambda for the current chain. Other chains are still
                    // paired.
                    return;
                }
                Expander reverExpander = expanders.get(index+1);

                //Default order is top front expander, the second one is rear expaner.
                module = new ExpanderModule();
                // Position 0 is the front expander and position 1 is the rear. setupExpandersPorts
                // and setupModulePorts read them with get(0) and get(1).
                module.addExpanders(frontExpander, reverExpander);
                modules.add(module);
            }
        });

        return modules;
    }

    /**
     * Make a list of DriveBay on this Expander Module. The bays are numbered in order over the
     * disk ports of each expander of the module.
     * 
     * @param module contain disk chain to get {@link NarrowPort}
     */
    private void makeDriveBays(ExpanderModule module) {
        // Numbering continues across both expanders. With 30 disk ports each, the front gives bays
        // 0–29 and the rear gives bays 30–59.
        int bayIndex = 0;
        for (Expander expander: module.getExpanders()) {
            for (NarrowPort port : expander.getDiskPorts()) {
                DriveBay bay = new DriveBay(bayIndex++, port);
                module.addDriveBay(bay);
            }
        }
    }

    /**
     * The wide port's phys are added in array order.
     */
    private WidePort createWidePort(int index, Expander expander, int portIndex[]) {
        WidePort port = new WidePort();
        port.setIndex(index);
        for(int i : portIndex) {
            port.addPort(expander.getPort(i));
        }
        return port;
    }

    private void setupExpanderWidePort(Expander expander) {
        // Create the wide port for each expander.
        expander.addExpPort(createWidePort(0x01, expander, OUTPUT1_INDEX));
        expander.addExpPort(createWidePort(0x02, expander, OUTPUT2_INDEX));
        expander.addExpPort(createWidePort(0x03, expander, INPUT1_INDEX));
        expander.addExpPort(createWidePort(0x04, expander, INPUT2_INDEX));
    }

    private void setupExpanderDiskPort(Expander expander) {
        for (int i=0; i<DISK_INDEX.length; i++) {
            // A port at a disk index that is not a NarrowPort throws ClassCastException here.
            NarrowPort port = (NarrowPort)expander.getPort(DISK_INDEX[i]);
            if (port == null) {
                logger.warn("Can't get port {} of {}", i, expander.getAddress());
                // A placeholder keeps exactly 30 disk ports per expander, so bay numbers stay
                // aligned when a phy is missing.
                port = new NarrowPort();
                port.setParentDevice(expander)
                    .setIndex(i);
            }

            expander.addDiskPort(port);
        }        
    }

    @Override
    protected void setupExpandersPorts(List<ExpanderModule> modules) {
        // This expects exactly two expanders per module, as makeExpanderModules builds them. It
        // must run before setupModulePorts, which reads these wide ports.
        modules.stream().forEach(module -> {
            List<Expander> expanders = module.getExpanders();

            Expander prmExp = expanders.get(0);
            setupExpanderWidePort(prmExp);
            setupExpanderDiskPort(prmExp);

            Expander secExp = expanders.get(1);
            setupExpanderWidePort(secExp);
            setupExpanderDiskPort(secExp);

            // process
            makeDriveBays(module);
        });
    }

    /**
     * Copy the narrow ports of an expander wide-port into a new Wide-Port with the index on
     * Expander-Module view.
     * 
     * @param wideIndex index on Expander-Module view
     * @param windPort expander wide-port to copy the ports from
     * @return WidePort
     */
    private WidePort createWidePort(int wideIndex, WidePort windPort) {
        WidePort widePort = new WidePort();
        widePort.setIndex(wideIndex);

        windPort.getPorts().forEach(port -> {
            widePort.addPort(port);
        });
        return widePort;
    }

    @Override
    protected void setupModulePorts(List<ExpanderModule> modules) {
        modules.stream().forEach(module -> {
            List<Expander> expanders = module.getExpanders();

            Expander prmExp = expanders.get(0);
            List<WidePort> prmInPorts = prmExp.getExpPorts();
            // Module ports 0–1 are the front expander's IN1 and IN2. Ports 2–3 are the rear
            // expander's OUT1 and OUT2.
            module.addPort(createWidePort(0x00, prmInPorts.get(2)));
            module.addPort(createWidePort(0x01, prmInPorts.get(3)));

            Expander secExp = expanders.get(1);
            List<WidePort> secInPorts = secExp.getExpPorts();
            module.addPort(createWidePort(0x02, secInPorts.get(0)));
            module.addPort(createWidePort(0x03, secInPorts.get(1)));
        });
    }
    
    /**
     * For 946S, it need to distinguish the front-end(PRIMARY) and rear-end(SECONDARY) module.
     * The condition to check this is the platform name of the first expander: a name ending
     * with "(R)" is the rear-end.
     * 
     * @param chassis JBOD model chassis
     */
    @Override
    protected void setupPlatformName(JBODChassis chassis) {
        List<ExpanderModule> modules = chassis.getExpanderModules();
        // A chassis with no modules keeps no platform name.
        if (modules.isEmpty()) {
            return;
        }

        for (ExpanderModule module: modules) {
            List<Expander> expanders = module.getExpanders();
            if (expanders.isEmpty()) {
                logger.warn("ExpandModule should contain expander.");
                // This ends the whole method, so later modules get no position and the chassis
                // platform is not set.
                return;
            }
            Expander expander = expanders.get(0);
            // For example, a first-expander name ending in "(R)" gives SECONDARY. Any other name
            // gives PRIMARY.
            module.setPosition(expander.getPlatformName().endsWith("(R)") ?
                                    ExpanderModule.Position.SECONDARY :
                                    ExpanderModule.Position.PRIMARY);
        }

        // This is set once per chassis, whatever mix of positions its modules have.
        chassis.setPlatform(MODEL_NAME_SC946S);
    }
}
