/*
 * Parses a token stream of XML-like tags into an ANTLR 3 CommonTree and, while doing so, fills a
 * Script with Blocks of Properties. Callers start at script(), which creates the Script and passes
 * it to element(). element() recurses through nested tags, threading the joined text of the
 * enclosing start tags down as blockName, and after each element is fully read it files one
 * Property under the Block keyed by that path. startTag, emptyElement, attribute, endTag and
 * comment each match a fixed token sequence and return a subtree, and DFA2 chooses between the two
 * element forms. Recognition errors are not printed: each rule recovers and returns an error node
 * instead.
 */
package com.velvera.ssm.sysinfo.oob.generated;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.oob.Block;
import com.velvera.ssm.sysinfo.oob.Property;
import com.velvera.ssm.sysinfo.oob.Script;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.DFA;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.RewriteRuleTokenStream;
import org.antlr.runtime.tree.TreeAdaptor;

/**
 * Each rule method consumes tokens from the stream given to the constructor and returns a scope
 * object holding its subtree and its start and stop tokens.
 */
public class BmccfgParser extends Parser {
	/**
	 * Indexed by token type: entry 24 is the 'keyword' literal and entry 23 is the '*=' literal,
	 * matching T__24 and T__23 below; the runtime uses these names when it describes tokens.
	 */
	public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ATTRIBUTE",
			"ATTR_EQ", "ATTR_VALUE", "Bmccfg", "COMMENT_CONTENT", "COMMENT_END", "COMMENT_START", "DIGIT",
			"DOCTYPE_START", "ELEMENT", "GENERIC_ID", "LETTER", "NAMECHAR", "PCDATA", "TAG_CLOSE", "TAG_EMPTY_CLOSE",
			"TAG_END_OPEN", "TAG_START_OPEN", "WS", "'*='", "'keyword'" };

	/**
	 * These values must agree with the lexer that produced the stream, because match() compares
	 * raw integer types.
	 */
	public static final int EOF = -1;
	public static final int T__23 = 23;
	public static final int T__24 = 24;
	public static final int ATTRIBUTE = 4;
	public static final int ATTR_EQ = 5;
	public static final int ATTR_VALUE = 6;
	public static final int Bmccfg = 7;
	public static final int COMMENT_CONTENT = 8;
	public static final int COMMENT_END = 9;
	public static final int COMMENT_START = 10;
	public static final int DIGIT = 11;
	public static final int DOCTYPE_START = 12;
	public static final int ELEMENT = 13;
	public static final int GENERIC_ID = 14;
	public static final int LETTER = 15;
	public static final int NAMECHAR = 16;
	public static final int PCDATA = 17;
	public static final int TAG_CLOSE = 18;
	public static final int TAG_EMPTY_CLOSE = 19;
	public static final int TAG_END_OPEN = 20;
	public static final int TAG_START_OPEN = 21;
	public static final int WS = 22;

	// delegates
	public Parser[] getDelegates() {
		// No imported grammars, so the delegate list is empty.
		return new Parser[] {};
	}

	public BmccfgParser(TokenStream input) {
		// Starts with fresh shared state, so the follow stack and error flags begin empty.
		this(input, new RecognizerSharedState());
	}

	public BmccfgParser(TokenStream input, RecognizerSharedState state) {
		super(input, state);
	}

	/**
	 * Every rule casts the adaptor's results to CommonTree, so any replacement set through
	 * setTreeAdaptor must produce CommonTree nodes, and it should be set before any rule is
	 * called.
	 */
	protected TreeAdaptor adaptor = new CommonTreeAdaptor();

	public void setTreeAdaptor(TreeAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	public TreeAdaptor getTreeAdaptor() {
		return adaptor;
	}

	public String[] getTokenNames() {
		return BmccfgParser.tokenNames;
	}

	public String getGrammarFileName() {
		return "./src/java/com/velvera/ssm/sysinfo/oob/grammar/Bmccfg.g";
	}

	/**
	 * Silences error output only, since rules still call recover() and substitute an error node. A
	 * failure raised directly in element() jumps to its catch before that element's property is
	 * recorded, while a failure inside a sub-rule is absorbed there and the caller carries on.
	 */
	@Override
	public void reportError(RecognitionException e) {
		// do nothing it's fine
	}

	public static class bmccfg_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "bmccfg"
	// bmccfg : Bmccfg 'keyword' '*=' ;
	public final BmccfgParser.bmccfg_return bmccfg() throws RecognitionException {
		// Matches the Bmccfg token, then the 'keyword' literal (type 24), then '*=' (type 23).
		// Nothing else in this class calls this rule.
		BmccfgParser.bmccfg_return retval = new BmccfgParser.bmccfg_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token Bmccfg1 = null;
		Token string_literal2 = null;
		Token string_literal3 = null;

		CommonTree Bmccfg1_tree = null;
		CommonTree string_literal2_tree = null;
		CommonTree string_literal3_tree = null;

		try {
			// Bmccfg 'keyword' '*='
			{
				// A nil root collects the matched tokens as siblings, and rulePostProcessing
				// unwraps it when it ends up with a single child.
				root_0 = (CommonTree) adaptor.nil();

				Bmccfg1 = (Token) match(input, Bmccfg, FOLLOW_Bmccfg_in_bmccfg93);
				Bmccfg1_tree = (CommonTree) adaptor.create(Bmccfg1);
				adaptor.addChild(root_0, Bmccfg1_tree);

				string_literal2 = (Token) match(input, 24, FOLLOW_24_in_bmccfg95);
				string_literal2_tree = (CommonTree) adaptor.create(string_literal2);
				adaptor.addChild(root_0, string_literal2_tree);

				string_literal3 = (Token) match(input, 23, FOLLOW_23_in_bmccfg97);
				string_literal3_tree = (CommonTree) adaptor.create(string_literal3);
				adaptor.addChild(root_0, string_literal3_tree);

			}

			// LT(-1) is the last token consumed, so start..stop spans exactly this rule's tokens
			// for setTokenBoundaries.
			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			// recover skips tokens until it reaches one in the follow sets on the stack, and
			// errorNode wraps the skipped span so the caller still receives a tree.
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "bmccfg"

	public static class script_return extends ParserRuleReturnScope {
		/**
		 * Set before parsing begins, so it is non-null even when parsing fails, and it then holds
		 * whatever blocks were recorded before the failure.
		 */
		public Script script;
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "script"
	// script returns [Script script] : element[$script, null] ;
	public final BmccfgParser.script_return script() throws RecognitionException {
		BmccfgParser.script_return retval = new BmccfgParser.script_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		// This single Script is passed to every nested element call and is the only place where
		// blocks accumulate.
		Script script = new Script();
		retval.script = script;

		ParserRuleReturnScope element5 = null;

		try {
			root_0 = (CommonTree) adaptor.nil();
			// pushFollow records what may follow element, for use in error recovery. The _fsp
			// decrement after the call pops that entry, so the two must stay paired.
			pushFollow(FOLLOW_element_in_script133);
			// A null blockName marks the top level, and element() turns it into an empty string
			// before appending. Only one element is parsed and EOF is not matched, so tokens after
			// it are left unread.
			element5 = element(script, null);
			state._fsp--;
			adaptor.addChild(root_0, element5.getTree());

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "script"

	public static class element_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "element"
	// element [Script script, String blockName] : ( startTag ^ ( element[$script, $blockName] | PCDATA | comment )*
	// endTag ! ) | emptyElement ;
	public final BmccfgParser.element_return element(Script script, String blockName) throws RecognitionException {
		// blockName carries the joined start-tag text of all ancestors. Because Java strings are
		// immutable, appending to the parameter affects only this call and its children, so every
		// sibling starts from the same parent path.
		BmccfgParser.element_return retval = new BmccfgParser.element_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token PCDATA7 = null;
		ParserRuleReturnScope startTag6 = null;
		ParserRuleReturnScope element8 = null;
		ParserRuleReturnScope comment9 = null;
		ParserRuleReturnScope emptyElement11 = null;

		CommonTree PCDATA7_tree = null;

		String name = "";

		try {
			// ( startTag ^ ( element[$script, $blockName] | PCDATA | comment )* endTag ! ) | emptyElement
			{
				root_0 = (CommonTree) adaptor.nil();

				int alt2 = 2;
				// Both alternatives begin with TAG_START_OPEN GENERIC_ID attribute* and differ
				// only at TAG_CLOSE versus TAG_EMPTY_CLOSE, so a fixed one or two tokens of
				// lookahead cannot decide and DFA2 scans ahead. When neither alternative fits,
				// predict throws and the catch below handles it.
				alt2 = dfa2.predict(input);
				switch (alt2) {
				case 1:
					// startTag ^ ( element[$script, $blockName] | PCDATA | comment )* endTag !
					{

						{
							pushFollow(FOLLOW_startTag_in_element164);
							startTag6 = startTag();
							state._fsp--;
							// becomeRoot makes the ELEMENT subtree from startTag the parent, so
							// everything the loop adds hangs beneath it.
							root_0 = (CommonTree) adaptor.becomeRoot(startTag6.getTree(), root_0);

							if (null == blockName) {
								blockName = "";
							}
							// Appends the token text from startTag6.start to startTag6.stop, after
							// it passes through StringUtil.removeQuotes. This covers the whole
							// start tag, attributes included, not just its name.
							blockName += StringUtil.removeQuotes(startTag6 != null ? input.toString(startTag6.start, startTag6.stop) : null);

							// ( element[$script, $blockName] | PCDATA | comment )*
							loop1: while (true) {
								// A value of 4 means leave the loop. It stays 4 for any token
								// other than PCDATA or a TAG_START_OPEN followed by GENERIC_ID or
								// COMMENT_START, and that token must then begin the endTag.
								int alt1 = 4;
								switch (input.LA(1)) {
								case TAG_START_OPEN: {
									// A second token is needed because a nested element and a
									// comment both begin with TAG_START_OPEN.
									int LA1_18 = input.LA(2);

									if ((LA1_18 == GENERIC_ID)) {
										alt1 = 1;
									} else if ((LA1_18 == COMMENT_START)) {
										alt1 = 3;
									}

								}
									break;
								case PCDATA: {
									alt1 = 2;
								}
									break;

								}

								switch (alt1) {
								case 1:
									// element[$script, $blockName]
								{
									pushFollow(FOLLOW_element_in_element191);
									// Each child receives this element's extended path, so the
									// child's own property is filed under a key derived from it.
									element8 = element(script, blockName);
									state._fsp--;
									adaptor.addChild(root_0, element8.getTree());

								}
									break;
								case 2:
									// PCDATA
								{
									// PCDATA7 is overwritten on every pass, so only the last text
									// run inside this element becomes the property value.
									PCDATA7 = (Token) match(input, PCDATA, FOLLOW_PCDATA_in_element213);
									PCDATA7_tree = (CommonTree) adaptor.create(PCDATA7);
									adaptor.addChild(root_0, PCDATA7_tree);

								}
									break;
								case 3:
									// comment
								{
									pushFollow(FOLLOW_comment_in_element229);
									comment9 = comment();
									state._fsp--;
									adaptor.addChild(root_0, comment9.getTree());

								}
									break;

								default:
									break loop1;
								}
							}

							// endTag's result is never added, which keeps closing tags out of the
							// tree. The closing name is matched only as a GENERIC_ID, and nothing
							// compares it with the opening name.
							pushFollow(FOLLOW_endTag_in_element258);
							endTag();
							state._fsp--;

						}

					}
					break;
				case 2:
					// emptyElement
				{
					// An empty element does not extend blockName, and startTag6 stays null on this
					// path.
					pushFollow(FOLLOW_emptyElement_in_element271);
					emptyElement11 = emptyElement();
					state._fsp--;
					adaptor.addChild(root_0, emptyElement11.getTree());

					if (null == blockName) {
						blockName = "";
					}

				}
					break;

				}

				// record the element's text as a property of the block named by its enclosing tags
				String blockKey = blockName.substring(0, Math.max(0, blockName.lastIndexOf("<")))
						.replace("<xml version=\"1.0\">", "");
				// Reuses the block found for this key and creates one only when the lookup returns
				// null, so elements that share a key feed one Block. Children finish before this
				// point, so their properties are added before the parent's.
				Block block = script.containBlock(blockKey);
				if (null == block) {
					block = new Block(blockKey);
					script.addBlock(block);
				}
				Property property = new Property();
				// The name is the start tag text passed through StringUtil.removeTags, and null is
				// passed for an empty element. The value is the last PCDATA, trimmed, or "" when
				// the element had none.
				property.set(StringUtil.removeTags(startTag6 != null ? input.toString(startTag6.start, startTag6.stop) : null),
						StringUtil.removeQuotes(null != PCDATA7 ? PCDATA7.getText().trim() : ""));
				block.addProperty(property);

				retval.stop = input.LT(-1);

				retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
				adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

			}

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "element"

	public static class startTag_return extends ParserRuleReturnScope {
		/**
		 * Holds the tag name, and stays "" if matching fails before the closing token.
		 */
		public String val;
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "startTag"
	// startTag returns [String val] : TAG_START_OPEN GENERIC_ID ( attribute )* TAG_CLOSE ->
	// ^( ELEMENT GENERIC_ID ( attribute )* ) ;
	public final BmccfgParser.startTag_return startTag() throws RecognitionException {
		// Collects '<', the name, any attributes and the closing token in rewrite streams, then
		// builds ^(ELEMENT name attributes...), so the delimiter tokens never appear in the tree.
		BmccfgParser.startTag_return retval = new BmccfgParser.startTag_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token TAG_START_OPEN12 = null;
		Token GENERIC_ID13 = null;
		Token TAG_CLOSE15 = null;
		ParserRuleReturnScope attribute14 = null;

		CommonTree TAG_START_OPEN12_tree = null;
		CommonTree GENERIC_ID13_tree = null;
		CommonTree TAG_CLOSE15_tree = null;
		RewriteRuleTokenStream stream_TAG_CLOSE = new RewriteRuleTokenStream(adaptor, "token TAG_CLOSE");
		RewriteRuleTokenStream stream_TAG_START_OPEN = new RewriteRuleTokenStream(adaptor, "token TAG_START_OPEN");
		RewriteRuleTokenStream stream_GENERIC_ID = new RewriteRuleTokenStream(adaptor, "token GENERIC_ID");
		RewriteRuleSubtreeStream stream_attribute = new RewriteRuleSubtreeStream(adaptor, "rule attribute");
		retval.val = "";
		try {
			// TAG_START_OPEN GENERIC_ID ( attribute )* TAG_CLOSE
			{
				TAG_START_OPEN12 = (Token) match(input, TAG_START_OPEN, FOLLOW_TAG_START_OPEN_in_startTag309);
				stream_TAG_START_OPEN.add(TAG_START_OPEN12);

				GENERIC_ID13 = (Token) match(input, GENERIC_ID, FOLLOW_GENERIC_ID_in_startTag316);
				stream_GENERIC_ID.add(GENERIC_ID13);

				// ( attribute )*
				loop3: while (true) {
					int alt3 = 2;
					// Another attribute is taken while the next token is a GENERIC_ID; any other
					// token must be TAG_CLOSE or the match throws.
					int LA3_0 = input.LA(1);

					if ((LA3_0 == GENERIC_ID)) {
						alt3 = 1;
					}

					switch (alt3) {
					case 1:
						// attribute
					{
						pushFollow(FOLLOW_attribute_in_startTag319);
						attribute14 = attribute();
						state._fsp--;
						// Attribute subtrees are buffered rather than attached, because the
						// rewrite below places them under the ELEMENT node.
						stream_attribute.add(attribute14.getTree());

					}
						break;

					default:
						break loop3;
					}
				}

				TAG_CLOSE15 = (Token) match(input, TAG_CLOSE, FOLLOW_TAG_CLOSE_in_startTag323);
				stream_TAG_CLOSE.add(TAG_CLOSE15);

				retval.val = GENERIC_ID13 != null ? GENERIC_ID13.getText() : null;
				// AST REWRITE
				// elements: attribute, GENERIC_ID
				// rule labels: retval
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval",
						retval != null ? retval.getTree() : null);

				root_0 = (CommonTree) adaptor.nil();
				// -> ^( ELEMENT GENERIC_ID ( attribute )* )
				{
					{
						CommonTree root_1 = (CommonTree) adaptor.nil();
						// The ELEMENT node is made from the token-type constant, not from any
						// input token.
						root_1 = (CommonTree) adaptor.becomeRoot((CommonTree) adaptor.create(ELEMENT, "ELEMENT"), root_1);

						adaptor.addChild(root_1, stream_GENERIC_ID.nextNode());
						// ( attribute )*
						while (stream_attribute.hasNext()) {
							adaptor.addChild(root_1, stream_attribute.nextTree());
						}
						stream_attribute.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "startTag"

	public static class attribute_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "attribute"
	// attribute : GENERIC_ID ATTR_EQ ATTR_VALUE -> ^( ATTRIBUTE GENERIC_ID ATTR_VALUE ) ;
	public final BmccfgParser.attribute_return attribute() throws RecognitionException {
		// Matches name, ATTR_EQ and value, then rewrites to ^(ATTRIBUTE name value); the ATTR_EQ
		// token is consumed but left out of the tree.
		BmccfgParser.attribute_return retval = new BmccfgParser.attribute_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token GENERIC_ID16 = null;
		Token ATTR_EQ17 = null;
		Token ATTR_VALUE18 = null;

		CommonTree GENERIC_ID16_tree = null;
		CommonTree ATTR_EQ17_tree = null;
		CommonTree ATTR_VALUE18_tree = null;
		RewriteRuleTokenStream stream_ATTR_EQ = new RewriteRuleTokenStream(adaptor, "token ATTR_EQ");
		RewriteRuleTokenStream stream_ATTR_VALUE = new RewriteRuleTokenStream(adaptor, "token ATTR_VALUE");
		RewriteRuleTokenStream stream_GENERIC_ID = new RewriteRuleTokenStream(adaptor, "token GENERIC_ID");

		try {
			// GENERIC_ID ATTR_EQ ATTR_VALUE
			{
				GENERIC_ID16 = (Token) match(input, GENERIC_ID, FOLLOW_GENERIC_ID_in_attribute349);
				stream_GENERIC_ID.add(GENERIC_ID16);

				ATTR_EQ17 = (Token) match(input, ATTR_EQ, FOLLOW_ATTR_EQ_in_attribute352);
				stream_ATTR_EQ.add(ATTR_EQ17);

				ATTR_VALUE18 = (Token) match(input, ATTR_VALUE, FOLLOW_ATTR_VALUE_in_attribute355);
				stream_ATTR_VALUE.add(ATTR_VALUE18);

				// AST REWRITE
				// elements: GENERIC_ID, ATTR_VALUE
				// rule labels: retval
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval",
						retval != null ? retval.getTree() : null);

				root_0 = (CommonTree) adaptor.nil();
				// -> ^( ATTRIBUTE GENERIC_ID ATTR_VALUE )
				{
					{
						CommonTree root_1 = (CommonTree) adaptor.nil();
						root_1 = (CommonTree) adaptor.becomeRoot((CommonTree) adaptor.create(ATTRIBUTE, "ATTRIBUTE"), root_1);

						adaptor.addChild(root_1, stream_GENERIC_ID.nextNode());
						adaptor.addChild(root_1, stream_ATTR_VALUE.nextNode());
						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "attribute"

	public static class endTag_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "endTag"
	// endTag : TAG_END_OPEN GENERIC_ID TAG_CLOSE ;
	public final BmccfgParser.endTag_return endTag() throws RecognitionException {
		// Builds a flat tree of the three closing-tag tokens, which element() discards.
		BmccfgParser.endTag_return retval = new BmccfgParser.endTag_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token TAG_END_OPEN19 = null;
		Token GENERIC_ID20 = null;
		Token TAG_CLOSE21 = null;

		CommonTree TAG_END_OPEN19_tree = null;
		CommonTree GENERIC_ID20_tree = null;
		CommonTree TAG_CLOSE21_tree = null;

		try {
			// TAG_END_OPEN GENERIC_ID TAG_CLOSE
			{
				root_0 = (CommonTree) adaptor.nil();

				TAG_END_OPEN19 = (Token) match(input, TAG_END_OPEN, FOLLOW_TAG_END_OPEN_in_endTag376);
				TAG_END_OPEN19_tree = (CommonTree) adaptor.create(TAG_END_OPEN19);
				adaptor.addChild(root_0, TAG_END_OPEN19_tree);

				GENERIC_ID20 = (Token) match(input, GENERIC_ID, FOLLOW_GENERIC_ID_in_endTag378);
				GENERIC_ID20_tree = (CommonTree) adaptor.create(GENERIC_ID20);
				adaptor.addChild(root_0, GENERIC_ID20_tree);

				TAG_CLOSE21 = (Token) match(input, TAG_CLOSE, FOLLOW_TAG_CLOSE_in_endTag380);
				TAG_CLOSE21_tree = (CommonTree) adaptor.create(TAG_CLOSE21);
				adaptor.addChild(root_0, TAG_CLOSE21_tree);

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "endTag"

	public static class emptyElement_return extends ParserRuleReturnScope {
		public String val;
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "emptyElement"
	// emptyElement returns [String val] : TAG_START_OPEN GENERIC_ID ( attribute )*
	// TAG_EMPTY_CLOSE -> ^( ELEMENT GENERIC_ID ( attribute )* ) ;
	public final BmccfgParser.emptyElement_return emptyElement() throws RecognitionException {
		// Works like startTag except that it must end with TAG_EMPTY_CLOSE. It yields the same
		// ELEMENT shape, so the tree does not show which form was used.
		BmccfgParser.emptyElement_return retval = new BmccfgParser.emptyElement_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token TAG_START_OPEN22 = null;
		Token GENERIC_ID23 = null;
		Token TAG_EMPTY_CLOSE25 = null;
		ParserRuleReturnScope attribute24 = null;

		CommonTree TAG_START_OPEN22_tree = null;
		CommonTree GENERIC_ID23_tree = null;
		CommonTree TAG_EMPTY_CLOSE25_tree = null;
		RewriteRuleTokenStream stream_TAG_EMPTY_CLOSE = new RewriteRuleTokenStream(adaptor, "token TAG_EMPTY_CLOSE");
		RewriteRuleTokenStream stream_TAG_START_OPEN = new RewriteRuleTokenStream(adaptor, "token TAG_START_OPEN");
		RewriteRuleTokenStream stream_GENERIC_ID = new RewriteRuleTokenStream(adaptor, "token GENERIC_ID");
		RewriteRuleSubtreeStream stream_attribute = new RewriteRuleSubtreeStream(adaptor, "rule attribute");
		retval.val = "";
		try {
			// TAG_START_OPEN GENERIC_ID ( attribute )* TAG_EMPTY_CLOSE
			{
				TAG_START_OPEN22 = (Token) match(input, TAG_START_OPEN, FOLLOW_TAG_START_OPEN_in_emptyElement401);
				stream_TAG_START_OPEN.add(TAG_START_OPEN22);

				GENERIC_ID23 = (Token) match(input, GENERIC_ID, FOLLOW_GENERIC_ID_in_emptyElement407);
				stream_GENERIC_ID.add(GENERIC_ID23);

				// ( attribute )*
				loop4: while (true) {
					int alt4 = 2;
					int LA4_0 = input.LA(1);

					if ((LA4_0 == GENERIC_ID)) {
						alt4 = 1;
					}

					switch (alt4) {
					case 1:
						// attribute
					{
						pushFollow(FOLLOW_attribute_in_emptyElement409);
						attribute24 = attribute();
						state._fsp--;
						stream_attribute.add(attribute24.getTree());

					}
						break;

					default:
						break loop4;
					}
				}

				TAG_EMPTY_CLOSE25 = (Token) match(input, TAG_EMPTY_CLOSE, FOLLOW_TAG_EMPTY_CLOSE_in_emptyElement413);
				stream_TAG_EMPTY_CLOSE.add(TAG_EMPTY_CLOSE25);

				// Set only after TAG_EMPTY_CLOSE matches, so a failed tag leaves val as "".
				retval.val = GENERIC_ID23 != null ? GENERIC_ID23.getText() : null;
				// AST REWRITE
				// elements: GENERIC_ID, attribute
				// rule labels: retval
				retval.tree = root_0;
				RewriteRuleSubtreeStream stream_retval = new RewriteRuleSubtreeStream(adaptor, "rule retval",
						retval != null ? retval.getTree() : null);

				root_0 = (CommonTree) adaptor.nil();
				// -> ^( ELEMENT GENERIC_ID ( attribute )* )
				{
					{
						CommonTree root_1 = (CommonTree) adaptor.nil();
						root_1 = (CommonTree) adaptor.becomeRoot((CommonTree) adaptor.create(ELEMENT, "ELEMENT"), root_1);

						adaptor.addChild(root_1, stream_GENERIC_ID.nextNode());
						// ( attribute )*
						while (stream_attribute.hasNext()) {
							adaptor.addChild(root_1, stream_attribute.nextTree());
						}
						stream_attribute.reset();

						adaptor.addChild(root_0, root_1);
					}

				}

				retval.tree = root_0;

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "emptyElement"

	public static class comment_return extends ParserRuleReturnScope {
		CommonTree tree;

		@Override
		public CommonTree getTree() {
			return tree;
		}
	}

	// $ANTLR start "comment"
	// comment : TAG_START_OPEN COMMENT_START COMMENT_CONTENT COMMENT_END TAG_CLOSE ;
	public final BmccfgParser.comment_return comment() throws RecognitionException {
		// Consumes a comment as five tokens in a fixed order and keeps them as siblings. element()
		// adds this tree but records nothing in the Script for it.
		BmccfgParser.comment_return retval = new BmccfgParser.comment_return();
		retval.start = input.LT(1);

		CommonTree root_0 = null;

		Token TAG_START_OPEN26 = null;
		Token COMMENT_START27 = null;
		Token COMMENT_CONTENT28 = null;
		Token COMMENT_END29 = null;
		Token TAG_CLOSE30 = null;

		CommonTree TAG_START_OPEN26_tree = null;
		CommonTree COMMENT_START27_tree = null;
		CommonTree COMMENT_CONTENT28_tree = null;
		CommonTree COMMENT_END29_tree = null;
		CommonTree TAG_CLOSE30_tree = null;

		try {
			// TAG_START_OPEN COMMENT_START COMMENT_CONTENT COMMENT_END TAG_CLOSE
			{
				root_0 = (CommonTree) adaptor.nil();

				TAG_START_OPEN26 = (Token) match(input, TAG_START_OPEN, FOLLOW_TAG_START_OPEN_in_comment440);
				TAG_START_OPEN26_tree = (CommonTree) adaptor.create(TAG_START_OPEN26);
				adaptor.addChild(root_0, TAG_START_OPEN26_tree);

				COMMENT_START27 = (Token) match(input, COMMENT_START, FOLLOW_COMMENT_START_in_comment442);
				COMMENT_START27_tree = (CommonTree) adaptor.create(COMMENT_START27);
				adaptor.addChild(root_0, COMMENT_START27_tree);

				COMMENT_CONTENT28 = (Token) match(input, COMMENT_CONTENT, FOLLOW_COMMENT_CONTENT_in_comment444);
				COMMENT_CONTENT28_tree = (CommonTree) adaptor.create(COMMENT_CONTENT28);
				adaptor.addChild(root_0, COMMENT_CONTENT28_tree);

				COMMENT_END29 = (Token) match(input, COMMENT_END, FOLLOW_COMMENT_END_in_comment446);
				COMMENT_END29_tree = (CommonTree) adaptor.create(COMMENT_END29);
				adaptor.addChild(root_0, COMMENT_END29_tree);

				TAG_CLOSE30 = (Token) match(input, TAG_CLOSE, FOLLOW_TAG_CLOSE_in_comment448);
				TAG_CLOSE30_tree = (CommonTree) adaptor.create(TAG_CLOSE30);
				adaptor.addChild(root_0, TAG_CLOSE30_tree);

			}

			retval.stop = input.LT(-1);

			retval.tree = (CommonTree) adaptor.rulePostProcessing(root_0);
			adaptor.setTokenBoundaries(retval.tree, retval.start, retval.stop);

		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
			retval.tree = (CommonTree) adaptor.errorNode(input, retval.start, input.LT(-1), e);
		} finally {
			// do nothing it's fine
		}

		return retval;
	}
	// $ANTLR end "comment"

	protected DFA2 dfa2 = new DFA2(this);
	/**
	 * Packed tables for DFA2 in the ANTLR runtime's encoded string form, unpacked once at class
	 * load by the DFA helpers below.
	 */
	static final String DFA2_eotS = "\b\uffff";
	static final String DFA2_eofS = "\b\uffff";
	static final String DFA2_minS = "\1\25\2\16\1\5\2\uffff\1\6\1\16";
	static final String DFA2_maxS = "\1\25\1\16\1\23\1\5\2\uffff\1\6\1\23";
	static final String DFA2_acceptS = "\4\uffff\1\1\1\2\2\uffff";
	static final String DFA2_specialS = "\10\uffff}>";
	static final String[] DFA2_transitionS = { "\1\1", "\1\2", "\1\3\3\uffff\1\4\1\5", "\1\6", "", "", "\1\7",
			"\1\3\3\uffff\1\4\1\5" };

	static final short[] DFA2_eot = DFA.unpackEncodedString(DFA2_eotS);
	static final short[] DFA2_eof = DFA.unpackEncodedString(DFA2_eofS);
	static final char[] DFA2_min = DFA.unpackEncodedStringToUnsignedChars(DFA2_minS);
	static final char[] DFA2_max = DFA.unpackEncodedStringToUnsignedChars(DFA2_maxS);
	static final short[] DFA2_accept = DFA.unpackEncodedString(DFA2_acceptS);
	static final short[] DFA2_special = DFA.unpackEncodedString(DFA2_specialS);
	static final short[][] DFA2_transition;

	static {
		// Each state has its own transition row, so the rows are unpacked one by one into a jagged
		// array.
		int numStates = DFA2_transitionS.length;
		DFA2_transition = new short[numStates][];
		for (int i = 0; i < numStates; i++) {
			DFA2_transition[i] = DFA.unpackEncodedString(DFA2_transitionS[i]);
		}
	}

	/**
	 * Binds the shared static tables to this parser for element's choice. The decision number and
	 * the description text identify this decision when no alternative is viable.
	 */
	protected class DFA2 extends DFA {

		public DFA2(BaseRecognizer recognizer) {
			this.recognizer = recognizer;
			this.decisionNumber = 2;
			this.eot = DFA2_eot;
			this.eof = DFA2_eof;
			this.min = DFA2_min;
			this.max = DFA2_max;
			this.accept = DFA2_accept;
			this.special = DFA2_special;
			this.transition = DFA2_transition;
		}

		@Override
		public String getDescription() {
			return "64:7: (a= startTag ^ ( element[$script, $blockName] |b= PCDATA | comment )* endTag !| emptyElement )";
		}
	}

	/**
	 * Follow sets, each named for the match point it serves; match and recovery consult them to
	 * resynchronize after an error.
	 */
	public static final BitSet FOLLOW_Bmccfg_in_bmccfg93 = new BitSet(new long[] { 0x0000000001000000L });
	public static final BitSet FOLLOW_24_in_bmccfg95 = new BitSet(new long[] { 0x0000000000800000L });
	public static final BitSet FOLLOW_23_in_bmccfg97 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_element_in_script133 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_startTag_in_element164 = new BitSet(new long[] { 0x0000000000320000L });
	public static final BitSet FOLLOW_element_in_element191 = new BitSet(new long[] { 0x0000000000320000L });
	public static final BitSet FOLLOW_PCDATA_in_element213 = new BitSet(new long[] { 0x0000000000320000L });
	public static final BitSet FOLLOW_comment_in_element229 = new BitSet(new long[] { 0x0000000000320000L });
	public static final BitSet FOLLOW_endTag_in_element258 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_emptyElement_in_element271 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TAG_START_OPEN_in_startTag309 = new BitSet(new long[] { 0x0000000000004000L });
	public static final BitSet FOLLOW_GENERIC_ID_in_startTag316 = new BitSet(new long[] { 0x0000000000044000L });
	public static final BitSet FOLLOW_attribute_in_startTag319 = new BitSet(new long[] { 0x0000000000044000L });
	public static final BitSet FOLLOW_TAG_CLOSE_in_startTag323 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_GENERIC_ID_in_attribute349 = new BitSet(new long[] { 0x0000000000000020L });
	public static final BitSet FOLLOW_ATTR_EQ_in_attribute352 = new BitSet(new long[] { 0x0000000000000040L });
	public static final BitSet FOLLOW_ATTR_VALUE_in_attribute355 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TAG_END_OPEN_in_endTag376 = new BitSet(new long[] { 0x0000000000004000L });
	public static final BitSet FOLLOW_GENERIC_ID_in_endTag378 = new BitSet(new long[] { 0x0000000000040000L });
	public static final BitSet FOLLOW_TAG_CLOSE_in_endTag380 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TAG_START_OPEN_in_emptyElement401 = new BitSet(new long[] { 0x0000000000004000L });
	public static final BitSet FOLLOW_GENERIC_ID_in_emptyElement407 = new BitSet(new long[] { 0x0000000000084000L });
	public static final BitSet FOLLOW_attribute_in_emptyElement409 = new BitSet(new long[] { 0x0000000000084000L });
	public static final BitSet FOLLOW_TAG_EMPTY_CLOSE_in_emptyElement413 = new BitSet(new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_TAG_START_OPEN_in_comment440 = new BitSet(new long[] { 0x0000000000000400L });
	public static final BitSet FOLLOW_COMMENT_START_in_comment442 = new BitSet(new long[] { 0x0000000000000100L });
	public static final BitSet FOLLOW_COMMENT_CONTENT_in_comment444 = new BitSet(new long[] { 0x0000000000000200L });
	public static final BitSet FOLLOW_COMMENT_END_in_comment446 = new BitSet(new long[] { 0x0000000000040000L });
	public static final BitSet FOLLOW_TAG_CLOSE_in_comment448 = new BitSet(new long[] { 0x0000000000000002L });
}
