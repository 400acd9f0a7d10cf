/*
 * Turns strings that contain $-delimited macros into concrete values taken from a monitored host
 * or service, or from an instance object. The replaceMacros overloads scan the string, skip
 * ignored macros and map each token to a MacroEnum, then ask the lookup methods for a value. For
 * monitor items the runtime-state lookup is tried first and the configuration lookup second;
 * service configuration falls back to host configuration, and host configuration to common
 * instance values. Unsupported or null-valued macros are collected and reported together in one
 * ReplaceMacroException. The script repository folder is static state that setRepoManager must
 * fill before the ScriptRepoFolder macro can resolve.
 */
package com.velvera.ssm.server.macro;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.JsonSyntaxException;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.TimeZoneUtils;
import com.velvera.ssm.common.enums.MacroEnum;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.BiosBean;
import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;
import com.velvera.ssm.dao.systemInfo.vo.IPMIBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.IBaseObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.repository.RepositoryManager;
import com.velvera.ssm.repository.scripts.ScriptRepository;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.tool.sendtrap.SsmTrap;
import com.velvera.ssm.tool.sendtrap.SsmTrapOidProvider;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler of replacing macro to real value
 *
 */
public class MacroHandler
{
    /**
     * Macros listed here, together with argument macros recognised by MacroUtil, are left
     * untouched in the output rather than replaced or reported.
     */
    public static final String[] IGNORES = {
        MacroEnum.ContactEmail.getName(),
        MacroEnum.ContactAddress1.getName(),
        MacroEnum.ContactAddress2.getName(),
        MacroEnum.ContactAddress3.getName(),
        MacroEnum.ContactAddress4.getName(),
        MacroEnum.ContactAddress5.getName(),
        MacroEnum.ContactAddress6.getName(),
        MacroEnum.ContactPager.getName()
    };
    
    /**
     * Matches a dollar sign, any run of non-dollar characters and the next dollar sign, so in "$A$
     * and $B$" the matches are "$A$" and "$B$"; a lone trailing dollar matches nothing.
     */
    private static final Pattern mPattern = Pattern.compile("[$][^$]*[$]");
    /**
     * Base path of the script repository plus a trailing separator; it stays null until
     * setRepoManager runs, and until then ScriptRepoFolder macros resolve to null.
     */
    private static String scriptRepoFolder;
    
    /**
     * Check the marco is ignored marco or not
     * @param aMacro
     * @return
     */
    private static boolean isIgnoreMarco(String aMacro)
    {
        // Exact, case-sensitive comparison against each ignored macro name.
        for (String macro : IGNORES)
        {
            if (macro.equals(aMacro)) return true;
        }
        
        if (MacroUtil.isArgumentMacro(aMacro)) return true;
        
        return false;
    }
    
    /**
     * Replace macros of command line.
     * @param aMonitorItem
     * @param commandLine
     * @return
     * @throws ReplaceMacroException
     */
    public static String replaceMacrosOfCommandLine(IMonitorItem aMonitorItem, String commandLine) throws ReplaceMacroException
    {
        // Spaces are escaped with the double-quote character before substitution, so values
        // substituted afterwards do not go through that escaping.
        return replaceMacros(aMonitorItem, StringUtil.escapeSpaceOfCommandString(commandLine, '"'));
    }
    
    /**
     * Replace macros to real value
     * @param aMonitorItem IMonitorItem
     * @param aStrWithMacros The string with macros
     * @return
     */
    public static String replaceMacros(IMonitorItem aMonitorItem, String aStrWithMacros) throws ReplaceMacroException
    {
        // Matching runs over the original string while replacements go into result, so a
        // substituted value that itself contains $-delimited text is never rescanned.
        Matcher m = mPattern.matcher(aStrWithMacros);
        String macroDef = "";
        // result starts as the input, so a string with no macros is returned unchanged.
        String result = aStrWithMacros;
        String temp = null;
        MacroEnum val;
        // Collects every error message for the whole string before anything is thrown.
        StringBuilder sb = new StringBuilder();
        
        //Parse all macro-format strings in aStrWithMacros and replace them.
        while (m.find())
        {
            macroDef = m.group();
            
            //Skip args macros
            if (isIgnoreMarco(macroDef)) continue;
            
            //The marco is not ignore marco, get the enum of marco label
            val = MacroEnum.parseString(macroDef);
            
            // An unsupported macro is recorded and skipped; scanning continues so every problem in
            // the string ends up in the same message.
            if (MacroEnum.UnknownMacro == val)
            {
                sb.append("Macro '").append(macroDef).append("' is not supported. ");
                continue;
            }
            
            //Get value of macro
            //Check the monitor item is service item or host item if the macro is in command line
            if (aMonitorItem instanceof IHostItem)
            {
                // Runtime-state values take priority. A null from the state lookup, whether
                // because the macro is not state-related or because there is no current state,
                // falls through to the host configuration lookup.
                if ((temp = getHostStateMacroValue((IHostItem)aMonitorItem, val)) == null)
                {
                    temp = getHostMacroValue((IHostObject)aMonitorItem.getObject(), val);
                }
            }
            else
            {
                // Every item that is not a host item is treated as a service item.
                if ((temp = getServiceStateMacroValue((IServiceItem)aMonitorItem, val)) == null)
                {
                    temp = getServiceMacroValue((IServiceObject)aMonitorItem.getObject(), val);
                }
            }
            
            //Replace the marco to value
            if (temp != null)
            {
                // String.replace swaps every occurrence of the token, so a macro repeated in the
                // string is replaced everywhere on its first match.
                result = result.replace(macroDef, temp);
            }
            else
            {
                sb.append("The value of macro '").append(macroDef).append("' is null. ");
            }
        }
        
        // Any collected problem discards the partial result. The message is prefixed with the
        // original string, so with one unknown macro it reads "In command line <string>, Macro
        // '$X$' is not supported. ".
        if (sb.length() > 0)
        {
            sb.insert(0, "In command line " + aStrWithMacros + ", ");
            throw new ReplaceMacroException(sb.toString());
        }
        
        return result;
    }
    
    /**
     * Replace macros to real value
     * @param aRootObj IBaseObject
     * @param aStrWithMacros The string with macros
     * @return
     */
    public static String replaceMacros(IBaseObject aRootObj, String aStrWithMacros) throws ReplaceMacroException
    {
        // Uses the same scan, skip and error-collection rules as the monitor-item overload, but
        // values are looked up through getCommonMacroValue when the root is an instance object.
        Matcher m = mPattern.matcher(aStrWithMacros);
        String macroDef = "";
        String result = aStrWithMacros;
        String temp = null;
        MacroEnum val;
        StringBuilder sb = new StringBuilder();
        
        //Parse all macro-format strings in aStrWithMacros and replace them.
        while (m.find())
        {
            macroDef = m.group();
            
            //Skip args macros
            if (isIgnoreMarco(macroDef)) continue;
            
            //The marco is not ignore marco, get the enum of marco label
            val = MacroEnum.parseString(macroDef);
            
            if (MacroEnum.UnknownMacro == val)
            {
                sb.append("Macro '").append(macroDef).append("' is not supported. ");
                continue;
            }
            
            //Get value of macro
            if (aRootObj instanceof IInstanceObject)
            {
                //For the marco is instance common macro, get the marco value by the root object directly
                temp = getCommonMacroValue(aRootObj, val);
            }
            
            //Replace the marco to value
            if (temp != null)
            {
                result = result.replace(macroDef, temp);
            }
            else
            {
                sb.append("The value of macro '").append(macroDef).append("' is null. ");
            }
        }
        
        if (sb.length() > 0)
        {
            sb.insert(0, "In command line " + aStrWithMacros + ", ");
            throw new ReplaceMacroException(sb.toString());
        }
        
        return result;
    }

    /**
     * Get common macro value
     * @param aRootObject
     * @param aMarco
     * @return
     */
    public static String getCommonMacroValue(IBaseObject aRootObject, MacroEnum aMarco)
    {
        // Resolves macros that depend only on the instance or the local machine; for any other
        // macro the switch leaves the result null, which tells callers to try further lookups.
        String result = null;
        
        switch (aMarco)
        {
            case InstanceId:
                // An instance object is its own instance, so its id is used; any other object
                // reports the id of the instance it belongs to.
                if (aRootObject instanceof IInstanceObject)
                {
                    result = String.valueOf(aRootObject.getId());
                }
                else
                {
                    result = String.valueOf(aRootObject.getInstance().getId());
                }
                break;
            case NewlineToken:
                result = aRootObject.getInstance().getNewlineToken();
                break;
            case NewdquoteToken:
                result = aRootObject.getInstance().getNewdquoteToken();
                break;
            case NotificationHost:
            	// Both lookups swallow their exceptions and leave null, which selects the fallback
            	// text below.
            	String ip = null;
            	InetAddress host = null;
            	try {
            		ip = NetUtils.getLocalNetworkIp();
            	} catch (Exception ex) {}
            	
            	try {
            		host = InetAddress.getLocalHost();
            	} catch (Exception ex) {}
            	
            	try {
                    // For a local ip IP and host name H the value is "[H/IP]"; with no local host
                    // it is "[IP]", and without an ip it is "[Unknown host]" whatever the host
                    // lookup gave.
                    result = (null == ip)? "[Unknown host]" : (null == host)? "[" + ip + "]" : "[" + host.getHostName() + "/" + ip + "]";
                } catch (Exception e) {
                    result = "[Unknown host]";
                }
                break;
        }
        
        return result;
    }

    /**
     * Get host runtime status related macro value
     * @param aHostItem
     * @param aMarco
     * @return
     */
    public static String getHostStateMacroValue(IHostItem aHostItem, MacroEnum aMarco)
    {
        // A null current state makes every state-dependent macro below return null; the attempt
        // count and the script folder do not need a state.
        ICurrentState state = aHostItem.getCurrentState();
        String result = null;
        
        switch (aMarco)
        {
            case HostAttempt:
                //Get the value of HostAttempt
                result = String.valueOf(aHostItem.getAttempt());
                break;
            case HostState:
                //Get the value of hostState
                if (null != state)
                {
                    result = HostStateEnum.valueOf(state.getStateCode()).toString();
                }
                break;
                
            case HostStateType:
                //Get the value of hostStateType
                if (null != state)
                {
                    result = state.getStateType().getName();
                }
                break;
            case HostOutput:
                //Get the value of HostOutput
                if (null != state)
                {
                    result = StringUtil.escapeDoubleQuoteString(state.getStateInfo(), false);
                }
                break;
            case HostPerfData:
                //Get the value of HostPerfData
                if (null != state)
                {
                    result = escapeValue(state.getPerfData());
                }
                break;
            case HostStateSummary:
                //Get the value of hostStateSummary
                if (null != state)
                {
                    // A summary that parses as one complete JSON value is inserted as is; anything
                    // else, such as plain text, is wrapped between double-quote characters without
                    // further escaping.
                    result = isValidJson(state.getStateSummary()) ? state.getStateSummary() : StringUtil.apendStrings(new Object[]{"\"", state.getStateSummary(), "\""});
                }
                break;
            case HostEnterpriseOid:
                if (null != state)
                {
                    // The enterprise OID and specific type come from the trap that getHostSsmTrap
                    // chooses for the current state code.
                    result = getHostSsmTrap(state).getEnterprise();
                }
                break;
            case HostSpecificType:
                if (null != state)
                {
                    result = getHostSsmTrap(state).getSpecificType();
                }
                break;
            case NotificationType:
                if (null != state)
                {
                    // State code 0 maps to RECOVERY and codes 1 to 3 map to PROBLEM; any other
                    // code leaves the value null, which replaceMacros then reports as a null
                    // macro.
                    switch (state.getStateCode())
                    {
                        case 0:
                            result = "RECOVERY";
                            break;
                            
                        case 1:
                        case 2:
                        case 3:
                            result = "PROBLEM";
                            break;
                    }
                }
                break;
            case LongDatetime:
                if (null != state)
                {
                    // The last check time is formatted by DateUtil together with the current time
                    // zone setting.
                    result = DateUtil.toUTCDateTimeString(state.getLastCheck(), TimeZoneUtils.getCurrentTimeZone());
                }
                break;
            case NotificationTypeIndex:
                if (null != state)
                {
                    // Collapses the state to a flag: code 0 gives "0" and every other code gives
                    // "1".
                    result = (state.getStateCode() == 0) ? String.valueOf(0) : String.valueOf(1);
                }
                break;
            case ScriptRepoFolder:
                result = scriptRepoFolder;
                break;
            default:
                break;
        }

        return result;
    }
    
    /**
     * Get service runtime status related macro value
     * @param aServiceItem IServiceItem
     * @param aMarco
     * @return
     */
    public static String getServiceStateMacroValue(IServiceItem aServiceItem, MacroEnum aMarco)
    {
        // Mirrors the host state lookup with service macro names; output, enterprise OID and
        // specific type also need the service object and stay null without it.
        ICurrentState state = aServiceItem.getCurrentState();
        IServiceObject serviceObject = aServiceItem.getObject();
        String result = null;
        
        switch (aMarco)
        {
            case ServiceAttempt:
                
                //Get the value of serviceAttempt
                result = String.valueOf(aServiceItem.getAttempt());
                break;
            case ServiceState:
                
                //Get the value of serviceState
                if (null != state)
                {
                    result = ExitCodeEnum.valueOf(state.getStateCode()).toString();
                }
                break;
            case ServiceStateType:
                
                //Get the value of serviceStateType
                if (null != state)
                {
                    result = state.getStateType().getName();
                }
                break;
            case ServiceOutput:
                //Get the value of ServiceOutput
                if (null != state && null != serviceObject)
                {
                    result = StringUtil.escapeDoubleQuoteString(state.getStateInfo(), false);
                }
                break;
            case ServicePerfData:
                //Get the value of ServicePerfData
                if (null != state)
                {
                    result = escapeValue(state.getPerfData());
                }
                break;
            case ServiceStateSummary:
                //Get the value of ServiceStateSummary
                if (null != state)
                {
                    result = isValidJson(state.getStateSummary()) ? state.getStateSummary() : StringUtil.apendStrings(new Object[]{"\"", state.getStateSummary(), "\""});
                }
                break;
            case ServiceEnterpriseOid:
                if (null != state && null != serviceObject)
                {
                    // Trap lookup uses both the state code and the service's check command name.
                    result = getServiceSsmTrap(state, serviceObject).getEnterprise();
                }
                break;
            case ServiceSpecificType:
                if (null != state && null != serviceObject)
                {
                    result = getServiceSsmTrap(state, serviceObject).getSpecificType();
                }
                break;
            case NotificationType:
                if (null != state)
                {
                    switch (state.getStateCode())
                    {
                        case 0:
                            result = "RECOVERY";
                            break;
                            
                        case 1:
                        case 2:
                        case 3:
                            result = "PROBLEM";
                            break;
                    }
                }
                break;
            case LongDatetime:
                if (null != state)
                {
                    result = DateUtil.toUTCDateTimeString(state.getLastCheck(), TimeZoneUtils.getCurrentTimeZone());
                }
                break;
            case NotificationTypeIndex:
                if (null != state)
                {
                    result = (state.getStateCode() == 0) ? String.valueOf(0) : String.valueOf(1);
                }
                break;
                
            case ScriptRepoFolder:
                result = scriptRepoFolder;
                break;
            default:
                break;
        }
        
        return result;
    }

    /**
     * Get host configuration related macro value
     * @param aHostObject
     * @param aMarco
     * @return
     */
    public static String getHostMacroValue(IHostObject aHostObject, MacroEnum aMarco)
    {
        // Common macros win: if getCommonMacroValue yields a value, it is returned before any
        // host-specific case is tried.
        String result = null;
        
        //Check the marco is common macro or not
        if ((result = getCommonMacroValue(aHostObject, aMarco)) != null)
        {
            return result;
        }
        
        //Get the marco value
        switch (aMarco)
        {
            case BiosVer:
            	// Hardware inventory values start as an empty string, so a host with no inventory
            	// rows resolves to an empty value instead of a null error; only the first row of
            	// the list is used.
            	String biosVersion = "";
            	List<BiosBean> biosBeans = getBiosBeans(aHostObject.getId());
            	if (biosBeans != null && !biosBeans.isEmpty()) {
            		biosVersion = biosBeans.get(0).getVer();
            	}
            	// Objects.toString also turns a null version from the first row into an empty
            	// string.
            	result = escapeValue(Objects.toString(biosVersion, ""));
            	break;
            case BmcVer:
            	String fwRevision = "";
            	List<IPMIBean> ipmiBeans = getBmcBeans(aHostObject.getId());
            	if (ipmiBeans != null && !ipmiBeans.isEmpty()) {
            		fwRevision = ipmiBeans.get(0).getFirmwareRevision();
            	}
            	result = escapeValue(Objects.toString(fwRevision, ""));
            	break;
            case HostAddress:
                //Get the value of hostAddress
                result = escapeValue(aHostObject.getAddress());
                break;
            // Alias and name go through double-quote escaping with the false flag; unlike
            // escapeValue, a null input is handed straight to StringUtil.
            case HostAlias:
                //Get the value of hostAlias
                result = StringUtil.escapeDoubleQuoteString(aHostObject.getAlias(), false);
                break;
            case HostName:
                //Get the value of hostName
                result = StringUtil.escapeDoubleQuoteString(aHostObject.getHostName(), false);
                break;
            case HostObjectId:
                // Object ids always resolve, since they are numbers turned into strings.
                result = String.valueOf(aHostObject.getId());
                break;
            case HostLocation:
            	result = escapeValue(Objects.toString(aHostObject.getLocation(), ""));
                break;
            case HostNotes:
            	result = escapeValue(Objects.toString(aHostObject.getNotes(), ""));
                break;
            case IpmiAddress:
                //Get the value of IpmiAddress
                result = aHostObject.getIpmiAddress();
                break;
            case IpmiEncodedPwd:
                //Get the value of IpmiEncodedPwd
                result = aHostObject.getIpmiPassword();
                break;
            case IpmiId:
                //Get the value of IpmiId
                result = aHostObject.getIpmiId();
                break;
            case IpmiMacAddress:
                result = aHostObject.getIpmiMacAddress();
                break;
            case IpmiPwd:
                //Get the value of IpmiPwd
                result = EncryptorUtil.decode(aHostObject.getIpmiPassword());
                result = StringUtil.escapeDoubleQuoteString(result, true);
                break;
            case NrpeKeypairPort:
                //Get the value of NrpeKeypairPort
                result = String.valueOf(null != aHostObject.getNrpeKeypairPort() ? aHostObject.getNrpeKeypairPort() : 5999);
                break;
            case SysModel:
            	String model = "";
            	// SysModel and SysSerial each query the system information store separately, even
            	// when both appear in one string.
            	List<ComputerSystemBean> beans = getComputerSystemBeans(aHostObject.getId());
            	if (beans != null && !beans.isEmpty()) {
            		model = beans.get(0).getModel();
            	}
            	result = escapeValue(Objects.toString(model, ""));
            	break;
            case SysSerial:
            	String serialNumber = "";
            	List<ComputerSystemBean> beans2 = getComputerSystemBeans(aHostObject.getId());
				if (beans2 != null && !beans2.isEmpty()) {
            		serialNumber = beans2.get(0).getSerialNumber();
            	}
            	result = escapeValue(Objects.toString(serialNumber, ""));
                break;
            case WolMacAddress:
                result = aHostObject.getWolMacAddress();
                break;
            default:
                break;
        }
        
        return result;
    }
    
    /**
     * Get service configuration related macro value
     * @param aServiceObject
     * @param aMarco
     * @return
     */
    public static String getServiceMacroValue(IServiceObject aServiceObject, MacroEnum aMarco)
    {
        // Lookup chain for a service: the owning host's values, including common ones, are tried
        // first, so any macro handled at host level resolves to the host's value; only then are
        // service description and id tried.
        String result = null;
        
        //Check the marco is host macro or not
        if ((result = getHostMacroValue(aServiceObject.getHost(), aMarco)) != null)
        {
            return result;
        }
        
        //Get the marco value
        switch (aMarco)
        {
            case ServiceDesc:
                //Get the value of ServiceDesc
                result = StringUtil.escapeDoubleQuoteString(aServiceObject.getServiceDescription(), false);
                break;
            case ServiceObjectId:
                result = String.valueOf(aServiceObject.getId());
                break;
            default:
                break;
        }
        
        return result;
    }
    
    /**
     * Get SsmTrap of the state
     * @param aState ICurrentState
     * @return
     */
    private static SsmTrap getHostSsmTrap(ICurrentState aState)
    {
        // Code 0 maps to Normal, 1 to Down and every other code to Unreachable, while a null state
        // keeps Normal; the resulting name, such as trapGenericHostStatusDown, is looked up in
        // SsmTrapOidProvider.
        String statusStr = "Normal";
        
        if (null != aState)
        {
            switch (aState.getStateCode())
            {
                case 0:
                    statusStr = "Normal";
                    break;
                case 1:
                    statusStr = "Down";
                    break;
                default:
                    statusStr = "Unreachable";
                    break;
            }
        }
        
        String trapName =  StringUtil.apendStrings(new Object[]{"trapGenericHostStatus", statusStr});
        SsmTrap trap = SsmTrapOidProvider.getInstance().getTrap(trapName);
        
        return trap;
    }
    
    /**
     * Get SsmTrap of the state
     * @param aState ICurrentState
     * @param aServiceObject IServiceObject
     * @return
     */
    private static SsmTrap getServiceSsmTrap(ICurrentState aState, IServiceObject aServiceObject)
    {
        // Service codes map 0 to Normal, 1 to Warning, 2 to Critical and anything else to Unknown;
        // a null state keeps Normal.
        String statusStr = "Normal";
        
        if (null != aState)
        {
            switch (aState.getStateCode())
            {
                case 0:
                    statusStr = "Normal";
                    break;
                case 1:
                    statusStr = "Warning";
                    break;
                case 2:
                    statusStr = "Critical";
                    break;
                default:
                    statusStr = "Unknown";
                    break;
            }
        }
        
        //Search for certain SsmTrap
        String cmdName = aServiceObject.getCheckCommand().getCommandName();
        // Keeps the part of the command name from the first underscore on, e.g. "check_disk"
        // becomes "_disk"; a name without an underscore is kept whole.
        cmdName = cmdName.substring(Math.max(cmdName.indexOf("_"), 0), cmdName.length());
        // A command-specific trap name is built from the shortened command name and the status; if
        // the provider has no such trap, the generic service trap for the same status is used.
        String trapName = StringUtil.apendStrings(new Object[]{"trap", StringUtil.getBeanAttributeName(cmdName), "Status", statusStr});
        SsmTrap trap = SsmTrapOidProvider.getInstance().getTrap(trapName);
        
        if (null != trap) return trap;
        
        //For case that certain SsmTrap is not found, use generic SsmTrap
        trapName = StringUtil.apendStrings(new Object[]{"trapGenericServiceStatus", statusStr});

        // This result can still be null when the provider has no generic trap for the status
        // either.
        return SsmTrapOidProvider.getInstance().getTrap(trapName);
    }

    /**
     * Escape double quotes of a macro value, keeping null as null
     * @param aValue
     * @return
     */
    private static String escapeValue(String aValue)
    {
        return (null == aValue) ? null : StringUtil.escapeDoubleQuoteString(aValue, false);
    }

    /**
     * Check if a string is json or not
     * @param json
     * @return
     */
    private static boolean isValidJson(String json)
    {
        // Null is not JSON. The strict reader parses exactly one JSON value and the peek then
        // requires the end of input, so "{}" passes while "{} x" or plain text fails.
        if (null == json) return false;
        try
        {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(false);
            new Gson().getAdapter(JsonElement.class).read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT;
        }
        catch (JsonSyntaxException jse)
        {
            return false;
        }
        catch (IOException ioe)
        {
            return false;
        }
    }

    /**
     * Set repository manager
     * @param repoManager
     */
    public static void setRepoManager(RepositoryManager repoManager)
    {
        // Must run before any ScriptRepoFolder macro is resolved; it caches the script repository
        // base path, with a trailing separator, in static state shared by all callers.
        ScriptRepository scriptRepo = repoManager.getRepository(ScriptRepository.class);
        scriptRepoFolder = scriptRepo.getConfig().getBasePath() + File.separator;
    }
    
    private static List<ComputerSystemBean> getComputerSystemBeans(int hostObjectId) {
    	// The data model factory is fetched from ServiceLocator on every call rather than cached.
    	IDaoFactory ssmModel = (IDaoFactory)ServiceLocator.getService("ssmDataModel");
    	return ssmModel.getDaoObject(ISystemInfo.class).getComputerSystemById(hostObjectId);
    }
    
    private static List<BiosBean> getBiosBeans(int hostObjectId) {
    	IDaoFactory ssmModel = (IDaoFactory)ServiceLocator.getService("ssmDataModel");
    	return ssmModel.getDaoObject(ISystemInfo.class).getBiosesById(hostObjectId);
    } 

    private static List<IPMIBean> getBmcBeans(int hostObjectId) {
    	IDaoFactory ssmModel = (IDaoFactory)ServiceLocator.getService("ssmDataModel");
    	return ssmModel.getDaoObject(ISystemInfo.class).getIPMIById(hostObjectId);
    }
}
