/*
 * Parses the standard SMI MIB files plus the product MIBs under a base folder and keeps a
 * name-to-trap table holding each trap's enterprise OID and specific type. getInstance returns one
 * shared provider, and buildTable walks the parsed MIB's trap types into the static map. The
 * getters read that map by trap name, so buildTable must run before any lookup. Parsing happens
 * lazily, once per thread, through getMib and createParser.
 */
package com.velvera.ssm.agent.plugin.notification;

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
import org.jsmiparser.smi.SmiTrapType;
import org.jsmiparser.smi.SmiVersion;

/**
 * Description: This class parses MIB file and puts the OID of each SNMP trap
 *              into a map, so other classes can query the OID by the trap name.
 */
public class SsmTrapOidProvider implements ITrapOidProvider {

    /**
     * Fixed at V2, so createParser loads SNMPv2-SMI and SNMPv2-TC and skips the V1-only branch.
     */
    private final SmiVersion mVersion = SmiVersion.V2;
    /**
     * Built when the singleton is constructed, so these paths use the base folder in effect at the
     * first getInstance call; a later folder change reaches only the SMI paths in createParser.
     */
    private final String[] mResources = {
            mBaseMibFolder + "/RFC1155-SMI",
            mBaseMibFolder + "/RFC1213-MIB",
            mBaseMibFolder + "/RFC-1212",
            mBaseMibFolder + "/RFC-1215",
            mBaseMibFolder + "/" + Consts.SMI_MIB,
            mBaseMibFolder + "/" + Consts.SSM_MIB
    };

    /**
     * The parsed MIB is cached per thread, so each thread that calls buildTable parses the files
     * once.
     */
    private static ThreadLocal<SmiMib> mMib = new ThreadLocal<SmiMib>();

    private SmiDefaultParser mParser;

    private static SsmTrapOidProvider mProvider = null;
    /**
     * Static and synchronized, shared by all callers; a trap id seen again replaces its earlier
     * entry.
     */
    private static Map<String, SsmTrap> mAllTrapMap = Collections.synchronizedMap(new LinkedHashMap<String, SsmTrap>());

    private static String mBaseMibFolder = "./mibs";

    public static synchronized SsmTrapOidProvider getInstance() {
        return getInstance(mBaseMibFolder);
    }

    /**
     * Every call overwrites the static base folder, even when the provider already exists.
     */
    public static synchronized SsmTrapOidProvider getInstance(String baseMibFolder) {

        mBaseMibFolder = baseMibFolder;

        if (null == mProvider){
            mProvider = new SsmTrapOidProvider();
        }
        return mProvider;
    }

    private SsmTrapOidProvider() {
    }

    @Override
    public void buildTable() {
        SmiTrapType trapType = null;
        SsmTrap trap = null;
        Iterator<?> iterator = getMib().getTrapTypes().iterator();
        while (iterator.hasNext()) {
            trapType = (SmiTrapType)iterator.next();
            trap = new SsmTrap();
            trap.setSpecificType(String.valueOf(trapType.getSpecificType()));
            // Stores the enterprise as the dotted OID text of the trap's enterprise node and the
            // specific type as its decimal string.
            trap.setEnterprise(trapType.getEnterpriseOid().getNode().getOidStr());
            mAllTrapMap.put(trapType.getId(), trap);
        }
    }

    /**
     * On a parse failure the stack trace is printed and a RuntimeException is thrown; nothing is
     * cached, so the next call parses again.
     */
    private SmiMib getMib() {
        if (mMib.get() == null) {
            try {
                SmiParser parser = createParser();
                SmiMib smiMib = parser.parse();
                mMib.set(smiMib);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return mMib.get();
    }

    /**
     * With version V2 the parser gets SNMPv2-SMI, then SNMPv2-TC, then the six resource files,
     * eight URLs in all. Each call replaces mParser.
     */
    private SmiParser createParser() throws Exception {
        List<URL> urls = new ArrayList<URL>();
        if ((mVersion == null) || (mVersion == SmiVersion.V1)) {
            urls.add(new File(mBaseMibFolder + "/RFC1155-SMI").toURI().toURL());
        }
        if ((mVersion == null) || (mVersion == SmiVersion.V2)) {
            urls.add(new File(mBaseMibFolder + "/SNMPv2-SMI").toURI().toURL());
            urls.add(new File(mBaseMibFolder + "/SNMPv2-TC").toURI().toURL());
        }
        for (String res : getResources()) {
            urls.add(new File(res).toURI().toURL());
        }
        mParser = new SmiDefaultParser();
        mParser.getFileParserPhase().setInputUrls(urls);
        return mParser;
    }

    private final String[] getResources() {
        return mResources;
    }

    @Override
    public String getSpecificType(String trapName) {
        // A trap name missing from the table makes get return null, so this method and
        // getEnterpriseOID throw NullPointerException, while getTrap returns null.
        return mAllTrapMap.get(trapName).getSpecificType();
    }

    @Override
    public String getEnterpriseOID(String trapName) {
        return mAllTrapMap.get(trapName).getEnterprise();
    }

    @Override
    public SsmTrap getTrap(String trapName) {
        return mAllTrapMap.get(trapName);
    }
}
