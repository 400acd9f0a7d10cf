/*
 * Parser for the BIOS configuration file (XML layout). The lexer BiosxmlLexer is generated code kept in
 * src/main/java; the tokens below are listed so that their types equal the lexer's constants
 * (ANTLR numbers them in this alphabetical order, from 4).
 */
parser grammar BiosxmlParser;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

tokens {
    ATTRIBUTE;
    ATTR_EQ;
    ATTR_VALUE;
    Bmccfg;
    COMMENT_CONTENT;
    COMMENT_END;
    COMMENT_START;
    DIGIT;
    DOCTYPE_START;
    ELEMENT;
    GENERIC_ID;
    LETTER;
    NAMECHAR;
    PCDATA;
    TAG_CLOSE;
    TAG_EMPTY_CLOSE;
    TAG_END_OPEN;
    TAG_START_OPEN;
    WS;
}

@header {
package com.velvera.ssm.sysinfo.oob.generated;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;
}

@members {
    @Override
    public void reportError(RecognitionException e) {
        // do nothing it's fine
    }
}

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
