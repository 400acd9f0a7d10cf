#!/bin/sh
# Sends a mail with com.velvera.ssm.tool.sendmail.SendMailAdapter (the options of shared/builtin/sendmail.sh); the web
# runs it for a contact's test mail (Administration > Contacts, "test email") in the SSM home, with the SMTP settings
# of shared/tools/config/emailsender.properties on its command line. SSM_CP is the class path of the built classes
# (ssmweb.sh passes its own).
exec "${JAVA:-java}" -cp "$SSM_CP" com.velvera.ssm.tool.sendmail.SendMailAdapter "$@"
