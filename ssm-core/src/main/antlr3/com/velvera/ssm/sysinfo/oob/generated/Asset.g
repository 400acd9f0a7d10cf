/*
 * ASSET information text (see AssetInfoScriptFactory, which drops everything before "System" and
 * quotes the manufacturing dates first). The text is an outline: a line without a colon is a
 * heading, a "key: value" line an entry, and the indentation tells what belongs to what. Each
 * outermost heading opens a block; the headings below it prefix the keys of their entries, so
 *
 *   CPU
 *       CPU(1)
 *           Family: Xeon
 *
 * gives the property "CPU(1).Family" of block "CPU" (found as "CPU.CPU(1).Family"). Entries before
 * the first heading are global properties. Values are kept as written (trimmed).
 */
grammar Asset;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

@header {
package com.velvera.ssm.sysinfo.oob.generated;

import java.util.ArrayList;
import java.util.List;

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
    /** The open headings: their indentation and their names, outermost first. */
    private final List<Integer> mIndents = new ArrayList<Integer>();
    private final List<String> mNames = new ArrayList<String>();
    private Block mBlock = null;

    @Override
    public void reportError(RecognitionException e) {
        // do nothing it's fine
    }

    // closes the headings indented as deep as the given indentation or deeper
    private void close(int aIndent) {
        while (!mIndents.isEmpty() && mIndents.get(mIndents.size() - 1) >= aIndent) {
            mIndents.remove(mIndents.size() - 1);
            mNames.remove(mNames.size() - 1);
        }
        if (mIndents.isEmpty()) {
            mBlock = null;
        }
    }

    // a heading: at the outermost level it opens a block, below it names the following keys
    private void heading(Script aScript, int aIndent, String aName) {
        String name = aName.trim();
        boolean bracketed = false;
        if (name.startsWith("[") && name.endsWith("]")) {
            // a bracketed heading always opens a block
            name = name.substring(1, name.length() - 1).trim();
            bracketed = true;
        }
        if (name.endsWith(":")) {
            name = name.substring(0, name.length() - 1).trim();
        }
        if (name.isEmpty() || name.matches("[-=*_]+")) {
            // an underline or an empty heading
            return;
        }
        close(bracketed ? Integer.MIN_VALUE : aIndent);
        mIndents.add(aIndent);
        mNames.add(name);
        if (1 == mNames.size()) {
            mBlock = new Block(name);
            aScript.addBlock(mBlock);
        }
    }

    // "key: value": a property of the open block, its key prefixed with the inner headings
    private void entry(Script aScript, int aIndent, String aKey, String aValue) {
        // an entry belongs to the last heading indented less than or as much as itself
        close(aIndent + 1);
        StringBuilder key = new StringBuilder();
        for (int i = 1; i < mNames.size(); i++) {
            key.append(mNames.get(i)).append('.');
        }
        key.append(aKey.trim());
        String value = null == aValue ? "" : aValue.trim();
        if (null == mBlock) {
            GlobalProperty property = new GlobalProperty();
            property.set(key.toString(), value);
            aScript.addGlobalProperty(property);
        } else {
            Property property = new Property();
            property.set(key.toString(), value);
            mBlock.addProperty(property);
        }
    }

    private static int indent(Token aIndent) {
        if (null == aIndent) {
            return 0;
        }
        int n = 0;
        for (char c : aIndent.getText().toCharArray()) {
            n += ('\t' == c) ? 4 : 1;
        }
        return n;
    }
}

script returns [Script script]
@init {
    $script = new Script();
}
    : (line[$script])* EOF
    ;

line [Script script]
    : INDENT? NEWLINE
    | INDENT? TEXT (NEWLINE | EOF)
        { heading($script, indent($INDENT), $TEXT.text); }
    | INDENT? key=TEXT? COLON (v=rest)? (NEWLINE | EOF)
        { entry($script, indent($INDENT), null == $key ? "" : $key.text, $v.text); }
    ;

// everything after the first colon of a line
rest
    : (TEXT | COLON)+
    ;

NEWLINE
    : '\r'? '\n'
    | '\r'
    ;

// the blanks that start a line give its depth
INDENT
    : { getCharPositionInLine() == 0 }?=> (' ' | '\t')+
    ;

WS
    : (' ' | '\t' | '\f')+ { $channel = HIDDEN; }
    ;

COLON
    : ':'
    ;

// text up to a colon or the line end
TEXT
    : ~(' ' | '\t' | '\f' | ':' | '\r' | '\n') (~(':' | '\r' | '\n'))*
    ;
