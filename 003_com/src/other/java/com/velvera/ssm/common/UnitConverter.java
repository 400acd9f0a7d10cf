/*
 * Converts values between paired units (milli and base volts, amps and watts, and Celsius and
 * Fahrenheit), maps milli units to their base units, and turns byte and bit-rate counts into
 * readable strings. convert first passes the unit pair to verifyUnit, which throws
 * IllegalArgumentException for any pair it does not list, and then picks the formula by source
 * unit. The covert_ helpers each fix one pair and delegate to convert. Capacity methods step by
 * 1024 using CapacityUnitEnum, while convertBps steps by 1000.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.enums.UnitEnum;

import java.text.DecimalFormat;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitConverter {

	private static Logger logger = LoggerFactory.getLogger(UnitConverter.class);

	/**
	 * Each constant carries the text label that parseValue matches against.
	 */
	public enum CapacityUnitEnum {
		KB ("KB"),
		MB ("MB"),
		GB ("GB"),
		TB ("TB");
		
		private String unit;
		CapacityUnitEnum(String _unit){
			this.unit =_unit;
		}
		
		/**
		 * Matching is exact and case-sensitive, so "kb" gives null. Because this is an instance
		 * method, any constant can be used to call it.
		 */
		public CapacityUnitEnum parseValue(String unitText){
		    return Stream.of(CapacityUnitEnum.values()).filter(v -> v.unit.equals(unitText)).findFirst().orElse(null);
		}

		public String getUnit() {
			return this.unit;
		}

	}

	public static double convert(int source, UnitEnum sourceUnit, UnitEnum targetUnit) {
		return convert(Integer.valueOf(source).doubleValue(), sourceUnit, targetUnit);
	}

	/**
	 * Once verifyUnit has passed, a target that is not the paired unit can only be the source unit
	 * itself, so each case returns source unchanged in that branch. For example, 5000 mV to V
	 * gives 5.0.
	 */
	public static double convert(double source, UnitEnum sourceUnit, UnitEnum targetUnit) {
		verifyUnit(sourceUnit, targetUnit);

		switch (sourceUnit) {
		case mV:
			return (targetUnit == UnitEnum.V) ? source / 1000.0d : source;
		case V:
			return (targetUnit == UnitEnum.mV) ? source * 1000.0d : source;
		case mA:
			return (targetUnit == UnitEnum.A) ? source / 1000.0d : source;
		case A:
			return (targetUnit == UnitEnum.mA) ? source * 1000.0d : source;
		case mW:
			return (targetUnit == UnitEnum.W) ? source / 1000.0d : source;
		case W:
			return (targetUnit == UnitEnum.mW) ? source * 1000.0d : source;
		// Example: 100 C gives 100 * 9 / 5 + 32 = 212.0 F.
		case C:
			return (targetUnit == UnitEnum.F) ? (source * 9.0d / 5.0d + 32.0d) : source;
		case F:
			// Example: 212 F gives (212 - 32) * 5 / 9 = 100.0 C.
			return (targetUnit == UnitEnum.C) ? ((source - 32.0d) * 5.0d / 9.0d) : source;
		default:
			return 0.0d;
		}
	}

	/**
	 * Each covert_ helper hard-codes one pair that verifyUnit accepts, so none of them can throw.
	 */
	public static double covert_mV2V(double source) {
		return convert(source, UnitEnum.mV, UnitEnum.V);
	}

	public static double covert_mA2A(double source) {
		return convert(source, UnitEnum.mA, UnitEnum.A);
	}

	public static double covert_mW2W(double source) {
		return convert(source, UnitEnum.mW, UnitEnum.W);
	}

	public static double covert_C2F(double source) {
		return convert(source, UnitEnum.C, UnitEnum.F);
	}

	public static double covert_V2mV(double source) {
		return convert(source, UnitEnum.V, UnitEnum.mV);
	}

	public static double covert_A2mA(double source) {
		return convert(source, UnitEnum.A, UnitEnum.mA);
	}

	public static double covert_W2mW(double source) {
		return convert(source, UnitEnum.W, UnitEnum.mW);
	}

	/**
	 * Only mV, mA and mW are changed, to V, A and W. Every other unit comes back as it was.
	 */
	public static UnitEnum convertUnit(UnitEnum source) {
		if (source == UnitEnum.mV)
			return UnitEnum.V;
		if (source == UnitEnum.mA)
			return UnitEnum.A;
		if (source == UnitEnum.mW)
			return UnitEnum.W;
		return source;
	}

	/**
	 * The text is parsed through UnitEnum.parseString, normalised by the enum overload, and
	 * returned as its short name.
	 */
	public static String convertUnit(String sourceUnit) {
		return convertUnit(UnitEnum.parseString(sourceUnit)).getShortName();
	}

	/**
	 * The accepted pairs are any unit with itself plus the eight listed pairs. Anything else, such
	 * as mV to A, throws before convert reaches its switch.
	 */
	private static void verifyUnit(UnitEnum sourceUnit, UnitEnum targetUnit) {
		if (sourceUnit == targetUnit)
			return;

		if (sourceUnit == UnitEnum.mV && targetUnit == UnitEnum.V)
			return;

		if (sourceUnit == UnitEnum.V && targetUnit == UnitEnum.mV)
			return;

		if (sourceUnit == UnitEnum.mA && targetUnit == UnitEnum.A)
			return;

		if (sourceUnit == UnitEnum.A && targetUnit == UnitEnum.mA)
			return;

		if (sourceUnit == UnitEnum.W && targetUnit == UnitEnum.mW)
			return;

		if (sourceUnit == UnitEnum.mW && targetUnit == UnitEnum.W)
			return;

		if (sourceUnit == UnitEnum.F && targetUnit == UnitEnum.C)
			return;

		if (sourceUnit == UnitEnum.C && targetUnit == UnitEnum.F)
			return;

		throw new IllegalArgumentException(
				"Source Unit " + sourceUnit + "  can't convert to Target Unit " + targetUnit + ".");
	}

	/**
	 * Convert capacity in filesystem from byte to the nearest size
	 * 
	 * @param size
	 * @return String
	 */
	public static String convertByteSize(long size) {
		// The value is divided by 1024 at each step and the first scale below 1024 is used, with
		// at most two decimals. For example, 1572864 bytes gives kb 1536 and then mb 1.5, so the
		// result is "1.5MB". Sizes under 1024 bytes still show as a fraction of a KB, so 512 gives
		// "0.5KB". Sizes of 1024 TB or more return "".
		double kb = size / (double) 1024;
		DecimalFormat df = new DecimalFormat("##.##");

		if (kb < 1024) {
			return df.format(kb) + "KB";
		}

		double mb = kb / (double) 1024;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}

		double gb = mb / (double) 1024;
		if (gb < 1024) {
			return df.format(gb) + "GB";
		}

		double tb = gb / (double) 1024;
		if (tb < 1024) {
			return df.format(tb) + "TB";
		}

		return "";
	}

	/**
	 * Convert byte to target capacity unit
	 * 
	 * @param size
	 * @param unit
	 * @return
	 */
	public static double convertByteUnit(long size, CapacityUnitEnum unit) {
		// Each step is long integer division, so the result is truncated before it is widened to
		// double. For example, 1572864 bytes to MB gives 1.0, not 1.5.
		long result = 0L;

		switch (unit) {

		case KB:
			result = size / 1024;
			break;
		case MB:
			result = size / 1024 / 1024;
			break;
		case GB:
			result = size / 1024 / 1024 / 1024;
			break;
		case TB:
			result = size / 1024 / 1024 / 1024 / 1024;
			break;
		default:
			break;
		}

		return result;
	}

	/**
	 * Convert target capacity unit to byte
	 * 
	 * @param size
	 * @param unit
	 * @return
	 */
	public static String convertCapacityToByte(long size, CapacityUnitEnum unit) {
		// Long multiplication wraps without an error. For TB this happens once size reaches
		// 8388608, because 1024^4 is about 1.1e12. Example: 2 GB gives "2147483648".
		long result = 0L;

		switch (unit) {

		case KB:
			result = size * 1024;
			break;
		case MB:
			result = size * 1024 * 1024;
			break;
		case GB:
			result = size * 1024 * 1024 * 1024;
			break;
		case TB:
			result = size * 1024 * 1024 * 1024 * 1024;
			break;
		default:
			break;
		}

		return String.valueOf(result);
	}

	/**
	 * Convert bps to nearest scale
	 * 
	 * @param bps
	 * @return
	 */
	public static String convertBps(long bps) {

		// Zero gives "". Otherwise the value is divided by 1000 at each step, so 1500000 bps gives
		// kb 1500 and then mb 1.5, which returns "1.5 Mbps". Rates of 1000 Gbps or more also give
		// "".
		if (bps == 0L)
			return "";

		double kb = bps / (double) 1000;
		DecimalFormat df = new DecimalFormat("##.##");

		if (kb < 1000) {
			return df.format(kb) + " Kbps";
		}

		double mb = kb / (double) 1000;
		if (mb < 1000) {
			return df.format(mb) + " Mbps";
		}

		double gb = mb / (double) 1000;
		if (gb < 1000) {
			return df.format(gb) + " Gbps";
		}

		return "";
	}

}
