/*
 * Lexer for the RAID information text read by RaidinfoScriptFactory. The parser RaidinfoParser is
 * generated code kept in src/main/java. It reads the text line by line: each non-blank line is one
 * STRING ("name........value" or a heading), each line end a NEWLINE, and a blank line (a NEWLINE
 * right after a NEWLINE) closes a group. The tokens below are listed so that their types equal the
 * parser's constants (ANTLR numbers them in this alphabetical order, from 4).
 */
lexer grammar RaidinfoLexer;

tokens {
    BLOCK;
    GROUP;
    PROPERTY;
    Raidinfo;
    SCRIPT;
}

@header {
package com.velvera.ssm.sysinfo.oob.generated;
}

@members {
    @Override
    public void reportError(RecognitionException e) {
    }
}

// one line of text, without its leading blanks and without its line end
STRING
    : ~(' ' | '\t' | '\f' | '\r' | '\n') (~('\r' | '\n'))*
    ;

NEWLINE
    : '\r'? '\n'
    | '\r'
    ;

// blanks before the text of a line, and lines holding nothing else, do not count
WS
    : (' ' | '\t' | '\f')+ { $channel = HIDDEN; }
    ;
