#!/bin/sh
# Starts the SSM Web (Wicket UI and REST API on Jetty) the way the service wrapper does it:
# com.velvera.ssmserver.web.SSMWebService (WrapperManager, standalone when no native wrapper runs it)
# hands com.velvera.ssm.web.SSMWebStart to com.velvera.boot.BootWrapper, whose PluginClassLoader adds the
# web's config folder and ../shared/config to the class path. The web runs in <SSM_HOME>/SSMWeb.
#
# usage: ssmweb.sh start|stop|status|run      (run = in the foreground)
#   SSM_HOME      the install folder holding SSMWeb/ and shared/; made from the template beside this
#                 script when missing (default: ssm-core/target/ssm-home in the checkout)
#   WEB_CP        class path of the built classes and their jars (default: ssm-core/target/classes plus
#                 ssm-core/target/classpath.txt, both written by `mvn -B verify`)
#   WEB_PORT, WEB_SSL_PORT  HTTP and HTTPS ports written into a new home's config/ssmweb.properties
#                 (default: 8080 and 8443 as in ssmweb.properties)
#   KEYSTORE_PASS password of a new HTTPS key store (default: the built-in default of SSMWebConfig,
#                 used when config/ssmweb.properties names no keystorePassword)
#   DB_NAME       database name (default: ssm, as in datasource.properties); as ssmserver.sh does, another
#                 name is written at each start into a copy of datasource.properties, <SSM_HOME>/classpath,
#                 put ahead on the class path (the server's copy when both run in one home)
# Needs the database of the server (datasource.properties on the class path) to be reachable. The JVM runs
# with wrapper.disable_shutdown_hook, as ssmserver.sh's: without the native wrapper, WrapperManager's
# shutdown hook waits for the lock that its start holds, so the exit of a start that fails (no database)
# would never end.
set -e
TEMPLATE=$(cd "$(dirname "$0")/../.." && pwd)
REPO=$(cd "$TEMPLATE/../../../.." && pwd)
SSM_HOME=${SSM_HOME:-$REPO/ssm-core/target/ssm-home}
WEB_HOME=$SSM_HOME/SSMWeb
JAVA=${JAVA:-java}
KEYTOOL=${KEYTOOL:-keytool}
KEYSTORE_PASS=${KEYSTORE_PASS:-velvera}

classpath() {
    cp=${WEB_CP:-$REPO/ssm-core/target/classes:$(cat "$REPO/ssm-core/target/classpath.txt")}
    if [ -n "$DB_NAME" ]; then cp=$SSM_HOME/classpath:$cp; fi
    echo "$cp"
}

prepare() {
    if [ ! -f "$WEB_HOME/config/ssmweb.properties" ]; then
        mkdir -p "$SSM_HOME"
        cp -R "$TEMPLATE/SSMWeb" "$TEMPLATE/shared" "$TEMPLATE/version.properties" "$SSM_HOME/"
        props="$WEB_HOME/config/ssmweb.properties"
        [ -n "$WEB_PORT" ] && sed -i.bak "s/^port=.*/port=$WEB_PORT/" "$props"
        [ -n "$WEB_SSL_PORT" ] && sed -i.bak "s/^sslPort=.*/sslPort=$WEB_SSL_PORT/" "$props"
        rm -f "$props.bak"
        # the answer-file folders of OS deployment, one per OS subtype (OSTypeEnum.parseSubtype names them; git
        # keeps no empty folder): RHEL 6-9 (its validators), and the CentOS, Rocky, SLES, Ubuntu and ESXi versions of
        # the code's examples
        for os in RHEL-Server-6 RHEL-Server-7 RHEL-Server-8 RHEL-Server-9 CentOS-7 Rocky-9 SLES-12 Ubuntu-Server-20 VMware-ESXi-7.0; do
            mkdir -p "$WEB_HOME/deploy/af/$os"
        done
    fi
    mkdir -p "$WEB_HOME/syslog" "$WEB_HOME/temp" "$WEB_HOME/certificate"
    # the upload folders of Update SUM (shared/sum) and Install Diagnostics (shared/sw_repo/tools), and the SUM tool
    # that Update SUM backs up and replaces (shared/sum/sum/sum): the stand-in stubs/sum/sum when the home has none
    mkdir -p "$SSM_HOME/shared/sum/sum" "$SSM_HOME/shared/sw_repo/tools"
    [ -f "$SSM_HOME/shared/sum/sum/sum" ] || cp "$REPO/stubs/sum/sum" "$SSM_HOME/shared/sum/sum/"
    # the sign-in page's user guide (<SSM home>/docs/*UserGuide.pdf)
    [ -d "$SSM_HOME/docs" ] || cp -R "$TEMPLATE/docs" "$SSM_HOME/"
    # the browser libraries as the build fetched them (jQuery UI, UI Layout, jqPlot, ...), into the home's WebContent
    [ -d "$REPO/ssm-core/target/web-content" ] && cp -R "$REPO/ssm-core/target/web-content/." "$WEB_HOME/WebContent/"
    # the licence that Install Stunnel shows (stunnel/STUNNEL_LICENSE_GPL.TXT): the GNU GPL version 2 as Debian ships it
    mkdir -p "$WEB_HOME/WebContent/stunnel"
    cp /usr/share/common-licenses/GPL-2 "$WEB_HOME/WebContent/stunnel/STUNNEL_LICENSE_GPL.TXT"
    # The HTTPS key store (certificate/.keystore): a self-signed RSA key made at first start, never
    # committed. (SSMCertificateMain / SSMKeyStore make DSA keys for the agent links; no TLS cipher suite
    # that SSMSslContextFactory leaves enabled can use a DSA key.)
    if [ ! -f "$WEB_HOME/certificate/.keystore" ]; then
        "$KEYTOOL" -genkeypair -alias jetty -keyalg RSA -keysize 2048 -validity 825 \
            -dname "CN=localhost, O=SSM" -ext "SAN=dns:localhost,ip:127.0.0.1" \
            -storetype PKCS12 -keystore "$WEB_HOME/certificate/.keystore" \
            -storepass "$KEYSTORE_PASS" -keypass "$KEYSTORE_PASS"
    fi
    if [ -n "$DB_NAME" ]; then
        mkdir -p "$SSM_HOME/classpath"
        sed "s/^dbname=.*/dbname=$DB_NAME/" "$REPO/ssm-core/src/main/resources/datasource.properties" \
            > "$SSM_HOME/classpath/datasource.properties"
    fi
    # the call-home settings folder is on the class path (classpath:callhome.properties)
    CP=$WEB_HOME/callhome/config:$(classpath)
}

run() {
    prepare
    cd "$WEB_HOME"
    echo $$ > syslog/ssmweb.pid
    # the class path of the Java tools that the web runs as scripts (shared/tools/sendmail.sh)
    export SSM_CP="$CP"
    exec "$JAVA" -Dwrapper.disable_shutdown_hook=true -Dlogback.configurationFile=config/logback.xml \
        --add-exports=java.base/sun.security.x509=ALL-UNNAMED \
        --add-exports=java.base/sun.security.util=ALL-UNNAMED \
        --add-exports=java.base/sun.security.tools.keytool=ALL-UNNAMED \
        --add-exports=java.base/sun.security.provider.certpath=ALL-UNNAMED \
        --add-exports=java.base/sun.security.validator=ALL-UNNAMED \
        --add-opens=java.base/java.lang=ALL-UNNAMED \
        -cp "$CP" com.velvera.ssmserver.web.SSMWebService
}

case "$1" in
    run) run ;;
    start)
        if [ -f "$WEB_HOME/syslog/ssmweb.pid" ] && kill -0 "$(cat "$WEB_HOME/syslog/ssmweb.pid")" 2>/dev/null; then
            echo "SSM Web is already running in $WEB_HOME"; exit 0
        fi
        mkdir -p "$WEB_HOME/syslog"
        # the HTTPS port of the home's ssmweb.properties (a new home takes WEB_SSL_PORT)
        sslPort=$(sed -n 's/^sslPort=//p' "$WEB_HOME/config/ssmweb.properties" 2>/dev/null || true)
        nohup sh "$0" run >> "$WEB_HOME/syslog/launcher.log" 2>&1 &
        echo "SSM Web starting in $WEB_HOME (log: $WEB_HOME/syslog/launcher.log); https://localhost:${sslPort:-${WEB_SSL_PORT:-8443}}/SSMWeb" ;;
    stop)
        [ -f "$WEB_HOME/syslog/ssmweb.pid" ] || { echo "SSM Web is not running"; exit 0; }
        pid=$(cat "$WEB_HOME/syslog/ssmweb.pid")
        kill "$pid" 2>/dev/null || true
        i=0; while kill -0 "$pid" 2>/dev/null && [ $i -lt 60 ]; do sleep 1; i=$((i+1)); done
        rm -f "$WEB_HOME/syslog/ssmweb.pid"
        echo "SSM Web stopped" ;;
    status)
        if [ -f "$WEB_HOME/syslog/ssmweb.pid" ] && kill -0 "$(cat "$WEB_HOME/syslog/ssmweb.pid")" 2>/dev/null; then
            echo "running, pid $(cat "$WEB_HOME/syslog/ssmweb.pid")"; else echo "not running"; fi ;;
    *) echo "usage: $0 start|stop|status|run"; exit 2 ;;
esac
