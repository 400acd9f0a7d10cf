/*
 * Parses a product key file into HsmKeyInfo records, where each non-blank line holds a MAC
 * address, a BMC address and a license JSON separated by semicolons. getKeysMap reads the lines,
 * turns each into a record through checkLinePattern and groups the records by license signature.
 * parse then rejects an empty result or any reported duplicates and flattens the groups into one
 * list. Format problems surface as a KeyformatException carrying a resource key, a shortened
 * display argument and a full-text message.
 */
package com.velvera.ssm.server.web.admin.activate;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ssm.bmc.license.HsmKeyInfo;
import com.velvera.ssm.bmc.license.KeyInfo;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ValidAddressFormatPredicate;
import com.velvera.ssm.redfish.license.License;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.wicket.util.string.Strings;

public class HsmKeyInfoParser extends KeyInfoParser<HsmKeyInfo> {
	
	private String keyFilePath;
	private static final String MAC_PATTERN = "[0-9A-Za-z]{12}";
	private static final String LINE_PATTERN =  ".*;.*;.+";
	
    public HsmKeyInfoParser(String path){
    	keyFilePath = path;
    }
 
    @Override
    Map<String, List<HsmKeyInfo>> getKeysMap() throws IOException {
    	   // Blank or whitespace-only lines are skipped; the first malformed line aborts the
    	   // stream with its exception, so no partial map is returned.
    	   return getLines(keyFilePath)
    			   .stream()
                   .filter(line->!Strings.isEmpty(line))
                   .map(this::checkLinePattern)
                   .map(keyinfo->HsmKeyInfo.class.cast(keyinfo))
                   .collect(Collectors.groupingBy(HsmKeyInfo::getSignature));
    }

    @Override
    protected List<KeyInfo> parse() throws Exception {

        Map<String, List<HsmKeyInfo>> pks = getKeysMap();

        //check keys size
        if(pks.size() == 0){
            // Reached only when the file has no non-blank lines, so the size argument here is 0.
            String msg = String.format("There is no avaliable product key, please check file content. Product key size: [%s]", pks.size());
        	throw new KeyformatException(new String[]{String.valueOf(pks.size())}, "admin.sum.KeyActivationPanel.error.size", msg);
        }

        //check duplicate
        List<HsmKeyInfo> duplicateKeyInfos = getDuplicateKeyInfos(pks);
        if(duplicateKeyInfos.size() > 0){
        	List<String> messages = duplicateKeyInfos.stream()
        			.map(keyInfo->{
						// Signatures longer than 40 characters are cut to 40 plus " ..." so each
						// message reads like mac;ip;first-40-chars ...
						String key = keyInfo.getSignature().length() > 40 ? keyInfo.getSignature().substring(0, 40)+" ..." : keyInfo.getSignature();
        				return StringUtil.apendStrings(keyInfo.getMac(), ";", keyInfo.getIp(), ";", key);
        			})
        			.collect(Collectors.toList());
            throw new KeyDuplicatedException(messages);
        }
        // The grouped records are merged into one flat list, whose order follows the map's
        // iteration and not necessarily the file.
        return pks.values()
                .stream()
                .flatMap(list -> list.stream())
                .collect(Collectors.toList());
    }


    private KeyInfo checkLinePattern(String strLine){
    	String msg = "";
        // The pattern needs at least two semicolons and a non-empty tail after the second; the
        // display argument is cut to 80 characters while the message keeps the whole line.
        if(!strLine.matches(LINE_PATTERN)){
			String str = strLine.length() > 80 ? strLine.substring(0, 80)+" ..." : strLine;
            msg = String.format("Line format is invalid. Line: [%s]", strLine);
        	throw new KeyformatException(new String[]{str}, "admin.sum.KeyActivationPanel.error.lineformat", msg);
        }

        String mac = strLine.split(";")[0].trim();
        String ip = strLine.split(";")[1].trim();
        String jsonString = strLine.split(";")[2].trim();

        // The MAC must be exactly twelve letters or digits with no separators, e.g. 0CC47A1B2C3D.
        if(!mac.matches(MAC_PATTERN)){
            msg = String.format("Mac address is invalid format. Mac address: [%s]", mac);
        	throw new KeyformatException(new String[]{mac}, "admin.sum.KeyActivationPanel.error.macAddr", msg);
        }
        ValidAddressFormatPredicate predicate = new ValidAddressFormatPredicate();
        if(!predicate.test(ip)){
            msg = String.format("BMC address is invalid format. BMC address: [%s]", ip);
        	throw new KeyformatException(new String[]{ip}, "admin.sum.KeyActivationPanel.error.bmcAddr", msg);
        }

        
		try {
	        ObjectMapper objectMapper = new ObjectMapper();
			License license = objectMapper.readValue(jsonString, License.class);
			// Jackson returns null for the JSON text null, which is reported as a format error
			// instead of being passed on.
			if(license == null) {
			    throw createKeyFormatException(jsonString, "Failed to convert json string to license object.");			   
			}
			License.ProductKey productKey = license.getProductKey();
			License.Node node = productKey.getNode();
	        return new HsmKeyInfo()
	        		.setIp(ip)
	        		.setMac(mac)
	        		.setSignature(productKey.getSignature())
	        		.setLicenseName(node.getLicenseName())
	        		.setLicenseId(node.getLicenseID())
	        		.setCreateDate(node.getCreateDate());
		} catch (IOException e) {
		    // Malformed or unmappable JSON becomes a key format error instead of an IOException.
		    throw createKeyFormatException(jsonString, "Key is invalid format.");
		}		
    }
    
	
	private KeyformatException createKeyFormatException(String jsonString, String errorMsg) {
		// Only the display argument is shortened to 40 characters; the message text keeps the full
		// JSON.
		String keyStr = jsonString.length() > 40 ? jsonString.substring(0, 40)+" ..." : jsonString;
	    String msg = String.format("%s Key: [%s]", errorMsg, jsonString);
	    return new KeyformatException(new String[]{keyStr}, "admin.sum.KeyActivationPanel.error.keyformat", msg);
	}
}
