/*
 * Shortens monitor item names with fixed text rules. translate first replaces each contain-rule
 * phrase everywhere in the name, then applies the start rules, so "Power Supply 1 Temperature"
 * becomes "Power Supply 1 Temp" and then "PS 1 Temp".
 */
package com.velvera.ssm.tmhealth.config.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MontorItemNameTranslator {
    private Map<String, String> m_contain_rules = null;
    private Map<String, String> m_start_rules = null;

    public static MontorItemNameTranslator createMontorItemNameTranslator() {
        return new MontorItemNameTranslator();
    }

    private MontorItemNameTranslator() {
        // The contain rules sit in a HashMap with no set order; no phrase or replacement contains
        // another, so the order leaves the result unchanged.
        m_contain_rules = new HashMap<String, String>();
        m_start_rules = new LinkedHashMap<String, String>();
        loadDefaultRule();
    }

    private void loadDefaultRule() {
        // Contain rule

        // Contains string 'Temperature' replace to 'Temp'
        m_contain_rules.put("Temperature", "Temp");
        m_contain_rules.put("AC Input", "AC In");
        m_contain_rules.put("DC 12V Output", "DC Out");
        // Start rule
        m_start_rules.put("Power Supply", "PS");
        // This rule comes after "Power Supply", so "Power Good" becomes "PS Good", while "Power
        // Supply 1" has already become "PS 1" when this rule is tried.
        m_start_rules.put("Power", "PS");
    }

    public String translate(String name) {
        String rtn = name;

        Iterator<String> regex_itor = m_contain_rules.keySet().iterator();
        while (regex_itor.hasNext()) {
            String regex = regex_itor.next();
            String rplc = m_contain_rules.get(regex);

            rtn = rtn.replace(regex, rplc);
        }

        // Start rules are tried in insertion order, each against the name as already rewritten.
        Iterator<String> sValue_itor = m_start_rules.keySet().iterator();
        while (sValue_itor.hasNext()) {
            String srtValue = sValue_itor.next();
            String repValue = m_start_rules.get(srtValue);

            if (rtn.startsWith(srtValue)) {
                rtn = rtn.replaceFirst(srtValue, repValue);
            }

        }

        return rtn;
    }
}
