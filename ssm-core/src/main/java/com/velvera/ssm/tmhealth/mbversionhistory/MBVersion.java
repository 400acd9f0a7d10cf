/*
 * Chooses the hardware history INI file for one motherboard model. It tries the version entries in
 * insertion order and returns the file name of the first entry whose check functions all match.
 * Each check function reads a value from the hardware and compares it with an expected string.
 * That string may list alternatives joined by "||" or requirements joined by "&&", and may negate
 * a part with a leading "!!". Null is returned when no entry matches.
 */
package com.velvera.ssm.tmhealth.mbversionhistory;

import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.mbversionhistory.checkfunction.IMBHWVersionCheckFunction;
import com.velvera.ssm.tmhealth.model.BusInitializationException;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBVersion {
    private static Logger logger = LoggerFactory.getLogger(MBVersion.class);
    private final String mModel;
    /**
     * Insertion order is the order of trial, so earlier entries win when several would match.
     */
    List<VersionFunction> mVerFuncList;
    public MBVersion(String model) {
        mVerFuncList = new LinkedList<>();
        this.mModel = model;
    }
    public String getModel() {
        return mModel;
    }
    public void addVersionFunction(VersionFunction vf) {
        this.mVerFuncList.add(vf);
    }
    public List<VersionFunction> getVersionFunctions() {
        return this.mVerFuncList;
    }
    
    public String getHistoryINIFile() {
        for(VersionFunction vf : mVerFuncList) {
            
            int matchedCheckFunctionCount = 0;
            String result;
            for(IMBHWVersionCheckFunction func : vf.getCheckFunctionList()) {
                logger.debug("Check func:{}", func.getFunctionName());
                boolean isDeny = false;
                String expectedResult = func.getExpectedResult();
                logger.debug("Expected result:{}", expectedResult);
                boolean isUseAND = false;
                boolean isUseOR = false;
                // indexOf(...) > 0 means an operator at the very start of the string is not
                // recognized; "&&" is checked first, so a string holding both operators is split
                // only on "&&".
                if(expectedResult.indexOf("&&")>0) {
                    isUseAND = true;
                }else if(expectedResult.indexOf("||")>0) {
                    isUseOR = true;
                }
                if(isUseAND&&isUseOR) {
                    throw new RuntimeException("There should be no '&&' and '||' in the same check function: " + expectedResult);
                }
                String delimiter = null;
                String[] expectedResultList = null;
                if(isUseAND) {
                    delimiter = "&&";
                    expectedResultList = expectedResult.split(delimiter);
                }else if(isUseOR) {
                    // Regex form of the literal "||"
                    delimiter = "\\|\\|";
                    expectedResultList = expectedResult.split(delimiter);
                }else {
                    expectedResultList = new String[] {expectedResult};
                }
                // Execute the check function
               
                result = null;
                try {
                    // Chip and bus errors abort the whole search as a RuntimeException carrying
                    // only the original message.
                    result = func.getResult();
                    logger.debug("Result:{}", result);
                } catch (ChipException e) {
                    throw new RuntimeException(e.getMessage());
                } catch (BusInitializationException e) {
                    throw new RuntimeException(e.getMessage());
                }
                
                // A null reading leaves this function uncounted, so the entry cannot reach the
                // full count and fails.
                if(null==result) {
                    // In order to show the lost of the function clearly
                    continue;
                }else {
                    int functionMatchCount = 0;
                    for(String expectedResult_ : expectedResultList) {
                        expectedResult_ = expectedResult_.trim();
                        isDeny = false;
                        // A "!!" prefix inverts the comparison only when text follows it; a bare
                        // "!!" is compared literally.
                        if(expectedResult_.length()>2&&expectedResult_.substring(0, 2).equalsIgnoreCase("!!")) {
                            isDeny = true;
                            expectedResult_ = expectedResult_.substring(2);
                        }
                        
                        // Comparison ignores case. For example, with expected "A && !!B" and
                        // reading "a", "A" matches, and "B" differs from "a" so the negated part
                        // also matches; that gives 2 of 2, and the function counts.
                        if(isDeny==false&&expectedResult_.equalsIgnoreCase(result)||isDeny&&!expectedResult_.equalsIgnoreCase(result)) {
                           
                            functionMatchCount = functionMatchCount + 1;
                        }
                    }
                    if(isUseAND) {
                        if(functionMatchCount==expectedResultList.length) {
                            matchedCheckFunctionCount = matchedCheckFunctionCount + 1;
                        }
                    }else if(isUseOR) {
                        if(functionMatchCount>0) {
                            matchedCheckFunctionCount = matchedCheckFunctionCount + 1;
                        }
                    }else if(functionMatchCount==1){
                        matchedCheckFunctionCount = matchedCheckFunctionCount + 1;
                    }
                }
            }
            // Every check function must have counted; an entry with no check functions matches at
            // once, since 0 equals 0.
            if(matchedCheckFunctionCount==vf.getCheckFunctionList().size()) {
                // It is matched, return the INI FileName.
                return vf.getINIFileName();
            }
        }
        return null;
    }
}
