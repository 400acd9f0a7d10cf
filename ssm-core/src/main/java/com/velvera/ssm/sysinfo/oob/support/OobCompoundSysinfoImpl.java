package com.velvera.ssm.sysinfo.oob.support;

import com.velvera.ssm.sysinfo.core.SysInfoException;
import com.velvera.ssm.sysinfo.oob.OobSysinfoEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * OobCompoundSysinfoImpl is responsible for containing multiple OOB implementations, providing 
 * you a way to realize the requirement of filtering out the desired SysInfo object and 
 * performing similar kind of operations. 
 * 
 * <p>In other words, OobCompoundSysinfoImpl maintains multiple OobSysinfoSupports 
 * instead of an individual one. 
 * Just adding/removing supports to/from this class, and the OobSysinfoEnum provided 
 * by those supports can be used in the application layer.</p> 
 */
public class OobCompoundSysinfoImpl implements IOobSysinfoSupport {
    /**
     * Holds only supports whose parse succeeded, so mOobSysinfoSupports may hold keys missing
     * here.
     */
    private Map<OobSysinfoEnum, ITagFinder> mOobSysinfoFinders = new HashMap<OobSysinfoEnum, ITagFinder>();
    private Map<OobSysinfoEnum, IOobSysinfoSupport> mOobSysinfoSupports = null;

    public OobCompoundSysinfoImpl() {
        this.mOobSysinfoSupports = new HashMap<OobSysinfoEnum, IOobSysinfoSupport>();
    }
    
    @Override
    public ITagFinder parseSysinfoContent() throws SysInfoException {
        // The compound does no parsing of its own and always returns null; use
        // parseAllSysinfoContent instead.
        return null;
    }
    
    /**
     * Add a sysinfo support under the key mapped, which is one of {@link OobSysinfoEnum}. 
     * 
     * @param aEnum the key mapped
     * @param aSysinfoSupport the support to be added
     */
    public void addSysinfoSupport(OobSysinfoEnum aEnum, IOobSysinfoSupport aSysinfoSupport) {
        // The guard checks finders, not supports. A key whose parse failed can therefore be added
        // again and replaced, while a key that parsed successfully keeps its first support.
        if (this.mOobSysinfoFinders.containsKey(aEnum)) {
            return;
        }
        
        try {
            // The support is stored before parsing, so it stays listed even if parsing fails.
            this.mOobSysinfoSupports.put(aEnum, aSysinfoSupport);
            
            // Parsing happens eagerly, once, at add time.
            ITagFinder tagFinder = aSysinfoSupport.parseSysinfoContent();
            this.mOobSysinfoFinders.put(aEnum, tagFinder);
        
        } catch (SysInfoException e) {
            // a support that fails to parse gets no tag finder
        }
    }
    
    /**
     * Remove the sysinfo support mapped by the key from all maps. 
     * 
     * @param aEnum the key mapped
     */
    public void removeSysinfoSupport(OobSysinfoEnum aEnum) {
        // Keys that were never added have no support, so removal returns early for them.
        if (!this.mOobSysinfoSupports.containsKey(aEnum)) {
            return;
        }
        
        this.mOobSysinfoFinders.remove(aEnum);
        this.mOobSysinfoSupports.remove(aEnum);
    }
    
    /**
     * Returns all added IOobSysinfoSupports
     * 
     * @return the map of all added IOobSysinfoSupports.
     */
    public Map<OobSysinfoEnum, IOobSysinfoSupport> getSysinfoSupports() {
        // Returns the live internal map, so changes made by the caller affect this instance.
        return this.mOobSysinfoSupports;
    }
    
    /**
     * Returns the {@link ITagFinder}s parsed from the added supports. 
     * 
     * @return a map of all sysinfo TagFinders mapped by {@link OobSysinfoEnum}
     * @throws SysInfoException declared for callers; not thrown here.
     */
    public Map<OobSysinfoEnum, ITagFinder> parseAllSysinfoContent() throws SysInfoException {
        // No parsing happens here; this returns the finders built by addSysinfoSupport.
        return this.mOobSysinfoFinders;
    }

}
