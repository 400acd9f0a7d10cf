/*
 * Turns one semicolon-separated line of a product key list into an entry with MAC, IP, optional
 * IPMI ID and password, and a decoded 256-byte key, and toString writes it back in the same
 * layout. parse checks the fields in order and throws InvalidProductKeyListFormatException
 * carrying the line at the first failure. The private constructor is only reached through parse,
 * so every entry has passed these checks.
 */
package unnamed;

import com.velvera.swproductkey.InvalidProductKeyListFormatException;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductKeyEntry
{
	private static Logger logger = LoggerFactory.getLogger(ProductKeyEntry.class);

	public String	mac 			= null;
	public String	ip				= null;
	public String	ipmiId			= null;
	public String	ipmiPassword	= null;
	public byte[]	keyBytes		= null;

	private ProductKeyEntry(String mac, String ip, String id, String password, byte[] keyBytes)
	{
		this.mac = mac;
		this.ip  = ip;
		this.ipmiId = id;
		this.ipmiPassword = password;
		this.keyBytes = keyBytes;

		// password and key are kept out of the log
		logger.debug("{};{}", mac, ip);
	}


	//MAC;IP;KEY
	//MAC;IP;ID;PW;KEY
	static public ProductKeyEntry parse(String line) throws InvalidProductKeyListFormatException
	{
		// split with no limit drops trailing empty strings, so "mac;ip;key;" still yields 3 parts,
		// while an empty middle field keeps its slot and then fails its own check.
		String[] parts = line.split(";");
		String mac = null;
		String ip = null;
		String id = null;
		String password = null;
		String base64Key = null;

		if (parts.length == 3)
		{
			//(1) Without ipmi id/pw
			mac = parts[0].trim();
			ip = parts[1].trim();
			base64Key = parts[2].trim();
		}
		else if (parts.length == 5)
		{
			//(2) With ipmi id/pw
			mac = parts[0].trim();
			ip = parts[1].trim();
			id = parts[2].trim();
			password = parts[3].trim();
			base64Key = parts[4].trim();
		}
		else
		{
			throw new InvalidProductKeyListFormatException(line,
					"Each product key in list file must contain 3 or 5 parts. " +
					"1)MAC;IP;KEY, or 2)MAC;IP;ID;PW;KEY.");
		}

		//validate
		final String regexMac = "^([0-9A-Fa-f]{2}[\\.:-]|[0-9A-Fa-f]{2}){5}([0-9A-Fa-f]{2})$";
		// Twelve hex digits, where each of the first five pairs may be followed by '.', ':' or
		// '-', so "00:11:22:33:44:55", "001122334455" and mixed separators all match.
		if (!mac.matches(regexMac)) {
			throw new InvalidProductKeyListFormatException(line, "Invalid MAC address:" + mac);
		}

		final String regexIp = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
   				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
   				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
   				"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
		if (!ip.matches(regexIp)) {
			throw new InvalidProductKeyListFormatException(line, "Invalid IP address:" + ip);
		}

		// ID and password exist only in the 5-part form and must be 3 to 20 printable ASCII
		// characters.
		if (id != null && !id.matches("\\p{Print}{3,20}")) {
			throw new InvalidProductKeyListFormatException(line, "Invalid IPMI ID:" + id);
		}

		if (password != null && !password.matches("\\p{Print}{3,20}")) {
			throw new InvalidProductKeyListFormatException(line, "Invalid IPMI PW:" + password);
		}

		if (base64Key.length() == 0) {
			throw new InvalidProductKeyListFormatException(line, "Product key cannot be empty!");
		}

		byte[] keyBytes;
		try
		{
			// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
			// and bad padding raises the IllegalArgumentException handled below.
			keyBytes = Base64.getMimeDecoder().decode(base64Key.getBytes("UTF-8"));
			if (keyBytes.length != 256) {
				throw new InvalidProductKeyListFormatException(line, "Invalid product key length! [" + keyBytes.length + "]");
			}
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			throw new InvalidProductKeyListFormatException(line, e.getMessage());
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			throw new InvalidProductKeyListFormatException(line, e.getMessage());
		}

		ProductKeyEntry entry = new ProductKeyEntry(mac, ip, id, password, keyBytes);
		return entry;
	}

	@Override
	public String toString()
	{
		// ID and password are written only when present, so 3-part and 5-part entries keep their
		// shape.
		StringBuffer sb = new StringBuffer();
		sb.append(mac).append(";");
		sb.append(ip).append(";");

		if (ipmiId != null) {
			sb.append(ipmiId).append(";");
		}

		if (ipmiPassword != null) {
			sb.append(ipmiPassword).append(";");
		}

		// A 256-byte key becomes 344 Base64 characters, which the MIME encoder splits into lines
		// of 76 separated by CRLF; parse's MIME decoder skips those breaks.
		sb.append(Base64.getMimeEncoder().encodeToString(keyBytes));

		return sb.toString();
	}
}
