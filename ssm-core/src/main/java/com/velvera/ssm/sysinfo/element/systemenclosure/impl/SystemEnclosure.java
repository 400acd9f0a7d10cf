/*
 * Simple bean holding a chassis asset tag and boot-up state. getName on the mapped ASSET_TAG and
 * BOOT_STATE attributes yields "AssetTag" and "BootupState", which match these property names.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.IElement;

public class SystemEnclosure implements IElement
{
    /**
     * Asset Tag.
     */
    private String assetTag;
    /**
     * Bootup State.
     */
    private String bootupState;

    public String getAssetTag() {
        return this.assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getBootupState() {
        return this.bootupState;
    }

    public void setBootupState(String bootupState) {
        this.bootupState = bootupState;
    }
}
