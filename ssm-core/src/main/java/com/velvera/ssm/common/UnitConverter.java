/*
 * Converts sensor readings between milli and base electrical units and between Celsius and
 * Fahrenheit. It also formats byte counts and bit rates for display. Every reading conversion
 * passes through convert(double, ...), which checks the unit pair with verifyUnit before the
 * switch computes the value; the covert_ helpers fix the pair. The byte helpers use steps of 1024,
 * and the bit-rate helper uses steps of 1000.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.enums.UnitEnum;

import java.text.DecimalFormat;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility class for converting unit
 * 
 *
 */
public class UnitConverter {

    private static Logger logger = LoggerFactory.getLogger(UnitConverter.class);

    public static double convert(int aReading, UnitEnum aSrcUnit, UnitEnum aTagUnit) {
	return convert(Integer.valueOf(aReading).doubleValue(), aSrcUnit, aTagUnit);
    }

    public static double convert(double aReading, UnitEnum aSrcUnit, UnitEnum aTagUnit) {

	// verifyUnit throws IllegalArgumentException for any pair other than the same unit or the
	// eight listed pairs, so the switch below only sees those cases. For the same unit, each case
	// returns the reading unchanged.
	verifyUnit(aSrcUnit, aTagUnit);

	switch (aSrcUnit) {
	case mV:
	    if (aTagUnit == UnitEnum.V) {
		return aReading / 1000;
	    }
	    return aReading;
	case V:
	    if (aTagUnit == UnitEnum.mV) {
		return aReading * 1000;
	    }
	    return aReading;
	case mA:
	    if (aTagUnit == UnitEnum.A) {
		return aReading / 1000;
	    }
	    return aReading;
	case A:
	    if (aTagUnit == UnitEnum.mA) {
		return aReading * 1000;
	    }
	    return aReading;
	case mW:
	    if (aTagUnit == UnitEnum.W) {
		return aReading / 1000;
	    }
	    return aReading;
	case W:
	    if (aTagUnit == UnitEnum.mW) {
		return aReading * 1000;
	    }
	    return aReading;
	case C:
	    if (aTagUnit == UnitEnum.F) {
		// 100 °C gives 100 * 9 / 5 + 32 = 212. The reading is a double, so no integer truncation
		// occurs.
		return aReading * 9 / 5 + 32;
	    }
	    return aReading;
	case F:
	    if (aTagUnit == UnitEnum.C) {
		// 212 °F gives (212 - 32) * 5 / 9 = 100.
		return (aReading - 32) * 5 / 9;
	    }
	    return aReading;
	default:
	    break;
	}

	// Reached only when source and target are the same unit and that unit has no case above. The
	// result is then 0 rather than the reading.
	return 0;
    }

    public static double covert_mV2V(double aReading) {
	return convert(aReading, UnitEnum.mV, UnitEnum.V);
    }

    public static double covert_mA2A(double aReading) {
	return convert(aReading, UnitEnum.mA, UnitEnum.A);
    }

    public static double covert_mW2W(double aReading) {
	return convert(aReading, UnitEnum.mW, UnitEnum.W);
    }

    public static double covert_C2F(double aReading) {
	return convert(aReading, UnitEnum.C, UnitEnum.F);
    }

    public static double covert_V2mV(double aReading) {
	return convert(aReading, UnitEnum.V, UnitEnum.mV);
    }

    public static double covert_A2mA(double aReading) {
	return convert(aReading, UnitEnum.A, UnitEnum.mA);
    }

    public static double covert_W2mW(double aReading) {
	return convert(aReading, UnitEnum.W, UnitEnum.mW);
    }

    /**
     * Maps each milli unit to its base unit. Every other unit, including base units and
     * temperatures, comes back as given.
     */
    public static UnitEnum convertUnit(UnitEnum aSrcUnit) {

	if (aSrcUnit == UnitEnum.mV) {
	    return UnitEnum.V;
	} else if (aSrcUnit == UnitEnum.mA) {
	    return UnitEnum.A;
	} else if (aSrcUnit == UnitEnum.mW) {
	    return UnitEnum.W;
	}

	return aSrcUnit;
    }

    public static String convertUnit(String aSrcUnitStr) {
	// The string is parsed to a UnitEnum, mapped as above, and returned as that unit's short name.
	UnitEnum srcUnit = UnitEnum.parseString(aSrcUnitStr);
	return convertUnit(srcUnit).getShortName();
    }

    private static void verifyUnit(UnitEnum aSrcUnit, UnitEnum aTagUnit) {

	if (aSrcUnit == aTagUnit) {
	    return;
	}

	if ((aSrcUnit == UnitEnum.mV) && (aTagUnit == UnitEnum.V)) {
	    return;
	} else if ((aSrcUnit == UnitEnum.V) && (aTagUnit == UnitEnum.mV)) {
	    return;
	}

	else if ((aSrcUnit == UnitEnum.mA) && (aTagUnit == UnitEnum.A)) {
	    return;
	} else if ((aSrcUnit == UnitEnum.A) && (aTagUnit == UnitEnum.mA)) {
	    return;
	}

	else if ((aSrcUnit == UnitEnum.W) && (aTagUnit == UnitEnum.mW)) {
	    return;
	} else if ((aSrcUnit == UnitEnum.mW) && (aTagUnit == UnitEnum.W)) {
	    return;
	}

	else if ((aSrcUnit == UnitEnum.F) && (aTagUnit == UnitEnum.C)) {
	    return;
	} else if ((aSrcUnit == UnitEnum.C) && (aTagUnit == UnitEnum.F)) {
	    return;
	}

	throw new IllegalArgumentException("Source Unit " + aSrcUnit + "  can't convert to Target Unit " + aTagUnit + ".");
    }

    public static String convertByteSize(long aByteSize) {
	// Starts at kilobytes and divides by 1024 until the value is under 1024. For example, 1536
	// bytes gives 1.5KB, and 5,000,000 bytes is 4882.8 KB, which becomes 4.77MB. A size of 1024 TB
	// or more returns an empty string.
	double kb = aByteSize / 1024.0;
	// Keeps at most two fraction digits and drops trailing zeros.
	DecimalFormat formatter = new DecimalFormat("##.##");
	if (kb < 1024) {
	    return formatter.format(kb) + "KB";
	}

	double mb = kb / 1024;
	if (mb < 1024) {
	    return formatter.format(mb) + "MB";
	}

	double gb = mb / 1024;
	if (gb < 1024) {
	    return formatter.format(gb) + "GB";
	}

	double tb = gb / 1024;
	if (tb < 1024) {
	    return formatter.format(tb) + "TB";
	}

	return "";
    }
    
    public static double convertByteUnit(long aByteSize, CapacityUnitEnum unit) {
        // Integer division truncates at each step before the result widens to double. So 1536
        // bytes in KB gives 1.0, and 1,048,575 bytes in MB gives 0.0.
        long resultCapacity = 0;
        switch (unit) {
        case KB:
            resultCapacity = aByteSize / 1024;
            break;
        case MB:
            resultCapacity = aByteSize / 1024 / 1024;
            break;
        case GB:
            resultCapacity = aByteSize / 1024 / 1024 / 1024;
            break;
        case TB:
            resultCapacity = aByteSize / 1024 / 1024 / 1024 / 1024;
            break;
        default:
        }
        return resultCapacity;
    }   

    public static String convertCapacityToByte(long number, CapacityUnitEnum unit) {
        // number is a long, so each product is computed in long; 2 GB gives "2147483648". Inputs
        // of 8,388,608 TB or more exceed the long range and wrap.
        long resultCapacity = 0;
        switch (unit) {
        case KB:
            resultCapacity = number * 1024;
            break;
        case MB:
            resultCapacity = number * 1024 * 1024;
            break;
        case GB:
            resultCapacity = number * 1024 * 1024 * 1024;
            break;
        case TB:
            resultCapacity = number * 1024 * 1024 * 1024 * 1024;
            break;
        default:
        }
        return String.valueOf(resultCapacity);
    }

    /**
     * Each constant's label equals its own name.
     */
    public enum CapacityUnitEnum {
        KB("KB"),
        MB("MB"),
        GB("GB"),
        TB("TB");

        private String unit;

        private CapacityUnitEnum(String unit) {
            this.unit = unit;
        }

        /**
         * This is an instance method, so it is reached through any constant. It matches the label
         * exactly, case included, and returns null when none matches.
         */
        public CapacityUnitEnum parseValue(String unit){
            return Stream.of(values()).filter(u->u.unit.equals(unit)).findFirst().orElse(null);
        }
        public String getUnit() {
            return unit;
        }
    }

 	/**
 	 * Uses decimal steps of 1000 with a space before the unit. For example, 1500 gives 1.5 Kbps
 	 * and 2,500,000 gives 2.5 Mbps. Zero, and rates of 1000 Gbps or more, give an empty string.
 	 */
 	public static String convertBps(long bps) {
		if (bps == 0) {
			return "";
		}
		double kbps = bps / 1000.0;
		DecimalFormat formatter = new DecimalFormat("##.##");
		if (kbps < 1000) {
			return formatter.format(kbps) + " Kbps";
		}
 
		double mbps = kbps / 1000;
		if (mbps < 1000) {
			return formatter.format(mbps) + " Mbps";
		}
 
		double gbps = mbps / 1000;
		if (gbps < 1000) {
			return formatter.format(gbps) + " Gbps";
		}
 
		return "";
	}    
}
