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

public class BmccfgLexer extends Lexer {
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

    public void reportError(RecognitionException e) {
    }

    public Lexer[] getDelegates() {
        return new Lexer[] {};
    }

public BmccfgLexer() {} 
    public BmccfgLexer(CharStream input) {
        this(input, new RecognizerSharedState());
    }
    public BmccfgLexer(CharStream input, RecognizerSharedState state) {
        super(input,state);

    }
    public String getGrammarFileName() { return "./src/java/com/velvera/ssm/sysinfo/oob/grammar/Bmccfg.g"; }

    // $ANTLR start "T__23"
    public final void mT__23() throws RecognitionException {
        try {
            int _type = T__23;
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _type = T__24;
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "ATTR_VALUE", " tagMode ");
            }

            // double-quoted or single-quoted value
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            if ( !(( !tagMode )) ) {
                throw new FailedPredicateException(input, "PCDATA", " !tagMode ");
            }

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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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

            loop5:
            do {
                int alt5=2;
                int LA5_0 = input.LA(1);

                if ( ((LA5_0>='-' && LA5_0<='.')||(LA5_0>='0' && LA5_0<=':')||(LA5_0>='A' && LA5_0<='Z')||LA5_0=='_'||(LA5_0>='a' && LA5_0<='z')) ) {
                    alt5=1;
                }


                switch (alt5) {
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
            	    break loop5;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            if ( !(( tagMode )) ) {
                throw new FailedPredicateException(input, "WS", " tagMode ");
            }

            // exactly one whitespace element per token
            int alt6=6;
            switch ( input.LA(1) ) {
            case ' ':
                {
                alt6=1;
                }
                break;
            case '\r':
                {
                int LA6_2 = input.LA(2);

                if ( (LA6_2=='\n') ) {
                    alt6=4;
                }

                else {
                    alt6=2;
                }

                }
                break;
            case '\t':
                {
                alt6=3;
                }
                break;
            case '\f':
                {
                alt6=5;
                }
                break;
            case '\n':
                {
                alt6=6;
                }
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 6, 0, input);

                throw nvae;
            }

            switch (alt6) {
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

             _channel=HIDDEN; 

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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            if ( !(( commentMode )) ) {
                throw new FailedPredicateException(input, "COMMENT_CONTENT", " commentMode ");
            }

            loop8:
            do {
                int alt8=2;
                int LA8_0 = input.LA(1);

                if ( ((LA8_0>='\u0000' && LA8_0<=',')||(LA8_0>='.' && LA8_0<='\uFFFF')) ) {
                    alt8=1;
                }


                switch (alt8) {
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
            	    break loop8;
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
            int _channel = DEFAULT_TOKEN_CHANNEL;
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
        int alt8=16;
        alt8 = dfa8.predict(input);
        switch (alt8) {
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


    protected DFA8 dfa8 = new DFA8(this);
    static final String DFA8_eotS =
        "\u0001\u0013\u0001\u0015\u0002\u0018\u0001\u001d\u0001\u001e\u0001\u0015\u0001\u0020\u0002\u0015\u0001\u0018\u0005"+
        ")\u0002\u0015\u0001\u0016\u0001\uffff\u0001.\u0002\uffff\u0001\u0018\u0001\uffff\u0001\u0018\u00011\u0001\u0018\u0001"+
        "3\u0002\uffff\u00016\u0001\uffff\u0001\u0015\u00018\u0001\u0013\u0001\u0016\u0001\u0015\u00018\u0001\u0013\u0001\u0016"+
        "\u0001\uffff\u0001)\u0001\u0015\u0001\u0016\u0001A\u0001\uffff\u0001\u0018\u0002\uffff\u0001\u0018\u0006\uffff\u0001"+
        "G\u0001\uffff\u0001H\u0001G\u0001H\u0001\uffff\u0001\u0015\u0001J\u0002\uffff\u0002\u0018\u0004\uffff\u0001\u0015\u0002"+
        "\uffff\u0002\u0018\u0001\u0015\u0001\uffff\u0001\u0018\u0001T\u0001\u0015\u0001V\u0001\uffff\u0001\u0015\u0002\uffff"+
        "\u0001Z\u0003\uffff";
    static final String DFA8_eofS =
        "\\\uffff";
    static final String DFA8_minS =
        "\u0012\0\u0001-\u0001\uffff\u0002\0\u0001\uffff\u0015\0\u0001-\u0003\0\u0001\uffff\u0003\0\u0002\uffff\u0001\0\u0001"+
        "\uffff\u0002\0\u0001\uffff\u0003\0\u0001\uffff\u0003\0\u0001\uffff\u0002\0\u0002\uffff\u0004\0\u0001\uffff\u0003\0"+
        "\u0001\uffff\u0007\0\u0001\uffff\u0001\0\u0001\uffff\u0001\0\u0001\uffff";
    static final String DFA8_maxS =
        "\u0012\uffff\u0001-\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0001\0\u0004\uffff\u0002\0\u0001\uffff"+
        "\u0001\0\b\uffff\u0001\0\u0002\uffff\u0001-\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff\u0001"+
        "\0\u0002\uffff\u0001\0\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0003\uffff\u0001\uffff\u0002\uffff\u0001\0\u0001"+
        "\uffff\u0002\uffff\u0002\uffff\u0002\0\u0001\uffff\u0001\0\u0001\uffff\u0003\uffff\u0001\uffff\u0004\uffff\u0001\0"+
        "\u0001\uffff\u0001\0\u0001\uffff\u0001\uffff\u0001\uffff\u0001\0\u0001\uffff";
    static final String DFA8_acceptS =
        "\u0013\uffff\u0001\u000f\u0002\uffff\u0001\n\u0019\uffff\u0001\u000b\u0003\uffff\u0001\u0004\u0001\u0006\u0001\uffff"+
        "\u0001\b\u0002\uffff\u0001\t\u0003\uffff\u0001\f\u0003\uffff\u0001\u0001\u0002\uffff\u0001\u0005\u0001\u0007\u0004"+
        "\uffff\u0001\u0010\u0003\uffff\u0001\u000e\u0007\uffff\u0001\u0003\u0001\uffff\u0001\u0002\u0001\uffff\u0001\r";
    static final String DFA8_specialS =
        "\u0001B\u0001\u000b\u0001\u0013\u0001\u0018\u0001\u0012\u0001:\u0001<\u0001)\u0001\u0014\u0001A\u0001G\u0001 \u0001"+
        "\0\u0001\u001b\u0001\u0017\u0001\u001a\u00017\u0001K\u0001J\u0001\uffff\u0001#\u0001?\u0001\uffff\u00010\u0001,\u0001"+
        "\u0005\u00019\u00018\u0001!\u0001\u0011\u0001E\u0001\u000f\u0001%\u0001\t\u00016\u0001\u0015\u0001\u0016\u0001;\u0001"+
        "&\u0001F\u0001H\u0001-\u0001\u001e\u0001\b\u00011\u0001I\u0001C\u0001.\u0001\uffff\u0001\r\u00015\u0001\u000e\u0002"+
        "\uffff\u0001D\u0001\uffff\u0001(\u00012\u0001\uffff\u0001\f\u0001$\u0001\n\u0001\uffff\u0001\u0006\u0001\u0019\u0001"+
        "@\u0001\uffff\u0001+\u00014\u0002\uffff\u0001>\u0001\u0010\u0001\u0007\u0001=\u0001\uffff\u0001*\u00013\u0001\u0003"+
        "\u0001\uffff\u0001\'\u0001\u0001\u0001\u0004\u0001\u001f\u0001\u001c\u0001\u0002\u0001\u001d\u0001\uffff\u0001\"\u0001"+
        "\uffff\u0001/\u0001\uffff}>";
    static final String[] DFA8_transitionS = {
            "\t\u0011\u0001\r\u0001\u000f\u0001\u0011\u0001\u000e\u0001\f\u0012\u0011\u0001\u000b\u0001\u0010\u0001\b\u0004\u0011\u0001"+
            "\t\u0002\u0011\u0001\u0001\u0002\u0011\u0001\u0012\u0001\u0011\u0001\u0006\n\u0011\u0001\n\u0001\u0011\u0001\u0004"+
            "\u0001\u0007\u0001\u0005\u0002\u0011\u001a\n\u0004\u0011\u0001\n\u0001\u0011\u0001\n\u0001\u0003\b\n\u0001\u0002\u000f"+
            "\n\uff85\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0001\u0014\uffc2\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a"+
            "\u0019\u0004\u0011\u0001\u0019\u0001\u0011\u0004\u0019\u0001\u0017\u0015\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011"+
            "\u001a\u0019\u0004\u0011\u0001\u0019\u0001\u0011\f\u0019\u0001\u001b\r\u0019\uff85"+
            "\u0011",
            "-\u0013\u0001\uffff\u0001\u0013\u0001\u001c\uffd0\u0013",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0001\u0011\u0001\u001f\uffc1\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\"!\u0001\"\n!\u0001$\u000e!\u0001#\uffc3!",
            "\'%\u0001&\u0005%\u0001(\u000e%\u0001\'\uffc3%",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001\u0019\u0001"+
            "\u0011\u001a\u0019\uff85\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\n\u0011\u0001*\"\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001,\u000e\u0011\u0001\u0013\u0007\u0011\u0001+\uffbb\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\u0001-",
            "",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011\u0001"+
            "\u0019\u0001\u0011\u0018\u0019\u0001/\u0001\u0019\uff85\u0011",
            "\u0001\uffff",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "-\u0016\u0002\u001a\u0001\u0016\u000b\u001a\u0001\u0016\u0001\uffff\u0004\u0016\u001a\u001a\u0004\u0016\u0001\u001a\u0001"+
            "\u0016\u001a\u001a\uff85\u0016",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0002\u0019\u00012\u0017\u0019\uff85\u0011",
            "-\u0013\u0001\uffff\uffd2\u0013",
            "\u0001\uffff",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\u0001\uffff",
            "\"!\u0001\"\n!\u0001$\u000e!\u0001#\uffc3!",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\"#\u00019\n#\u0001:\uffd2#",
            "\"$\u0001;\u0019$\u0001:\uffc3$",
            "\'%\u0001&\u0005%\u0001(\u000e%\u0001\'\uffc3%",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "\'\'\u0001<\u0005\'\u0001:\uffd2\'",
            "\'(\u0001=\u0014(\u0001:\uffc3(",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0012\u0011\u0001?\uffb0\u0011",
            "\u0001@",
            "<\u0016\u0001\uffff\uffc3\u0016",
            "\u0001\uffff",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0016\u0019\u0001C\u0003\u0019\uff85\u0011",
            "",
            "\u0001\uffff",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0002\u0019\u0001D\u0017\u0019\uff85\u0011",
            "\u0001\uffff",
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
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0006\u0011\u0001I\uffbc\u0011",
            "<\u0016\u0001\uffff\uffc3\u0016",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u000e\u0019\u0001L\u000b\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0005\u0019\u0001M\u0014\u0019\uff85\u0011",
            "",
            "",
            "\u0001\uffff",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0017\u0011\u0001N\uffab\u0011",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0011\u0019\u0001P\b\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0006\u0019\u0001Q\u0013\u0019\uff85\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u001c\u0011\u0001R\uffa6\u0011",
            "",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u0003\u0019\u0001S\u0016\u0019\uff85\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\u0013\u0011\u0001U\uffaf\u0011",
            "-\u0011\u0001\u001a\u0001\u0019\u0001\u0011\u000b\u0019\u0001\u0011\u0001\u0013\u0004\u0011\u001a\u0019\u0004\u0011"+
            "\u0001\u0019\u0001\u0011\u001a\u0019\uff85\u0011",
            "\u0001\uffff",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\b\u0011\u0001X\uffba\u0011",
            "\u0001\uffff",
            "",
            "-\u0011\u0001\u0016\u000e\u0011\u0001\u0013\uffc3\u0011",
            "",
            "\u0001\uffff",
            ""
    };

    static final short[] DFA8_eot = DFA.unpackEncodedString(DFA8_eotS);
    static final short[] DFA8_eof = DFA.unpackEncodedString(DFA8_eofS);
    static final char[] DFA8_min = DFA.unpackEncodedStringToUnsignedChars(DFA8_minS);
    static final char[] DFA8_max = DFA.unpackEncodedStringToUnsignedChars(DFA8_maxS);
    static final short[] DFA8_accept = DFA.unpackEncodedString(DFA8_acceptS);
    static final short[] DFA8_special = DFA.unpackEncodedString(DFA8_specialS);
    static final short[][] DFA8_transition;

    static {
        int numStates = DFA8_transitionS.length;
        DFA8_transition = new short[numStates][];
        for (int i=0; i<numStates; i++) {
            DFA8_transition[i] = DFA.unpackEncodedString(DFA8_transitionS[i]);
        }
    }

    protected class DFA8 extends DFA {

        public DFA8(BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            this.decisionNumber = 8;
            this.eot = DFA8_eot;
            this.eof = DFA8_eof;
            this.min = DFA8_min;
            this.max = DFA8_max;
            this.accept = DFA8_accept;
            this.special = DFA8_special;
            this.transition = DFA8_transition;
        }
        public String getDescription() {
            return "1:1: Tokens : ( T__23 | T__24 | Bmccfg | TAG_START_OPEN | TAG_END_OPEN | TAG_CLOSE | TAG_EMPTY_CLOSE | ATTR_EQ | ATTR_VALUE | PCDATA | GENERIC_ID | WS | DOCTYPE_START | COMMENT_START | COMMENT_CONTENT | COMMENT_END );";
        }
        // transitions of these states depend on the tagMode/commentMode predicates
        public int specialStateTransition(int s, IntStream _input) throws NoViableAltException {
            IntStream input = _input;
        	int _s = s;
            switch ( s ) {
                    case 0 : 
                        int LA8_12 = input.LA(1);

                        int index8_12 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_12=='\n') && (!tagMode || commentMode||tagMode) ) {s = 42;}

                        else if ( ((LA8_12>='\u0000' && LA8_12<='\t')||(LA8_12>='\u000B' && LA8_12<=',')||(LA8_12>='.' && LA8_12<=';')||(LA8_12>='=' && LA8_12<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_12=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_12=='<') && (commentMode) ) {s = 19;}

                        else s = 41;

                        input.seek(index8_12);
                        if ( s>=0 ) return s;
                        break;
                    case 1 : 
                        int LA8_81 = input.LA(1);

                        int index8_81 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_81=='.'||(LA8_81>='0' && LA8_81<=':')||(LA8_81>='A' && LA8_81<='Z')||LA8_81=='_'||(LA8_81>='a' && LA8_81<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_81>='\u0000' && LA8_81<=',')||LA8_81=='/'||LA8_81==';'||(LA8_81>='=' && LA8_81<='@')||(LA8_81>='[' && LA8_81<='^')||LA8_81=='`'||(LA8_81>='{' && LA8_81<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_81=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_81=='<') && (commentMode) ) {s = 19;}

                        else s = 84;

                        input.seek(index8_81);
                        if ( s>=0 ) return s;
                        break;
                    case 2 : 
                        int LA8_85 = input.LA(1);

                        int index8_85 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_85=='E') && (!tagMode || commentMode||tagMode) ) {s = 88;}

                        else if ( ((LA8_85>='\u0000' && LA8_85<=',')||(LA8_85>='.' && LA8_85<=';')||(LA8_85>='=' && LA8_85<='D')||(LA8_85>='F' && LA8_85<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_85=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_85=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_85);
                        if ( s>=0 ) return s;
                        break;
                    case 3 : 
                        int LA8_78 = input.LA(1);

                        int index8_78 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_78=='Y') && (!tagMode || commentMode||tagMode) ) {s = 82;}

                        else if ( ((LA8_78>='\u0000' && LA8_78<=',')||(LA8_78>='.' && LA8_78<=';')||(LA8_78>='=' && LA8_78<='X')||(LA8_78>='Z' && LA8_78<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_78=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_78=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_78);
                        if ( s>=0 ) return s;
                        break;
                    case 4 : 
                        int LA8_82 = input.LA(1);

                        int index8_82 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_82=='P') && (!tagMode || commentMode||tagMode) ) {s = 85;}

                        else if ( ((LA8_82>='\u0000' && LA8_82<=',')||(LA8_82>='.' && LA8_82<=';')||(LA8_82>='=' && LA8_82<='O')||(LA8_82>='Q' && LA8_82<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_82=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_82=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_82);
                        if ( s>=0 ) return s;
                        break;
                    case 5 : 
                        int LA8_25 = input.LA(1);

                        int index8_25 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_25=='.'||(LA8_25>='0' && LA8_25<=':')||(LA8_25>='A' && LA8_25<='Z')||LA8_25=='_'||(LA8_25>='a' && LA8_25<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_25>='\u0000' && LA8_25<=',')||LA8_25=='/'||LA8_25==';'||(LA8_25>='=' && LA8_25<='@')||(LA8_25>='[' && LA8_25<='^')||LA8_25=='`'||(LA8_25>='{' && LA8_25<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_25=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_25=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_25);
                        if ( s>=0 ) return s;
                        break;
                    case 6 : 
                        int LA8_63 = input.LA(1);

                        int index8_63 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_63=='C') && (!tagMode || commentMode||tagMode) ) {s = 73;}

                        else if ( ((LA8_63>='\u0000' && LA8_63<=',')||(LA8_63>='.' && LA8_63<=';')||(LA8_63>='=' && LA8_63<='B')||(LA8_63>='D' && LA8_63<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_63=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_63=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_63);
                        if ( s>=0 ) return s;
                        break;
                    case 7 : 
                        int LA8_73 = input.LA(1);

                        int index8_73 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_73=='T') && (!tagMode || commentMode||tagMode) ) {s = 78;}

                        else if ( ((LA8_73>='\u0000' && LA8_73<=',')||(LA8_73>='.' && LA8_73<=';')||(LA8_73>='=' && LA8_73<='S')||(LA8_73>='U' && LA8_73<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_73=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_73=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_73);
                        if ( s>=0 ) return s;
                        break;
                    case 8 : 
                        int LA8_43 = input.LA(1);

                        int index8_43 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_43=='O') && (!tagMode || commentMode||tagMode) ) {s = 63;}

                        else if ( ((LA8_43>='\u0000' && LA8_43<=',')||(LA8_43>='.' && LA8_43<=';')||(LA8_43>='=' && LA8_43<='N')||(LA8_43>='P' && LA8_43<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_43=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_43=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_43);
                        if ( s>=0 ) return s;
                        break;
                    case 9 : 
                        int LA8_33 = input.LA(1);

                        int index8_33 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_33=='\"') && (!tagMode || commentMode||tagMode) ) {s = 34;}

                        else if ( ((LA8_33>='\u0000' && LA8_33<='!')||(LA8_33>='#' && LA8_33<=',')||(LA8_33>='.' && LA8_33<=';')||(LA8_33>='=' && LA8_33<='\uFFFF')) && (!tagMode || commentMode||tagMode) ) {s = 33;}

                        else if ( (LA8_33=='<') && (commentMode||tagMode) ) {s = 35;}

                        else if ( (LA8_33=='-') && (!tagMode||tagMode) ) {s = 36;}

                        else s = 21;

                        input.seek(index8_33);
                        if ( s>=0 ) return s;
                        break;
                    case 10 : 
                        int LA8_61 = input.LA(1);

                        int index8_61 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_61>='\u0000' && LA8_61<=';')||(LA8_61>='=' && LA8_61<='\uFFFF')) && (!tagMode) ) {s = 22;}

                        else s = 72;

                        input.seek(index8_61);
                        if ( s>=0 ) return s;
                        break;
                    case 11 : 
                        int LA8_1 = input.LA(1);

                        int index8_1 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_1=='=') ) {s = 20;}

                        else if ( ((LA8_1>='\u0000' && LA8_1<=',')||(LA8_1>='.' && LA8_1<=';')||(LA8_1>='>' && LA8_1<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_1=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_1=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_1);
                        if ( s>=0 ) return s;
                        break;
                    case 12 : 
                        int LA8_59 = input.LA(1);

                        int index8_59 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_59>='\u0000' && LA8_59<=';')||(LA8_59>='=' && LA8_59<='\uFFFF')) && (!tagMode) ) {s = 22;}

                        else s = 72;

                        input.seek(index8_59);
                        if ( s>=0 ) return s;
                        break;
                    case 13 : 
                        input.LA(1);

                        int index8_49 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode && !commentMode) ) {s = 48;}

                        input.seek(index8_49);
                        if ( s>=0 ) return s;
                        break;
                    case 14 : 
                        input.LA(1);

                        int index8_51 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!commentMode) ) {s = 69;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_51);
                        if ( s>=0 ) return s;
                        break;
                    case 15 : 
                        int LA8_31 = input.LA(1);

                        int index8_31 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_31>='\u0000' && LA8_31<=',')||(LA8_31>='.' && LA8_31<=';')||(LA8_31>='=' && LA8_31<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_31=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_31=='<') && (commentMode) ) {s = 19;}

                        else s = 54;

                        input.seek(index8_31);
                        if ( s>=0 ) return s;
                        break;
                    case 16 : 
                        input.LA(1);

                        int index8_72 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode) ) {s = 58;}

                        else if ( (!tagMode) ) {s = 22;}

                        input.seek(index8_72);
                        if ( s>=0 ) return s;
                        break;
                    case 17 : 
                        input.LA(1);

                        int index8_29 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!commentMode) ) {s = 52;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_29);
                        if ( s>=0 ) return s;
                        break;
                    case 18 : 
                        int LA8_4 = input.LA(1);

                        int index8_4 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_4=='/') ) {s = 28;}

                        else if ( ((LA8_4>='\u0000' && LA8_4<=',')||LA8_4=='.'||(LA8_4>='0' && LA8_4<='\uFFFF')) && (commentMode) ) {s = 19;}

                        else s = 29;

                        input.seek(index8_4);
                        if ( s>=0 ) return s;
                        break;
                    case 19 : 
                        int LA8_2 = input.LA(1);

                        int index8_2 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_2=='e') ) {s = 23;}

                        else if ( (LA8_2=='.'||(LA8_2>='0' && LA8_2<=':')||(LA8_2>='A' && LA8_2<='Z')||LA8_2=='_'||(LA8_2>='a' && LA8_2<='d')||(LA8_2>='f' && LA8_2<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_2>='\u0000' && LA8_2<=',')||LA8_2=='/'||LA8_2==';'||(LA8_2>='=' && LA8_2<='@')||(LA8_2>='[' && LA8_2<='^')||LA8_2=='`'||(LA8_2>='{' && LA8_2<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_2=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_2=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_2);
                        if ( s>=0 ) return s;
                        break;
                    case 20 : 
                        int LA8_8 = input.LA(1);

                        int index8_8 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_8>='\u0000' && LA8_8<='!')||(LA8_8>='#' && LA8_8<=',')||(LA8_8>='.' && LA8_8<=';')||(LA8_8>='=' && LA8_8<='\uFFFF')) && (!tagMode || commentMode||tagMode) ) {s = 33;}

                        else if ( (LA8_8=='\"') && (!tagMode || commentMode||tagMode) ) {s = 34;}

                        else if ( (LA8_8=='<') && (commentMode||tagMode) ) {s = 35;}

                        else if ( (LA8_8=='-') && (!tagMode||tagMode) ) {s = 36;}

                        else s = 21;

                        input.seek(index8_8);
                        if ( s>=0 ) return s;
                        break;
                    case 21 : 
                        int LA8_35 = input.LA(1);

                        int index8_35 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_35=='\"') && (commentMode||tagMode) ) {s = 57;}

                        else if ( ((LA8_35>='\u0000' && LA8_35<='!')||(LA8_35>='#' && LA8_35<=',')||(LA8_35>='.' && LA8_35<='\uFFFF')) && (commentMode||tagMode) ) {s = 35;}

                        else if ( (LA8_35=='-') && (tagMode) ) {s = 58;}

                        else s = 19;

                        input.seek(index8_35);
                        if ( s>=0 ) return s;
                        break;
                    case 22 : 
                        int LA8_36 = input.LA(1);

                        int index8_36 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_36=='\"') && (!tagMode||tagMode) ) {s = 59;}

                        else if ( ((LA8_36>='\u0000' && LA8_36<='!')||(LA8_36>='#' && LA8_36<=';')||(LA8_36>='=' && LA8_36<='\uFFFF')) && (!tagMode||tagMode) ) {s = 36;}

                        else if ( (LA8_36=='<') && (tagMode) ) {s = 58;}

                        else s = 22;

                        input.seek(index8_36);
                        if ( s>=0 ) return s;
                        break;
                    case 23 : 
                        int LA8_14 = input.LA(1);

                        int index8_14 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_14>='\u0000' && LA8_14<=',')||(LA8_14>='.' && LA8_14<=';')||(LA8_14>='=' && LA8_14<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_14=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_14=='<') && (commentMode) ) {s = 19;}

                        else s = 41;

                        input.seek(index8_14);
                        if ( s>=0 ) return s;
                        break;
                    case 24 : 
                        int LA8_3 = input.LA(1);

                        int index8_3 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_3=='m') ) {s = 27;}

                        else if ( (LA8_3=='.'||(LA8_3>='0' && LA8_3<=':')||(LA8_3>='A' && LA8_3<='Z')||LA8_3=='_'||(LA8_3>='a' && LA8_3<='l')||(LA8_3>='n' && LA8_3<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_3>='\u0000' && LA8_3<=',')||LA8_3=='/'||LA8_3==';'||(LA8_3>='=' && LA8_3<='@')||(LA8_3>='[' && LA8_3<='^')||LA8_3=='`'||(LA8_3>='{' && LA8_3<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_3=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_3=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_3);
                        if ( s>=0 ) return s;
                        break;
                    case 25 : 
                        int LA8_64 = input.LA(1);

                        int index8_64 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_64>='\u0000' && LA8_64<=';')||(LA8_64>='=' && LA8_64<='\uFFFF')) && (!tagMode) ) {s = 22;}

                        else s = 74;

                        input.seek(index8_64);
                        if ( s>=0 ) return s;
                        break;
                    case 26 : 
                        int LA8_15 = input.LA(1);

                        int index8_15 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_15>='\u0000' && LA8_15<=',')||(LA8_15>='.' && LA8_15<=';')||(LA8_15>='=' && LA8_15<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_15=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_15=='<') && (commentMode) ) {s = 19;}

                        else s = 41;

                        input.seek(index8_15);
                        if ( s>=0 ) return s;
                        break;
                    case 27 : 
                        int LA8_13 = input.LA(1);

                        int index8_13 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_13>='\u0000' && LA8_13<=',')||(LA8_13>='.' && LA8_13<=';')||(LA8_13>='=' && LA8_13<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_13=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_13=='<') && (commentMode) ) {s = 19;}

                        else s = 41;

                        input.seek(index8_13);
                        if ( s>=0 ) return s;
                        break;
                    case 28 : 
                        input.LA(1);

                        int index8_84 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode && !commentMode && (!tagMode || commentMode)) ) {s = 87;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode && !commentMode) ) {s = 48;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_84);
                        if ( s>=0 ) return s;
                        break;
                    case 29 : 
                        input.LA(1);

                        int index8_86 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode && !commentMode && (!tagMode || commentMode)) ) {s = 89;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode && !commentMode) ) {s = 48;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_86);
                        if ( s>=0 ) return s;
                        break;
                    case 30 : 
                        int LA8_42 = input.LA(1);

                        int index8_42 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_42>='\u0000' && LA8_42<=',')||(LA8_42>='.' && LA8_42<=';')||(LA8_42>='=' && LA8_42<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_42=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_42=='<') && (commentMode) ) {s = 19;}

                        else s = 41;

                        input.seek(index8_42);
                        if ( s>=0 ) return s;
                        break;
                    case 31 : 
                        int LA8_83 = input.LA(1);

                        int index8_83 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_83=='.'||(LA8_83>='0' && LA8_83<=':')||(LA8_83>='A' && LA8_83<='Z')||LA8_83=='_'||(LA8_83>='a' && LA8_83<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_83>='\u0000' && LA8_83<=',')||LA8_83=='/'||LA8_83==';'||(LA8_83>='=' && LA8_83<='@')||(LA8_83>='[' && LA8_83<='^')||LA8_83=='`'||(LA8_83>='{' && LA8_83<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_83=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_83=='<') && (commentMode) ) {s = 19;}

                        else s = 86;

                        input.seek(index8_83);
                        if ( s>=0 ) return s;
                        break;
                    case 32 : 
                        int LA8_11 = input.LA(1);

                        int index8_11 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_11>='\u0000' && LA8_11<=',')||(LA8_11>='.' && LA8_11<=';')||(LA8_11>='=' && LA8_11<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_11=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_11=='<') && (commentMode) ) {s = 19;}

                        else s = 41;

                        input.seek(index8_11);
                        if ( s>=0 ) return s;
                        break;
                    case 33 : 
                        int LA8_28 = input.LA(1);

                        int index8_28 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_28>='\u0000' && LA8_28<=',')||(LA8_28>='.' && LA8_28<='\uFFFF')) && (commentMode) ) {s = 19;}

                        else s = 51;

                        input.seek(index8_28);
                        if ( s>=0 ) return s;
                        break;
                    case 34 : 
                        int LA8_88 = input.LA(1);

                        int index8_88 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_88>='\u0000' && LA8_88<=',')||(LA8_88>='.' && LA8_88<=';')||(LA8_88>='=' && LA8_88<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_88=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_88=='<') && (commentMode) ) {s = 19;}

                        else s = 90;

                        input.seek(index8_88);
                        if ( s>=0 ) return s;
                        break;
                    case 35 : 
                        int LA8_20 = input.LA(1);

                        int index8_20 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_20>='\u0000' && LA8_20<=',')||(LA8_20>='.' && LA8_20<=';')||(LA8_20>='=' && LA8_20<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_20=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_20=='<') && (commentMode) ) {s = 19;}

                        else s = 46;

                        input.seek(index8_20);
                        if ( s>=0 ) return s;
                        break;
                    case 36 : 
                        int LA8_60 = input.LA(1);

                        int index8_60 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_60>='\u0000' && LA8_60<=',')||(LA8_60>='.' && LA8_60<='\uFFFF')) && (commentMode) ) {s = 19;}

                        else s = 71;

                        input.seek(index8_60);
                        if ( s>=0 ) return s;
                        break;
                    case 37 : 
                        input.LA(1);

                        int index8_32 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode) ) {s = 55;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_32);
                        if ( s>=0 ) return s;
                        break;
                    case 38 : 
                        int LA8_38 = input.LA(1);

                        int index8_38 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_38>='\u0000' && LA8_38<=',')||(LA8_38>='.' && LA8_38<=';')||(LA8_38>='=' && LA8_38<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_38=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_38=='<') && (commentMode) ) {s = 19;}

                        else s = 56;

                        input.seek(index8_38);
                        if ( s>=0 ) return s;
                        break;
                    case 39 : 
                        int LA8_80 = input.LA(1);

                        int index8_80 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_80=='d') ) {s = 83;}

                        else if ( (LA8_80=='.'||(LA8_80>='0' && LA8_80<=':')||(LA8_80>='A' && LA8_80<='Z')||LA8_80=='_'||(LA8_80>='a' && LA8_80<='c')||(LA8_80>='e' && LA8_80<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_80>='\u0000' && LA8_80<=',')||LA8_80=='/'||LA8_80==';'||(LA8_80>='=' && LA8_80<='@')||(LA8_80>='[' && LA8_80<='^')||LA8_80=='`'||(LA8_80>='{' && LA8_80<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_80=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_80=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_80);
                        if ( s>=0 ) return s;
                        break;
                    case 40 : 
                        input.LA(1);

                        int index8_56 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode) ) {s = 58;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_56);
                        if ( s>=0 ) return s;
                        break;
                    case 41 : 
                        int LA8_7 = input.LA(1);

                        int index8_7 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_7>='\u0000' && LA8_7<=',')||(LA8_7>='.' && LA8_7<=';')||(LA8_7>='=' && LA8_7<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_7=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_7=='<') && (commentMode) ) {s = 19;}

                        else s = 32;

                        input.seek(index8_7);
                        if ( s>=0 ) return s;
                        break;
                    case 42 : 
                        int LA8_76 = input.LA(1);

                        int index8_76 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_76=='r') ) {s = 80;}

                        else if ( (LA8_76=='.'||(LA8_76>='0' && LA8_76<=':')||(LA8_76>='A' && LA8_76<='Z')||LA8_76=='_'||(LA8_76>='a' && LA8_76<='q')||(LA8_76>='s' && LA8_76<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_76>='\u0000' && LA8_76<=',')||LA8_76=='/'||LA8_76==';'||(LA8_76>='=' && LA8_76<='@')||(LA8_76>='[' && LA8_76<='^')||LA8_76=='`'||(LA8_76>='{' && LA8_76<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_76=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_76=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_76);
                        if ( s>=0 ) return s;
                        break;
                    case 43 : 
                        int LA8_67 = input.LA(1);

                        int index8_67 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_67=='o') ) {s = 76;}

                        else if ( (LA8_67=='.'||(LA8_67>='0' && LA8_67<=':')||(LA8_67>='A' && LA8_67<='Z')||LA8_67=='_'||(LA8_67>='a' && LA8_67<='n')||(LA8_67>='p' && LA8_67<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_67>='\u0000' && LA8_67<=',')||LA8_67=='/'||LA8_67==';'||(LA8_67>='=' && LA8_67<='@')||(LA8_67>='[' && LA8_67<='^')||LA8_67=='`'||(LA8_67>='{' && LA8_67<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_67=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_67=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_67);
                        if ( s>=0 ) return s;
                        break;
                    case 44 : 
                        input.LA(1);

                        int index8_24 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode && !commentMode) ) {s = 48;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_24);
                        if ( s>=0 ) return s;
                        break;
                    case 45 : 
                        input.LA(1);

                        int index8_41 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode) ) {s = 62;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_41);
                        if ( s>=0 ) return s;
                        break;
                    case 46 : 
                        int LA8_47 = input.LA(1);

                        int index8_47 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_47=='w') ) {s = 67;}

                        else if ( (LA8_47=='.'||(LA8_47>='0' && LA8_47<=':')||(LA8_47>='A' && LA8_47<='Z')||LA8_47=='_'||(LA8_47>='a' && LA8_47<='v')||(LA8_47>='x' && LA8_47<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_47>='\u0000' && LA8_47<=',')||LA8_47=='/'||LA8_47==';'||(LA8_47>='=' && LA8_47<='@')||(LA8_47>='[' && LA8_47<='^')||LA8_47=='`'||(LA8_47>='{' && LA8_47<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_47=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_47=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_47);
                        if ( s>=0 ) return s;
                        break;
                    case 47 : 
                        input.LA(1);

                        int index8_90 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode) ) {s = 91;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_90);
                        if ( s>=0 ) return s;
                        break;
                    case 48 : 
                        int LA8_23 = input.LA(1);

                        int index8_23 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_23=='y') ) {s = 47;}

                        else if ( (LA8_23=='.'||(LA8_23>='0' && LA8_23<=':')||(LA8_23>='A' && LA8_23<='Z')||LA8_23=='_'||(LA8_23>='a' && LA8_23<='x')||LA8_23=='z') && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_23>='\u0000' && LA8_23<=',')||LA8_23=='/'||LA8_23==';'||(LA8_23>='=' && LA8_23<='@')||(LA8_23>='[' && LA8_23<='^')||LA8_23=='`'||(LA8_23>='{' && LA8_23<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_23=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_23=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_23);
                        if ( s>=0 ) return s;
                        break;
                    case 49 : 
                        int LA8_44 = input.LA(1);

                        int index8_44 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_44=='-') && (!tagMode||tagMode) ) {s = 64;}

                        else s = 22;

                        input.seek(index8_44);
                        if ( s>=0 ) return s;
                        break;
                    case 50 : 
                        int LA8_57 = input.LA(1);

                        int index8_57 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_57>='\u0000' && LA8_57<=',')||(LA8_57>='.' && LA8_57<='\uFFFF')) && (commentMode) ) {s = 19;}

                        else s = 71;

                        input.seek(index8_57);
                        if ( s>=0 ) return s;
                        break;
                    case 51 : 
                        int LA8_77 = input.LA(1);

                        int index8_77 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_77=='g') ) {s = 81;}

                        else if ( (LA8_77=='.'||(LA8_77>='0' && LA8_77<=':')||(LA8_77>='A' && LA8_77<='Z')||LA8_77=='_'||(LA8_77>='a' && LA8_77<='f')||(LA8_77>='h' && LA8_77<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_77>='\u0000' && LA8_77<=',')||LA8_77=='/'||LA8_77==';'||(LA8_77>='=' && LA8_77<='@')||(LA8_77>='[' && LA8_77<='^')||LA8_77=='`'||(LA8_77>='{' && LA8_77<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_77=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_77=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_77);
                        if ( s>=0 ) return s;
                        break;
                    case 52 : 
                        int LA8_68 = input.LA(1);

                        int index8_68 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_68=='f') ) {s = 77;}

                        else if ( (LA8_68=='.'||(LA8_68>='0' && LA8_68<=':')||(LA8_68>='A' && LA8_68<='Z')||LA8_68=='_'||(LA8_68>='a' && LA8_68<='e')||(LA8_68>='g' && LA8_68<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_68>='\u0000' && LA8_68<=',')||LA8_68=='/'||LA8_68==';'||(LA8_68>='=' && LA8_68<='@')||(LA8_68>='[' && LA8_68<='^')||LA8_68=='`'||(LA8_68>='{' && LA8_68<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_68=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_68=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_68);
                        if ( s>=0 ) return s;
                        break;
                    case 53 : 
                        int LA8_50 = input.LA(1);

                        int index8_50 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_50=='c') ) {s = 68;}

                        else if ( (LA8_50=='.'||(LA8_50>='0' && LA8_50<=':')||(LA8_50>='A' && LA8_50<='Z')||LA8_50=='_'||(LA8_50>='a' && LA8_50<='b')||(LA8_50>='d' && LA8_50<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_50>='\u0000' && LA8_50<=',')||LA8_50=='/'||LA8_50==';'||(LA8_50>='=' && LA8_50<='@')||(LA8_50>='[' && LA8_50<='^')||LA8_50=='`'||(LA8_50>='{' && LA8_50<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_50=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_50=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_50);
                        if ( s>=0 ) return s;
                        break;
                    case 54 : 
                        int LA8_34 = input.LA(1);

                        int index8_34 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_34>='\u0000' && LA8_34<=',')||(LA8_34>='.' && LA8_34<=';')||(LA8_34>='=' && LA8_34<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_34=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_34=='<') && (commentMode) ) {s = 19;}

                        else s = 56;

                        input.seek(index8_34);
                        if ( s>=0 ) return s;
                        break;
                    case 55 : 
                        int LA8_16 = input.LA(1);

                        int index8_16 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_16=='D') && (!tagMode || commentMode||tagMode) ) {s = 43;}

                        else if ( (LA8_16=='-') && (!tagMode||tagMode) ) {s = 44;}

                        else if ( ((LA8_16>='\u0000' && LA8_16<=',')||(LA8_16>='.' && LA8_16<=';')||(LA8_16>='=' && LA8_16<='C')||(LA8_16>='E' && LA8_16<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_16=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_16);
                        if ( s>=0 ) return s;
                        break;
                    case 56 : 
                        int LA8_27 = input.LA(1);

                        int index8_27 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_27=='c') ) {s = 50;}

                        else if ( (LA8_27=='.'||(LA8_27>='0' && LA8_27<=':')||(LA8_27>='A' && LA8_27<='Z')||LA8_27=='_'||(LA8_27>='a' && LA8_27<='b')||(LA8_27>='d' && LA8_27<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_27>='\u0000' && LA8_27<=',')||LA8_27=='/'||LA8_27==';'||(LA8_27>='=' && LA8_27<='@')||(LA8_27>='[' && LA8_27<='^')||LA8_27=='`'||(LA8_27>='{' && LA8_27<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_27=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_27=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_27);
                        if ( s>=0 ) return s;
                        break;
                    case 57 : 
                        int LA8_26 = input.LA(1);

                        int index8_26 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_26>='-' && LA8_26<='.')||(LA8_26>='0' && LA8_26<=':')||(LA8_26>='A' && LA8_26<='Z')||LA8_26=='_'||(LA8_26>='a' && LA8_26<='z')) && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( ((LA8_26>='\u0000' && LA8_26<=',')||LA8_26=='/'||LA8_26==';'||(LA8_26>='=' && LA8_26<='@')||(LA8_26>='[' && LA8_26<='^')||LA8_26=='`'||(LA8_26>='{' && LA8_26<='\uFFFF')) && (!tagMode) ) {s = 22;}

                        else s = 49;

                        input.seek(index8_26);
                        if ( s>=0 ) return s;
                        break;
                    case 58 : 
                        int LA8_5 = input.LA(1);

                        int index8_5 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_5>='\u0000' && LA8_5<=',')||(LA8_5>='.' && LA8_5<=';')||(LA8_5>='=' && LA8_5<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_5=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_5=='<') && (commentMode) ) {s = 19;}

                        else s = 30;

                        input.seek(index8_5);
                        if ( s>=0 ) return s;
                        break;
                    case 59 : 
                        int LA8_37 = input.LA(1);

                        int index8_37 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_37=='\'') && (!tagMode || commentMode||tagMode) ) {s = 38;}

                        else if ( ((LA8_37>='\u0000' && LA8_37<='&')||(LA8_37>='(' && LA8_37<=',')||(LA8_37>='.' && LA8_37<=';')||(LA8_37>='=' && LA8_37<='\uFFFF')) && (!tagMode || commentMode||tagMode) ) {s = 37;}

                        else if ( (LA8_37=='<') && (commentMode||tagMode) ) {s = 39;}

                        else if ( (LA8_37=='-') && (!tagMode||tagMode) ) {s = 40;}

                        else s = 21;

                        input.seek(index8_37);
                        if ( s>=0 ) return s;
                        break;
                    case 60 : 
                        int LA8_6 = input.LA(1);

                        int index8_6 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_6=='>') && (!tagMode || commentMode||tagMode) ) {s = 31;}

                        else if ( ((LA8_6>='\u0000' && LA8_6<=',')||(LA8_6>='.' && LA8_6<=';')||LA8_6=='='||(LA8_6>='?' && LA8_6<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_6=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_6=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_6);
                        if ( s>=0 ) return s;
                        break;
                    case 61 : 
                        input.LA(1);

                        int index8_74 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (tagMode) ) {s = 79;}

                        input.seek(index8_74);
                        if ( s>=0 ) return s;
                        break;
                    case 62 : 
                        input.LA(1);

                        int index8_71 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode) ) {s = 58;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_71);
                        if ( s>=0 ) return s;
                        break;
                    case 63 : 
                        input.LA(1);

                        int index8_21 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_21);
                        if ( s>=0 ) return s;
                        break;
                    case 64 : 
                        input.LA(1);

                        int index8_65 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 75;}

                        input.seek(index8_65);
                        if ( s>=0 ) return s;
                        break;
                    case 65 : 
                        int LA8_9 = input.LA(1);

                        int index8_9 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_9>='\u0000' && LA8_9<='&')||(LA8_9>='(' && LA8_9<=',')||(LA8_9>='.' && LA8_9<=';')||(LA8_9>='=' && LA8_9<='\uFFFF')) && (!tagMode || commentMode||tagMode) ) {s = 37;}

                        else if ( (LA8_9=='\'') && (!tagMode || commentMode||tagMode) ) {s = 38;}

                        else if ( (LA8_9=='<') && (commentMode||tagMode) ) {s = 39;}

                        else if ( (LA8_9=='-') && (!tagMode||tagMode) ) {s = 40;}

                        else s = 21;

                        input.seek(index8_9);
                        if ( s>=0 ) return s;
                        break;
                    case 66 : 
                        int LA8_0 = input.LA(1);

                        int index8_0 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_0=='*') ) {s = 1;}

                        else if ( (LA8_0=='k') ) {s = 2;}

                        else if ( (LA8_0=='b') ) {s = 3;}

                        else if ( (LA8_0=='<') ) {s = 4;}

                        else if ( (LA8_0=='>') && (!tagMode || commentMode||tagMode) ) {s = 5;}

                        else if ( (LA8_0=='/') && (!tagMode || commentMode||tagMode) ) {s = 6;}

                        else if ( (LA8_0=='=') && (!tagMode || commentMode||tagMode) ) {s = 7;}

                        else if ( (LA8_0=='\"') && (!tagMode || commentMode||tagMode) ) {s = 8;}

                        else if ( (LA8_0=='\'') && (!tagMode || commentMode||tagMode) ) {s = 9;}

                        else if ( (LA8_0==':'||(LA8_0>='A' && LA8_0<='Z')||LA8_0=='_'||LA8_0=='a'||(LA8_0>='c' && LA8_0<='j')||(LA8_0>='l' && LA8_0<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 10;}

                        else if ( (LA8_0==' ') && (!tagMode || commentMode||tagMode) ) {s = 11;}

                        else if ( (LA8_0=='\r') && (!tagMode || commentMode||tagMode) ) {s = 12;}

                        else if ( (LA8_0=='\t') && (!tagMode || commentMode||tagMode) ) {s = 13;}

                        else if ( (LA8_0=='\f') && (!tagMode || commentMode||tagMode) ) {s = 14;}

                        else if ( (LA8_0=='\n') && (!tagMode || commentMode||tagMode) ) {s = 15;}

                        else if ( (LA8_0=='!') && (!tagMode || commentMode||tagMode) ) {s = 16;}

                        else if ( ((LA8_0>='\u0000' && LA8_0<='\b')||LA8_0=='\u000B'||(LA8_0>='\u000E' && LA8_0<='\u001F')||(LA8_0>='#' && LA8_0<='&')||(LA8_0>='(' && LA8_0<=')')||(LA8_0>='+' && LA8_0<=',')||LA8_0=='.'||(LA8_0>='0' && LA8_0<='9')||LA8_0==';'||(LA8_0>='?' && LA8_0<='@')||(LA8_0>='[' && LA8_0<='^')||LA8_0=='`'||(LA8_0>='{' && LA8_0<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_0=='-') && (!tagMode || commentMode) ) {s = 18;}

                        else s = 19;

                        input.seek(index8_0);
                        if ( s>=0 ) return s;
                        break;
                    case 67 : 
                        input.LA(1);

                        int index8_46 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode && !commentMode) ) {s = 66;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_46);
                        if ( s>=0 ) return s;
                        break;
                    case 68 : 
                        input.LA(1);

                        int index8_54 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode) ) {s = 70;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_54);
                        if ( s>=0 ) return s;
                        break;
                    case 69 : 
                        input.LA(1);

                        int index8_30 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (tagMode) ) {s = 53;}

                        else if ( (!tagMode) ) {s = 22;}

                        else if ( (commentMode) ) {s = 19;}

                        input.seek(index8_30);
                        if ( s>=0 ) return s;
                        break;
                    case 70 : 
                        int LA8_39 = input.LA(1);

                        int index8_39 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_39=='\'') && (commentMode||tagMode) ) {s = 60;}

                        else if ( ((LA8_39>='\u0000' && LA8_39<='&')||(LA8_39>='(' && LA8_39<=',')||(LA8_39>='.' && LA8_39<='\uFFFF')) && (commentMode||tagMode) ) {s = 39;}

                        else if ( (LA8_39=='-') && (tagMode) ) {s = 58;}

                        else s = 19;

                        input.seek(index8_39);
                        if ( s>=0 ) return s;
                        break;
                    case 71 : 
                        int LA8_10 = input.LA(1);

                        int index8_10 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_10=='.'||(LA8_10>='0' && LA8_10<=':')||(LA8_10>='A' && LA8_10<='Z')||LA8_10=='_'||(LA8_10>='a' && LA8_10<='z')) && (tagMode && !commentMode||(!tagMode || commentMode)) ) {s = 25;}

                        else if ( ((LA8_10>='\u0000' && LA8_10<=',')||LA8_10=='/'||LA8_10==';'||(LA8_10>='=' && LA8_10<='@')||(LA8_10>='[' && LA8_10<='^')||LA8_10=='`'||(LA8_10>='{' && LA8_10<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_10=='-') && (!tagMode||(tagMode && !commentMode)) ) {s = 26;}

                        else if ( (LA8_10=='<') && (commentMode) ) {s = 19;}

                        else s = 24;

                        input.seek(index8_10);
                        if ( s>=0 ) return s;
                        break;
                    case 72 : 
                        int LA8_40 = input.LA(1);

                        int index8_40 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_40=='\'') && (!tagMode||tagMode) ) {s = 61;}

                        else if ( ((LA8_40>='\u0000' && LA8_40<='&')||(LA8_40>='(' && LA8_40<=';')||(LA8_40>='=' && LA8_40<='\uFFFF')) && (!tagMode||tagMode) ) {s = 40;}

                        else if ( (LA8_40=='<') && (tagMode) ) {s = 58;}

                        else s = 22;

                        input.seek(index8_40);
                        if ( s>=0 ) return s;
                        break;
                    case 73 : 
                        int LA8_45 = input.LA(1);

                        int index8_45 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_45>='\u0000' && LA8_45<=';')||(LA8_45>='=' && LA8_45<='\uFFFF')) && (!tagMode) ) {s = 22;}

                        else s = 65;

                        input.seek(index8_45);
                        if ( s>=0 ) return s;
                        break;
                    case 74 : 
                        int LA8_18 = input.LA(1);

                        int index8_18 = input.index();
                        input.rewind();
                        s = -1;
                        if ( (LA8_18=='-') && (!tagMode || commentMode) ) {s = 45;}

                        else s = 22;

                        input.seek(index8_18);
                        if ( s>=0 ) return s;
                        break;
                    case 75 : 
                        int LA8_17 = input.LA(1);

                        int index8_17 = input.index();
                        input.rewind();
                        s = -1;
                        if ( ((LA8_17>='\u0000' && LA8_17<=',')||(LA8_17>='.' && LA8_17<=';')||(LA8_17>='=' && LA8_17<='\uFFFF')) && (!tagMode || commentMode) ) {s = 17;}

                        else if ( (LA8_17=='-') && (!tagMode) ) {s = 22;}

                        else if ( (LA8_17=='<') && (commentMode) ) {s = 19;}

                        else s = 21;

                        input.seek(index8_17);
                        if ( s>=0 ) return s;
                        break;
            }
            NoViableAltException nvae =
                new NoViableAltException(getDescription(), 8, _s, input);
            error(nvae);
            throw nvae;
        }

    }
 

}
