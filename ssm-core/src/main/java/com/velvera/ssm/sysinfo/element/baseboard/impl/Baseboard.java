/*
 * Plain mutable holder for seven baseboard text fields, with a getter and setter for each; nothing
 * here validates or normalises values, and any field may stay null.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.core.IElement;

public class Baseboard implements IElement
{
    private String product;
    /**
     * Backs getModel and setModel despite the different field name.
     */
    private String modelName;
    private String manufacturer;
    private String serialNumber;
    private String assetTag;
    private String version;
    /**
     * Kept as a String, unlike the byte array that BaseboardInfo.getBoardId returns.
     */
    private String boardId;
    
    public String getProduct()
    {
        return product;
    }
    
    public String getModel()
    {
        return modelName;
    }
    
    public String getManufacturer()
    {
        return manufacturer;
    }
    
    public String getSerialNumber()
    {
        return serialNumber;
    }
    
    public String getAssetTag()
    {
        return assetTag;
    }
    
    public String getVersion()
    {
        return version;
    }

    public void setProduct(String product)
    {
        this.product = product;
    }

    public void setModel(String modelName)
    {
        this.modelName = modelName;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setAssetTag(String assetTag)
    {
        this.assetTag = assetTag;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public String getBoardId() {
        return boardId;
    }
    
    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
    
    /**
     * Only the product appears in the output and the other six fields are left out, so a null
     * product prints as "product = null".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("product = ").append(getProduct());
        return sb.toString();
    }
}
