/*
 * Collects network adapter settings on Windows through WMI class queries. getRecords first builds
 * its query with getQueryString. That method reads Win32_NetworkAdapter and keeps only the
 * adapters that pass its filters. For each kept adapter it stores the connection name and speed in
 * nameSpeedList, and it limits Win32_NetworkAdapterConfiguration to their index values. The
 * configuration rows are then widened by three display-name/value pairs for IPv6 address, name and
 * speed, with name and speed taken from nameSpeedList by row position.
 */
package com.velvera.ssm.sysinfo.element.networkadapter.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.UnitConverter;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.networkadapter.NetworkAdapterEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class WindowsNetworkAdapterInfo extends AbstractNetworkAdapterInfo {

    private IWindowsElement mElementImpl = null;
    /**
     * Filled by getQueryString and read by getRecords; entry i is matched to configuration row i
     * by position, so it must be rebuilt before the rows are widened.
     */
    private List<Pair<String, String>> nameSpeedList = new LinkedList<Pair<String, String>>();

    public WindowsNetworkAdapterInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_NetworkAdapterConfiguration";
    }

    private String[] getFields() {
        return new String[] {
                NetworkAdapterEnum.DESCRIPTION.getName(), NetworkAdapterEnum.MAC_ADDRESS.getName(),
                NetworkAdapterEnum.IP_ADDRESS.getName(), NetworkAdapterEnum.IP_SUBNET.getName(),
                NetworkAdapterEnum.DEFAULT_IP_GATEWAY.getName(),
                NetworkAdapterEnum.DHCP_ENABLED.getName(), NetworkAdapterEnum.DHCP_LEASE_EXPIRE.getName(),
                NetworkAdapterEnum.DHCP_LEASE_OBTAINED.getName(), NetworkAdapterEnum.DHCP_SERVER.getName(),
                NetworkAdapterEnum.DNS_DOMAIN.getName(), NetworkAdapterEnum.DNS_DOMAIN_SEARCH_ORDER.getName(),
                NetworkAdapterEnum.DNS_WINS.getName(), NetworkAdapterEnum.DNS_HOST_NAME.getName(),
                NetworkAdapterEnum.DNS_SERVER_SEARCH_ORDER.getName()
        };
    }

    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        }

        // getQueryString is evaluated as the first argument, so nameSpeedList is refilled before
        // the loop below reads it.
        String[][] res = mElementImpl.getRecords(getQueryString(), getFields(), getDisplayFields());

        int len = res.length;
        int lf = res[0].length;
        // Six extra slots hold display name and value for IPv6 address (28, 29), name (30, 31) and
        // speed (32, 33). The fixed indices assume lf is 28, that is 14 fields stored as
        // name/value pairs.
        String[][] newres = new String[len][lf + 6];

        int i = 0;
        for (String[] result : res) {
            System.arraycopy(res[i], 0, newres[i], 0, lf);
            newres[i][28] = NetworkAdapterEnum.IPV6_ADDRESS.getDisplayName();
            newres[i][30] = NetworkAdapterEnum.NAME.getDisplayName();
            newres[i][32] = NetworkAdapterEnum.SPEED.getDisplayName();

            // the IP address field may hold "IPv4,IPv6"
            String[] str = result[5].split(",");
            // Index 5 is the IP address value. With "a,b" the first part stays in 5 and the second
            // goes to column 29, while a single address leaves 29 empty.
            if (str.length != 1) {
                newres[i][29] = str[1];
                newres[i][5] = str[0];
            } else {
                newres[i][29] = "";
            }
            // Rows past the end of nameSpeedList, or with a null entry, get an empty name and
            // speed.
            newres[i][31] = i < nameSpeedList.size() && nameSpeedList.get(i) != null ? nameSpeedList.get(i).getFirst() : "";
            newres[i][33] = i < nameSpeedList.size() && nameSpeedList.get(i) != null ? nameSpeedList.get(i).getSecond() : "";

            i++;
        }

        return newres;
    }

    public String getIPAddress() {
        return null;
    }

    private String getQueryString() {
        String[] ele = {"DeviceId", "Manufacturer", "PNPDeviceID", "NetConnectionID", "Speed"};
        // Each returned row alternates display name and value, so the odd indices 1, 3, 5, 7 and 9
        // hold DeviceId, Manufacturer, PNPDeviceID, NetConnectionID and Speed.
        String[][] adapters = mElementImpl.getRecords(ele, ele, "Win32_NetworkAdapter");

        List<String> indexList = new ArrayList<String>();
        nameSpeedList.clear();

        for (String[] adapter : adapters) {

            // An adapter is skipped if its manufacturer is empty or Microsoft, or if its PNP
            // device ID contains root\. A skipped adapter adds neither an index nor a name/speed
            // entry.
            if (adapter[3].equals("") ||
                    adapter[3].toLowerCase(Locale.ENGLISH).equals("microsoft")) {
                continue;
            }
            if (adapter[5].toLowerCase(Locale.ENGLISH).indexOf("root\\") != -1) {
                continue;
            }
            indexList.add(adapter[1].trim());
            // A numeric speed is converted with UnitConverter.convertBps; any other text is kept
            // as returned.
            nameSpeedList.add(new Pair<String, String>(adapter[7], StringUtils.isNumeric(adapter[9]) ? UnitConverter.convertBps(Long.valueOf(adapter[9])) : adapter[9]));

        }
        StringBuffer sb = new StringBuffer();
        for (String index : indexList) {
            sb.append("index = ").append(index).append(" or ");
        }
        // Cuts the trailing " or ": indices 1 and 7 give " where index = 1 or index = 7". With no
        // index at all, the query selects every configuration.
        String whereClause = indexList.size() == 0 ? "" : " where " + sb.toString().substring(0, sb.toString().length() - 4);

        return new String("select * from " + getClassName() + whereClause);
    }

}
