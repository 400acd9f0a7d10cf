/*
 * Holds a host's memory alert settings, which a form binds through the getters and setters, and
 * toString encodes them as one rule string. The string is the DIMM part, an exclamation mark, then
 * the ECC and UECC parts. Each part is written only when its box is checked, and -1 is written for
 * an unchecked DIMM or when neither error box is checked.
 */
package com.velvera.ssm.web.model;

import com.velvera.ssm.web.util.SelectOption;

import org.apache.wicket.util.io.IClusterable;

public class MemoryObj implements IClusterable
{
    private static final long serialVersionUID = 1L;

    /**
     * hostName is not part of the toString encoding.
     */
    String hostName;
    Integer eccCount; // ECC錯誤次數
    Integer ueccCount; // UECC錯誤次數
    Integer eccTime; // ECC錯誤時間
    Integer ueccTime; // UECC錯誤時間
    SelectOption eccUnit; // ECC錯誤單位
    SelectOption ueccUnit; // UECC錯誤單位
    boolean eccCheck = false; // ECC錯誤勾選
    boolean ueccCheck = false; // UECC錯誤勾選
    boolean dimmCheck = false; // Dimm Temperature勾選
    Integer dimmNum; // Dimm Number

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public Integer getEccCount()
    {
        return eccCount;
    }

    public void setEccCount(Integer eccCount)
    {
        this.eccCount = eccCount;
    }

    public Integer getUeccCount()
    {
        return ueccCount;
    }

    public void setUeccCount(Integer ueccCount)
    {
        this.ueccCount = ueccCount;
    }

    public Integer getEccTime()
    {
        return eccTime;
    }

    public void setEccTime(Integer eccTime)
    {
        this.eccTime = eccTime;
    }

    public Integer getUeccTime()
    {
        return ueccTime;
    }

    public void setUeccTime(Integer ueccTime)
    {
        this.ueccTime = ueccTime;
    }

    public boolean isEccCheck()
    {
        return eccCheck;
    }

    public void setEccCheck(boolean eccCheck)
    {
        this.eccCheck = eccCheck;
    }

    public boolean isUeccCheck()
    {
        return ueccCheck;
    }

    public void setUeccCheck(boolean ueccCheck)
    {
        this.ueccCheck = ueccCheck;
    }

    public SelectOption getEccUnit()
    {
        return eccUnit;
    }

    public void setEccUnit(SelectOption eccUnit)
    {
        this.eccUnit = eccUnit;
    }

    public SelectOption getUeccUnit()
    {
        return ueccUnit;
    }

    public void setUeccUnit(SelectOption ueccUnit)
    {
        this.ueccUnit = ueccUnit;
    }

    public boolean isDimmCheck()
    {
        return dimmCheck;
    }

    public void setDimmCheck(boolean dimmCheck)
    {
        this.dimmCheck = dimmCheck;
    }

    public Integer getDimmNum()
    {
        return dimmNum;
    }

    public void setDimmNum(Integer dimmNum)
    {
        this.dimmNum = dimmNum;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Example: DIMM checked with number 3 writes "3". When the box is unchecked, "-1" is
        // written and dimmNum is ignored.
        sb.append(dimmCheck ? getDimmNum() : -1);
        sb.append("!");
        // With neither error box checked, the example above becomes "3!-1".
        if(eccCheck || ueccCheck)
        {
	        // Unit option values 1 to 4 write "h", "d", "M" and "y". When a box is
	        // checked, its unit must be set and its value must parse as an int.
	        sb.append(eccCheck ? ("m"+getEccTime()+"hdMy".charAt(Integer.parseInt(getEccUnit().getValue()) - 1)+getEccCount()) : "");
	        // Example: ECC with time 2, unit value "1" and count 5 writes "m2h5". If UECC with
	        // time 1, unit "2" and count 4 is also checked, the result is "3!m2h5,M1d4". The comma
	        // appears only when both boxes are checked.
	        sb.append((eccCheck && ueccCheck) ? "," : "");
	        // UECC parts start with a capital M and ECC parts with a lowercase m, which keeps the
	        // two apart.
	        sb.append(ueccCheck ? ("M"+getUeccTime()+"hdMy".charAt(Integer.parseInt(getUeccUnit().getValue()) - 1)+getUeccCount()) : "");
        }
        else
        {
        	sb.append(-1);
        }
        return sb.toString();
    }
}
