package com.velvera.ssm.sysinfo.oob.generated;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.DFA;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

public class BiosxmlLexer extends Lexer {
    public static final int EOF=-1;
    public static final int T__23=23;
    public static final int T__24=24;
    public static final int ATTRIBUTE=4;
    public static final int ATTR_EQ=5;
    public static final int ATTR_VALUE=6;
    public static final int Bmccfg=7;
    public static final int COMMENT_CONTENT=8;
    public static final int COMMENT_END=9;
    public static final int COMMENT_START=10;
    public static final int DIGIT=11;
    public static final int DOCTYPE_START=12;
    public static final int ELEMENT=13;
    public static final int GENERIC_ID=14;
    public static final int LETTER=15;
    public static final int NAMECHAR=16;
    public static final int PCDATA=17;
    public static final int TAG_CLOSE=18;
    public static final int TAG_EMPTY_CLOSE=19;
    public static final int TAG_END_OPEN=20;
    public static final int TAG_START_OPEN=21;
    public static final int WS=22;

        boolean tagMode = false;
        boolean commentMode = false;
        boolean cdataMode = false;

        public void reportError(RecognitionException e) {
        }
        public Lexer[] getDelegates() {
                return new Lexer[] {};
        }

    public BiosxmlLexer() {} 
    public BiosxmlLexer(CharStream input) {
        this(input, new RecognizerSharedState());
    }
    public BiosxmlLexer(CharStream input, RecognizerSharedState state) {
        super(input,state);
    }
    public String getGrammarFileName() { return "./src/java/com/velvera/ssm/sysinfo/oob/grammar/Biosxml.g"; }

    // $ANTLR start "T__23"
    public final void mT__23() throws RecognitionException {
        try {
            int _type = 23;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // '*='
            {
            match("*="); 
            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__23"

    // $ANTLR start "T__24"
    public final void mT__24() throws RecognitionException {
        try {
            int _type = 24;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // 'keyword'
            {
            match("keyword"); 
            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__24"

    // $ANTLR start "Bmccfg"
    public final void mBmccfg() throws RecognitionException {
        try {
            int _type = Bmccfg;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // 'bmccfg'
            {
            match("bmccfg"); 
            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "Bmccfg"

    // $ANTLR start "TAG_START_OPEN"
    public final void mTAG_START_OPEN() throws RecognitionException {
        try {
            int _type = TAG_START_OPEN;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // '<'
            {
            match('<'); 

            tagMode = true;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "TAG_START_OPEN"

    // $ANTLR start "TAG_END_OPEN"
    public final void mTAG_END_OPEN() throws RecognitionException {
        try {
            int _type = TAG_END_OPEN;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // '</'
            {
            match("</"); 

            tagMode = true;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "TAG_END_OPEN"

    // $ANTLR start "TAG_CLOSE"
    public final void mTAG_CLOSE() throws RecognitionException {
        try {
            int _type = TAG_CLOSE;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => '>'
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "TAG_CLOSE", " tagMode ");
            }

            match('>'); 

            tagMode = false;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "TAG_CLOSE"

    // $ANTLR start "TAG_EMPTY_CLOSE"
    public final void mTAG_EMPTY_CLOSE() throws RecognitionException {
        try {
            int _type = TAG_EMPTY_CLOSE;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => '/>'
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "TAG_EMPTY_CLOSE", " tagMode ");
            }

            match("/>"); 

            tagMode = false;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "TAG_EMPTY_CLOSE"

    // $ANTLR start "ATTR_EQ"
    public final void mATTR_EQ() throws RecognitionException {
        try {
            int _type = ATTR_EQ;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => '='
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "ATTR_EQ", " tagMode ");
            }

            match('='); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "ATTR_EQ"

    // $ANTLR start "ATTR_VALUE"
    public final void mATTR_VALUE() throws RecognitionException {
        try {
            int _type = ATTR_VALUE;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => ( '"' (~'"')* '"' | '\'' (~'\'')* '\'' )
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "ATTR_VALUE", " tagMode ");
            }

            int alt3=2;
            int LA3_0 = input.LA(1);

            if ( (LA3_0=='\"') ) {
                alt3=1;
            }
            else if ( (LA3_0=='\'') ) {
                alt3=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 3, 0, input);

                throw nvae;

            }
            switch (alt3) {
                case 1 :
                    // double-quoted value
                    {
                    match('\"'); 

                    loop1:
                    do {
                        int alt1=2;
                        int LA1_0 = input.LA(1);

                        if ( ((LA1_0>='\u0000' && LA1_0<='!')||(LA1_0>='#' && LA1_0<='\uFFFF')) ) {
                            alt1=1;
                        }


                        switch (alt1) {
                    	case 1 :
                    	    {
                    	    if ( (input.LA(1)>='\u0000' && input.LA(1)<='!')||(input.LA(1)>='#' && input.LA(1)<='\uFFFF') ) {
                    	        input.consume();
                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;
                    	    }


                    	    }
                    	    break;

                    	default :
                    	    break loop1;
                        }
                    } while (true);


                    match('\"'); 

                    }
                    break;
                case 2 :
                    // single-quoted value
                    {
                    match('\''); 

                    loop2:
                    do {
                        int alt2=2;
                        int LA2_0 = input.LA(1);

                        if ( ((LA2_0>='\u0000' && LA2_0<='&')||(LA2_0>='(' && LA2_0<='\uFFFF')) ) {
                            alt2=1;
                        }


                        switch (alt2) {
                    	case 1 :
                    	    {
                    	    if ( (input.LA(1)>='\u0000' && input.LA(1)<='&')||(input.LA(1)>='(' && input.LA(1)<='\uFFFF') ) {
                    	        input.consume();
                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;
                    	    }


                    	    }
                    	    break;

                    	default :
                    	    break loop2;
                        }
                    } while (true);


                    match('\''); 

                    }
                    break;

            }
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "ATTR_VALUE"

    // $ANTLR start "PCDATA"
    public final void mPCDATA() throws RecognitionException {
        try {
            int _type = PCDATA;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {!tagMode}? => ( (~'<')+ | '<![CDATA[' (~']')* ']]>' )
            if ( !(( !tagMode )) ) {
                throw new FailedPredicateException(input, "PCDATA", " !tagMode ");
            }

            int alt6=2;
            int LA6_0 = input.LA(1);

            if ( ((LA6_0>='\u0000' && LA6_0<=';')||(LA6_0>='=' && LA6_0<='\uFFFF')) ) {
                alt6=1;
            }
            else if ( (LA6_0=='<') ) {
                alt6=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 6, 0, input);

                throw nvae;

            }
            switch (alt6) {
                case 1 :
                    // (~'<')+
                    {
                    int cnt4=0;
                    loop4:
                    do {
                        int alt4=2;
                        int LA4_0 = input.LA(1);

                        if ( ((LA4_0>='\u0000' && LA4_0<=';')||(LA4_0>='=' && LA4_0<='\uFFFF')) ) {
                            alt4=1;
                        }


                        switch (alt4) {
                    	case 1 :
                    	    {
                    	    if ( (input.LA(1)>='\u0000' && input.LA(1)<=';')||(input.LA(1)>='=' && input.LA(1)<='\uFFFF') ) {
                    	        input.consume();
                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;
                    	    }


                    	    }
                    	    break;

                    	default :
                    	    if ( cnt4 >= 1 ) break loop4;
                                EarlyExitException eee =
                                    new EarlyExitException(4, input);
                                throw eee;
                        }
                        cnt4++;
                    } while (true);


                    }
                    break;
                case 2 :
                    // '<![CDATA[' (~']')* ']]>'
                    {
                    match("<![CDATA["); 

                    loop5:
                    do {
                        int alt5=2;
                        int LA5_0 = input.LA(1);

                        if ( ((LA5_0>='\u0000' && LA5_0<='\\')||(LA5_0>='^' && LA5_0<='\uFFFF')) ) {
                            alt5=1;
                        }


                        switch (alt5) {
                    	case 1 :
                    	    {
                    	    if ( (input.LA(1)>='\u0000' && input.LA(1)<='\\')||(input.LA(1)>='^' && input.LA(1)<='\uFFFF') ) {
                    	        input.consume();
                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;
                    	    }


                    	    }
                    	    break;

                    	default :
                    	    break loop5;
                        }
                    } while (true);


                    match("]]>"); 

                    }
                    break;

            }
            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "PCDATA"

    // $ANTLR start "GENERIC_ID"
    public final void mGENERIC_ID() throws RecognitionException {
        try {
            int _type = GENERIC_ID;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode && !commentMode}? => ( ':' | LETTER | '_' ) ( NAMECHAR )*
            {
            if ( !(( tagMode && !commentMode )) ) {
                throw new FailedPredicateException(input, "GENERIC_ID", " tagMode && !commentMode ");
            }

            if ( input.LA(1)==':'||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
                input.consume();
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                recover(mse);
                throw mse;
            }


            loop7:
            do {
                int alt7=2;
                int LA7_0 = input.LA(1);

                if ( ((LA7_0>='-' && LA7_0<='.')||(LA7_0>='0' && LA7_0<=':')||(LA7_0>='A' && LA7_0<='Z')||LA7_0=='_'||(LA7_0>='a' && LA7_0<='z')) ) {
                    alt7=1;
                }


                switch (alt7) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>='-' && input.LA(1)<='.')||(input.LA(1)>='0' && input.LA(1)<=':')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();
            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;
            	    }


            	    }
            	    break;

            	default :
            	    break loop7;
                }
            } while (true);


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "GENERIC_ID"

    // $ANTLR start "NAMECHAR"
    public final void mNAMECHAR() throws RecognitionException {
        try {
            // letter, digit, ':', '.', '-' or '_'
            {
            if ( (input.LA(1)>='-' && input.LA(1)<='.')||(input.LA(1)>='0' && input.LA(1)<=':')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
                input.consume();
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                recover(mse);
                throw mse;
            }


            }

        }
        finally {
        }
    }
    // $ANTLR end "NAMECHAR"

    // $ANTLR start "DIGIT"
    public final void mDIGIT() throws RecognitionException {
        try {
            // '0' .. '9'
            {
            if ( (input.LA(1)>='0' && input.LA(1)<='9') ) {
                input.consume();
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                recover(mse);
                throw mse;
            }


            }

        }
        finally {
        }
    }
    // $ANTLR end "DIGIT"

    // $ANTLR start "LETTER"
    public final void mLETTER() throws RecognitionException {
        try {
            // 'A' .. 'Z' | 'a' .. 'z'
            {
            if ( (input.LA(1)>='A' && input.LA(1)<='Z')||(input.LA(1)>='a' && input.LA(1)<='z') ) {
                input.consume();
            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                recover(mse);
                throw mse;
            }


            }

        }
        finally {
        }
    }
    // $ANTLR end "LETTER"

    // $ANTLR start "WS"
    public final void mWS() throws RecognitionException {
        try {
            int _type = WS;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => ( ' ' | '\r' | '\t' | '\r\n' | form feed | '\n' ), sent to the hidden channel
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "WS", " tagMode ");
            }

            int alt8=6;
            switch ( input.LA(1) ) {
            case ' ':
                {
                alt8=1;
                }
                break;
            case '\r':
                {
                int LA8_2 = input.LA(2);

                if ( (LA8_2=='\n') ) {
                    alt8=4;
                }
                else {
                    alt8=2;
                }


                }
                break;
            case '\t':
                {
                alt8=3;
                }
                break;
            case '\f':
                {
                alt8=5;
                }
                break;
            case '\n':
                {
                alt8=6;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 8, 0, input);

                throw nvae;
            }

            switch (alt8) {
            	case 1 :
            	    {
            	    match(' '); 

            	    }
            	    break;
            	case 2 :
            	    {
            	    match('\r'); 

            	    }
            	    break;
            	case 3 :
            	    {
            	    match('\t'); 

            	    }
            	    break;
            	case 4 :
            	    {
            	    match("\r\n"); 

            	    }
            	    break;
            	case 5 :
            	    {
            	    match('\f'); 

            	    }
            	    break;
            	case 6 :
            	    {
            	    match('\n'); 

            	    }
            	    break;

            }

            _channel = HIDDEN;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "WS"

    // $ANTLR start "DOCTYPE_START"
    public final void mDOCTYPE_START() throws RecognitionException {
        try {
            int _type = DOCTYPE_START;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => '!DOCTYPE'
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "DOCTYPE_START", " tagMode ");
            }

            match("!DOCTYPE"); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "DOCTYPE_START"

    // $ANTLR start "COMMENT_START"
    public final void mCOMMENT_START() throws RecognitionException {
        try {
            int _type = COMMENT_START;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {tagMode}? => '!--'
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "COMMENT_START", " tagMode ");
            }

            match("!--"); 

            commentMode = true;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "COMMENT_START"

    // $ANTLR start "COMMENT_CONTENT"
    public final void mCOMMENT_CONTENT() throws RecognitionException {
        try {
            int _type = COMMENT_CONTENT;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {commentMode}? => (~'-')*
            {
            if ( !(( commentMode )) ) {
                throw new FailedPredicateException(input, "COMMENT_CONTENT", " commentMode ");
            }

            loop9:
            do {
                int alt9=2;
                int LA9_0 = input.LA(1);

                if ( ((LA9_0>='\u0000' && LA9_0<=',')||(LA9_0>='.' && LA9_0<='\uFFFF')) ) {
                    alt9=1;
                }


                switch (alt9) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>='\u0000' && input.LA(1)<=',')||(input.LA(1)>='.' && input.LA(1)<='\uFFFF') ) {
            	        input.consume();
            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;
            	    }


            	    }
            	    break;

            	default :
            	    break loop9;
                }
            } while (true);


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "COMMENT_CONTENT"

    // $ANTLR start "COMMENT_END"
    public final void mCOMMENT_END() throws RecognitionException {
        try {
            int _type = COMMENT_END;
            int _channel = BaseRecognizer.DEFAULT_TOKEN_CHANNEL;
            // {commentMode}? => '--'
            {
            if ( !(( commentMode )) ) {
                throw new FailedPredicateException(input, "COMMENT_END", " commentMode ");
            }

            match("--"); 

            commentMode = false;

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "COMMENT_END"

    public void mTokens() throws RecognitionException {
        // ( T__23 | T__24 | Bmccfg | TAG_START_OPEN | TAG_END_OPEN | TAG_CLOSE | TAG_EMPTY_CLOSE | ATTR_EQ | ATTR_VALUE | PCDATA | GENERIC_ID | WS | DOCTYPE_START | COMMENT_START | COMMENT_CONTENT | COMMENT_END )
        int alt10=16;
        alt10 = dfa10.predict(input);
        switch (alt10) {
            case 1 :
                {
                mT__23(); 
                }
                break;
            case 2 :
                {
                mT__24(); 
                }
                break;
            case 3 :
                {
                mBmccfg(); 
                }
                break;
            case 4 :
                {
                mTAG_START_OPEN(); 
                }
                break;
            case 5 :
                {
                mTAG_END_OPEN(); 
                }
                break;
            case 6 :
                {
                mTAG_CLOSE(); 
                }
                break;
            case 7 :
                {
                mTAG_EMPTY_CLOSE(); 
                }
                break;
            case 8 :
                {
                mATTR_EQ(); 
                }
                break;
            case 9 :
                {
                mATTR_VALUE(); 
                }
                break;
            case 10 :
                {
                mPCDATA(); 
                }
                break;
            case 11 :
                {
                mGENERIC_ID(); 
                }
                break;
            case 12 :
                {
                mWS(); 
                }
                break;
            case 13 :
                {
                mDOCTYPE_START(); 
                }
                break;
            case 14 :
                {
                mCOMMENT_START(); 
                }
                break;
            case 15 :
                {
                mCOMMENT_CONTENT(); 
                }
                break;
            case 16 :
                {
                mCOMMENT_END(); 
                }
                break;

        }

    }


    protected DFA10 dfa10 = new DFA10(this);
    static final String DFA10_eotS =
        "\u0001\u0013\u0001\u0015\u0002\u0018\u0001\u001e\u0001\u001f\u0001\u0015\u0001!\u0002\u0015\u0001\u0018\u0005*\u0002\u0015\u0001\u0016\u0001\uffff\u0001/\u0002\uffff\u0001\u0018\u0001\uffff\u0001\u0018\u00012\u0001\u0018\u00014\u0001\u0013\u0002\uffff\u00018\u0001\uffff\u0001\u0015\u0001:\u0001\u0013\u0001\u0016\u0001\u0015\u0001:\u0001\u0013\u0001\u0016\u0001\uffff\u0001*\u0001\u0015\u0001\u0016\u0001C\u0001\uffff\u0001\u0018\u0002\uffff\u0001\u0018\u0001\uffff\u0001\u0013\u0005\uffff\u0001J\u0001\uffff\u0001K\u0001J\u0001K\u0001\uffff\u0001\u0015\u0001M\u0002\uffff\u0002\u0018\u0001\uffff\u0001\u0013\u0003\uffff\u0001\u0015\u0002\uffff\u0002\u0018\u0001\u0013\u0001\u0015\u0001\uffff\u0001\u0018\u0001Y\u0001\u0013\u0001\u0015\u0001\\\u0001\uffff\u0001\u0013\u0001\u0015\u0002\uffff\u0001\u0013\u0001b\u0001\uffff\u0001\u0013\u0001\uffff\u0002\u0013\u0001\uffff\u0001\u0013\u0001\u0015";
    static final String DFA10_eofS =
        "h\uffff";
    static final String DFA10_minS =
        "\u0012\0\u0001-\u0001\uffff\u0002\0\u0001\uffff\u0006\0\u0001[\u000f\0\u0001-\u0003\0\u0001\uffff\u0003\0\u0001C\u0002\uffff\u0001\0\u0001\uffff\u0002\0\u0001\uffff\u0003\0\u0001\uffff\u0003\0\u0001\uffff\u0002\0\u0001\uffff\u0001D\u0001\uffff\u0004\0\u0001\uffff\u0002\0\u0001A\u0001\0\u0001\uffff\u0002\0\u0001T\u0003\0\u0001A\u0002\0\u0001\uffff\u0001[\u0001\0\u0001\uffff\u0003\0\u0001]\u0001\uffff\u0001>\u0001\0";
    static final String DFA10_maxS =
        "\u0012\uffff\u0001-\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0001\0\u0004\uffff\u0001[\u0002\0\u0001\uffff\u0001\0\b\uffff\u0001\0\u0002\uffff\u0001-\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff\u0001\0\u0001C\u0002\uffff\u0001\0\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0003\uffff\u0001\uffff\u0002\uffff\u0001\0\u0001\uffff\u0002\uffff\u0001\uffff\u0001D\u0001\uffff\u0002\0\u0001\uffff\u0001\0\u0001\uffff\u0002\uffff\u0001A\u0001\uffff\u0001\uffff\u0002\uffff\u0001T\u0002\uffff\u0001\0\u0001A\u0001\uffff\u0001\0\u0001\uffff\u0001[\u0001\uffff\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff\u0001]\u0001\uffff\u0001>\u0001\uffff";
    static final String DFA10_acceptS =
        "\u0013\uffff\u0001\u000f\u0002\uffff\u0001\n\u001a\uffff\u0001\u000b\u0004\uffff\u0001\u0004\u0001\u0006\u0001\uffff\u0001\b\u0002\uffff\u0001\t\u0003\uffff\u0001\f\u0003\uffff\u0001\u0001\u0002\uffff\u0001\u0005\u0001\uffff\u0001\u0007\u0004\uffff\u0001\u0010\u0004\uffff\u0001\u000e\t\uffff\u0001\u0003\u0002\uffff\u0001\u0002\u0004\uffff\u0001\r\u0002\uffff";
    static final String DFA10_specialS =
        "\u0001\u0002\u0001\"\u0001J\u0001O\u0001D\u0001\u0013\u00015\u0001\0\u0001K\u0001\u0003\u00012\u0001\u0005\u0001L\u0001\u0007\u0001\n\u0001\u000b\u0001W\u0001\u0014\u0001\u0001\u0001\uffff\u0001/\u0001 \u0001\uffff\u0001#\u0001;\u0001\u0016\u0001\b\u0001*\u0001\u0004\u0001B\u0001\u001a\u00016\u0001\u0015\u00018\u0001V\u00010\u0001T\u0001A\u0001\r\u00013\u0001\u0006\u0001S\u0001<\u0001\t\u0001\f\u0001U\u00011\u00014\u0001$\u0001\uffff\u0001\u001d\u0001+\u0001\u001c\u0001C\u0002\uffff\u00017\u0001\uffff\u00019\u0001'\u0001\uffff\u0001\u0017\u0001.\u0001\u0019\u0001\uffff\u0001\u000e\u0001\u0018\u0001!\u0001\uffff\u0001%\u0001,\u0001\uffff\u0001E\u0001\uffff\u0001\u001e\u0001\u001b\u0001\u000f\u0001\u001f\u0001\uffff\u0001&\u0001-\u0001F\u0001\u0010\u0001\uffff\u0001(\u0001@\u0001G\u0001\u0011\u0001=\u0001R\u0001H\u0001\u0012\u0001Q\u0001\uffff\u0001I\u0001:\u0001\uffff\u0001?\u0001>\u0001)\u0001M\u0001\uffff\u0001N\u0001P}>";
    static final String[] DFA10_transitionS = {
            "\t\u0011\u0001\r\u0001\u000f\u0001\u0011\u0001\u000e\u0001\f\u0012\u0011\u0001\u000b\u0001\u0010\u0001\b\u0004\u0011\u0001\t\u0002\u0011\u0001\u0001\u0002\u0011\u0001\u0012\u0001\u0011\u0001\u0006\n\u0011\u0001\n\u0001\u0011\u0001\u0004\u0001\u0007\u0001\u0005\u0002\u0011\u001a\n\u0004\u0011\u0001\n\u0001\u0011\u0001\n\u0001\u0003\b\n\u0001\u0002\u000f\n\uff85\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0001\u0014\uffc2\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0004\u0019\u0001\u0017\u0015\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\f\u0019\u0001\u001b\r\u0019\uff85\u0011",
            "!\u0013\u0001\u001d\u000b\u0013\u0001\uffff\u0001\u0013\u0001\u001c\uffd0\u0013",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0001\u0011\u0001 \uffc1\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\"\"\u0001#\n\"\u0001%\u000e\"\u0001$\uffc3\"",
            "'&\u0001'\u0005&\u0001)\u000e&\u0001(\uffc3&",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\n\u0011\u0001+\"\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001-\u000e\u0011\u0001\u0013\u0007\u0011\u0001,\uffbb\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\u0001.",
            "",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0018\u0019\u00010\u0001\u0019\uff85\u0011",
            "\u0001\uffff",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "-\u0016\u0002\u001a\u0001\u0016\u000b\u001a\u0001\u0016\u0001\uffff\u0004\u0016\u001a\u001a\u0004\u0016\u0001\u001a\u0001\u0016\u001a\u001a\uff85\u0016",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0002\u0019\u00013\u0017\u0019\uff85\u0011",
            "-\u0013\u0001\uffff\uffd2\u0013",
            "\u00015",
            "\u0001\uffff",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\u0001\uffff",
            "\"\"\u0001#\n\"\u0001%\u000e\"\u0001$\uffc3\"",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\"$\u0001;\n$\u0001<\uffd2$",
            "\"%\u0001=\u0019%\u0001<\uffc3%",
            "'&\u0001'\u0005&\u0001)\u000e&\u0001(\uffc3&",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "'(\u0001>\u0005(\u0001<\uffd2(",
            "')\u0001?\u0014)\u0001<\uffc3)",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0012\u0011\u0001A\uffb0\u0011",
            "\u0001B",
            "<\u0016\u0001\uffff\uffc3\u0016",
            "\u0001\uffff",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0016\u0019\u0001E\u0003\u0019\uff85\u0011",
            "",
            "\u0001\uffff",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0002\u0019\u0001F\u0017\u0019\uff85\u0011",
            "\u0001\uffff",
            "\u0001H",
            "",
            "",
            "\u0001\uffff",
            "",
            "\u0001\uffff",
            "-\u0013\u0001\uffff\uffd2\u0013",
            "",
            "<\u0016\u0001\uffff\uffc3\u0016",
            "-\u0013\u0001\uffff\uffd2\u0013",
            "<\u0016\u0001\uffff\uffc3\u0016",
            "",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0006\u0011\u0001L\uffbc\u0011",
            "<\u0016\u0001\uffff\uffc3\u0016",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u000e\u0019\u0001O\u000b\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0005\u0019\u0001P\u0014\u0019\uff85\u0011",
            "",
            "\u0001Q",
            "",
            "\u0001\uffff",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0017\u0011\u0001R\uffab\u0011",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0011\u0019\u0001T\b\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0006\u0019\u0001U\u0013\u0019\uff85\u0011",
            "\u0001V",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u001c\u0011\u0001W\uffa6\u0011",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0003\u0019\u0001X\u0016\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "\u0001Z",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0013\u0011\u0001[\uffaf\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "\u0001\uffff",
            "\u0001^",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\b\u0011\u0001_\uffba\u0011",
            "\u0001\uffff",
            "",
            "\u0001a",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "",
            "-c\u0001\u0016/c\u0001d\uffa2c",
            "\u0001\uffff",
            "-c\u0001\u0016/c\u0001d\uffa2c",
            "\u0001f",
            "",
            "\u0001g",
            "-\u0013\u0001\uffff\uffd2\u0013" };

    static final short[] DFA10_eot = DFA.unpackEncodedString(DFA10_eotS);
    static final short[] DFA10_eof = DFA.unpackEncodedString(DFA10_eofS);
    static final char[] DFA10_min = DFA.unpackEncodedStringToUnsignedChars(DFA10_minS);
    static final char[] DFA10_max = DFA.unpackEncodedStringToUnsignedChars(DFA10_maxS);
    static final short[] DFA10_accept = DFA.unpackEncodedString(DFA10_acceptS);
    static final short[] DFA10_special = DFA.unpackEncodedString(DFA10_specialS);
    static final short[][] DFA10_transition;

    static {
        int numStates = DFA10_transitionS.length;
        DFA10_transition = new short[numStates][];
        for (int i=0; i<numStates; i++) {
            DFA10_transition[i] = DFA.unpackEncodedString(DFA10_transitionS[i]);
        }
    }

    protected class DFA10 extends DFA {

        public DFA10(BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            this.decisionNumber = 10;
            this.eot = DFA10_eot;
            this.eof = DFA10_eof;
            this.min = DFA10_min;
            this.max = DFA10_max;
            this.accept = DFA10_accept;
            this.special = DFA10_special;
            this.transition = DFA10_transition;
        }
        public String getDescription() {
            return "1:1: Tokens : ( T__23 | T__24 | Bmccfg | TAG_START_OPEN | TAG_END_OPEN | TAG_CLOSE | TAG_EMPTY_CLOSE | ATTR_EQ | ATTR_VALUE | PCDATA | GENERIC_ID | WS | DOCTYPE_START | COMMENT_START | COMMENT_CONTENT | COMMENT_END );";
        }
        public int specialStateTransition(int s, IntStream _input) throws NoViableAltException {
            IntStream input = _input;
        	int _s = s;
            switch ( s ) {
                    case 0 : 
                        int LA10_7 = input.LA(1);
                        int index10_7 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_7>='\u0000' && LA10_7<=',')||(LA10_7>='.' && LA10_7<=';')||(LA10_7>='=' && LA10_7<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_7=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_7=='<') && ( commentMode ) ) {s = 19;}

                        else s = 33;

                        input.seek(index10_7);
                        if ( s>=0 ) return s;
                        break;

                    case 1 : 
                        int LA10_18 = input.LA(1);
                        int index10_18 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_18=='-') && ( commentMode || !tagMode ) ) {s = 46;}

                        else s = 22;

                        input.seek(index10_18);
                        if ( s>=0 ) return s;
                        break;

                    case 2 : 
                        int LA10_0 = input.LA(1);
                        int index10_0 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_0=='*') ) {s = 1;}

                        else if ( (LA10_0=='k') ) {s = 2;}

                        else if ( (LA10_0=='b') ) {s = 3;}

                        else if ( (LA10_0=='<') ) {s = 4;}

                        else if ( (LA10_0=='>') && ( commentMode || tagMode || !tagMode ) ) {s = 5;}

                        else if ( (LA10_0=='/') && ( commentMode || tagMode || !tagMode ) ) {s = 6;}

                        else if ( (LA10_0=='=') && ( commentMode || tagMode || !tagMode ) ) {s = 7;}

                        else if ( (LA10_0=='\"') && ( commentMode || tagMode || !tagMode ) ) {s = 8;}

                        else if ( (LA10_0=='\'') && ( commentMode || tagMode || !tagMode ) ) {s = 9;}

                        else if ( ((LA10_0>='A' && LA10_0<='Z')||LA10_0==':'||LA10_0=='_'||LA10_0=='a'||(LA10_0>='c' && LA10_0<='j')||(LA10_0>='l' && LA10_0<='z')) && ( commentMode || !tagMode || (tagMode && !commentMode) ) ) {s = 10;}

                        else if ( (LA10_0==' ') && ( commentMode || tagMode || !tagMode ) ) {s = 11;}

                        else if ( (LA10_0=='\r') && ( commentMode || tagMode || !tagMode ) ) {s = 12;}

                        else if ( (LA10_0=='\t') && ( commentMode || tagMode || !tagMode ) ) {s = 13;}

                        else if ( (LA10_0=='\f') && ( commentMode || tagMode || !tagMode ) ) {s = 14;}

                        else if ( (LA10_0=='\n') && ( commentMode || tagMode || !tagMode ) ) {s = 15;}

                        else if ( (LA10_0=='!') && ( commentMode || tagMode || !tagMode ) ) {s = 16;}

                        else if ( ((LA10_0>='\u0000' && LA10_0<='\b')||LA10_0=='\u000B'||(LA10_0>='\u000E' && LA10_0<='\u001F')||(LA10_0>='#' && LA10_0<='&')||(LA10_0>='(' && LA10_0<=')')||(LA10_0>='+' && LA10_0<=',')||LA10_0=='.'||(LA10_0>='0' && LA10_0<='9')||LA10_0==';'||(LA10_0>='?' && LA10_0<='@')||(LA10_0>='[' && LA10_0<='^')||LA10_0=='`'||(LA10_0>='{' && LA10_0<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_0=='-') && ( commentMode || !tagMode ) ) {s = 18;}

                        else s = 19;

                        input.seek(index10_0);
                        if ( s>=0 ) return s;
                        break;

                    case 3 : 
                        int LA10_9 = input.LA(1);
                        int index10_9 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_9>='\u0000' && LA10_9<='&')||(LA10_9>='(' && LA10_9<=',')||(LA10_9>='.' && LA10_9<=';')||(LA10_9>='=' && LA10_9<='\uFFFF')) && ( commentMode || tagMode || !tagMode ) ) {s = 38;}

                        else if ( (LA10_9=='\'') && ( commentMode || tagMode || !tagMode ) ) {s = 39;}

                        else if ( (LA10_9=='<') && ( commentMode || tagMode ) ) {s = 40;}

                        else if ( (LA10_9=='-') && ( tagMode || !tagMode ) ) {s = 41;}

                        else s = 21;

                        input.seek(index10_9);
                        if ( s>=0 ) return s;
                        break;

                    case 4 : 
                        int LA10_28 = input.LA(1);
                        int index10_28 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_28>='\u0000' && LA10_28<=',')||(LA10_28>='.' && LA10_28<='\uFFFF')) && ( commentMode ) ) {s = 19;}

                        else s = 52;

                        input.seek(index10_28);
                        if ( s>=0 ) return s;
                        break;

                    case 5 : 
                        int LA10_11 = input.LA(1);
                        int index10_11 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_11>='\u0000' && LA10_11<=',')||(LA10_11>='.' && LA10_11<=';')||(LA10_11>='=' && LA10_11<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_11=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_11=='<') && ( commentMode ) ) {s = 19;}

                        else s = 42;

                        input.seek(index10_11);
                        if ( s>=0 ) return s;
                        break;

                    case 6 : 
                        int LA10_40 = input.LA(1);
                        int index10_40 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_40=='\'') && ( commentMode || tagMode ) ) {s = 62;}

                        else if ( ((LA10_40>='\u0000' && LA10_40<='&')||(LA10_40>='(' && LA10_40<=',')||(LA10_40>='.' && LA10_40<='\uFFFF')) && ( commentMode || tagMode ) ) {s = 40;}

                        else if ( (LA10_40=='-') && ( tagMode ) ) {s = 60;}

                        else s = 19;

                        input.seek(index10_40);
                        if ( s>=0 ) return s;
                        break;

                    case 7 : 
                        int LA10_13 = input.LA(1);
                        int index10_13 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_13>='\u0000' && LA10_13<=',')||(LA10_13>='.' && LA10_13<=';')||(LA10_13>='=' && LA10_13<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_13=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_13=='<') && ( commentMode ) ) {s = 19;}

                        else s = 42;

                        input.seek(index10_13);
                        if ( s>=0 ) return s;
                        break;

                    case 8 : 
                        int LA10_26 = input.LA(1);
                        int index10_26 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_26>='-' && LA10_26<='.')||(LA10_26>='0' && LA10_26<=':')||(LA10_26>='A' && LA10_26<='Z')||LA10_26=='_'||(LA10_26>='a' && LA10_26<='z')) && ( (!tagMode) || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( ((LA10_26>='\u0000' && LA10_26<=',')||LA10_26=='/'||LA10_26==';'||(LA10_26>='=' && LA10_26<='@')||(LA10_26>='[' && LA10_26<='^')||LA10_26=='`'||(LA10_26>='{' && LA10_26<='\uFFFF')) && ( !tagMode ) ) {s = 22;}

                        else s = 50;

                        input.seek(index10_26);
                        if ( s>=0 ) return s;
                        break;

                    case 9 : 
                        int LA10_43 = input.LA(1);
                        int index10_43 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_43>='\u0000' && LA10_43<=',')||(LA10_43>='.' && LA10_43<=';')||(LA10_43>='=' && LA10_43<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_43=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_43=='<') && ( commentMode ) ) {s = 19;}

                        else s = 42;

                        input.seek(index10_43);
                        if ( s>=0 ) return s;
                        break;

                    case 10 : 
                        int LA10_14 = input.LA(1);
                        int index10_14 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_14>='\u0000' && LA10_14<=',')||(LA10_14>='.' && LA10_14<=';')||(LA10_14>='=' && LA10_14<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_14=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_14=='<') && ( commentMode ) ) {s = 19;}

                        else s = 42;

                        input.seek(index10_14);
                        if ( s>=0 ) return s;
                        break;

                    case 11 : 
                        int LA10_15 = input.LA(1);
                        int index10_15 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_15>='\u0000' && LA10_15<=',')||(LA10_15>='.' && LA10_15<=';')||(LA10_15>='=' && LA10_15<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_15=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_15=='<') && ( commentMode ) ) {s = 19;}

                        else s = 42;

                        input.seek(index10_15);
                        if ( s>=0 ) return s;
                        break;

                    case 12 : 
                        int LA10_44 = input.LA(1);
                        int index10_44 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_44=='O') && ( commentMode || tagMode || !tagMode ) ) {s = 65;}

                        else if ( ((LA10_44>='\u0000' && LA10_44<=',')||(LA10_44>='.' && LA10_44<=';')||(LA10_44>='=' && LA10_44<='N')||(LA10_44>='P' && LA10_44<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_44=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_44=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_44);
                        if ( s>=0 ) return s;
                        break;

                    case 13 : 
                        int LA10_38 = input.LA(1);
                        int index10_38 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_38=='\'') && ( commentMode || tagMode || !tagMode ) ) {s = 39;}

                        else if ( ((LA10_38>='\u0000' && LA10_38<='&')||(LA10_38>='(' && LA10_38<=',')||(LA10_38>='.' && LA10_38<=';')||(LA10_38>='=' && LA10_38<='\uFFFF')) && ( commentMode || tagMode || !tagMode ) ) {s = 38;}

                        else if ( (LA10_38=='<') && ( commentMode || tagMode ) ) {s = 40;}

                        else if ( (LA10_38=='-') && ( tagMode || !tagMode ) ) {s = 41;}

                        else s = 21;

                        input.seek(index10_38);
                        if ( s>=0 ) return s;
                        break;

                    case 14 : 
                        int LA10_65 = input.LA(1);
                        int index10_65 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_65=='C') && ( commentMode || tagMode || !tagMode ) ) {s = 76;}

                        else if ( ((LA10_65>='\u0000' && LA10_65<=',')||(LA10_65>='.' && LA10_65<=';')||(LA10_65>='=' && LA10_65<='B')||(LA10_65>='D' && LA10_65<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_65=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_65=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_65);
                        if ( s>=0 ) return s;
                        break;

                    case 15 : 
                        int LA10_76 = input.LA(1);
                        int index10_76 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_76=='T') && ( commentMode || tagMode || !tagMode ) ) {s = 82;}

                        else if ( ((LA10_76>='\u0000' && LA10_76<=',')||(LA10_76>='.' && LA10_76<=';')||(LA10_76>='=' && LA10_76<='S')||(LA10_76>='U' && LA10_76<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_76=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_76=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_76);
                        if ( s>=0 ) return s;
                        break;

                    case 16 : 
                        int LA10_82 = input.LA(1);
                        int index10_82 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_82=='Y') && ( commentMode || tagMode || !tagMode ) ) {s = 87;}

                        else if ( ((LA10_82>='\u0000' && LA10_82<=',')||(LA10_82>='.' && LA10_82<=';')||(LA10_82>='=' && LA10_82<='X')||(LA10_82>='Z' && LA10_82<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_82=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_82=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_82);
                        if ( s>=0 ) return s;
                        break;

                    case 17 : 
                        int LA10_87 = input.LA(1);
                        int index10_87 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_87=='P') && ( commentMode || tagMode || !tagMode ) ) {s = 91;}

                        else if ( ((LA10_87>='\u0000' && LA10_87<=',')||(LA10_87>='.' && LA10_87<=';')||(LA10_87>='=' && LA10_87<='O')||(LA10_87>='Q' && LA10_87<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_87=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_87=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_87);
                        if ( s>=0 ) return s;
                        break;

                    case 18 : 
                        int LA10_91 = input.LA(1);
                        int index10_91 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_91=='E') && ( commentMode || tagMode || !tagMode ) ) {s = 95;}

                        else if ( ((LA10_91>='\u0000' && LA10_91<=',')||(LA10_91>='.' && LA10_91<=';')||(LA10_91>='=' && LA10_91<='D')||(LA10_91>='F' && LA10_91<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_91=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_91=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_91);
                        if ( s>=0 ) return s;
                        break;

                    case 19 : 
                        int LA10_5 = input.LA(1);
                        int index10_5 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_5>='\u0000' && LA10_5<=',')||(LA10_5>='.' && LA10_5<=';')||(LA10_5>='=' && LA10_5<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_5=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_5=='<') && ( commentMode ) ) {s = 19;}

                        else s = 31;

                        input.seek(index10_5);
                        if ( s>=0 ) return s;
                        break;

                    case 20 : 
                        int LA10_17 = input.LA(1);
                        int index10_17 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_17>='\u0000' && LA10_17<=',')||(LA10_17>='.' && LA10_17<=';')||(LA10_17>='=' && LA10_17<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_17=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_17=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_17);
                        if ( s>=0 ) return s;
                        break;

                    case 21 : 
                        int LA10_32 = input.LA(1);
                        int index10_32 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_32>='\u0000' && LA10_32<=',')||(LA10_32>='.' && LA10_32<=';')||(LA10_32>='=' && LA10_32<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_32=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_32=='<') && ( commentMode ) ) {s = 19;}

                        else s = 56;

                        input.seek(index10_32);
                        if ( s>=0 ) return s;
                        break;

                    case 22 : 
                        int LA10_25 = input.LA(1);
                        int index10_25 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_25=='.'||(LA10_25>='0' && LA10_25<=':')||(LA10_25>='A' && LA10_25<='Z')||LA10_25=='_'||(LA10_25>='a' && LA10_25<='z')) ) {s = 25;}

                        else if ( ((LA10_25>='\u0000' && LA10_25<=',')||LA10_25=='/'||LA10_25==';'||(LA10_25>='=' && LA10_25<='@')||(LA10_25>='[' && LA10_25<='^')||LA10_25=='`'||(LA10_25>='{' && LA10_25<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_25=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_25=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_25);
                        if ( s>=0 ) return s;
                        break;

                    case 23 : 
                        int LA10_61 = input.LA(1);
                        int index10_61 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_61>='\u0000' && LA10_61<=';')||(LA10_61>='=' && LA10_61<='\uFFFF')) && ( !tagMode ) ) {s = 22;}

                        else s = 75;

                        input.seek(index10_61);
                        if ( s>=0 ) return s;
                        break;

                    case 24 : 
                        int LA10_66 = input.LA(1);
                        int index10_66 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_66>='\u0000' && LA10_66<=';')||(LA10_66>='=' && LA10_66<='\uFFFF')) && ( !tagMode ) ) {s = 22;}

                        else s = 77;

                        input.seek(index10_66);
                        if ( s>=0 ) return s;
                        break;

                    case 25 : 
                        int LA10_63 = input.LA(1);
                        int index10_63 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_63>='\u0000' && LA10_63<=';')||(LA10_63>='=' && LA10_63<='\uFFFF')) && ( !tagMode ) ) {s = 22;}

                        else s = 75;

                        input.seek(index10_63);
                        if ( s>=0 ) return s;
                        break;

                    case 26 : 
                        input.LA(1);
                        int index10_30 = input.index();
                        input.rewind();
                        s = -1;
                        if ( !(( commentMode )) ) {s = 54;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_30);
                        if ( s>=0 ) return s;
                        break;

                    case 27 : 
                        input.LA(1);
                        int index10_75 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( tagMode ) ) {s = 60;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        input.seek(index10_75);
                        if ( s>=0 ) return s;
                        break;

                    case 28 : 
                        input.LA(1);
                        int index10_52 = input.index();
                        input.rewind();
                        s = -1;
                        if ( !(( commentMode )) ) {s = 71;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_52);
                        if ( s>=0 ) return s;
                        break;

                    case 29 : 
                        input.LA(1);
                        int index10_50 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode&&!commentMode ) ) {s = 49;}

                        input.seek(index10_50);
                        if ( s>=0 ) return s;
                        break;

                    case 30 : 
                        input.LA(1);
                        int index10_74 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( tagMode ) ) {s = 60;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_74);
                        if ( s>=0 ) return s;
                        break;

                    case 31 : 
                        input.LA(1);
                        int index10_77 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode ) ) {s = 83;}

                        input.seek(index10_77);
                        if ( s>=0 ) return s;
                        break;

                    case 32 : 
                        input.LA(1);
                        int index10_21 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_21);
                        if ( s>=0 ) return s;
                        break;

                    case 33 : 
                        input.LA(1);
                        int index10_67 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 78;}

                        input.seek(index10_67);
                        if ( s>=0 ) return s;
                        break;

                    case 34 : 
                        int LA10_1 = input.LA(1);
                        int index10_1 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_1=='=') ) {s = 20;}

                        else if ( ((LA10_1>='\u0000' && LA10_1<=',')||(LA10_1>='.' && LA10_1<=';')||(LA10_1>='>' && LA10_1<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_1=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_1=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_1);
                        if ( s>=0 ) return s;
                        break;

                    case 35 : 
                        int LA10_23 = input.LA(1);
                        int index10_23 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_23=='y') ) {s = 48;}

                        else if ( (LA10_23=='.'||(LA10_23>='0' && LA10_23<=':')||(LA10_23>='A' && LA10_23<='Z')||LA10_23=='_'||(LA10_23>='a' && LA10_23<='x')||LA10_23=='z') ) {s = 25;}

                        else if ( ((LA10_23>='\u0000' && LA10_23<=',')||LA10_23=='/'||LA10_23==';'||(LA10_23>='=' && LA10_23<='@')||(LA10_23>='[' && LA10_23<='^')||LA10_23=='`'||(LA10_23>='{' && LA10_23<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_23=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_23=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_23);
                        if ( s>=0 ) return s;
                        break;

                    case 36 : 
                        int LA10_48 = input.LA(1);
                        int index10_48 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_48=='w') ) {s = 69;}

                        else if ( (LA10_48=='.'||(LA10_48>='0' && LA10_48<=':')||(LA10_48>='A' && LA10_48<='Z')||LA10_48=='_'||(LA10_48>='a' && LA10_48<='v')||(LA10_48>='x' && LA10_48<='z')) ) {s = 25;}

                        else if ( ((LA10_48>='\u0000' && LA10_48<=',')||LA10_48=='/'||LA10_48==';'||(LA10_48>='=' && LA10_48<='@')||(LA10_48>='[' && LA10_48<='^')||LA10_48=='`'||(LA10_48>='{' && LA10_48<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_48=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_48=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_48);
                        if ( s>=0 ) return s;
                        break;

                    case 37 : 
                        int LA10_69 = input.LA(1);
                        int index10_69 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_69=='o') ) {s = 79;}

                        else if ( (LA10_69=='.'||(LA10_69>='0' && LA10_69<=':')||(LA10_69>='A' && LA10_69<='Z')||LA10_69=='_'||(LA10_69>='a' && LA10_69<='n')||(LA10_69>='p' && LA10_69<='z')) ) {s = 25;}

                        else if ( ((LA10_69>='\u0000' && LA10_69<=',')||LA10_69=='/'||LA10_69==';'||(LA10_69>='=' && LA10_69<='@')||(LA10_69>='[' && LA10_69<='^')||LA10_69=='`'||(LA10_69>='{' && LA10_69<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_69=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_69=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_69);
                        if ( s>=0 ) return s;
                        break;

                    case 38 : 
                        int LA10_79 = input.LA(1);
                        int index10_79 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_79=='r') ) {s = 84;}

                        else if ( (LA10_79=='.'||(LA10_79>='0' && LA10_79<=':')||(LA10_79>='A' && LA10_79<='Z')||LA10_79=='_'||(LA10_79>='a' && LA10_79<='q')||(LA10_79>='s' && LA10_79<='z')) ) {s = 25;}

                        else if ( ((LA10_79>='\u0000' && LA10_79<=',')||LA10_79=='/'||LA10_79==';'||(LA10_79>='=' && LA10_79<='@')||(LA10_79>='[' && LA10_79<='^')||LA10_79=='`'||(LA10_79>='{' && LA10_79<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_79=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_79=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_79);
                        if ( s>=0 ) return s;
                        break;

                    case 39 : 
                        int LA10_59 = input.LA(1);
                        int index10_59 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_59>='\u0000' && LA10_59<=',')||(LA10_59>='.' && LA10_59<='\uFFFF')) && ( commentMode ) ) {s = 19;}

                        else s = 74;

                        input.seek(index10_59);
                        if ( s>=0 ) return s;
                        break;

                    case 40 : 
                        int LA10_84 = input.LA(1);
                        int index10_84 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_84=='d') ) {s = 88;}

                        else if ( (LA10_84=='.'||(LA10_84>='0' && LA10_84<=':')||(LA10_84>='A' && LA10_84<='Z')||LA10_84=='_'||(LA10_84>='a' && LA10_84<='c')||(LA10_84>='e' && LA10_84<='z')) ) {s = 25;}

                        else if ( ((LA10_84>='\u0000' && LA10_84<=',')||LA10_84=='/'||LA10_84==';'||(LA10_84>='=' && LA10_84<='@')||(LA10_84>='[' && LA10_84<='^')||LA10_84=='`'||(LA10_84>='{' && LA10_84<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_84=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_84=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_84);
                        if ( s>=0 ) return s;
                        break;

                    case 41 : 
                        int LA10_99 = input.LA(1);
                        int index10_99 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_99==']') && ( commentMode || !tagMode ) ) {s = 100;}

                        else if ( ((LA10_99>='\u0000' && LA10_99<=',')||(LA10_99>='.' && LA10_99<='\\')||(LA10_99>='^' && LA10_99<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 99;}

                        else if ( (LA10_99=='-') && ( !tagMode ) ) {s = 22;}

                        else s = 19;

                        input.seek(index10_99);
                        if ( s>=0 ) return s;
                        break;

                    case 42 : 
                        int LA10_27 = input.LA(1);
                        int index10_27 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_27=='c') ) {s = 51;}

                        else if ( (LA10_27=='.'||(LA10_27>='0' && LA10_27<=':')||(LA10_27>='A' && LA10_27<='Z')||LA10_27=='_'||(LA10_27>='a' && LA10_27<='b')||(LA10_27>='d' && LA10_27<='z')) ) {s = 25;}

                        else if ( ((LA10_27>='\u0000' && LA10_27<=',')||LA10_27=='/'||LA10_27==';'||(LA10_27>='=' && LA10_27<='@')||(LA10_27>='[' && LA10_27<='^')||LA10_27=='`'||(LA10_27>='{' && LA10_27<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_27=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_27=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_27);
                        if ( s>=0 ) return s;
                        break;

                    case 43 : 
                        int LA10_51 = input.LA(1);
                        int index10_51 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_51=='c') ) {s = 70;}

                        else if ( (LA10_51=='.'||(LA10_51>='0' && LA10_51<=':')||(LA10_51>='A' && LA10_51<='Z')||LA10_51=='_'||(LA10_51>='a' && LA10_51<='b')||(LA10_51>='d' && LA10_51<='z')) ) {s = 25;}

                        else if ( ((LA10_51>='\u0000' && LA10_51<=',')||LA10_51=='/'||LA10_51==';'||(LA10_51>='=' && LA10_51<='@')||(LA10_51>='[' && LA10_51<='^')||LA10_51=='`'||(LA10_51>='{' && LA10_51<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_51=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_51=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_51);
                        if ( s>=0 ) return s;
                        break;

                    case 44 : 
                        int LA10_70 = input.LA(1);
                        int index10_70 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_70=='f') ) {s = 80;}

                        else if ( (LA10_70=='.'||(LA10_70>='0' && LA10_70<=':')||(LA10_70>='A' && LA10_70<='Z')||LA10_70=='_'||(LA10_70>='a' && LA10_70<='e')||(LA10_70>='g' && LA10_70<='z')) ) {s = 25;}

                        else if ( ((LA10_70>='\u0000' && LA10_70<=',')||LA10_70=='/'||LA10_70==';'||(LA10_70>='=' && LA10_70<='@')||(LA10_70>='[' && LA10_70<='^')||LA10_70=='`'||(LA10_70>='{' && LA10_70<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_70=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_70=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_70);
                        if ( s>=0 ) return s;
                        break;

                    case 45 : 
                        int LA10_80 = input.LA(1);
                        int index10_80 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_80=='g') ) {s = 85;}

                        else if ( (LA10_80=='.'||(LA10_80>='0' && LA10_80<=':')||(LA10_80>='A' && LA10_80<='Z')||LA10_80=='_'||(LA10_80>='a' && LA10_80<='f')||(LA10_80>='h' && LA10_80<='z')) ) {s = 25;}

                        else if ( ((LA10_80>='\u0000' && LA10_80<=',')||LA10_80=='/'||LA10_80==';'||(LA10_80>='=' && LA10_80<='@')||(LA10_80>='[' && LA10_80<='^')||LA10_80=='`'||(LA10_80>='{' && LA10_80<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_80=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_80=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_80);
                        if ( s>=0 ) return s;
                        break;

                    case 46 : 
                        int LA10_62 = input.LA(1);
                        int index10_62 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_62>='\u0000' && LA10_62<=',')||(LA10_62>='.' && LA10_62<='\uFFFF')) && ( commentMode ) ) {s = 19;}

                        else s = 74;

                        input.seek(index10_62);
                        if ( s>=0 ) return s;
                        break;

                    case 47 : 
                        int LA10_20 = input.LA(1);
                        int index10_20 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_20>='\u0000' && LA10_20<=',')||(LA10_20>='.' && LA10_20<=';')||(LA10_20>='=' && LA10_20<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_20=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_20=='<') && ( commentMode ) ) {s = 19;}

                        else s = 47;

                        input.seek(index10_20);
                        if ( s>=0 ) return s;
                        break;

                    case 48 : 
                        int LA10_35 = input.LA(1);
                        int index10_35 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_35>='\u0000' && LA10_35<=',')||(LA10_35>='.' && LA10_35<=';')||(LA10_35>='=' && LA10_35<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_35=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_35=='<') && ( commentMode ) ) {s = 19;}

                        else s = 58;

                        input.seek(index10_35);
                        if ( s>=0 ) return s;
                        break;

                    case 49 : 
                        int LA10_46 = input.LA(1);
                        int index10_46 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_46>='\u0000' && LA10_46<=';')||(LA10_46>='=' && LA10_46<='\uFFFF')) && ( !tagMode ) ) {s = 22;}

                        else s = 67;

                        input.seek(index10_46);
                        if ( s>=0 ) return s;
                        break;

                    case 50 : 
                        int LA10_10 = input.LA(1);
                        int index10_10 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_10=='.'||(LA10_10>='0' && LA10_10<=':')||(LA10_10>='A' && LA10_10<='Z')||LA10_10=='_'||(LA10_10>='a' && LA10_10<='z')) ) {s = 25;}

                        else if ( ((LA10_10>='\u0000' && LA10_10<=',')||LA10_10=='/'||LA10_10==';'||(LA10_10>='=' && LA10_10<='@')||(LA10_10>='[' && LA10_10<='^')||LA10_10=='`'||(LA10_10>='{' && LA10_10<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_10=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_10=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_10);
                        if ( s>=0 ) return s;
                        break;

                    case 51 : 
                        int LA10_39 = input.LA(1);
                        int index10_39 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_39>='\u0000' && LA10_39<=',')||(LA10_39>='.' && LA10_39<=';')||(LA10_39>='=' && LA10_39<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_39=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_39=='<') && ( commentMode ) ) {s = 19;}

                        else s = 58;

                        input.seek(index10_39);
                        if ( s>=0 ) return s;
                        break;

                    case 52 : 
                        input.LA(1);
                        int index10_47 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !commentMode && tagMode ) ) {s = 68;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_47);
                        if ( s>=0 ) return s;
                        break;

                    case 53 : 
                        int LA10_6 = input.LA(1);
                        int index10_6 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_6=='>') && ( commentMode || tagMode || !tagMode ) ) {s = 32;}

                        else if ( ((LA10_6>='\u0000' && LA10_6<=',')||(LA10_6>='.' && LA10_6<=';')||LA10_6=='='||(LA10_6>='?' && LA10_6<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_6=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_6=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_6);
                        if ( s>=0 ) return s;
                        break;

                    case 54 : 
                        input.LA(1);
                        int index10_31 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( tagMode ) ) {s = 55;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_31);
                        if ( s>=0 ) return s;
                        break;

                    case 55 : 
                        input.LA(1);
                        int index10_56 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( tagMode ) ) {s = 73;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_56);
                        if ( s>=0 ) return s;
                        break;

                    case 56 : 
                        input.LA(1);
                        int index10_33 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( tagMode ) ) {s = 57;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_33);
                        if ( s>=0 ) return s;
                        break;

                    case 57 : 
                        input.LA(1);
                        int index10_58 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( tagMode ) ) {s = 60;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_58);
                        if ( s>=0 ) return s;
                        break;

                    case 58 : 
                        int LA10_95 = input.LA(1);
                        int index10_95 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_95>='\u0000' && LA10_95<=',')||(LA10_95>='.' && LA10_95<=';')||(LA10_95>='=' && LA10_95<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_95=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_95=='<') && ( commentMode ) ) {s = 19;}

                        else s = 98;

                        input.seek(index10_95);
                        if ( s>=0 ) return s;
                        break;

                    case 59 : 
                        input.LA(1);
                        int index10_24 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode&&!commentMode ) ) {s = 49;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_24);
                        if ( s>=0 ) return s;
                        break;

                    case 60 : 
                        input.LA(1);
                        int index10_42 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode ) ) {s = 64;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_42);
                        if ( s>=0 ) return s;
                        break;

                    case 61 : 
                        int LA10_88 = input.LA(1);
                        int index10_88 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_88=='.'||(LA10_88>='0' && LA10_88<=':')||(LA10_88>='A' && LA10_88<='Z')||LA10_88=='_'||(LA10_88>='a' && LA10_88<='z')) ) {s = 25;}

                        else if ( ((LA10_88>='\u0000' && LA10_88<=',')||LA10_88=='/'||LA10_88==';'||(LA10_88>='=' && LA10_88<='@')||(LA10_88>='[' && LA10_88<='^')||LA10_88=='`'||(LA10_88>='{' && LA10_88<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_88=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_88=='<') && ( commentMode ) ) {s = 19;}

                        else s = 92;

                        input.seek(index10_88);
                        if ( s>=0 ) return s;
                        break;

                    case 62 : 
                        input.LA(1);
                        int index10_98 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode ) ) {s = 101;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_98);
                        if ( s>=0 ) return s;
                        break;

                    case 63 : 
                        int LA10_97 = input.LA(1);
                        int index10_97 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_97>='\u0000' && LA10_97<=',')||(LA10_97>='.' && LA10_97<='\\')||(LA10_97>='^' && LA10_97<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 99;}

                        else if ( (LA10_97==']') && ( commentMode || !tagMode ) ) {s = 100;}

                        else if ( (LA10_97=='-') && ( !tagMode ) ) {s = 22;}

                        else s = 19;

                        input.seek(index10_97);
                        if ( s>=0 ) return s;
                        break;

                    case 64 : 
                        int LA10_85 = input.LA(1);
                        int index10_85 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_85=='.'||(LA10_85>='0' && LA10_85<=':')||(LA10_85>='A' && LA10_85<='Z')||LA10_85=='_'||(LA10_85>='a' && LA10_85<='z')) ) {s = 25;}

                        else if ( ((LA10_85>='\u0000' && LA10_85<=',')||LA10_85=='/'||LA10_85==';'||(LA10_85>='=' && LA10_85<='@')||(LA10_85>='[' && LA10_85<='^')||LA10_85=='`'||(LA10_85>='{' && LA10_85<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_85=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_85=='<') && ( commentMode ) ) {s = 19;}

                        else s = 89;

                        input.seek(index10_85);
                        if ( s>=0 ) return s;
                        break;

                    case 65 : 
                        int LA10_37 = input.LA(1);
                        int index10_37 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_37=='\"') && ( tagMode || !tagMode ) ) {s = 61;}

                        else if ( ((LA10_37>='\u0000' && LA10_37<='!')||(LA10_37>='#' && LA10_37<=';')||(LA10_37>='=' && LA10_37<='\uFFFF')) && ( tagMode || !tagMode ) ) {s = 37;}

                        else if ( (LA10_37=='<') && ( tagMode ) ) {s = 60;}

                        else s = 22;

                        input.seek(index10_37);
                        if ( s>=0 ) return s;
                        break;

                    case 66 : 
                        int LA10_29 = input.LA(1);
                        int index10_29 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_29=='[') && ( commentMode || !tagMode ) ) {s = 53;}

                        else s = 19;

                        input.seek(index10_29);
                        if ( s>=0 ) return s;
                        break;

                    case 67 : 
                        int LA10_53 = input.LA(1);
                        int index10_53 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_53=='C') && ( commentMode || !tagMode ) ) {s = 72;}

                        else s = 19;

                        input.seek(index10_53);
                        if ( s>=0 ) return s;
                        break;

                    case 68 : 
                        int LA10_4 = input.LA(1);
                        int index10_4 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_4=='/') ) {s = 28;}

                        else if ( (LA10_4=='!') && ( commentMode || !tagMode ) ) {s = 29;}

                        else if ( ((LA10_4>='\u0000' && LA10_4<=' ')||(LA10_4>='\"' && LA10_4<=',')||LA10_4=='.'||(LA10_4>='0' && LA10_4<='\uFFFF')) && ( commentMode ) ) {s = 19;}

                        else s = 30;

                        input.seek(index10_4);
                        if ( s>=0 ) return s;
                        break;

                    case 69 : 
                        int LA10_72 = input.LA(1);
                        int index10_72 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_72=='D') && ( commentMode || !tagMode ) ) {s = 81;}

                        else s = 19;

                        input.seek(index10_72);
                        if ( s>=0 ) return s;
                        break;

                    case 70 : 
                        int LA10_81 = input.LA(1);
                        int index10_81 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_81=='A') && ( commentMode || !tagMode ) ) {s = 86;}

                        else s = 19;

                        input.seek(index10_81);
                        if ( s>=0 ) return s;
                        break;

                    case 71 : 
                        int LA10_86 = input.LA(1);
                        int index10_86 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_86=='T') && ( commentMode || !tagMode ) ) {s = 90;}

                        else s = 19;

                        input.seek(index10_86);
                        if ( s>=0 ) return s;
                        break;

                    case 72 : 
                        int LA10_90 = input.LA(1);
                        int index10_90 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_90=='A') && ( commentMode || !tagMode ) ) {s = 94;}

                        else s = 19;

                        input.seek(index10_90);
                        if ( s>=0 ) return s;
                        break;

                    case 73 : 
                        int LA10_94 = input.LA(1);
                        int index10_94 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_94=='[') && ( commentMode || !tagMode ) ) {s = 97;}

                        else s = 19;

                        input.seek(index10_94);
                        if ( s>=0 ) return s;
                        break;

                    case 74 : 
                        int LA10_2 = input.LA(1);
                        int index10_2 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_2=='e') ) {s = 23;}

                        else if ( (LA10_2=='.'||(LA10_2>='0' && LA10_2<=':')||(LA10_2>='A' && LA10_2<='Z')||LA10_2=='_'||(LA10_2>='a' && LA10_2<='d')||(LA10_2>='f' && LA10_2<='z')) ) {s = 25;}

                        else if ( ((LA10_2>='\u0000' && LA10_2<=',')||LA10_2=='/'||LA10_2==';'||(LA10_2>='=' && LA10_2<='@')||(LA10_2>='[' && LA10_2<='^')||LA10_2=='`'||(LA10_2>='{' && LA10_2<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_2=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_2=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_2);
                        if ( s>=0 ) return s;
                        break;

                    case 75 : 
                        int LA10_8 = input.LA(1);
                        int index10_8 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_8>='\u0000' && LA10_8<='!')||(LA10_8>='#' && LA10_8<=',')||(LA10_8>='.' && LA10_8<=';')||(LA10_8>='=' && LA10_8<='\uFFFF')) && ( commentMode || tagMode || !tagMode ) ) {s = 34;}

                        else if ( (LA10_8=='\"') && ( commentMode || tagMode || !tagMode ) ) {s = 35;}

                        else if ( (LA10_8=='<') && ( commentMode || tagMode ) ) {s = 36;}

                        else if ( (LA10_8=='-') && ( tagMode || !tagMode ) ) {s = 37;}

                        else s = 21;

                        input.seek(index10_8);
                        if ( s>=0 ) return s;
                        break;

                    case 76 : 
                        int LA10_12 = input.LA(1);
                        int index10_12 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_12=='\n') && ( commentMode || tagMode || !tagMode ) ) {s = 43;}

                        else if ( ((LA10_12>='\u0000' && LA10_12<='\t')||(LA10_12>='\u000B' && LA10_12<=',')||(LA10_12>='.' && LA10_12<=';')||(LA10_12>='=' && LA10_12<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_12=='-') && ( !tagMode ) ) {s = 22;}

                        else if ( (LA10_12=='<') && ( commentMode ) ) {s = 19;}

                        else s = 42;

                        input.seek(index10_12);
                        if ( s>=0 ) return s;
                        break;

                    case 77 : 
                        int LA10_100 = input.LA(1);
                        int index10_100 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_100==']') && ( commentMode || !tagMode ) ) {s = 102;}

                        else s = 19;

                        input.seek(index10_100);
                        if ( s>=0 ) return s;
                        break;

                    case 78 : 
                        int LA10_102 = input.LA(1);
                        int index10_102 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_102=='>') && ( commentMode || !tagMode ) ) {s = 103;}

                        else s = 19;

                        input.seek(index10_102);
                        if ( s>=0 ) return s;
                        break;

                    case 79 : 
                        int LA10_3 = input.LA(1);
                        int index10_3 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_3=='m') ) {s = 27;}

                        else if ( (LA10_3=='.'||(LA10_3>='0' && LA10_3<=':')||(LA10_3>='A' && LA10_3<='Z')||LA10_3=='_'||(LA10_3>='a' && LA10_3<='l')||(LA10_3>='n' && LA10_3<='z')) ) {s = 25;}

                        else if ( ((LA10_3>='\u0000' && LA10_3<=',')||LA10_3=='/'||LA10_3==';'||(LA10_3>='=' && LA10_3<='@')||(LA10_3>='[' && LA10_3<='^')||LA10_3=='`'||(LA10_3>='{' && LA10_3<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_3=='-') && ( !tagMode || (tagMode && !commentMode) ) ) {s = 26;}

                        else if ( (LA10_3=='<') && ( commentMode ) ) {s = 19;}

                        else s = 24;

                        input.seek(index10_3);
                        if ( s>=0 ) return s;
                        break;

                    case 80 : 
                        int LA10_103 = input.LA(1);
                        int index10_103 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA10_103>='\u0000' && LA10_103<=',')||(LA10_103>='.' && LA10_103<='\uFFFF')) && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_103);
                        if ( s>=0 ) return s;
                        break;

                    case 81 : 
                        input.LA(1);
                        int index10_92 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !commentMode && tagMode && (!tagMode || commentMode) ) ) {s = 96;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode&&!commentMode ) ) {s = 49;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_92);
                        if ( s>=0 ) return s;
                        break;

                    case 82 : 
                        input.LA(1);
                        int index10_89 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ( !commentMode && tagMode && (!tagMode || commentMode) ) ) {s = 93;}

                        else if ( ( !tagMode ) ) {s = 22;}

                        else if ( ( tagMode&&!commentMode ) ) {s = 49;}

                        else if ( ( commentMode ) ) {s = 19;}

                        input.seek(index10_89);
                        if ( s>=0 ) return s;
                        break;

                    case 83 : 
                        int LA10_41 = input.LA(1);
                        int index10_41 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_41=='\'') && ( tagMode || !tagMode ) ) {s = 63;}

                        else if ( ((LA10_41>='\u0000' && LA10_41<='&')||(LA10_41>='(' && LA10_41<=';')||(LA10_41>='=' && LA10_41<='\uFFFF')) && ( tagMode || !tagMode ) ) {s = 41;}

                        else if ( (LA10_41=='<') && ( tagMode ) ) {s = 60;}

                        else s = 22;

                        input.seek(index10_41);
                        if ( s>=0 ) return s;
                        break;

                    case 84 : 
                        int LA10_36 = input.LA(1);
                        int index10_36 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_36=='\"') && ( commentMode || tagMode ) ) {s = 59;}

                        else if ( ((LA10_36>='\u0000' && LA10_36<='!')||(LA10_36>='#' && LA10_36<=',')||(LA10_36>='.' && LA10_36<='\uFFFF')) && ( commentMode || tagMode ) ) {s = 36;}

                        else if ( (LA10_36=='-') && ( tagMode ) ) {s = 60;}

                        else s = 19;

                        input.seek(index10_36);
                        if ( s>=0 ) return s;
                        break;

                    case 85 : 
                        int LA10_45 = input.LA(1);
                        int index10_45 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_45=='-') && ( tagMode || !tagMode ) ) {s = 66;}

                        else s = 22;

                        input.seek(index10_45);
                        if ( s>=0 ) return s;
                        break;

                    case 86 : 
                        int LA10_34 = input.LA(1);
                        int index10_34 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_34=='\"') && ( commentMode || tagMode || !tagMode ) ) {s = 35;}

                        else if ( ((LA10_34>='\u0000' && LA10_34<='!')||(LA10_34>='#' && LA10_34<=',')||(LA10_34>='.' && LA10_34<=';')||(LA10_34>='=' && LA10_34<='\uFFFF')) && ( commentMode || tagMode || !tagMode ) ) {s = 34;}

                        else if ( (LA10_34=='<') && ( commentMode || tagMode ) ) {s = 36;}

                        else if ( (LA10_34=='-') && ( tagMode || !tagMode ) ) {s = 37;}

                        else s = 21;

                        input.seek(index10_34);
                        if ( s>=0 ) return s;
                        break;

                    case 87 : 
                        int LA10_16 = input.LA(1);
                        int index10_16 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA10_16=='D') && ( commentMode || tagMode || !tagMode ) ) {s = 44;}

                        else if ( (LA10_16=='-') && ( tagMode || !tagMode ) ) {s = 45;}

                        else if ( ((LA10_16>='\u0000' && LA10_16<=',')||(LA10_16>='.' && LA10_16<=';')||(LA10_16>='=' && LA10_16<='C')||(LA10_16>='E' && LA10_16<='\uFFFF')) && ( commentMode || !tagMode ) ) {s = 17;}

                        else if ( (LA10_16=='<') && ( commentMode ) ) {s = 19;}

                        else s = 21;

                        input.seek(index10_16);
                        if ( s>=0 ) return s;
                        break;
            }
            NoViableAltException nvae =
                new NoViableAltException(getDescription(), 10, _s, input);
            error(nvae);
            throw nvae;
        }
    }
 

}
