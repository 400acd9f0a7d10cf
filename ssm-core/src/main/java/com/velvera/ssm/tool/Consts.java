package com.velvera.ssm.tool;

public final class Consts {
    
    private Consts() {
        
    }

    // tokens for the local logger adapter
    public static final String NEW_LINE_TOKEN = "@@**@*@";
    public static final String NEW_DQUOTE_TOKEN = "@@**@@*@";

}
