/*
 * Extends MacroReplacer with null-tolerant builder methods and host-aware steps for web-layer
 * commands. Each add override ignores null input and forwards the rest to the base class; tokens,
 * maps and args are also mirrored into local collections that context steps can read. Adding the
 * first host registers one HostStep, which substitutes host and IPMI macros from every host
 * collected. BiFunction steps are wrapped in ContextStep, which builds a fresh ReplacerContext
 * each time it runs. replace(WebCommandBean...) first hands the beans to every ContextStep and
 * then lets the base class run the steps over the command lines.
 */
package com.velvera.ssm.web.util;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.MacroReplacer;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.net.NetUtils;
import com.velvera.ssm.dao.command.vo.WebCommandBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.server.web.monitor.host.WebCmdDialogObj;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This specific MacroReplacer for SSM web layer module.
 */
public class SSMMacroReplacer extends MacroReplacer {

    static Logger logger = LoggerFactory.getLogger(SSMMacroReplacer.class);

    // Defines the token (Macro) may be replaced by the mHost value
    private List<Object> mHosts;

    // Defines multiple command arguments replacement pattern.
    private List<String> argList = new ArrayList<>();

    // Defines the tokens and their replacement values.
    private Map<Object, Object> tokenMep = new HashMap<>();

    /**
     * Private, so instances come only from the of() factories.
     */
    private SSMMacroReplacer() {
    }

    public static SSMMacroReplacer of() {
        return new SSMMacroReplacer();
    }

    /**
     * Each function becomes a step through addStep(Function), in argument order.
     */
    @SafeVarargs
    public static SSMMacroReplacer of(Function<String, String> ... aReplaceSteps) {
        SSMMacroReplacer macroReplacer = new SSMMacroReplacer();
        for (Function<String, String> step : aReplaceSteps) {
            macroReplacer.addStep(step);
        }

        return macroReplacer;
    }

    /**
     * Each function is wrapped in a ContextStep through addStep(BiFunction), in argument order.
     */
    @SafeVarargs
    public static SSMMacroReplacer of(BiFunction<String, ReplacerContext, String> ... aReplaceSteps) {
        SSMMacroReplacer macroReplacer = new SSMMacroReplacer();
        for (BiFunction<String, ReplacerContext, String> step : aReplaceSteps) {
            macroReplacer.addStep(step);
        }

        return macroReplacer;
    }

    /**
     * Narrows the return type so chained calls keep the SSMMacroReplacer methods available.
     */
    @Override
    public SSMMacroReplacer addStep(Function<String, String> aReplacer) {
        super.addStep(aReplacer);
        return this;
    }

    @Override
    public SSMMacroReplacer addToken(String aToken, String aValue) {
        // A null token or value is dropped before either the base class or tokenMep sees it, so
        // context steps never get a null entry from this method.
        if (aToken == null || aValue == null) {
            return this;
        }

        super.addToken(aToken, aValue);
        // The mirror feeds ReplacerContext.getTokenMap; adding the same token twice leaves the
        // later value there.
        tokenMep.put(aToken, aValue);

        return this;
    }

    @Override
    public SSMMacroReplacer addArgs(String[] aStrings) {
        if (aStrings == null) {
            return this;
        }

        // Repeated calls accumulate in argList, which ContextStep exposes as one array in the
        // order added.
        super.addArgs(aStrings);
        argList.addAll(Arrays.asList(aStrings));

        return this;
    }

    @Override
    public SSMMacroReplacer addArgString(String aString) {
        if (aString == null) {
            return this;
        }

        // Goes only to the base class; argList is untouched, so these arguments never show up in
        // ReplacerContext.getArgs.
        super.addArgString(aString);

        return this;
    }

    @Override
    public SSMMacroReplacer addMap(Map<Object, Object> aMap) {
        if (aMap == null) {
            return this;
        }

        super.addMap(aMap);
        // Map and enum-map entries share tokenMep with addToken, and a later key overwrites an
        // earlier one.
        tokenMep.putAll(aMap);

        return this;
    }

    @Override
    public SSMMacroReplacer addEnumMap(Map<Enum<?>, String> aMap) {
        if (aMap == null) {
            return this;
        }

        super.addEnumMap(aMap);
        // Enum keys stay Enum objects in tokenMep, so a lookup through getTokenMap needs the
        // constant itself, not its name.
        tokenMep.putAll(aMap);

        return this;
    }

    @Override
    public SSMMacroReplacer addTimeout(Integer aTimeout) {
        // A null timeout leaves whatever timeout the base class already has.
        if (aTimeout != null) {
            super.addTimeout(aTimeout);
        }

        return this;
    }

    /**
     * Prepend relative command path while excuting command.
     * @return this
     */
    public SSMMacroReplacer addPathRelativeStep() {
        addStep(s -> {
            // Example: for a command such as run.sh -x that StringUtil.isRelativePath accepts, the
            // first space-separated token becomes a double-quoted path under the SSM home and web
            // folder, giving "<home>/<webFolder>/run.sh" -x with the platform separator.
            if (StringUtil.isRelativePath(s)) {
                String cmd = StringUtil.splitCommand(s, ' ').get(0);
                String reviseCmd = StringUtil.apendStrings("\"", SsmHomeUtil.getSsmHomePath(), File.separator,
                        SSMRebrandingUtil.getWebFolderName(), File.separator, cmd, "\"");
                // Pattern.quote and Matcher.quoteReplacement keep dots, backslashes and dollar
                // signs in the command and the path literal; only the first occurrence is
                // rewritten.
                return s.replaceFirst(Pattern.quote(cmd), Matcher.quoteReplacement(reviseCmd));
            } else {
                return s;
            }
        });

        return this;
    }

    /**
     * Add WebCmdDialogObj argument.
     * @param aCmdDialogObj - WebCmdDialogObj
     * @return this
     */
    public SSMMacroReplacer addHost(WebCmdDialogObj aCmdDialogObj) {
        // Null is ignored. Whichever addHost overload runs first creates mHosts and registers the
        // single HostStep. Later hosts only join the list, which HostStep reads when it runs, so
        // hosts added after that step was registered still take part.
        if (aCmdDialogObj == null) {
            return this;
        }

        if (mHosts == null) {
            mHosts = new ArrayList<>();
            addStep(new HostStep(this));
        }

        mHosts.add(aCmdDialogObj);
        return this;
    }

    /**
     * Add SsmViewHostdetail argument.
     * @param aHostObj - SsmViewHostdetail
     * @return this
     */
    private SSMMacroReplacer addHost(SsmViewHostdetail aHostObj) {
        if (aHostObj == null) {
            return this;
        }

        if (mHosts == null) {
            mHosts = new ArrayList<>();
            addStep(new HostStep(this));
        }

        mHosts.add(aHostObj);
        return this;
    }

    /**
     * Add HostDetailBean argument.
     * @param aHostDetailBean - HostDetailBean
     * @return this
     */
    public SSMMacroReplacer addHost(final HostDetailBean aHostDetailBean) {
        if (aHostDetailBean == null) {
            return this;
        }

        if (mHosts == null) {
            mHosts = new ArrayList<>();
            addStep(new HostStep(this));
        }

        mHosts.add(aHostDetailBean);

        return this;
    }

    /**
     * Add host dialogs argument.
     * @param aCmdDialogObjs - host dialogs.
     * @return this
     */
    public SSMMacroReplacer addHosts(WebCmdDialogObj ...  aCmdDialogObjs) {
        // A null array is ignored, and null elements are skipped by addHost.
        if (aCmdDialogObjs == null) {
            return this;
        }

        for (WebCmdDialogObj wco : aCmdDialogObjs) {
            addHost(wco);
        }

        return this;
    }

    /**
     * Add host instances argument.
     * @param aHostObjs host instance.
     * @return this
     */
    public SSMMacroReplacer addHosts(SsmViewHostdetail ... aHostObjs) {
        if (aHostObjs == null) {
            return this;
        }

        for (SsmViewHostdetail wco : aHostObjs) {
            addHost(wco);
        }

        return this;
    }

    /**
     * Adds a step whose function also receives the replacer context
     * (hosts, commands, tokens and args).
     * @param aBiFunc - User defined function.
     * @return aMacroReplacer - this.
     */
    public SSMMacroReplacer addStep(BiFunction<String, ReplacerContext, String> aBiFunc) {
        // ContextStep keeps a reference to this replacer, so it sees hosts, tokens and args as
        // they are when the step runs, not when it was added.
        addStep(new ContextStep(aBiFunc, this));
        return this;
    }

    public String replace(WebCommandBean aWebCommandBean) {
        // Commands must reach the context steps before the base replace runs the steps over the
        // bean's command line.
        setCmdToContext(aWebCommandBean);

        return super.replace(aWebCommandBean.getCommandLine());
    }

    public String[] replace(WebCommandBean ... aWebCommandBeans) {
        // Every ContextStep receives the whole bean list, so getCommand returns the first bean
        // even while a later command line is being processed.
        setCmdToContext(aWebCommandBeans);

        return super.replace(Stream.of(aWebCommandBeans)
                .map(wcb -> wcb.getCommandLine()).collect(Collectors.toList()).toArray(new String[0]));
    }

    /**
     * Overwrites commandList on every ContextStep, so each replace call replaces the list left
     * there by the previous call on this instance.
     */
    private void setCmdToContext(WebCommandBean ... aWebCommandBeans) {
        mReplaceSteps.stream()
                .filter(r -> r instanceof ContextStep)
                .map(r -> (ContextStep)r)
                .forEach(r -> {
                    r.commandList = Arrays.asList(aWebCommandBeans);
                });
    }

    /**
     * Registered at most once per replacer by addHost; it holds the replacer so it can read its
     * current host list.
     */
    private static class HostStep implements Function<String, String> {

        private SSMMacroReplacer mMacroReplacer;

        public HostStep(SSMMacroReplacer aMacroReplacer) {
            mMacroReplacer = aMacroReplacer;
        }

        @Override
        public String apply(String s) {

            String tmp = s;
            List<?> hosts = mMacroReplacer.mHosts;
            // A lone WebCmdDialogObj gets the full macro set. Any other case, including a single
            // host of another type, fills only the four IPMI macros, with values joined by commas.
            if (hosts.size() == 1 && hosts.get(0) instanceof WebCmdDialogObj) {
                return processOneWbCmdDialogObj(s, (WebCmdDialogObj) hosts.get(0));
            } else {
                // The lambdas below cannot reassign locals, so mutable buffers collect the joined
                // values.
                StringBuffer aIPMIAddress = new StringBuffer();
                StringBuffer aIPMIId = new StringBuffer();
                StringBuffer aIPMIPwd = new StringBuffer();
                StringBuffer aIPMIEncodedPwd = new StringBuffer();

                hosts.stream()
                        .filter(o -> o instanceof WebCmdDialogObj)
                        .map(o -> (WebCmdDialogObj) o)
                        .forEach(wco -> {
                            // A comma goes in only once a buffer already holds text, so the first
                            // value has no leading separator.
                            if (aIPMIAddress.length() > 0) {
                                aIPMIAddress.append(",");
                            }
                            if (aIPMIId.length() > 0) {
                                aIPMIId.append(",");
                            }
                            if (aIPMIPwd.length() > 0) {
                                aIPMIPwd.append(",");
                            }
                            if (aIPMIEncodedPwd.length() > 0) {
                                aIPMIEncodedPwd.append(",");
                            }

                            aIPMIAddress.append(wco.getIpmiAddress());
                            aIPMIId.append(wco.getIpmiId());
                            // $IPMIPWD$ receives the decoded password, while $IPMIENCODEDPWD$
                            // keeps the stored encoded form.
                            aIPMIPwd.append(EncryptorUtil.decode(wco.getIpmiPassword()));
                            aIPMIEncodedPwd.append(wco.getIpmiPassword());
                        });

                hosts.stream()
                        .filter(o -> o instanceof SsmViewHostdetail)
                        .map(o -> (SsmViewHostdetail) o)
                        .forEach(wco -> {
                            if (aIPMIAddress.length() > 0) {
                                aIPMIAddress.append(",");
                            }
                            if (aIPMIId.length() > 0) {
                                aIPMIId.append(",");
                            }
                            if (aIPMIPwd.length() > 0) {
                                aIPMIPwd.append(",");
                            }
                            if (aIPMIEncodedPwd.length() > 0) {
                                aIPMIEncodedPwd.append(",");
                            }

                            aIPMIAddress.append(wco.getIpmiAddress());
                            aIPMIId.append(wco.getIpmiId());
                            aIPMIPwd.append(EncryptorUtil.decode(wco.getIpmiPassword()));
                            aIPMIEncodedPwd.append(wco.getIpmiPassword());
                        });

                hosts.stream()
                        .filter(o -> o instanceof HostDetailBean)
                        .map(o -> (HostDetailBean) o)
                        .forEach(wco -> {
                            if (aIPMIAddress.length() > 0) {
                                aIPMIAddress.append(",");
                            }
                            if (aIPMIId.length() > 0) {
                                aIPMIId.append(",");
                            }
                            if (aIPMIPwd.length() > 0) {
                                aIPMIPwd.append(",");
                            }
                            if (aIPMIEncodedPwd.length() > 0) {
                                aIPMIEncodedPwd.append(",");
                            }

                            aIPMIAddress.append(wco.getIpmiAddress());
                            aIPMIId.append(wco.getIpmiId());
                            aIPMIPwd.append(EncryptorUtil.decode(wco.getIpmiPassword()));
                            aIPMIEncodedPwd.append(wco.getIpmiPassword());
                        });

                tmp = tmp.replace("$IPMIADDRESS$", aIPMIAddress.toString());
                tmp = tmp.replace("$IPMIID$", aIPMIId.toString());
                // Only the decoded password is passed through escapeDoubleQuoteString before it is
                // inserted.
                tmp = tmp.replace("$IPMIPWD$", StringUtil.escapeDoubleQuoteString(aIPMIPwd.toString(), true));
                tmp = tmp.replace("$IPMIENCODEDPWD$", aIPMIEncodedPwd.toString());
            }

            return tmp;
        }

        /**
         * Fills the host name, address, WOL, IPMI and NRPE port macros from one dialog object.
         */
        private String processOneWbCmdDialogObj(String s, WebCmdDialogObj webCmdObj) {
            String tmp = s;
            tmp = tmp.replace("$HOSTNAME$", webCmdObj.getHost());

            if (webCmdObj.getWolMacAddress() != null) {
                tmp = tmp.replace("$WOLMACADDRESS$", webCmdObj.getWolMacAddress());

                // For check_wol commands, $HOSTADDRESS$ is filled here with the broadcast target,
                // before the general substitution below, which then has nothing left to replace.
                if ((s.indexOf("check_wol") > -1)) {
                    String address = webCmdObj.getAddress(), ip = address;
                    try {
                        // Resolves a host name to an IP through InetAddress, which may perform a
                        // DNS lookup.
                        ip = InetAddress.getByName(address).getHostAddress();
                        String wolIP;

                        if (NetUtils.isIpv6(ip)) {
                            // IPv6 has no broadcast address, use the all-nodes multicast address
                            wolIP = "FF02::1";
                        } else {
                            wolIP = NetUtils.getBoardcastAddress(ip);
                        }

                        // Falls back to the resolved IP when no broadcast address is returned.
                        ip = (wolIP != null) ? wolIP : ip;
                        tmp = tmp.replace("$HOSTADDRESS$", ip);
                    } catch (IllegalArgumentException e) {
                        logger.error("Host {} WOL failed : ", address, e);
                        throw new RuntimeException("Failed to wake on LAN. " + e.getMessage());
                    } catch (UnknownHostException e) {
                        logger.error("Unknown Host :", e);
                        throw new RuntimeException("Unknown Host : " + address);
                    } catch (IOException e) {
                        logger.error("IO Failed : ", e);
                        throw new RuntimeException(e.getMessage());
                    } catch (Exception e) {
                        logger.error("Exception : ", e);
                        throw new RuntimeException(e.getMessage());
                    }

                }
            }

            // Uses the configured address unless the WOL branch has already substituted it.
            tmp = tmp.replace("$HOSTADDRESS$", webCmdObj.getAddress());

            // A null IPMI value leaves its macro text unchanged in the output.
            if (webCmdObj.getIpmiAddress() != null) {
                tmp = tmp.replace("$IPMIADDRESS$", webCmdObj.getIpmiAddress());
            }

            if (webCmdObj.getIpmiId() != null) {
                tmp = tmp.replace("$IPMIID$", webCmdObj.getIpmiId());
            }

            if (webCmdObj.getIpmiPassword() != null) {
                tmp = tmp.replace("$IPMIPWD$", StringUtil.escapeDoubleQuoteString(
                        EncryptorUtil.decode(webCmdObj.getIpmiPassword()), true));
                tmp = tmp.replace("$IPMIENCODEDPWD$", webCmdObj.getIpmiPassword());
            }

            // A port of 0 counts as unset: 0 gives 5999, while 6000 stays 6000.
            int nrpeKeypairPort = webCmdObj.getNrpeKeypairPort() == 0 ?
                    5999 : webCmdObj.getNrpeKeypairPort();
            tmp = tmp.replace("$NRPE_KEYPAIR_PORT$", String.valueOf(nrpeKeypairPort));

            return tmp;
        }
    }

    /**
     * Adapts a BiFunction to the base Function step by building a ReplacerContext on each call.
     */
    private static class ContextStep implements Function<String, String> {
        private BiFunction<String, ReplacerContext, String> biFunc;
        private SSMMacroReplacer mMacroReplacer;
        /**
         * Set by setCmdToContext; it stays null until the first replace(WebCommandBean...), and in
         * that case the context gets an empty list.
         */
        private List<?> commandList;

        public ContextStep(BiFunction<String, ReplacerContext, String> aBiFunc, SSMMacroReplacer aMacroReplacer) {
            biFunc = aBiFunc;
            mMacroReplacer = aMacroReplacer;
        }

        @Override
        public String apply(String s) {
            // A new context on every call. Hosts, commands and tokens are unmodifiable views of
            // the live collections, while args is a fresh array, so changing it does not affect
            // the replacer.
            ReplacerContext rc = new ReplacerContext();
            rc.commandList = (commandList != null) ? Collections.unmodifiableList(commandList) : Collections.emptyList();
            rc.hostLists = (mMacroReplacer.mHosts != null) ? Collections.unmodifiableList(mMacroReplacer.mHosts) : Collections.emptyList();
            rc.args = (mMacroReplacer.argList != null) ? mMacroReplacer.argList.toArray(new String[0]) : new String[0];
            rc.tokenMap = (mMacroReplacer.tokenMep != null) ? Collections.unmodifiableMap(mMacroReplacer.tokenMep) : Collections.emptyMap();
            return biFunc.apply(s, rc);
        }
    }

    /**
     * The class for MacroReplacer.replace context.
     */
    public static final class ReplacerContext {
        /**
         * Can hold WebCmdDialogObj, SsmViewHostdetail and HostDetailBean objects in insertion
         * order, so readers must check each element's type.
         */
        private List<?> hostLists;
        private List<?> commandList;
        private Map<Object, Object> tokenMap;
        private String[] args;

        /**
         * Getter for hosts.
         *
         * @return hosts
         */
        public List<?> getHosts() {
            return hostLists;
        }

        /**
         * Getter for host.
         * Get the first host.
         *
         * @return host
         */
        public Object getHost() {
            // Returns the first host added, or null when there is none; ContextStep always
            // supplies a non-null list.
            return (hostLists.size() > 0) ? hostLists.get(0) : null;
        }

        /**
         * Getter for cmd list.
         * @return command list
         */
        public List<?> getCommands() {
            return commandList;
        }

        /**
         * Getter for cmd object.
         * Get the first command instance in the whole list.
         *
         * @return command instance
         */
        public Object getCommand() {
            // Returns the first bean of the current replace(WebCommandBean...) call, or null when
            // none has been made.
            return (commandList.size() > 0) ? commandList.get(0) : null;
        }

        /**
         * Getter for token map.
         * @return token map
         */
        public Map<Object, Object> getTokenMap() {
            // Keys are whatever addToken, addMap and addEnumMap supplied, so they can be Strings,
            // Enum constants or other objects.
            return tokenMap;
        }

        /**
         * Get args.
         * @return args.
         */
        public String[] getArgs() {
            // Holds only values from addArgs, in the order added.
            return args;
        }
    }
}
