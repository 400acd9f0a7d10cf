package com.velvera.ssm.tmhealth.parser;

/**
 * The section the parser was looking for is complete; later lines are ignored.
 */
public class EndState extends ParserState {

    @Override
    public ParserState parse(String aLine) {
        return this;
    }
}
