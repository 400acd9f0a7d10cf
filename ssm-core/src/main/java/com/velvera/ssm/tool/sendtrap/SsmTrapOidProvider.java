/*
 * Loads a fixed set of MIB files into a jsmiparser model and records, for each trap type it finds,
 * the trap's specific-type number and enterprise OID under the trap's name. The parsed model is
 * cached per thread, but the trap table is one static map shared by all threads and instances.
 * buildTable must run before any lookup, because the getters only read that map. The MIB folder is
 * a static setting that getInstance overwrites on every call, even after the singleton exists.
 */
package com.velvera.ssm.tool.sendtrap;

import com.velvera.ssm.common.Consts;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.parser.SmiParser;
import org.jsmiparser.smi.SmiMib;
import org.jsmiparser.smi.SmiSymbolMap;
import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiVersion;

public class SsmTrapOidProvider implements ITrapOidProvider
{
    /**
     * Being V2, createParser adds SNMPv2-SMI and SNMPv2-TC ahead of the fixed resource list.
     */
    private final SmiVersion mVersion = SmiVersion.V2;

    /**
     * Built when the singleton is constructed, so it uses the folder current at that moment; later
     * folder changes reach createParser's SNMPv2 paths but not this list.
     */
    private final String[] mResources = new String[] { mBaseMibFolder + "/RFC1155-SMI", mBaseMibFolder + "/RFC1213-MIB", mBaseMibFolder
        + "/RFC-1212", mBaseMibFolder + "/RFC-1215", mBaseMibFolder + "/" + Consts.SMI_MIB, mBaseMibFolder + "/" + Consts.SSM_MIB, mBaseMibFolder + "/" + Consts.SD5_MIB, };

    /**
     * Each thread parses the MIBs once and keeps its own model, so the first call on every new
     * thread pays the full parse cost.
     */
    private static ThreadLocal<SmiMib> mMib = new ThreadLocal<SmiMib>();

    private SmiDefaultParser mParser;

    private static SsmTrapOidProvider mProvider = null;

    /**
     * Keyed by trap name; a name seen again replaces the value but keeps its first insertion
     * position, and getAllTraps returns traps in that order.
     */
    private static Map<String, SsmTrap> mAllTrapMap = Collections.synchronizedMap(new LinkedHashMap<String, SsmTrap>());

    private static String mBaseMibFolder = "./mibs";

    public static synchronized SsmTrapOidProvider getInstance()
    {
        return getInstance(mBaseMibFolder);
    }

    public static synchronized SsmTrapOidProvider getInstance(String aBaseFolder)
    {
        // The folder is replaced before the null check, so a second call with another path changes
        // later parses without creating a new instance.
        mBaseMibFolder = aBaseFolder;
        if (null == mProvider)
        {
            mProvider = new SsmTrapOidProvider();
        }
        return mProvider;
    }

    private SsmTrapOidProvider()
    {
    }

    @Override
    public void buildTable()
    {
        SmiMib mib = getMib();
        SmiSymbolMap<?> smiTrapType = mib.getTrapTypes();
        Iterator<?> tt = smiTrapType.iterator();
        SmiTrapType symbol = null;
        SsmTrap trap = null;
        
        while(tt.hasNext()) {
        	symbol = (SmiTrapType)tt.next();
        	trap = new SsmTrap();
        	trap.setSpecificType( String.valueOf( symbol.getSpecificType() ) );
        	// Only the enterprise OID string and the specific type, as decimal text, are kept from
        	// each trap definition.
        	trap.setEnterprise( symbol.getEnterpriseOid().getNode().getOidStr() );
        	
        	mAllTrapMap.put( symbol.getId(), trap );
        }
    }
    

    private SmiMib getMib()
    {
        if (mMib.get() == null)
        {
            try
            {
                SmiParser parser = createParser();

                // parse the MIB files once per thread
                SmiMib mib = parser.parse();

                mMib.set(mib);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Parse failures are rethrown unchecked, and nothing is cached, so the next call
                // on this thread parses again.
                throw new RuntimeException(e);
            }
        }
        return mMib.get();
    }

    /**
     * Creates the parser.
     * 
     * @return the parser
     * @throws Exception
     *             the exception
     */
    private SmiParser createParser() throws Exception
    {
        List<URL> urls = new ArrayList<URL>();

        File f = null;
        if (mVersion == null || mVersion == SmiVersion.V1)
        {
            f = new File(mBaseMibFolder + "/RFC1155-SMI");
            urls.add(f.toURI().toURL());
        }
        if (mVersion == null || mVersion == SmiVersion.V2)
        {
            f = new File(mBaseMibFolder + "/SNMPv2-SMI");
            urls.add(f.toURI().toURL());
            f = new File(mBaseMibFolder + "/SNMPv2-TC");
            urls.add(f.toURI().toURL());
        }

        for (String resource : getResources())
        {
            f = new File(resource);
            urls.add(f.toURI().toURL());
        }
        mParser = new SmiDefaultParser();
        // Files are handed to the parser in list order: the SNMPv2 base files first, then the
        // resources.
        mParser.getFileParserPhase().setInputUrls(urls);

        return mParser;
    }

    private final String[] getResources()
    {
        return mResources;
    }

    @Override
    public String getSpecificType(String aTrapTypeName)
    {
        // Dereferences the entry directly, so a name that buildTable never stored ends in a
        // NullPointerException rather than null.
        return mAllTrapMap.get(aTrapTypeName).getSpecificType();
    }

    @Override
    public String getEnterpriseOID(String aTrapTypeName)
    {
        return mAllTrapMap.get(aTrapTypeName).getEnterprise();
    }

    @Override
    public SsmTrap getTrap(String aTrapTypeName)
    {
        return mAllTrapMap.get(aTrapTypeName);
    }

    @Override
    public List<SsmTrap> getAllTraps()
    {
        // Returns a copy, so callers can change the list without touching the shared table.
        return new ArrayList<SsmTrap>(mAllTrapMap.values());
    }
}
