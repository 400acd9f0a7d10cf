/*
 * Sends one chat message, given on the command line, to a Skype ID through the com.skype API.
 */
package com.velvera.ssm.tool.sendskype;

import com.skype.Skype;

public class SendSkype {
	public static void main(String[] args) throws Exception {
		// Any other argument count prints usage and exits without sending.
		if (args.length != 2) {
			System.out.println("Usage: com.velvera.ssm.common.net.SendSkype 'skype_id' 'chat_message'");
			return;
		}
		Skype.chat(args[0]).send(args[1]);
	}
}
