/*
 * Command-line tool that parses options with commons-cli and runs one of three commands over IPMI.
 * "activate" reads a product key list file and activates each entry's key on that entry's host.
 * "query" scans key indexes 1 to 254 on one host, decrypts and prints each stored key with a
 * double-check result. "clear" removes the key at a given index. readProductKeyList feeds activate
 * and decryptProductKey feeds query; every command checks ProductKeyActivation.canLogin before
 * building a ProductKeyActivation. Many error paths print a message and call System.exit(0), so
 * the exit status alone does not show failure.
 */
package com.velvera.swproductkey;

import com.velvera.ssm.ipmi.productkey.exception.InvalidProductKeyFormatException;
import com.velvera.ssm.ipmi.productkey.exception.InvalidSWFRUIndexException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.log4j.varia.NullAppender;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.EmptyCredentialsException;
import unnamed.LoginFailedException;
import unnamed.ProductKeyEntry;

public class ActivationTool {
	static private Logger logger = LoggerFactory.getLogger(ActivationTool.class);
	
	/**
	 * Reads every line first, then parses each line that is neither blank nor starts with '#'
	 * after trimming. For example, the lines "# hosts", "" and one key line yield a one-element
	 * array. An IOException other than file-not-found is printed, and whatever lines were read
	 * before it are still parsed.
	 */
	private static ProductKeyEntry[] readProductKeyList(String filename) throws InvalidProductKeyListFormatException, FileNotFoundException {
		ProductKeyEntry[] lines;
		List<ProductKeyEntry> 	entries;		

		entries = new ArrayList<ProductKeyEntry>();
		
		List<String> fileLines = new ArrayList<String>();
		try {
			File fp = new File(filename);
			FileReader fr = new FileReader(fp);
			BufferedReader br = new BufferedReader(fr);

			String line;
			while ((line = br.readLine()) != null) {
				fileLines.add(line);
			}
		    
			fr.close();			
		} catch (FileNotFoundException e) {
			// Rethrown with a message that names the file; main prints only this message and
			// exits.
			throw new FileNotFoundException("Error! Can not find \"" + filename + "\".");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		int count = 0;
		for (String s : fileLines) {
			if (s.trim().length() == 0)	{
				continue;
			}
			
			// Only a '#' at the start of the trimmed line marks a comment; a '#' later in the line
			// is left for ProductKeyEntry.parse.
			if (s.trim().indexOf("#") == 0)	{
				continue;
			}
			
			entries.add(ProductKeyEntry.parse(s));
			count++;
		}
		
		// An empty file, or one holding only blank and comment lines, is rejected here, so
		// activate never runs on an empty list.
		if (count == 0) {
			throw new InvalidProductKeyListFormatException("There is no product key in list file!");
		}
		
		// The zero-length array only gives toArray the element type; toArray allocates a new array
		// of the right size.
		lines = new ProductKeyEntry[0];		
		return (ProductKeyEntry[]) entries.toArray(lines);
	}
	
	/**
	 * Prints a banner, the commons-cli help generated from the registered options, then sample
	 * invocations for each command.
	 */
	private void printUsage(Options options) {
		System.out.println("===============================================================================");
		System.out.println("Contoso SW product key activation tool (20150303)");
		System.out.println("===============================================================================");
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp( "ActivationTool", options);
		
		System.out.println("Example:");
		System.out.println("activationtool -c activate -l PKLISTFILE -u ADMIN -p ADMIN");
		System.out.println("activationtool -c query -i 192.168.1.1 -u ADMIN -p ADMIN");
		System.out.println("activationtool -c clear -i 192.168.1.1 -u ADMIN -p ADMIN -x 1");
		System.out.println("activationtool -c query -k");
		System.out.println("activationtool -c clear -k -x 1");
	}
	
	/**
	 * Returns null when the index holds no key, that is when the SW ID is 0 or -1. Otherwise it
	 * fetches the encrypted key bytes and MIME-Base64 encodes them for AESTool, which decrypts
	 * with the current MAC string. If that fails on padding, it retries once with the original
	 * MAC. Any failure is turned into InvalidProductKeyFormatException.
	 */
	private static ProductKey decryptProductKey(ProductKeyActivation pka, int index) throws InvalidSWFRUIndexException, LoginFailedException, IPMICmdErrorCompletionCodeException, InvalidProductKeyFormatException {
		ProductKey pk = null;
		
		// Valid indexes are 1 to 254; 0 and 255 are rejected.
		if (index <= 0 || index >= 0xff) {
			throw new InvalidSWFRUIndexException("Invalid FRU index for product key: " + index);
		}
		
		// Login is checked again here, although the query path has already checked it, so the
		// method also works when called alone.
		if (ProductKeyActivation.canLogin(pka.bmcIp, pka.loginId, pka.password) == false) {
			throw new LoginFailedException("Error! Can not log in IPMI with ID " + pka.loginId + " @" + pka.bmcIp + ".");
		}
				
		byte swId = pka.getProductKeySWID(index);
		String currentMac = pka.getMacAddress();

		// A byte read as -1 is 0xFF. Both 0xFF and 0 mean the slot is empty, and pk stays null.
		if (swId != -1 && swId != 0) {
			String encryptedProductKey;
			
			// Try the current MAC first, then the original MAC
			for (int tryTimes = 0; tryTimes < 2;) {
				// tryTimes only grows on the padding failure below, and a successful decrypt
				// reaches the break. Trace: the current MAC fails, an original MAC exists, so
				// tryTimes becomes 1 and the loop retries. If the original MAC also fails,
				// tryTimes becomes 2 and the method throws.
				try {		
					encryptedProductKey = java.util.Base64.getMimeEncoder().encodeToString(pka.getEncryptedProductKey(index));
					pk = ProductKey.parseByteArray(AESTool.getBase64DecodeAndDecrypted(ProductKey.getNumOfUnencryptBlock(), currentMac, encryptedProductKey));
				} catch (BadPaddingException e) {
					// Only this exact padding message, which a wrong key usually causes, triggers
					// the MAC fallback; any other BadPaddingException is logged and rethrown.
					if (e.getMessage().equals("Given final block not properly padded")) {
						if (pka.getOriginalMac() == null) {
							throw new InvalidProductKeyFormatException("Product key at [" + index + "] is not valid.");
						} else {						
							tryTimes++;
							currentMac = pka.getOriginalMac();
						}
						
						if (tryTimes >= 2) {
							throw new InvalidProductKeyFormatException("Product key at [" + index + "] is not valid!");
						}

						continue;
					} else {
						logger.error("(" + pka.bmcIp + ") " + e.getMessage());
						throw new InvalidProductKeyFormatException(e.getMessage());
					}
				} catch (Exception e) {
					logger.error("(" + pka.bmcIp + ") " + e.getMessage());
					throw new InvalidProductKeyFormatException(e.getMessage());
				}
				break;
			}			
		}
	
		return pk;
	}
	
    public static void main( String[] args ) {    		
		// Without a log4j.properties in the working directory, the root log4j logger's appenders
		// are replaced by a NullAppender, which discards that logger's output.
		if (new File("log4j.properties").exists() == false) {
			org.apache.log4j.Logger.getRootLogger().removeAllAppenders();
			org.apache.log4j.Logger.getRootLogger().addAppender(new NullAppender());
		}
		
		ActivationTool at = new ActivationTool();
		
		CommandLineParser parser = new PosixParser();
		
        Options options = new Options();
        options.addOption("c", "cmd", true, "Which command to run. [activate|query|clear]");
        options.addOption("l", "listfile", true, "Product key list file.");
        options.addOption("u", "user", true, "IPMI user account.");
        options.addOption("p", "password", true, "IPMI user password.");
        options.addOption("i", "ip", true, "IPMI IP address.");
        options.addOption("x", "index", true, "Specify the index of a product key.");
        // -k and -h take no value; every other option requires an argument.
        options.addOption("k", "kcs", false, "Use KCS protocol.");        
        options.addOption("h", "help", false, "Show this page.");
        
        try {
			CommandLine cmd = parser.parse(options, args);
			String command;

			// -h is checked before -c, so help works even without a command.
			if (cmd.hasOption("h")) {
				at.printUsage(options);
				System.exit(0);
			}

			if (cmd.hasOption("c") == false) {
				System.out.println("Error! Need to provide -c or --cmd option.");
				at.printUsage(options);
				System.exit(0);
			} 
			
			command = cmd.getOptionValue("c");
			if (command.equals("activate")) {
				if (cmd.hasOption("l") == false) {
					System.out.println("Error! Need to provide -l or --listfile for product key list file.");
					System.exit(0);
				}

				String bmcIdDefault = null, bmcPwDefault = null;
				ProductKeyEntry[] entries = null;

				try {
					String keyFile = cmd.getOptionValue("l");
					entries = ActivationTool.readProductKeyList(keyFile);
				} catch (FileNotFoundException e) {
					System.out.println(e.getMessage());
					System.exit(0);
				} catch (InvalidProductKeyListFormatException e) {
					System.out.println(e.getMessage());
					System.exit(0);
				}

				// -u and -p give default credentials; the first loop runs only when both are
				// given.
				if (cmd.hasOption("u")) {
					bmcIdDefault = cmd.getOptionValue("u");
				}

				if (cmd.hasOption("p")) {
					bmcPwDefault = cmd.getOptionValue("p");
				}

				if (bmcIdDefault != null && bmcPwDefault != null) {
					// An entry uses its own ID and password only when both are set; otherwise it
					// falls back to the defaults. Each entry's errors are caught inside the loop
					// so the next entry still runs, except NoSWFRUSupportException, which ends the
					// whole run.
					for (ProductKeyEntry pke : entries) {
						try {
							try {
								if (pke.ipmiId == null || pke.ipmiPassword == null){
									if (ProductKeyActivation.canLogin(pke.ip, bmcIdDefault, bmcPwDefault)==false)
										throw new LoginFailedException("Error! Can not log in IPMI with ID " + bmcIdDefault + " @" + pke.ip + ".");							
									ProductKeyActivation pka = new ProductKeyActivation(pke.ip, bmcIdDefault, bmcPwDefault);
									pka.activateProductKey(pke.keyBytes);
								} else {
									if (ProductKeyActivation.canLogin(pke.ip, pke.ipmiId, pke.ipmiPassword) == false)
										throw new LoginFailedException("Error! Can not log in IPMI with ID " + pke.ipmiId + " @" + pke.ip + ".");
									ProductKeyActivation pka = new ProductKeyActivation(pke.ip, pke.ipmiId, pke.ipmiPassword);
									pka.activateProductKey(pke.keyBytes);
								}							
							} catch (InvalidSWFRUIndexException e) {
								// Rewrapped to add the entry's ID and IP to the message; the outer
								// catch of Exception then logs it.
								throw new InvalidSWFRUIndexException("Has problem in activating a product key for " + pke.ipmiId + "@" + pke.ip + ". " + e.getMessage());
							} catch (IPMICmdErrorCompletionCodeException e) {
								// The completion code is carried into the new exception so its
								// message keeps the hex code.
								throw new IPMICmdErrorCompletionCodeException(e.completionCode, "Has problem in activating a product key for " + pke.ipmiId + "@" + pke.ip + ". " + e.getMessage());
							}		
							
							String msg = "Finish in activating a product key @" + pke.ip + ".";
							System.out.println(msg);
							logger.debug("(" + pke.ip + ") " + msg);
						} catch (BadPaddingException e) {
							if (e.getMessage().equals("Given final block not properly padded")) {
								System.out.println("Error! Product key is not valid.");
							} else {
								System.out.println(e.getMessage());
								logger.error("(" + pke.ip + ") " + e.getMessage());
							}
						} catch (NoSWFRUSupportException e) {
							System.out.println(e.getMessage());
							System.exit(0);
						} catch (Exception e) {
							// Only messages containing "Duplicate" are echoed to the console;
							// every other failure is only logged.
							if (e.getMessage().indexOf("Duplicate") != -1) {
								System.out.println(e.getMessage());
							}
							logger.error("(" + pke.ip + ") " + e.getMessage());
						}
					}
				} else {
					// Without both defaults, every entry must carry its own credentials. An entry
					// missing them throws EmptyCredentialsException, which the general catch logs,
					// and the loop moves on.
					for (ProductKeyEntry pke : entries) {
						try {
							if (pke.ipmiId == null || pke.ipmiPassword == null)
								throw new EmptyCredentialsException("IPMI ID or PW can not be empry or null!");

							if (ProductKeyActivation.canLogin(pke.ip, pke.ipmiId, pke.ipmiPassword) == false)
								throw new LoginFailedException("Error! Can not log in IPMI with ID " + pke.ipmiId + " @" + pke.ip + ".");

							try {
								ProductKeyActivation pka = new ProductKeyActivation(pke.ip, pke.ipmiId, pke.ipmiPassword);
								pka.activateProductKey(pke.keyBytes);
							} catch (InvalidSWFRUIndexException e) {
								throw new InvalidSWFRUIndexException("Has problem in activating a product key for " + pke.ipmiId + "@" + pke.ip + ". " + e.getMessage());
							} catch (IPMICmdErrorCompletionCodeException e) {
								throw new IPMICmdErrorCompletionCodeException(e.completionCode, "Has problem in activating a product key for " + pke.ipmiId + "@" + pke.ip + ". " + e.getMessage());
							}

							String msg = "Finish in activating a product key @" + pke.ip + ".";
							System.out.println(msg);
							logger.debug("(" + pke.ip + ") " + msg);
						} catch (BadPaddingException e) {
							if (e.getMessage().equals("Given final block not properly padded")) {
								System.out.println("Error! Product key is not valid.");
							} else {
								System.out.println(e.getMessage());
								logger.error("(" + pke.ip + ") " + e.getMessage());
							}
						} catch (Exception e) {
							if (e.getMessage().indexOf("Duplicate") != -1) {
								System.out.println(e.getMessage());
							}
							logger.error("(" + pke.ip + ") " + e.getMessage());
						}						
					}					
				}
			} else {
				/// "query" or "clear" will happen below...

				if (command.equals("query") || command.equals("clear")) {
					// With -k, the checks for -i, -u and -p are skipped, and their values are read
					// below as given.
					if (cmd.hasOption("k") == false) {
						if (cmd.hasOption("i") == false) {
							System.out.println("Error! Need to provide -i or --ip for IP address.");
							System.exit(0);
						}

						if (cmd.hasOption("u") == false) {
							System.out.println("Error! Need to provide -u or --user for IPMI user account.");
							System.exit(0);
						}

						if (cmd.hasOption("p") == false) {
							System.out.println("Error! Need to provide -p or --password for IPMI user password.");
							System.exit(0);
						}
					}
					
					String ipmiIp = cmd.getOptionValue("i");
					String bmcIdDefault = cmd.getOptionValue("u");
					String bmcPwDefault = cmd.getOptionValue("p");

					// A failed login here stops the tool before any key operation.
					if (ProductKeyActivation.canLogin(ipmiIp, bmcIdDefault, bmcPwDefault) == false) {
						System.out.println("Error! Can not log in IPMI with ID " + bmcIdDefault + " @" + ipmiIp + ".");
						System.exit(0);
					}

					try {					
						ProductKeyActivation pka = new ProductKeyActivation(ipmiIp, bmcIdDefault, bmcPwDefault);
												
						if (command.equals("query")) {		
							// The count is only printed; the loop below scans every index from 1
							// to 254 rather than stopping after numOfPK keys.
							int numOfPK = pka.getNumOfProductKey2();							
							String nPkMsg = "Number of product keys: " + numOfPK;
							System.out.println(nPkMsg);
							logger.debug("(" + ipmiIp + ") " + nPkMsg);
							
							if (numOfPK > 0) {
								int index = 1;								
								byte swId;
								while (index < 0xff) {
									// The SW ID is read here to skip empty slots without a decrypt
									// attempt; decryptProductKey reads it again.
									swId = pka.getProductKeySWID(index);
																		
									if (swId != -1 && swId != 0) {
										try {
											ProductKey pk = decryptProductKey(pka, index);
											
											if (pk != null) {
												System.out.print("[" + index + "] ");
												System.out.print(pk.getSWName());
												
												if (pk.getSWVersion().length() > 0) {
													System.out.print(", version: " + pk.getSWVersion());
												}

												if (pk.getInvoiceNum().length() > 0) {
													System.out.print(", invoice: " + pk.getInvoiceNum());
												}
												
												System.out.print(", creation date: " + pk.getKeyCreationDate());

												// An expiration time of 0 ms marks a key without
												// expiry, so no date is printed.
												if (pk.getExpirationDate().getTime() != 0) {
													System.out.print(", expiration date: " + pk.getExpirationDate());
												}
												
												if (pk.getKeyProperty() != null && pk.getKeyProperty().length > 0) {	
													System.out.print(", property: ");
													for (byte b : pk.getKeyProperty()) {
														// Each property byte prints as two hex digits
														// followed by a space.
														System.out.format("%02X ", b);
													}
												}

												// double-check again 
												int dcResult = -1;
												byte[] encryptProductKey = pk.getSecretData();
												
												if (encryptProductKey != null) {
													
													try {
														String originalMac = pka.getOriginalMac();
														String currentMac = pka.getMacAddress();
														
														byte[] encryptProductKeyCurrentMac = AESSecretData.getEncryptedSecretData(currentMac, pk.getRawSecretData());
														// If the re-encrypted data differs in length, the
														// bytes are not compared and dcResult stays -1.
														if (encryptProductKey.length == encryptProductKeyCurrentMac.length) {												
															int diffByteNum = 0;
															for (int i = 0; i < encryptProductKey.length; i++) {
																if (encryptProductKey[i] != encryptProductKeyCurrentMac[i]) {															
																	diffByteNum++;
																}
															}													

															if (diffByteNum == 0) {
																dcResult = 1;
															} else {														
																// The original MAC is tried only when it is known
																// and differs from the current one, since an equal
																// MAC would repeat the failed comparison.
																if (originalMac != null && originalMac.equals(currentMac) == false){
																	byte[] encryptProductKeyOriginalMac = AESSecretData.getEncryptedSecretData(originalMac, pk.getRawSecretData());
																	if (encryptProductKey.length == encryptProductKeyOriginalMac.length) {
																		diffByteNum = 0;
																		for (int i = 0; i < encryptProductKey.length; i++) {
																			if (encryptProductKey[i] != encryptProductKeyOriginalMac[i]) {
																				diffByteNum++;
																			}
																		}													

																		if (diffByteNum == 0) { 																	
																			dcResult = 2;
																		}
																	}
																}
															}										
														}
													} catch (Exception e) {
														System.out.println("Has problem in double checking....");
														e.printStackTrace();											
													}
												} else {
													dcResult = 0;
												}
												
												System.out.print(", DC:"+dcResult);
												
												// Expiry takes precedence over the double-check.
												// Otherwise only -1 counts as bad, so a key without
												// secret data (0) is reported as good.
												if (pka.isProductKeyExpired(pk)) {
													System.out.println(" (Key is expired.)");
												} else {
													if (dcResult == -1) {	
														System.out.println(" (Key is not good.)");
													} else {	
														System.out.println(" (Key is good.)");
													}
												}
												
												System.out.println();											
											}
										} catch (InvalidSWFRUIndexException e) {
											e.printStackTrace();
										} catch (LoginFailedException e) {
											e.printStackTrace();
										} catch (InvalidProductKeyFormatException e) {											
											System.out.println(e.getMessage());											
										} 
									}

									index++;
								}	
							}
						} else if (command.equals("clear")) {
							if (cmd.hasOption("x") == false) {
								System.out.println("Error! Need to provide -x or --index for the index of a product key.");
								System.exit(0);
							}							
							
							String idxProductKeyValue = cmd.getOptionValue("x");
							
							// Rejects a null -x value before parsing.
							if (idxProductKeyValue == null) {
								System.out.println("Error! Invalid -x option value: " + idxProductKeyValue);
								System.exit(0);
							}
									
							try {
								// Only the number format is checked here; range checking is left
								// to clearProductKey, whose InvalidSWFRUIndexException is reported
								// below.
								Integer idxProductKey = Integer.parseInt(idxProductKeyValue);								
								pka.clearProductKey(idxProductKey);
								
								String msg = "Clearing the product key at [" + idxProductKey + "].";
								System.out.println(msg);
								logger.debug("(" + ipmiIp + ") " + msg);
							} catch (NumberFormatException e) {
								System.out.println("Error! Invalid -x option value: " + idxProductKeyValue);
								System.exit(0);
							} catch (InvalidSWFRUIndexException e) {
								String msg = "Error! " + e.getMessage();
								System.out.println(msg);
								logger.error("(" + ipmiIp + ") " + msg);
								System.exit(0);
							}
						}
					} catch (IPMICmdErrorCompletionCodeException e) {
						e.printStackTrace();
					} catch (NoSWFRUSupportException e) {
						System.out.println(e.getMessage());
						System.exit(0);
					}
				} else {
					System.out.println("Error! Unsupported command: " + command);
					System.exit(0);
				}
			}
		} catch (MissingArgumentException e) {			
			System.out.println("Error! " + e.getMessage());
		} catch (ParseException e) {            
			// Unknown options get a short message; any other parse failure prints a stack trace.
			if (e instanceof UnrecognizedOptionException) {
				System.out.println("Error! " + e.getMessage());				
			} else {
				e.printStackTrace();
			}
		}
    }      
}
