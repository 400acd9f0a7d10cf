package com.velvera.ssm.tmhealth.parser;

import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.internal.MonitorItemConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.MotherboardConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.ParameterConfigImpl;

/**
 * Reads one motherboard out of a motherboard configuration file (such as AllSuperD.ini, or a file
 * written by MBConfigFileHandler), fed one line at a time:
 *
 * <pre>
 * [_X9DRi_]
 * [System]
 * I2CConnector=true
 * ...
 * [Item]
 * Item_Name=CPU1 Temp
 * ...
 * [Parameter]
 * Slave=2e
 * ...
 * </pre>
 *
 * A "[_NAME_]" header opens a motherboard; its "key=value" lines go to the motherboard
 * ([System]), to a new monitor item ([Item]) or to a new parameter ([Parameter]). The parser looks
 * for the motherboard with the given name (case-insensitive), or takes the first one when no name
 * is given, and reaches EndState at the next motherboard header.
 */
public class MBConfigParser {

    private final String mKey;
    private IMotherboardConfig mMotherboard = null;
    private ParserState mState;

    /**
     * Takes the first motherboard of the input.
     */
    public MBConfigParser() {
        this(null);
    }

    /**
     * @param aKey the name of the motherboard to read
     */
    public MBConfigParser(String aKey) {
        mKey = (null == aKey) ? null : aKey.trim();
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
     * The motherboard read so far, or null when its header has not been met.
     */
    public IMotherboardConfig getMotherboard() {
        return mMotherboard;
    }

    private static boolean isMotherboardHeader(String aLine) {
        return ParserState.isHeader(aLine) && aLine.startsWith("[_") && aLine.endsWith("_]");
    }

    /** Skips lines up to the header of the wanted motherboard. */
    private class SeekState extends ParserState {
        @Override
        public ParserState parse(String aLine) {
            if (isMotherboardHeader(aLine)) {
                String name = headerName(aLine);
                if (null == mKey || mKey.isEmpty() || mKey.equalsIgnoreCase(name)) {
                    MotherboardConfigImpl motherboard = new MotherboardConfigImpl();
                    motherboard.setName(name);
                    mMotherboard = motherboard;
                    return new SectionState(null);
                }
            }
            return this;
        }
    }

    /** Inside the wanted motherboard; the target takes the "key=value" lines of the section. */
    private class SectionState extends ParserState {
        /** MotherboardConfigImpl, MonitorItemConfigImpl or ParameterConfigImpl; null before the first section. */
        private final Object mTarget;

        SectionState(Object aTarget) {
            mTarget = aTarget;
        }

        @Override
        public ParserState parse(String aLine) {
            if (isIgnorable(aLine)) {
                return this;
            }
            if (isMotherboardHeader(aLine)) {
                return new EndState();
            }
            if (isHeader(aLine)) {
                String section = headerName(aLine);
                if (section.equalsIgnoreCase("System")) {
                    return new SectionState(mMotherboard);
                } else if (section.equalsIgnoreCase("Item")) {
                    MonitorItemConfigImpl item = new MonitorItemConfigImpl();
                    mMotherboard.addMonitorItem(item);
                    return new SectionState(item);
                } else if (section.equalsIgnoreCase("Parameter")) {
                    ParameterConfigImpl parameter = new ParameterConfigImpl();
                    mMotherboard.addParameter(parameter);
                    return new SectionState(parameter);
                }
                // an unknown section: its lines are skipped
                return new SectionState(null);
            }
            if (mTarget instanceof MotherboardConfigImpl) {
                ((MotherboardConfigImpl) mTarget).setAttribute(aLine);
            } else if (mTarget instanceof MonitorItemConfigImpl) {
                ((MonitorItemConfigImpl) mTarget).setAttribute(aLine);
            } else if (mTarget instanceof ParameterConfigImpl) {
                ((ParameterConfigImpl) mTarget).setAttribute(aLine);
            }
            return this;
        }
    }
}
