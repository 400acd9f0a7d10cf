/*
 * Parses snmptt configuration text into SnmpttConfigObj entries once, in the constructor, and
 * keeps them for lookup by OID. getEventBlocks first cuts the text into one string per EVENT.
 * getEventObjects then reads the EVENT and EXEC lines of each block. findByOid filters the stored
 * list through the generic searchIn helper.
 */
package com.velvera.ssm.server.snmp;

import com.velvera.ssm.common.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class SnmpttConfigParser {
    /**
     * A predicate that searchIn applies to each element.
     */
    interface Matcher<T> {
        boolean matches(T t);
    }
    
    private String mStrContent = null;
    /**
     * Built in the constructor and never null afterwards, because getEventObjects always returns a
     * new list.
     */
    private List<SnmpttConfigObj> mEventList = null;

    public SnmpttConfigParser(String aStrContent) {
        this.mStrContent = aStrContent;
        // If an EVENT or EXEC line splits into too few tokens, tokens.get throws and the
        // constructor fails.
        this.mEventList = getEventObjects(getEventBlocks(mStrContent));
    }
    
    public List<SnmpttConfigObj> findByOid(final String aOid) {
        List<SnmpttConfigObj> result = searchIn(mEventList, new Matcher<SnmpttConfigObj>() {
            @Override
            public boolean matches(SnmpttConfigObj item) {
                // The match is an exact, case-sensitive comparison. A null aOid matches nothing,
                // because equals(null) is false.
                return item.getOid().equals(aOid);
            }
        });

        return result;
    }
    
    public static <T> List<T> searchIn(List<T> list, Matcher<T> m)
    {
        // Always returns a new list in the input order, and an empty one for a null list, so
        // callers never receive null.
        List<T> r = new ArrayList<T>();
        if(null == list)
            return r;
        
        for(T t : list){
            if(m.matches(t)){
                r.add(t);
            }
        }
        
        return r;
    }
    
    public List<SnmpttConfigObj> getEventObjects() {
        // Returns the stored list itself, so changes a caller makes to it are seen by later
        // findByOid calls.
        return mEventList;
    }
    
    /**
     *
     * A block is defined by a event setup, for example :
     * EVENT SBS1-MIB-Alarm-Occurrence-Trap SBS1-MIB::Alarm-Occurrence-Trap Error
     * FORMAT 192.168.150.68: SBS1-MIB::alarmPoint is $2 and alarmOccrCode is
     * $3
     * EXEC echo "Type:: $s; SBS1-MIB-Alarm-Occurrence-Trap; : SBS1-MIB::alarmPoint is $2 and alarmOccrCode is $3" | mail -s "SNMPTT Alert"
     * SDESC
     * SBS Alarm Occurrence Trap
     * 
     * Variables:
     * 1: SBS1-MIB::alarmId = 180
     * 2: SBS1-MIB::alarmPoint = CPUTemp
     * 3: SBS1-MIB::alarmOccrCode = 0x5
     * 4: SBS1-MIB::alarmOccrDesc = CPUTemp greater than threshold
     * 5: SBS1-MIB::OccrSensorReading = 60.000000
     * 6: SBS1-MIB::OccrReadingThresh = 55.000000
     * EDESC
     * 
     */
    private List<String> getEventBlocks(String aStr) {
        // Lines before the first EVENT are dropped, because other lines are appended only while sb
        // is non-empty. For example, "EVENT a\nFORMAT x\nEDESC\nSDESC y" yields the single block
        // "EVENT a\nFORMAT x\n". The EDESC line is not kept, and "SDESC y" is dropped because sb
        // is empty again.
        String line = "";
        List<String> eventList = new LinkedList<String>();
        // The tokenizer skips empty lines. A line with a CR before the newline keeps the CR at its
        // end. Keywords are matched with startsWith and no trimming, so an indented EVENT line is
        // treated as body text.
        StringTokenizer st = new StringTokenizer(aStr, "\n");
        StringBuilder sb = new StringBuilder();
        
        while (st.hasMoreTokens()) {
            line = st.nextToken();
            if (line.startsWith("#")) {
                continue;
            } 
            else if (line.startsWith("EVENT")) {
                // A new EVENT line closes the previous block even if that block had no EDESC.
                if (0 != sb.length() && !sb.toString().trim().equals("")) {
                    eventList.add(sb.toString());
                }
                sb = new StringBuilder();
                sb.append(line);
                sb.append("\n");
            }
            else if (line.startsWith("EDESC")) {
                if (0 != sb.length() && !sb.toString().trim().equals("")) {
                    eventList.add(sb.toString());
                    sb = new StringBuilder();
                }
            }
            else {
                if (0 != sb.length()) {
                    sb.append(line);
                    sb.append("\n");     
                }
            }
        }
        // A last block that has no EDESC is still kept.
        if (!sb.toString().trim().equals("")) {
            eventList.add(sb.toString());
        }
        return eventList;
    }
    
    /**
     * Every block starts with its EVENT line, so the EVENT line creates the entry. Its tokens 1
     * and 2 become the name and OID. Tokens 2 to 5 of an EXEC line become host, service, status
     * and message.
     */
    private List<SnmpttConfigObj> getEventObjects(List<String> aEventBlocks) {
        List<SnmpttConfigObj> eventObjects = new LinkedList<SnmpttConfigObj>();
        SnmpttConfigObj event = null;
        StringTokenizer st = null;
        
        List<String> tokens = null;
        String line = "";
        for (String eventBlock : aEventBlocks) {
            st = new StringTokenizer(eventBlock, "\n");
            while (st.hasMoreTokens()) {
                line = st.nextToken();

                if (line.startsWith("#")) {
                    continue;
                }
                else if (line.startsWith("EVENT")) {
                    tokens = StringUtil.splitCommand(line, ' ', true);
                    event = new SnmpttConfigObj();
                    event.setName(tokens.get(1));
                    event.setOid(tokens.get(2));
                }
                else if (line.startsWith("EXEC")) {
                    tokens = StringUtil.splitCommand(line, ' ', true);
                    if (null == event) { // Discard if there is no EVENT line
                        continue;
                    }
                    // If a block has several EXEC lines, the last one overwrites the earlier
                    // values.
                    event.setHost(tokens.get(2));
                    event.setService(tokens.get(3));
                    event.setStatus(tokens.get(4));
                    event.setMessage(tokens.get(5));
                    event.setExecLine(line);
                }
            }
            // the event is kept even if there is no EXEC line
            if (null != event) { 
                // Resetting to null stops this entry from being added again for a later block.
                eventObjects.add(event);
                event = null;
            }
        }
        return eventObjects;
    }
}
