package com.velvera.ssm.common;

import com.velvera.ssm.common.enums.UnitEnum;

import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unit Converter is an utility provides convert common Unit each other
 *
 * <p>
 * <b>How to use it.</b>
 * <pre>
 *   Convet mV to V <code>double voltage = UnitConverter.convert(2000, UnitEnum.mV, UnitEnum.V)</code>
 *   Convet A to mA <code>double current = UnitConverter.convert(1.2, UnitEnum.A, UnitEnum.mA)</code>
 *   Convet W to mW <code>double power = UnitConverter.convert(0.005, UnitEnum.W, UnitEnum.mW)</code>
 *   Convet C to F <code>double temperature = UnitConverter.convert(0.005, UnitEnum.C, UnitEnum.F)</code>
 * </pre>
 * </p>
 */
public class UnitConverter {

    /** Logger */
    private static Logger logger = LoggerFactory.getLogger(UnitConverter.class); 

    /**
     * Converts a value from the source unit to the target unit.
     *
     * @param source numbers
     * @param sourceUnit source unit
     * @param targetUnit target unit
     * @return conversion value of target unit.
     */
    public static double convert(int source, UnitEnum sourceUnit, UnitEnum targetUnit) {
        // The int is widened to double and handled by the double overload, so both overloads give
        // the same result.
        return convert(Integer.valueOf(source).doubleValue(), sourceUnit, targetUnit);
    }

    /**
     * Converts a value from the source unit to the target unit.
     *
     * @param source numbers
     * @param sourceUnit source unit
     * @param targetUnit target unit
     * @return conversion value of target unit.
     */
    public static double convert(double source, UnitEnum sourceUnit, UnitEnum targetUnit) {
        final double kiloScale = 1000;
        // verifyUnit throws IllegalArgumentException unless the units are equal or form one of the
        // four pairs, so each case below sees only its counterpart or itself. For the same unit
        // the ternary falls through and returns the value unchanged. Two null units pass the
        // check, and then the switch throws NullPointerException.
        verifyUnit(sourceUnit, targetUnit);
        switch (sourceUnit) {
            case mV:
                // The milli-to-base cases divide by 1000 and the base-to-milli cases multiply:
                // 2000 mV gives 2.0 V.
                return targetUnit == UnitEnum.V ? (source / kiloScale) : source;
            case V:
                return targetUnit == UnitEnum.mV ? (source * kiloScale) : source;
            case mA:
                return targetUnit == UnitEnum.A ? (source / kiloScale) : source;
            case A:
                return targetUnit == UnitEnum.mA ? (source * kiloScale) : source;
            case mW:
                return targetUnit == UnitEnum.W ? (source / kiloScale) : source;
            case W:
                return targetUnit == UnitEnum.mW ? (source * kiloScale) : source;
            case C:
                // Multiplies before dividing: 100 C gives 100 * 9 / 5 + 32 = 212 F.
                return targetUnit == UnitEnum.F ? ((source * 9) / 5 + 32) : source;
            case F:
                // 212 F gives (212 - 32) * 5 / 9 = 100 C. -40 maps to -40 in both directions.
                return targetUnit == UnitEnum.C ? ((source - 32) * 5 / 9) : source;
            default:
                break;
        }

        // Reached only for a unit outside the switch, which verifyUnit lets through only when
        // source and target are the same.
        return 0d;
    }

    public static double covert_mV2V(double original) {
        return convert(original, UnitEnum.mV, UnitEnum.V);
    }

    public static double covert_mA2A(double original) {
        return convert(original, UnitEnum.mA, UnitEnum.A);
    }

    public static double covert_mW2W(double original) {
        return convert(original, UnitEnum.mW, UnitEnum.W);
    }

    public static double covert_C2F(double original) {
        return convert(original, UnitEnum.C, UnitEnum.F);
    }

    public static double covert_V2mV(double original) {
        return convert(original, UnitEnum.V, UnitEnum.mV);
    }

    public static double covert_A2mA(double original) {
        return convert(original, UnitEnum.A, UnitEnum.mA);
    }

    public static double covert_W2mW(double original) {
        return convert(original, UnitEnum.W, UnitEnum.mW);
    }

    /**
     * To convert source unit to target unit. ex. mV to V.
     *
     * @param originalUnit
     *            original unit type.
     * @return Return target unit type.
     */
    public static UnitEnum convertUnit(UnitEnum originalUnit) {
        // Only the three milli units map to a base unit. V, A, W, C, F and any other value come
        // back unchanged.
        if (originalUnit == UnitEnum.mV) {
            return UnitEnum.V;
        } else if (originalUnit == UnitEnum.mA) {
            return UnitEnum.A;
        } else if (originalUnit == UnitEnum.mW) {
            return UnitEnum.W;
        }

        return originalUnit;
    }

    /**
     * To convert source unit to target unit. ex. mV to V.
     *
     * @param originalUnit
     *            original unit type.
     * @return Return target unit type.
     */
    public static String convertUnit(String originalUnit) {
        // The string is parsed to a UnitEnum first, so the result is the short name of the mapped
        // unit rather than the input text.
        return convertUnit(UnitEnum.parseString(originalUnit)).getShortName();
    }

    /**
     * Accepts identical units, and the pairs mV/V, mA/A, mW/W and C/F in either order. Any other
     * combination, such as mV to A, throws IllegalArgumentException.
     */
    private static void verifyUnit(UnitEnum sourceUnit, UnitEnum targetUnit) {
        if (sourceUnit == targetUnit) {
            return;
        }

        if ((sourceUnit == UnitEnum.mV && targetUnit == UnitEnum.V)
                || (sourceUnit == UnitEnum.V && targetUnit == UnitEnum.mV)) {
            return;
        }

        if ((sourceUnit == UnitEnum.mA && targetUnit == UnitEnum.A)
                || (sourceUnit == UnitEnum.A && targetUnit == UnitEnum.mA)) {
            return;
        }

        if ((sourceUnit == UnitEnum.W && targetUnit == UnitEnum.mW)
                || (sourceUnit == UnitEnum.mW && targetUnit == UnitEnum.W)) {
            return;
        }

        if ((sourceUnit == UnitEnum.F && targetUnit == UnitEnum.C)
                || (sourceUnit == UnitEnum.C && targetUnit == UnitEnum.F)) {
            return;
        }

        throw new IllegalArgumentException("Source Unit " + sourceUnit + "  can't convert to Target Unit " + targetUnit
                + ".");
    }

    /**
     * Converts byte format, only supports KB, MB, GB, TB
     * @param byteSize size in bytes
     * @return formatted size, or an empty string if it is 1024 TB or more
     */
    public static String convertByteSize(long byteSize) {
        int kbSize = 1024;
        // Sizes are always shown in at least KB, and each step divides by 1024. 512 bytes give
        // "0.5KB", 1536 give "1.5KB" and 1048576 give "1MB".
        double size = (byteSize/(double)kbSize);
        // Shows at most two fraction digits and drops trailing zeros.
        DecimalFormat fmt = new DecimalFormat("##.##");

        if (size  < kbSize) {
            return fmt.format(size) + "KB";
        }

        size = size/kbSize;
        if (size < kbSize) {
            return fmt.format(size) + "MB";
        }

        size = size/kbSize;
        if (size < kbSize) {
            return fmt.format(size) + "GB";
        }

        size = size/kbSize;
        if (size < kbSize) {
            return fmt.format(size) + "TB";
        }

        // Reached from 2^50 bytes (1024 TB) upward. Negative sizes stay below the first bound and
        // are shown in KB with a minus sign.
        return "";
    }
}
