/*
 * Plain mutable data holder with paired getters and setters and no validation. Every field but
 * nodes starts as null.
 */
package com.velvera.ssm.bmc.cmm.blades.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One blade of a CMM enclosure with its nodes: location, name, model and state.
 */
public class Blade {
    private String location;
    private String name;
    private String model;
    private CmmBladeState state;
    /**
     * Starts empty, so a blade built without setNodes reports no nodes rather than null. setNodes
     * can still store null.
     */
    private List<Node> nodes = new ArrayList<>();

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public CmmBladeState getState() {
        return state;
    }

    public void setState(CmmBladeState state) {
        this.state = state;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this blade.
     */
    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }
}
