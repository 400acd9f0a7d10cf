package com.velvera.ssm.tmhealth.parser.memdimmini;

import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;
import com.velvera.ssm.tmhealth.config.memddr.internal.GpioConfigImpl;
import com.velvera.ssm.tmhealth.config.memddr.internal.MemDIMMConfigImpl;
import com.velvera.ssm.tmhealth.config.memddr.internal.MemDIMMItemConfigImpl;
import com.velvera.ssm.tmhealth.parser.EndState;
import com.velvera.ssm.tmhealth.parser.ParserState;

/**
 * Reads the memory DIMM temperature definition of one machine out of AllMEMDIMM.ini, fed one line
 * at a time:
 *
 * <pre>
 * [X9DRi]
 * GPIO:high,low
 * index:mux:slave:description
 * ...
 * </pre>
 *
 * The header names the machine (a "[_NAME_]" header is read the same way); a "GPIO:" line gives the
 * GPIO pins that select the DIMM bus, and every other line is one DIMM item, in hex. The parser
 * reaches EndState at the header that follows the wanted machine.
 */
public class MemDIMMConfigParser {

    private final String mMachine;
    private MemDIMMConfigImpl mMemDIMM = null;
    private ParserState mState;

    /**
     * @param aMachine the machine (motherboard product name) to read
     */
    public MemDIMMConfigParser(String aMachine) {
        mMachine = (null == aMachine) ? "" : aMachine.trim();
        mState = new SeekState();
    }

    public void parse(String aLine) {
        if (null == aLine) {
            return;
        }
        mState = mState.parse(aLine.trim());
    }

    public ParserState getState() {
        return mState;
    }

    /**
     * The definition read so far, or null when the machine's header has not been met.
     */
    public IMemDIMMConfig getMemDIMM() {
        return mMemDIMM;
    }

    /** Skips lines up to the header of the wanted machine. */
    private class SeekState extends ParserState {
        @Override
        public ParserState parse(String aLine) {
            if (isHeader(aLine) && mMachine.equalsIgnoreCase(headerName(aLine))) {
                mMemDIMM = new MemDIMMConfigImpl();
                return new MachineState();
            }
            return this;
        }
    }

    /** Inside the wanted machine. */
    private class MachineState extends ParserState {
        @Override
        public ParserState parse(String aLine) {
            if (isIgnorable(aLine)) {
                return this;
            }
            if (isHeader(aLine)) {
                return new EndState();
            }
            if (aLine.toUpperCase().startsWith("GPIO")) {
                GpioConfigImpl gpio = new GpioConfigImpl();
                gpio.setAttribute(aLine);
                mMemDIMM.setHighGpio(gpio.getHighGpio());
                mMemDIMM.setLowGpio(gpio.getLowGpio());
            } else {
                MemDIMMItemConfigImpl item = new MemDIMMItemConfigImpl();
                item.setAttribute(aLine);
                mMemDIMM.addMemDIMMItem(item);
            }
            return this;
        }
    }
}
