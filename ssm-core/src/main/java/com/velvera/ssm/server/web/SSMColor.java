/*
 * Named display colors. Each has a lowercase name from toString, a CSS class built from that name,
 * and a java.awt.Color. Two static lookups turn integer host and service states into colors.
 */
package com.velvera.ssm.server.web;

import java.awt.Color;

public enum SSMColor{
	GREEN {
		@Override
		public String toString() {
			return "green";
		}
	},
	RED {
		@Override
		public String toString() {
			return "red";
		}
	},
	YELLOW {
		@Override
		public String toString() {
			return "yellow";
		}
	},
	LIGHTBLUE {
		@Override
		public String toString() {
			return "lightblue";
		}
	},
	DARKVIOLET {
		@Override
		public String toString() {
			return "darkviolet";
		}
	},
	ORANGERED {
		@Override
		public String toString() {
			return "orangered";
		}
	},
	GRAY {
		@Override
		public String toString() {
			return "gray";
		}
	},
	;
		
	/**
	 * Reads static Color fields that are initialized after the enum constants, so calls made
	 * during constant initialization would see null.
	 */
	public Color getColor() {
		switch(this) {
		case GREEN: return COLOR_GREEN;
		case RED: return COLOR_RED;
		case YELLOW: return COLOR_YELLOW;
		case LIGHTBLUE: return COLOR_LIGHTBLUE;
		case DARKVIOLET: return COLOR_DARKVIOLET;
		case ORANGERED: return COLOR_ORANGERED;
		case GRAY: return COLOR_GRAY;
		default:return COLOR_GRAY;
		}
	}
	
	public String getColorCss() {
		// Built from toString; for example, LIGHTBLUE gives "color_lightblue".
		return "color_" + this.toString();
	}
	
	private static Color COLOR_GREEN = new Color(51, 255, 0);
	private static Color COLOR_RED = new Color(248, 56, 56);
	private static Color COLOR_YELLOW = Color.YELLOW;
	private static Color COLOR_LIGHTBLUE = new Color(99, 207, 255);
	private static Color COLOR_DARKVIOLET = new Color(148, 0, 211);
	private static Color COLOR_ORANGERED = new Color(255, 153, 0);
	private static Color COLOR_GRAY = new Color(204, 204, 204);
	
	public static SSMColor getHostStateColor(int aState) {
		// 0 gives green and 1 gives red; 2 and any other value, including negatives, give gray.
		switch(aState) {
		case 0:
			return GREEN;
		case 1:
			return RED;
		case 2:
			return GRAY;
		default:
			return GRAY;
		}
	}
	
	public static SSMColor getServiceStateColor(int aState) {
		// 0 gives green, 1 yellow and 2 red; 3 and every unmatched value give gray.
		switch(aState) {
		case 0:
			return GREEN;
		case 1:
			return YELLOW;
		case 2:
			return RED;
		case 3:
			return GRAY;
		default:
			return GRAY;
		}
	}
}
