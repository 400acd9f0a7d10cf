/*
 * Parses a token stream describing RAID information into a Script model. It also builds an ANTLR
 * CommonTree from the same tokens. script() is the entry point: it repeatedly calls block(), and
 * block() calls group() once per device section, passing the shared Script down so each rule can
 * add its results to it. Lines of the form "name........value" (eight or more dots between the two
 * parts) become properties: a block's header line becomes a global property of the Script, and
 * each device line becomes a property of a Block named "Device(n)". Every rule catches its own
 * RecognitionException, reports it, resyncs and returns an error node instead of rethrowing, so a
 * caller always gets a return value, possibly holding a partly filled Script.
 */
package com.velvera.ssm.sysinfo.oob.generated;

import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.GlobalProperty;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.TreeAdaptor;

public class RaidinfoParser extends Parser {
    /**
     * Indexed by token type, so tokenNames[10] is "STRING" and tokenNames[6] is "NEWLINE"; the
     * runtime uses these names when it formats error messages.
     */
    public static final String[] tokenNames = {"<invalid>", "<EOR>", "<DOWN>", "<UP>", "BLOCK", "GROUP", "NEWLINE", "PROPERTY", "Raidinfo", "SCRIPT", "STRING", "WS", "'*='", "'keyword'"};
    public static final int EOF = -1;
    public static final int T__12 = 12;
    public static final int T__13 = 13;
    public static final int BLOCK = 4;
    public static final int GROUP = 5;
    public static final int NEWLINE = 6;
    public static final int PROPERTY = 7;
    public static final int Raidinfo = 8;
    public static final int SCRIPT = 9;
    public static final int STRING = 10;
    public static final int WS = 11;

    /**
     * This parser imports no other grammars, so it has no delegate parsers to report.
     */
    public Parser[] getDelegates() {
        return new Parser[0];
    }

    public RaidinfoParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }

    public RaidinfoParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * Every tree node in the rules below is created through this adaptor; replacing it changes the
     * node type the rules produce, but the casts to CommonTree expect nodes of that type.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    /**
     * Takes effect only for rules run after the call, since each rule reads the field as it builds
     * nodes.
     */
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }

    public TreeAdaptor getTreeAdaptor() {
        return this.adaptor;
    }

    public String[] getTokenNames() {
        return tokenNames;
    }

    public String getGrammarFileName() {
        return "./src/java/com/velvera/ssm/sysinfo/oob/grammar/Raidinfo.g";
    }

    /**
     * Holds the tree built by raidinfo(); it carries no model object, unlike script_return.
     */
    public static class raidinfo_return extends ParserRuleReturnScope {
        CommonTree tree;

        @Override
        public CommonTree getTree() {
            return this.tree;
        }
    }

    /**
     * Expects exactly the token sequence Raidinfo, 'keyword', '*=' in that order, and creates a
     * tree node for each one matched; on a mismatch it reports the error, resyncs and returns an
     * error node spanning the tokens consumed.
     */
    public final raidinfo_return raidinfo() throws RecognitionException {
        raidinfo_return retval = new raidinfo_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token Raidinfo1 = null;
        Token T__133 = null;
        Token T__124 = null;
        CommonTree Raidinfo1_tree = null;
        CommonTree T__133_tree = null;
        CommonTree T__124_tree = null;
        try {
            try {
                // Token type 8 is Raidinfo; the follow set passed with each match tells the
                // recovery code which tokens may legally come next.
                Raidinfo1 = (Token) match(this.input, 8, FOLLOW_Raidinfo_in_raidinfo100);
                Raidinfo1_tree = (CommonTree) this.adaptor.create(Raidinfo1);
                this.adaptor.addChild(root_0, Raidinfo1_tree);
                T__133 = (Token) match(this.input, 13, FOLLOW_13_in_raidinfo102);
                T__133_tree = (CommonTree) this.adaptor.create(T__133);
                this.adaptor.addChild(root_0, T__133_tree);
                T__124 = (Token) match(this.input, 12, FOLLOW_12_in_raidinfo104);
                T__124_tree = (CommonTree) this.adaptor.create(T__124);
                this.adaptor.addChild(root_0, T__124_tree);
                retval.stop = this.input.LT(-1);
                retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
                this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
            } catch (RecognitionException re) {
                reportError(re);
                recover(this.input, re);
                retval.tree = (CommonTree) this.adaptor.errorNode(this.input, retval.start, this.input.LT(-1), re);
            }
            return retval;
        } finally {
        }
    }

    /**
     * script carries the model filled in while parsing, and tree carries the parse tree built from
     * the same tokens.
     */
    public static class script_return extends ParserRuleReturnScope {
        public Script script;
        CommonTree tree;

        @Override
        public CommonTree getTree() {
            return this.tree;
        }
    }

    /**
     * Loops while the next token is a STRING and treats each such token as the header of a new
     * block; any other token, including EOF, ends the loop without error, so empty input yields an
     * empty Script.
     */
    public final script_return script() throws RecognitionException {
        int alt1;
        script_return retval = new script_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        block_return block2 = null;
        // Created before parsing starts and passed into every block, so global properties and
        // device blocks from all blocks build up in this one object.
        retval.script = new Script();
        try {
            try {
                while (true) {
                    alt1 = 2;
                    int LA1_0 = this.input.LA(1);
                    if (LA1_0 == 10) {
                        alt1 = 1;
                    }
                    switch (alt1) {
                        case 1:
                            pushFollow(FOLLOW_block_in_script140);
                            block2 = block(retval.script);
                            // Pops the follow set pushed for the block call, keeping the recovery
                            // stack balanced whether block() returned normally or after
                            // recovering.
                            this.state._fsp--;
                            this.adaptor.addChild(root_0, block2.getTree());
                            continue;
                        default:
                            retval.stop = this.input.LT(-1);
                            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
                            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                            return retval;
                    }
                }
            } catch (RecognitionException re) {
                reportError(re);
                recover(this.input, re);
                retval.tree = (CommonTree) this.adaptor.errorNode(this.input, retval.start, this.input.LT(-1), re);
                return retval;
            }
        } finally {
        }
    }

    public static class block_return extends ParserRuleReturnScope {
        CommonTree tree;

        @Override
        public CommonTree getTree() {
            return this.tree;
        }
    }

    /**
     * Matches a header STRING, then a NEWLINE, then one or more device groups, and numbers the
     * groups from 1 in the order they appear.
     */
    public final block_return block(Script script) throws RecognitionException {
        block_return retval = new block_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token STRING3 = null;
        Token NEWLINE4 = null;
        group_return group5 = null;
        CommonTree STRING3_tree = null;
        CommonTree NEWLINE4_tree = null;
        // Local to one block call, so numbering restarts at Device(1) for each block, and two
        // blocks in one Script can each add a Block with the same name.
        int groupIndex = 1;
        try {
            try {
                STRING3 = (Token) match(this.input, 10, FOLLOW_STRING_in_block171);
                STRING3_tree = (CommonTree) this.adaptor.create(STRING3);
                this.adaptor.addChild(root_0, STRING3_tree);
                // "name........value" lines become global properties
                if (STRING3.getText().matches(".+\\.+.+")) {
                    // matches() requires the whole text to have a dot with characters on both
                    // sides, and split then cuts at runs of eight or more dots. So
                    // "Status........Optimal" gives ["Status", "Optimal"], while "1.2.3" passes
                    // the test but splits into one piece and adds nothing. Parts after a second
                    // dot run are ignored.
                    String[] temp = STRING3.getText().split("\\.{8,}");
                    if (temp.length > 1) {
                        GlobalProperty property = new GlobalProperty();
                        property.set(temp[0].trim(), temp[1].trim());
                        // Added as soon as the header is read, so the global property stays in the
                        // Script even if parsing the groups below fails.
                        script.addGlobalProperty(property);
                    }
                }
                NEWLINE4 = (Token) match(this.input, 6, FOLLOW_NEWLINE_in_block177);
                NEWLINE4_tree = (CommonTree) this.adaptor.create(NEWLINE4);
                this.adaptor.addChild(root_0, NEWLINE4_tree);
                int cnt2 = 0;
                while (true) {
                    int alt2 = 2;
                    int LA2_0 = this.input.LA(1);
                    // Two tokens of lookahead: a STRING starts a group only when a NEWLINE follows
                    // it. A STRING directly before EOF therefore ends the loop instead.
                    if (LA2_0 == 10) {
                        int LA2_1 = this.input.LA(2);
                        if (LA2_1 == 6) {
                            alt2 = 1;
                        }
                    }
                    switch (alt2) {
                        case 1:
                            pushFollow(FOLLOW_group_in_block181);
                            group5 = group(groupIndex, script);
                            this.state._fsp--;
                            this.adaptor.addChild(root_0, group5.getTree());
                            // Advanced only after group() returns, so the next group gets the next
                            // device number even if this one hit an error and was dropped.
                            groupIndex++;
                            cnt2++;
                            continue;
                        default:
                            // The grammar requires at least one group after the header line;
                            // decision number 2 in the exception identifies this loop in error
                            // reports.
                            if (cnt2 < 1) {
                                EarlyExitException eee = new EarlyExitException(2, this.input);
                                throw eee;
                            }
                            retval.stop = this.input.LT(-1);
                            retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
                            this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                            return retval;
                    }
                }
            } catch (RecognitionException re) {
                reportError(re);
                recover(this.input, re);
                retval.tree = (CommonTree) this.adaptor.errorNode(this.input, retval.start, this.input.LT(-1), re);
                return retval;
            }
        } finally {
        }
    }

    public static class group_return extends ParserRuleReturnScope {
        CommonTree tree;

        @Override
        public CommonTree getTree() {
            return this.tree;
        }
    }

    /**
     * Reads one device section: one or more STRING lines, each ending in NEWLINE or EOF, then one
     * more NEWLINE or EOF. In effect a blank line closes the group. Property lines become Property
     * entries of a Block named from num, such as "Device(3)" for num 3.
     */
    public final group_return group(int num, Script script) throws RecognitionException {
        group_return retval = new group_return();
        retval.start = this.input.LT(1);
        CommonTree root_0 = null;
        Token STRING6 = null;
        Token set7 = null;
        Token set8 = null;
        CommonTree STRING6_tree = null;
        CommonTree set7_tree = null;
        CommonTree set8_tree = null;
        int cnt4 = 0;
        // The Block is built locally and reaches the Script only after the closing terminator is
        // matched. On any recognition error the catch returns without adding it, so its properties
        // are lost.
        String blockName = "Device(" + num + ")";
        Block block = new Block(blockName);
        try {
            try {
                while (true) {
                    int alt4 = 2;
                    int LA4_0 = this.input.LA(1);
                    if (LA4_0 == 10) {
                        alt4 = 1;
                    }
                    switch (alt4) {
                        case 1:
                            STRING6 = (Token) match(this.input, 10, FOLLOW_STRING_in_group215);
                            STRING6_tree = (CommonTree) this.adaptor.create(STRING6);
                            this.adaptor.addChild(root_0, STRING6_tree);
                            // Uses the same name/value split as block(), but the result goes into
                            // this device's Block, not into the Script's global properties.
                            if (STRING6.getText().matches(".+\\.+.+")) {
                                String[] temp = STRING6.getText().split("\\.{8,}");
                                if (temp.length > 1) {
                                    Property property = new Property();
                                    property.set(temp[0].trim(), temp[1].trim());
                                    block.addProperty(property);
                                }
                            }
                            set7 = this.input.LT(1);
                            // EOF (-1) is accepted as well as NEWLINE, so the last line of the
                            // input needs no trailing newline.
                            if (this.input.LA(1) == -1 || this.input.LA(1) == 6) {
                                this.input.consume();
                                this.adaptor.addChild(root_0, (CommonTree) this.adaptor.create(set7));
                                // Clearing the recovery flag after a successful match lets the
                                // runtime report later errors again instead of suppressing them as
                                // follow-on errors.
                                this.state.errorRecovery = false;
                                cnt4++;
                            } else {
                                MismatchedSetException mse = new MismatchedSetException(null, this.input);
                                throw mse;
                            }
                            continue;
                        default:
                            // Reached when the next token is not a STRING; at least one line must
                            // have been read before the group can close.
                            if (cnt4 < 1) {
                                EarlyExitException eee = new EarlyExitException(3, this.input);
                                throw eee;
                            }
                            // This closing NEWLINE or EOF comes after the last line's own
                            // terminator. A group is therefore usually ended by an empty line; any
                            // other token here raises a MismatchedSetException.
                            set8 = this.input.LT(1);
                            if (this.input.LA(1) == -1 || this.input.LA(1) == 6) {
                                this.input.consume();
                                this.adaptor.addChild(root_0, (CommonTree) this.adaptor.create(set8));
                                this.state.errorRecovery = false;
                                // The only place a device Block is added to the Script, after
                                // every line and the closing terminator have been read.
                                script.addBlock(block);
                                retval.stop = this.input.LT(-1);
                                retval.tree = (CommonTree) this.adaptor.rulePostProcessing(root_0);
                                this.adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);
                                return retval;
                            }
                            MismatchedSetException mse2 = new MismatchedSetException(null, this.input);
                            throw mse2;
                    }
                }
            } catch (RecognitionException re) {
                // Recovery consumes tokens until one in the current follow set is found. The error
                // node covers the tokens from the group's start to the last one consumed.
                reportError(re);
                recover(this.input, re);
                retval.tree = (CommonTree) this.adaptor.errorNode(this.input, retval.start, this.input.LT(-1), re);
                return retval;
            }
        } finally {
        }
    }

    /**
     * One follow set per match or rule call site, named after the element and rule it follows. The
     * error recovery above uses them to decide which tokens to skip over after a mismatch.
     */
    public static final BitSet FOLLOW_Raidinfo_in_raidinfo100 = new BitSet(new long[]{8192});
    public static final BitSet FOLLOW_13_in_raidinfo102 = new BitSet(new long[]{4096});
    public static final BitSet FOLLOW_12_in_raidinfo104 = new BitSet(new long[]{2});
    public static final BitSet FOLLOW_block_in_script140 = new BitSet(new long[]{1026});
    public static final BitSet FOLLOW_STRING_in_block171 = new BitSet(new long[]{64});
    public static final BitSet FOLLOW_NEWLINE_in_block177 = new BitSet(new long[]{1024});
    public static final BitSet FOLLOW_group_in_block181 = new BitSet(new long[]{1026});
    public static final BitSet FOLLOW_STRING_in_group215 = new BitSet(new long[]{64});
    public static final BitSet FOLLOW_set_in_group221 = new BitSet(new long[]{1088});
    public static final BitSet FOLLOW_set_in_group231 = new BitSet(new long[]{2});
}
