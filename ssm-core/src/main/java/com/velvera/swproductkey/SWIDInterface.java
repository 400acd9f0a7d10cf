package com.velvera.swproductkey;

/**
 * A software ID as stored in a product key: a one-byte ID and the software's display name.
 * Implemented by SWIDEnum for the known IDs and by SWIDImpl for any other pair read from a key.
 */
public interface SWIDInterface {

	String getDisplayName();

	byte getID();
}
