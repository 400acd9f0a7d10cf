#!/bin/sh
# Stand-in for the native launcher of the Java Service Wrapper (the "wrapper" program, which no
# registry serves; its Java side, org.tanukisoftware.wrapper, is the wrapper jar on the class path).
# Like the wrapper it runs the agent JVM through com.velvera.ssm.agent.SSMAgentService
# (WrapperManager -> Bootstrap -> SSMAgentMain -c agent.cfg) and starts the JVM again whenever it
# ends without a stop request, e.g. after a restart request to the wrapper action server.
# Without the native wrapper, WrapperManager runs the listener's start inside its own lock, and its
# shutdown hook waits for that lock: an exit during start (a bad agent.cfg) would never end. The
# JVM therefore runs with wrapper.disable_shutdown_hook, as ssmserver.sh does.
# The launcher's own logging (SLF4J, logback) is the home's config/logback.xml, as ssmserver.sh passes the
# server's; the agent's class path (libs/agent-classpath.jar) has SLF4J's log4j 1.x binding instead of
# logback, and Log4jPropertyWatcher applies the home's config/log4j.properties (the agent web's Debug page).
# stop ends a JVM that has not exited within its wait, as the wrapper does.
#
# usage: ssmagent.sh start|stop|status|run      (run = in the foreground)
#   AGENT_HOME   the agent's run folder; made from the home template beside this script when missing
#                (default: ssm-core/target/agent-home in the checkout)
#   AGENT_CP     class path of the built classes and their jars (default: ssm-agent-web/target/classes plus
#                the jars the build lists in ssm-agent-web/target/classpath.txt: ssm-core with the web plugin's
#                Jetty 12 and Wicket 10; without that file, ssm-core's)
#   AGENT_PORT   TLS port written into a new home's agent.cfg (default: 5999 as in agent.cfg)
#   ACTION_PORT  port of the wrapper action server (default: 15999)
#   JAVA, JAR    the java and jar programs (default: the ones on the PATH)
set -e
TEMPLATE=$(cd "$(dirname "$0")/.." && pwd)
SCRIPT=$TEMPLATE/bin/$(basename "$0")
REPO=$(cd "$TEMPLATE/../../../.." && pwd)
AGENT_HOME=${AGENT_HOME:-$REPO/ssm-core/target/agent-home}
ACTION_PORT=${ACTION_PORT:-15999}
JAVA=${JAVA:-java}
JAR=${JAR:-jar}

classpath() {
    if [ -n "$AGENT_CP" ]; then echo "$AGENT_CP"; return; fi
    if [ -s "$REPO/ssm-agent-web/target/classpath.txt" ]; then
        echo "$REPO/ssm-agent-web/target/classes:$(cat "$REPO/ssm-agent-web/target/classpath.txt")"; return
    fi
    cpfile=$REPO/ssm-core/target/classpath.txt
    [ -s "$cpfile" ] || { echo "Build first (mvn -B verify): $cpfile is missing" >&2; exit 1; }
    echo "$REPO/ssm-core/target/classes:$(cat "$cpfile")"
}

prepare() {
    if [ ! -f "$AGENT_HOME/agent.cfg" ]; then
        mkdir -p "$AGENT_HOME"
        cp -R "$TEMPLATE/." "$AGENT_HOME/"
        if [ -n "$AGENT_PORT" ]; then
            sed -i.bak "s/^\( *port  *\)5999\$/\1$AGENT_PORT/" "$AGENT_HOME/agent.cfg" && rm -f "$AGENT_HOME/agent.cfg.bak"
        fi
    fi
    mkdir -p "$AGENT_HOME/syslog" "$AGENT_HOME/libs/native"
    CP=$(classpath)
    # The in-band KCS library (NativeKcsAPI, JNA) where the agent looks, built from stubs/native with gcc if present.
    [ -f "$AGENT_HOME/libs/native/libssmkcs64.so" ] || { command -v gcc >/dev/null &&
        gcc -shared -fPIC -O2 -o "$AGENT_HOME/libs/native/libssmkcs64.so" "$REPO/stubs/native/ssmkcs.c"; } ||
        echo "in-band KCS library not built (needs gcc and libc6-dev): $AGENT_HOME/libs/native/libssmkcs64.so is missing"
    # The service scripts that HealthShell -rd runs (stopSD5Service.sh, then startSD5Service.sh).
    for a in start stop; do
        printf '#!/bin/sh\n# %s the agent of this home (written by %s)\nAGENT_HOME="%s" AGENT_CP="%s" ACTION_PORT="%s" JAVA="%s" JAR="%s" exec sh "%s" %s\n' \
            "$a" "$SCRIPT" "$(cd "$AGENT_HOME" && pwd)" "$CP" "$ACTION_PORT" "$JAVA" "$JAR" "$SCRIPT" "$a" > "$AGENT_HOME/${a}SD5Service.sh"
        chmod +x "$AGENT_HOME/${a}SD5Service.sh"
    done
    # The agent's TLS key store, made by the project's certificate tool at first start.
    if [ ! -f "$AGENT_HOME/certificates/Agent/agent.auth" ]; then
        "$JAVA" --add-exports=java.base/sun.security.tools.keytool=ALL-UNNAMED \
            --add-exports=java.base/sun.security.x509=ALL-UNNAMED \
            -cp "$CP" com.velvera.ssm.certificate.SSMCertificateMain -c -d "$AGENT_HOME"
    fi
    # The web plugin's HTTPS key store (config/agentweb.properties: keystore, keystorePassword).
    if [ ! -f "$AGENT_HOME/certificates/.keystore" ]; then
        kt=$(dirname "$JAVA")/keytool; [ -x "$kt" ] || kt=keytool
        "$kt" -genkeypair -alias agent -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
            -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$AGENT_HOME/certificates/.keystore" \
            -storepass '<keystore-password>' -keypass '<keystore-password>' >/dev/null 2>&1 || true
    fi
    # Bootstrap loads SSMAgentMain from the libs folder: one jar whose manifest names the class path,
    # with SLF4J's log4j 1.x binding (copied by ssm-core's build) in place of logback.
    binding=$(ls "$REPO"/ssm-core/target/agent-logging/*.jar 2>/dev/null | tr '\n' ':')
    [ -n "$binding" ] || echo "SLF4J's log4j binding not found in $REPO/ssm-core/target/agent-logging: the agent logs through logback"
    mf="$AGENT_HOME/libs/MANIFEST.MF"
    { echo "Manifest-Version: 1.0"; echo "Class-Path: "
      echo "$binding$CP" | tr ':' '\n' | while read -r e; do
          [ -z "$e" ] && continue
          [ -n "$binding" ] && case "$e" in */logback-*.jar) continue ;; esac
          if [ -d "$e" ]; then echo "  file:${e%/}/"; else echo "  file:$e"; fi
      done; } > "$mf"
    rm -f "$AGENT_HOME/libs/agent-classpath.jar"
    (cd "$AGENT_HOME/libs" && "$JAR" cfm agent-classpath.jar MANIFEST.MF && rm MANIFEST.MF)
}

run() {
    prepare
    cd "$AGENT_HOME"
    rm -f syslog/agent.stop
    echo $$ > syslog/launcher.pid
    # The wrapper's pid file, which HealthShell checks (<home>/sd5.pid).
    echo $$ > sd5.pid
    failed=0
    while :; do
        started=$(date +%s)
        "$JAVA" -Dwrapper.disable_shutdown_hook=true -Djna.library.path=libs/native -Dlogback.configurationFile=config/logback.xml -Dlog4j.configuration=file:config/log4j.properties -cp "$CP" com.velvera.ssm.agent.SSMAgentService \
            _updatefolder "$ACTION_PORT" com.velvera.ssm.agent.SSMAgentMain ./libs -c agent.cfg &
        echo $! > syslog/agent.pid
        rc=0; wait $! || rc=$?
        [ -f syslog/agent.stop ] && break
        # A restart request ends the JVM with 0. One that ends with an error, or within 30 s of its
        # start (a format error in agent.cfg ends it with 0 too), is a failed start; give up after 5
        # failed starts in a row.
        if [ $rc -eq 0 ] && [ $(($(date +%s) - started)) -ge 30 ]; then failed=0; else failed=$((failed+1)); fi
        [ $failed -ge 5 ] && { echo "agent JVM failed $failed times in a row (exit code $rc); giving up"; break; }
        echo "agent JVM ended (exit code $rc); starting it again"
        sleep 1
    done
    rm -f syslog/agent.pid syslog/launcher.pid syslog/agent.stop sd5.pid
}

case "$1" in
    run) run ;;
    start)
        if [ -f "$AGENT_HOME/syslog/launcher.pid" ] && kill -0 "$(cat "$AGENT_HOME/syslog/launcher.pid")" 2>/dev/null; then
            echo "agent is already running in $AGENT_HOME"; exit 0
        fi
        mkdir -p "$AGENT_HOME/syslog"
        nohup sh "$0" run >> "$AGENT_HOME/syslog/launcher.log" 2>&1 &
        echo "agent starting in $AGENT_HOME (log: $AGENT_HOME/syslog/launcher.log)" ;;
    stop)
        [ -f "$AGENT_HOME/syslog/launcher.pid" ] || { echo "agent is not running"; exit 0; }
        touch "$AGENT_HOME/syslog/agent.stop"
        [ -f "$AGENT_HOME/syslog/agent.pid" ] && kill "$(cat "$AGENT_HOME/syslog/agent.pid")" 2>/dev/null || true
        i=0; while [ -f "$AGENT_HOME/syslog/launcher.pid" ] && [ $i -lt 30 ]; do sleep 1; i=$((i+1)); done
        # As the wrapper does, a JVM that has not exited within the wait is ended.
        pid=$(cat "$AGENT_HOME/syslog/agent.pid" 2>/dev/null || true)
        if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
            kill -9 "$pid" 2>/dev/null || true
            i=0; while [ -f "$AGENT_HOME/syslog/launcher.pid" ] && [ $i -lt 10 ]; do sleep 1; i=$((i+1)); done
            echo "agent JVM (pid $pid) did not exit within 30 s: killed"
        fi
        echo "agent stopped" ;;
    status)
        if [ -f "$AGENT_HOME/syslog/agent.pid" ]; then echo "running, pid $(cat "$AGENT_HOME/syslog/agent.pid")"; else echo "not running"; fi ;;
    *) echo "usage: $0 start|stop|status|run"; exit 2 ;;
esac
