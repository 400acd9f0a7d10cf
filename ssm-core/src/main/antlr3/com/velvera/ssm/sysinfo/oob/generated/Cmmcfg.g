/*
 * CMM configuration file (XML layout). Each element's text becomes a property of the block named
 * by its enclosing start tags; see CmmCfgImpl. Same XML rules as the Bmccfg, Biosxml and Raidcfg
 * grammars.
 */
grammar Cmmcfg;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

tokens {
    ELEMENT;
    ATTRIBUTE;
}

@header {
package com.velvera.ssm.sysinfo.oob.generated;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
}

@lexer::header {
package com.velvera.ssm.sysinfo.oob.generated;
}

@lexer::members {
    boolean tagMode = false;
    boolean commentMode = false;

    @Override
    public void reportError(RecognitionException e) {
    }
}

@members {
    @Override
    public void reportError(RecognitionException e) {
        // do nothing it's fine
    }
}

cmmcfg : Cmmcfg 'keyword' '*=' ;

script returns [Script script]
@init {
    $script = new Script();
}
    : element[$script, null]
    ;

element [Script script, String blockName]
    : ( ( startTag^
            {
                if (null == blockName) {
                    blockName = "";
                }
                // the whole start tag text extends the path for the children below
                blockName += StringUtil.removeQuotes($startTag.text);
            }
            ( element[$script, blockName]
            | PCDATA
            | comment
            )*
            endTag!
          )
        | emptyElement
        )
      {
          // record the element's text as a property of the block named by its enclosing tags
          String blockKey = blockName.substring(0, blockName.lastIndexOf("<"))
                  .replace("<xml version=\"1.0\">", "");
          Block block = $script.containBlock(blockKey);
          if (null == block) {
              block = new Block(blockKey);
              $script.addBlock(block);
          }
          Property property = new Property();
          property.set(StringUtil.removeTags($startTag.text),
                  StringUtil.removeQuotes(null != $PCDATA ? $PCDATA.text.trim() : ""));
          block.addProperty(property);
      }
    ;

startTag returns [String val]
    : TAG_START_OPEN GENERIC_ID (attribute)* TAG_CLOSE
        { $val = $GENERIC_ID.text; }
        -> ^(ELEMENT GENERIC_ID (attribute)*)
    ;

attribute
    : GENERIC_ID ATTR_EQ ATTR_VALUE -> ^(ATTRIBUTE GENERIC_ID ATTR_VALUE)
    ;

endTag
    : TAG_END_OPEN GENERIC_ID TAG_CLOSE
    ;

emptyElement returns [String val]
@init {
    $val = "";
}
    : TAG_START_OPEN GENERIC_ID (attribute)* TAG_EMPTY_CLOSE
        { $val = $GENERIC_ID.text; }
        -> ^(ELEMENT GENERIC_ID (attribute)*)
    ;

comment
    : TAG_START_OPEN COMMENT_START COMMENT_CONTENT COMMENT_END TAG_CLOSE
    ;

Cmmcfg : 'cmmcfg' ;

TAG_START_OPEN : '<' { tagMode = true; } ;
TAG_END_OPEN : '</' { tagMode = true; } ;
TAG_CLOSE : { tagMode }?=> '>' { tagMode = false; } ;
TAG_EMPTY_CLOSE : { tagMode }?=> '/>' { tagMode = false; } ;

ATTR_EQ : { tagMode }?=> '=' ;

ATTR_VALUE : { tagMode }?=>
        ( '"' (~'"')* '"'
        | '\'' (~'\'')* '\''
        )
    ;

PCDATA : { !tagMode }?=> (~'<')+ ;

GENERIC_ID
    : { tagMode && !commentMode }?=>
      ( LETTER | '_' | ':') (NAMECHAR)*
    ;

fragment NAMECHAR
    : LETTER | DIGIT | '.' | '-' | '_' | ':'
    ;

fragment DIGIT
    :    '0'..'9'
    ;

fragment LETTER
    : 'a'..'z'
    | 'A'..'Z'
    ;

WS  :  { tagMode }?=>
       ( ' ' | '\r' | '\t' | '\r\n' | '\f' | '\n' ) { $channel = HIDDEN; }
    ;

DOCTYPE_START : { tagMode }?=> '!DOCTYPE' ;

COMMENT_START : { tagMode }?=> '!--' { commentMode = true; } ;

COMMENT_CONTENT : { commentMode }?=> (~'-')* ;

COMMENT_END : { commentMode }?=> '--' { commentMode = false; } ;
