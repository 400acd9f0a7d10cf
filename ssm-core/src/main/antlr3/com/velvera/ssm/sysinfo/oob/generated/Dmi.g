/*
 * DMI information file (see DmiInfoImpl and OobDmiSupportImpl):
 *
 *   # comment
 *   [System]
 *   Manufacturer {SYMF} = "Example Systems"
 *   Serial Number {SYSN} = "0123456789"
 *
 * A bracketed line opens a block; each item line has a name, its short key in braces and, after
 * '=', its value. The parser builds a Script (blocks of properties, each property knowing its
 * short key) and a tree that DmiTagFinder reads by node type:
 *
 *   ^(SCRIPT ^(HEADER property*) ^(BLOCK ^(SECTION name*) property*)*)
 *   property: ^(PROPERTY name* ^(SHORTKEY key) VALUE)
 *
 * DmiTagFinder relies on the types HEADER = 7, PROPERTY = 11 and SHORTKEY = 16, and on the value
 * node being the last child of a property. ANTLR numbers the tokens in alphabetical order from 4,
 * so the token names below must not change.
 */
grammar Dmi;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

tokens {
    BLOCK;
    HEADER;
    PROPERTY;
    SCRIPT;
    SECTION;
    SHORTKEY;
    VALUE;
}

@header {
package com.velvera.ssm.sysinfo.oob.generated;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.GlobalProperty;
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
    @Override
    public void reportError(RecognitionException e) {
        // do nothing it's fine
    }

    // the text between two tokens of the input, blanks included
    private String span(Token aStart, Token aStop) {
        if (null == aStart || null == aStop) {
            return "";
        }
        return input.toString(aStart, aStop).trim();
    }
}

script returns [Script script]
@init {
    $script = new Script();
}
    : (NEWLINE | globalProperty[$script])* (block[$script])* EOF
        -> ^(SCRIPT ^(HEADER globalProperty*) block*)
    ;

// an item line before the first block
globalProperty [Script script]
    : item
        {
            GlobalProperty property = new GlobalProperty();
            property.set($item.name, StringUtil.removeQuotes($item.value));
            $script.addGlobalProperty(property);
        }
        -> item
    ;

block [Script script]
@init {
    Block block = null;
}
    : LBRACK (n+=TEXT)* RBRACK
        {
            String name = "";
            if (null != $n) {
                name = span((Token) $n.get(0), (Token) $n.get($n.size() - 1));
            }
            block = new Block(name);
            $script.addBlock(block);
        }
      (NEWLINE | property[block])*
        -> ^(BLOCK ^(SECTION $n*) property*)
    ;

property [Block block]
    : item
        {
            Property property = new Property();
            property.set($item.name, StringUtil.removeQuotes($item.value));
            if (null != $item.shortKey) {
                property.setShortKey($item.name, $item.shortKey);
            }
            block.addProperty(property);
        }
        -> item
    ;

item returns [String name, String shortKey, String value]
@init {
    String valueText = "";
}
    : (n+=TEXT)* (LBRACE k=TEXT RBRACE)? EQUALS (v=value)? (NEWLINE | EOF)
        {
            $name = (null == $n) ? "" : span((Token) $n.get(0), (Token) $n.get($n.size() - 1));
            $shortKey = (null == $k) ? null : $k.text.trim();
            valueText = (null == $v.text) ? "" : $v.text.trim();
            $value = valueText;
        }
        -> {$k != null}? ^(PROPERTY $n* ^(SHORTKEY $k) VALUE[valueText])
        -> ^(PROPERTY $n* VALUE[valueText])
    ;

// a quoted string, or the rest of the line as it stands
value
    : (TEXT | EQUALS | LBRACE | RBRACE | LBRACK | RBRACK | STRING)+
    ;

COMMENT
    : { getCharPositionInLine() == 0 }?=> '#' (~('\r' | '\n'))* { $channel = HIDDEN; }
    ;

EQUALS : '=' ;
LBRACE : '{' ;
RBRACE : '}' ;
LBRACK : '[' ;
RBRACK : ']' ;

NEWLINE
    : '\r'? '\n'
    | '\r'
    ;

STRING
    : '"' (~('"' | '\r' | '\n'))* '"'
    ;

// one word
TEXT
    : ~(' ' | '\t' | '\f' | '\r' | '\n' | '=' | '{' | '}' | '[' | ']' | '"')+
    ;

WS
    : (' ' | '\t' | '\f')+ { $channel = HIDDEN; }
    ;
