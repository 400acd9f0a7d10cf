/*
 * Describes one command offered in the web menu. It holds a key, title and group, the host types
 * the command applies to or is hidden from, roles, feature flags and license keys. It also holds
 * either a list of script command lines or an executor class. The visibility and feature checks
 * decide whether the command shows. The createCmdMenu methods turn it into CmdMenuData, running
 * script lists through ScriptsExecutor or creating the executor class by reflection. Most setters
 * return this so a setting can be built in one chained expression, and toString renders it as
 * pretty-printed JSON.
 */
package com.velvera.ssm.web.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.common.Features.IFeature;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.enums.LicenseEnum;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.server.web.enums.RoleEnum;
import com.velvera.ssm.web.commands.CmdMenu.IContextExecuter;
import com.velvera.ssm.web.commands.IMenuProvider.CmdMenuData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebCommandSetting implements Cloneable {
    private static Logger logger = LoggerFactory.getLogger(WebCommandSetting.class);

    private String key;
    private String group;
    private String title;
    private String source;
    private Set<String> types;
    private Set<String> excludeTypes;
    private Set<String> roles;
    private List<String> cmds;
    /**
     * Transient, so Gson leaves it out of the JSON; getCmdClass fills it from cmdClassName on
     * first use.
     */
    private transient Class<? extends CmdMenu.IContextExecuter<?>> cmdClass;
    private String cmdClassName;
    /**
     * A Boolean so that an unset value can be told apart from false; isNotAllowMultiple reads null
     * as false.
     */
    private Boolean notAllowMultiple;
    private Set<String> features;
    /**
     * Feature objects, kept apart from the feature names in features; isFeatureEnabled checks both
     * sets together.
     */
    private Set<IFeature> featureObjs;
    private Set<LicenseEnum> productKeys;

    private boolean isDebugCommand = false;

    private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public WebCommandSetting() {
    }

    /**
     * The class name doubles as the key, and the given types become a new mutable set.
     */
    public WebCommandSetting(Class<? extends CmdMenu.IContextExecuter<?>> aClass, String aGroup, String aTitle, String... aTypes) {
        this(aClass.getName(), aClass, aGroup, aTitle, new HashSet<>(Arrays.asList(aTypes)));
    }

    public WebCommandSetting(Class<? extends CmdMenu.IContextExecuter<?>> aClass) {
        this(aClass.getName(), aClass, null, null, new HashSet<>());
    }

    /**
     * The types set is stored as given, not copied.
     */
    public WebCommandSetting(String aKey, Class<? extends CmdMenu.IContextExecuter<?>> aCmdClass, String aGroup, String aTitle, Set<String> aTypes) {
        key = aKey;
        cmdClass = aCmdClass;
        group = aGroup;
        title = aTitle;
        types = aTypes;
    }

    public boolean checkVisible(String... aCheckTypes) {
        return checkVisible(Arrays.asList(aCheckTypes));
    }

    /**
     * Exclusion wins: any overlap with excludeTypes hides the command before types is consulted,
     * and otherwise it shows only when the overlap with types is non-empty. For example, with
     * types {A,B} and excludes {C}, checking {A,C} gives false and checking {A} gives true. The
     * fields are passed directly, not through the null-safe getters.
     */
    public boolean checkVisible(Collection<String> aCheckTypes) {
        // aCheckTypes an empty return false
        Collection<String> result = SetUtil.intersection(excludeTypes, aCheckTypes);
        if (!result.isEmpty()) {
            return false;
        }
        result = SetUtil.intersection(types, aCheckTypes);
        return !result.isEmpty();
    }

    /**
     * Unlike createCmdMenu, this builds the menu from the title and consumer only, with no roles
     * or action name; a null consumer gives null.
     */
    public CmdMenuData createCmdMenuData(CmdMenu.IExecuterConsumer aExec) {
        if (aExec == null) return null;

        CmdMenu cmdMenu = CmdMenu.newAjax(title, aExec);
        return new CmdMenuData(cmdMenu, group);
    }

    public String getGroup() {
        return group;
    }

    public WebCommandSetting setGroup(String aGroup) {
        group = aGroup;
        return this;
    }

    public WebCommandSetting setSource(String aSource) {
        source = aSource;
        return this;
    }
    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public WebCommandSetting setTitle(String aTitle) {
        title = aTitle;
        return this;
    }

    public Set<String> getTypes() {
        if (types != null) {
            return types;
        }
        return Collections.emptySet();
    }

    public WebCommandSetting setTypes(Set<String> aTypes) {
        // Copies into a new set and drops null entries; a null set itself throws
        // NullPointerException when stream() is called.
        types = aTypes.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        return this;
    }

    public WebCommandSetting setTypes(String... aTypes) {
        return setTypes(new HashSet<String>(Arrays.asList(aTypes)));
    }

    public Set<String> getExcludeTypes() {
        if (excludeTypes != null) {
            return excludeTypes;
        }
        return Collections.emptySet();
    }

    public WebCommandSetting setExcludeTypes(Set<String> aExcludeTypes) {
        // Stored by reference with any nulls kept, unlike setTypes.
        excludeTypes = aExcludeTypes;
        return this;
    }

    public WebCommandSetting setExcludeTypes(String... aExcludeTypes) {
        return setExcludeTypes(new HashSet<String>(Arrays.asList(aExcludeTypes)));
    }

    public Set<String> getRoles() {
        if (roles != null) {
            return roles;
        }
        return Collections.emptySet();
    }

    /**
     * Each role name is converted through RoleEnum.valueOf; with no roles the result is an empty
     * array.
     */
    public RoleEnum[] getRoleEnums() {
        return getRoles().stream()
                .map(RoleEnum::valueOf)
                .filter(Objects::nonNull)
                .toArray(RoleEnum[]::new);
    }

    public WebCommandSetting setRoles(Set<String> aRoles) {
        roles = aRoles;
        return this;
    }

    public WebCommandSetting setRoles(String... aRoles) {
        return setRoles(new HashSet<String>(Arrays.asList(aRoles)));
    }

    public Set<String> getFeatures() {
        if (features != null) {
            return features;
        }
        return Collections.emptySet();
    }

    public WebCommandSetting setFeatures(String... aFeatures) {
        // This and the IFeature overload fill separate fields, so calling both keeps both sets.
        features = new HashSet<>(Arrays.asList(aFeatures));
        return this;
    }


    public WebCommandSetting setFeatures(IFeature... aFeatures) {
        featureObjs = Stream.of(aFeatures).collect(Collectors.toSet());
        return this;
    }

    /**
     * Unset or empty features mean enabled; otherwise one enabled entry among names and objects is
     * enough. For example, features {x, y} with only y enabled gives true, and with neither
     * enabled gives false.
     */
    public boolean isFeatureEnabled() {
        List<Object> list = new ArrayList<>();

        if (features != null) {
            list.addAll(features);
        }

        if (featureObjs != null) {
            list.addAll(featureObjs);
        }

        if (list.isEmpty()) return true;

        for (Object o : list) {
            if (o instanceof String && Features.isEnabled((String) o)) {
                return true;
            }
            if (o instanceof IFeature && Features.isEnabled((IFeature) o)) {
                return true;
            }
        }

        return false;
    }

    public Set<LicenseEnum> getProductKeys() {
        if (productKeys != null) {
            // Builds a new set without nulls on each call, so changing the returned set does not
            // change the setting.
            return productKeys.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    public WebCommandSetting setProductKeys(Set<LicenseEnum> aProductKeys) {
        productKeys = aProductKeys;
        return this;
    }

    public WebCommandSetting setProductKeys(LicenseEnum... aProductKeys) {
        return setProductKeys(new HashSet<LicenseEnum>(Arrays.asList(aProductKeys)));
    }

    public String getKey() {
        return key;
    }

    public WebCommandSetting setKey(String aKey) {
        key = aKey;
        return this;
    }

    public List<String> getCmds() {
        if (cmds != null) {
            return cmds;
        }
        return Collections.emptyList();
    }

    public WebCommandSetting setCmds(List<String> aCmds) {
        cmds = aCmds;
        return this;
    }

    public WebCommandSetting setCmds(String... aCmds) {
        return setCmds(Arrays.asList(aCmds));
    }

    /**
     * If only cmdClassName is set, the context class loader, this class's loader and the system
     * loader are tried in that order. The first class found that implements IContextExecuter is
     * cached in cmdClass. If none qualifies, null is returned and the lookup runs again on the
     * next call.
     */
    public Class<? extends CmdMenu.IContextExecuter<?>> getCmdClass() {
        if (cmdClass != null) {
            return cmdClass;
        }
        if (cmdClassName != null) {
            List<ClassLoader> cls = Arrays.asList(
                    Thread.currentThread().getContextClassLoader(),
                    getClass().getClassLoader(),
                    ClassLoader.getSystemClassLoader());
            for (ClassLoader cl : cls) {
                Class<?> c = loadClass(cmdClassName, cl);
                if (c != null && CmdMenu.IContextExecuter.class.isAssignableFrom(c)) {
                    cmdClass = (Class<? extends CmdMenu.IContextExecuter<?>>) c;
                    break;
                }
            }
        }
        return cmdClass;
    }

    public void setCmdClass(Class<? extends CmdMenu.IContextExecuter<?>> aCmdClass) {
        cmdClass = aCmdClass;
    }

    public void setCmdClassName(String aCmdClassName) {
        cmdClassName = aCmdClassName;
    }

    public boolean isNotAllowMultiple() {
        if (notAllowMultiple == null)
            return false;
        return notAllowMultiple.booleanValue();
    }

    public WebCommandSetting notAllowMultiple() {
        notAllowMultiple = true;
        return this;
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }

    /**
     * Only ClassNotFoundException maps to null, which lets getCmdClass move on to the next loader.
     */
    private static Class<?> loadClass(String aClassName, ClassLoader aClassLoader) {
        try {
            return aClassLoader.loadClass(aClassName);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Script command lines run through ScriptsExecutor under this setting's title; no executor
     * class is involved.
     */
    public CmdMenuData createCmdMenuByCmds(ICmdContext<HostDetailBean> aContext) {
        IContextExecuter<HostDetailBean> executor = new ScriptsExecutor(cmds, title);
        return createCmdMenu(aContext, executor);
    }

    public <T> CmdMenuData createCmdMenu(ICmdContext<T> aContext) {
        // getCmdClass must run first, because createContextExecutorByClass reads the cmdClass
        // field directly, and that field may still be empty when only cmdClassName was set.
        Class<? extends IContextExecuter<?>> c = getCmdClass();
        if (c == null) return null;
        IContextExecuter<T> executor = createContextExecutorByClass();
        if (executor != null) {
            return createCmdMenu(aContext, executor);
        }
        return null;
    }

    /**
     * Copies only key, class, class name, group, roles, title, types, excludeTypes and cmds, and
     * the collections are shared with the original. Source, features, product keys,
     * notAllowMultiple and the debug flag keep their defaults in the clone.
     */
    @Override
    public WebCommandSetting clone() {
        WebCommandSetting clone = new WebCommandSetting();
        clone.key = this.key;
        clone.cmdClass = this.cmdClass;
        clone.cmdClassName = this.cmdClassName;
        clone.group = this.group;
        clone.roles = this.roles;
        clone.title = this.title;
        clone.types = this.types;
        clone.excludeTypes = this.excludeTypes;
        clone.cmds = this.cmds;
        return clone;
    }

    /**
     * Either argument null gives null; the key becomes the menu's action name and the roles come
     * from getRoleEnums.
     */
    public <T> CmdMenuData createCmdMenu(ICmdContext<T> aContext, IContextExecuter<T> aExecutor) {
        if (aContext == null || aExecutor == null) return null;
        CmdMenu menu = CmdMenu
                .newAjax(getTitle(), aContext, aExecutor)
                .addRole(getRoleEnums())
                .setActionName(key);
        return new CmdMenuData(menu, getGroup());
    }

    /**
     * Needs a no-argument constructor that can be reached; InstantiationException or
     * IllegalAccessException is logged and turned into null, which createCmdMenu passes on.
     */
    private <T> IContextExecuter<T> createContextExecutorByClass() {
        try {
            IContextExecuter<T> executor = (IContextExecuter<T>) cmdClass.newInstance();
            return executor;
        } catch (InstantiationException | IllegalAccessException e) {
            logger.error("createCmdMenu fail:", e);
            return null;
        }
    }

    public boolean isDebugCommand() {
        return isDebugCommand;
    }

    public WebCommandSetting debugOnly() {
        this.isDebugCommand = true;
        return this;
    }
}
