/*
 * Names the hardware check functions that may appear in a version history definition and builds
 * the matching checker for each. parseString turns a function name from the definition into a
 * constant. createCheckFunction then creates the checker class of the same name, holding the
 * expected result. Unknown is the fallback for unmatched names and numbers, and it yields no
 * checker.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWV;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWV38;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWV39;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWVX7;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.HWVX8;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.IMBHWVersionCheckFunction;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.MBModel;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.Manufacturer;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.Version;

public enum MBVersionCheckFunctionEnum {
    /**
     * The value -1 keeps the fallback apart from the real codes 0 to 7.
     */
    Unknown("Unknown", -1),
    HWV("HWV", 0),
    HWV38("HWV38", 1),
    HWV39("HWV39", 2),
    HWVX7("HWVX7", 3),
    HWVX8("HWVX8", 4),
    Manufacturer("Manufacturer", 5),
    MBModel("MBModel", 6),
    Version("Version", 7);
    private final String mShortname;
    private final int mValue;
    MBVersionCheckFunctionEnum(String shortname, int value) {
        this.mShortname = shortname;
        this.mValue = value;
    }
    public int getValue() {
        return mValue;
    }
    
    public String getName() {
        return mShortname;
    }
    
    /**
     * Overloads the generated valueOf(String) to look up by numeric code; an unmatched code such
     * as 42 gives Unknown rather than an exception.
     */
    public static MBVersionCheckFunctionEnum valueOf(int value) {
        MBVersionCheckFunctionEnum result = MBVersionCheckFunctionEnum.Unknown;
        for(MBVersionCheckFunctionEnum alertLevel:MBVersionCheckFunctionEnum.values()) {
            if(alertLevel.getValue()==value) {
                result = alertLevel;
                break;
            }
        }
        return result;
    }
    
    /**
     * Exact, case-sensitive match on the short name, so "hwv" or null gives Unknown.
     */
    public static MBVersionCheckFunctionEnum parseString(String strValue) {
        MBVersionCheckFunctionEnum result = MBVersionCheckFunctionEnum.Unknown;
        for(MBVersionCheckFunctionEnum alertLevel:MBVersionCheckFunctionEnum.values()) {
            if(alertLevel.getName().equals(strValue)) {
                result = alertLevel;
                break;
            }
        }
        return result;
    }
    
    /**
     * Returns null only for Unknown; MBVersionFactory rejects Unknown names before calling this.
     */
    public IMBHWVersionCheckFunction createCheckFunction(String expectedResult){
        switch(this) {
        case Unknown:
            break;
        case HWV:
            return new HWV(expectedResult);
        case HWV38:
            return new HWV38(expectedResult);
        case HWV39:
            return new HWV39(expectedResult);
        case HWVX7:
            return new HWVX7(expectedResult);
        case HWVX8:
            return new HWVX8(expectedResult);
        case Manufacturer:
            return new Manufacturer(expectedResult);
        case MBModel:
            return new MBModel(expectedResult);
        case Version:
            return new Version(expectedResult);
        default:
            break;
        }
        return null;
    }

}
