/*
 * Holds the validation outcome for one object type as an ordered map from field name to error
 * message, and renders it as a report. Errors are added through addErrorField, and hasError is
 * true once any field has been recorded.
 */
package com.velvera.ssm.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ValidationResult {

    private String mObjectType;
    // Maps the name of each field that failed validation to its error message.
    private Map<String, String> mErrorFieldMap = new LinkedHashMap<>();

    public ValidationResult(String aObjectType){
        mObjectType = aObjectType;
    }

    public String getObjectType() {
        return mObjectType;
    }

    public void setObjectType(String aObjectType) {
        this.mObjectType = aObjectType;
    }

    public Map<String, String> getErrorFieldMap() {
        return mErrorFieldMap;
    }

    /**
     * Adding a second message for the same field name replaces the first one.
     */
    public void addErrorField(String aName, String aMessage) {
        mErrorFieldMap.put(aName, aMessage);
    }

    public boolean hasError() {
        return (mErrorFieldMap.size() > 0);
    }

    // build a message listing the failed fields and their errors
    @Override
    public String toString(){
    	
        StringBuilder sb = new StringBuilder();
        // The LinkedHashMap keeps the report in the order in which fields were added.
        if(hasError()) {        	
        	sb.append("Some "); 
        	sb.append(mObjectType);
        	sb.append(" object properties have problems:\n");
            for (Map.Entry<String, String> entry : mErrorFieldMap.entrySet()) {
                sb.append("\t");
                sb.append(entry.getKey());
                sb.append(": ");
                sb.append(entry.getValue());
                sb.append("\n");
            }
        }
        else{
            sb.append("No error.");
        }
        
        return sb.toString();
    }
}
