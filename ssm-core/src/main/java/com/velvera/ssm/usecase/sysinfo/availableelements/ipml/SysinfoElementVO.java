package com.velvera.ssm.usecase.sysinfo.availableelements.ipml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * One element of the system information of a host, as a node of the available-elements tree: its
 * display name, its type (the resource name it is read through), an id when several elements of
 * the type exist (a storage adapter), its child elements, and whether information is stored for it.
 */
public class SysinfoElementVO {

    private final String name;
    private final String type;
    private final String id;
    private final boolean avaiable;
    private List<SysinfoElementVO> children;

    public SysinfoElementVO(String name, String type, boolean avaiable) {
        this(name, type, null, avaiable);
    }

    public SysinfoElementVO(String name, String type, String id, boolean avaiable) {
        this.name = name;
        this.type = type;
        this.id = id;
        this.avaiable = avaiable;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Optional<String> getId() {
        return Optional.ofNullable(id);
    }

    public boolean isAvaiable() {
        return avaiable;
    }

    /**
     * Empty when the element has no child list; a present list may be empty.
     */
    public Optional<List<SysinfoElementVO>> getChildren() {
        return Optional.ofNullable(children == null ? null : Collections.unmodifiableList(children));
    }

    public SysinfoElementVO addChild(SysinfoElementVO child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
        return this;
    }

    @Override
    public String toString() {
        return "SysinfoElementVO [name=" + name + ", type=" + type + ", id=" + id + ", avaiable=" + avaiable
                + ", children=" + children + "]";
    }
}
