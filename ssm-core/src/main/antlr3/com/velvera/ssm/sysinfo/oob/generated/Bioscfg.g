/*
 * BIOS configuration file, plain text layout (see BiosCfgImpl, which rewrites the text first):
 *
 *   [Advanced|Boot Feature]
 *   Quiet Boot=01                  // *01 (Enabled), 00 (Disabled)
 *
 * A bracketed line at the start of a line opens a block named by the text between the brackets.
 * Each "key=value" line becomes a property of the current block; the options listed in the
 * trailing "//" comment ("code (label)", the default marked with '*') are kept on the property,
 * so that its value reads as the label of the chosen code. Lines without '=' are skipped.
 */
grammar Bioscfg;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

tokens {
    BLOCK;
    PROPERTY;
}

@header {
package com.velvera.ssm.sysinfo.oob.generated;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
}

@lexer::header {
package com.velvera.ssm.sysinfo.oob.generated;
}

@lexer::members {
    @Override
    public void reportError(RecognitionException e) {
    }
}

@members {
    // one option of a comment: an optional '*' (the default), the code, then the label in parentheses
    private static final Pattern OPTION = Pattern.compile("\\*?\\s*([^\\s,()*]+)\\s*\\(([^()]*)\\)");

    @Override
    public void reportError(RecognitionException e) {
        // do nothing it's fine
    }

    private static String text(Token aToken) {
        return null == aToken ? "" : aToken.getText().trim();
    }

    private static void addOptions(Property aProperty, String aComment) {
        if (null == aComment) {
            return;
        }
        Matcher m = OPTION.matcher(aComment.startsWith("//") ? aComment.substring(2) : aComment);
        while (m.find()) {
            aProperty.putOption(m.group(1), m.group(2));
        }
    }
}

script returns [Script script]
@init {
    $script = new Script();
}
    : (NEWLINE | junk)* (block[$script])* EOF
    ;

block [Script script]
@init {
    Block block = null;
}
    : BLOCK_NAME
        {
            String name = $BLOCK_NAME.text.trim();
            block = new Block(name.substring(1, name.length() - 1).trim());
            $script.addBlock(block);
        }
      (NEWLINE | property[block] | junk)*
        -> ^(BLOCK BLOCK_NAME property*)
    ;

property [Block block]
    : key=TEXT? EQ value? COMMENT? (NEWLINE | EOF)
        {
            Property property = new Property();
            property.set(text($key), null == $value.text ? "" : $value.text.trim());
            addOptions(property, $COMMENT.text);
            block.addProperty(property);
        }
        -> ^(PROPERTY TEXT? value?)
    ;

value
    : (TEXT | EQ)+
    ;

// a line that holds no "key=value", e.g. a remark
junk
    : (TEXT COMMENT? | COMMENT) (NEWLINE | EOF)
    ;

BLOCK_NAME
    : { getCharPositionInLine() == 0 }?=> '[' (~(']' | '\r' | '\n'))* ']'
    ;

COMMENT
    : '//' (~('\r' | '\n'))*
    ;

EQ
    : '='
    ;

NEWLINE
    : '\r'? '\n'
    | '\r'
    ;

// any run of characters up to '=', a line end or a "//" comment; a single '/' stays in the text
TEXT
    : ( ~('=' | '/' | '\r' | '\n') | ('/' ~('/' | '=' | '\r' | '\n')) => '/' )+
    ;
