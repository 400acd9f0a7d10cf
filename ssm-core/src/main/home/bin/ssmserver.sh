#!/bin/sh
# Stand-in for the native launcher of the Java Service Wrapper (the "wrapper" program, which no
# registry serves; its Java side, org.tanukisoftware.wrapper, is the wrapper jar on the class path).
# Like the wrapper it runs the engine JVM through com.velvera.ssm.server.SSMCoreService
# (WrapperManager -> BootWrapper -> PluginClassLoader -> SSMServer.main) in the server's home.
# Without the native wrapper, WrapperManager runs the listener's start inside its own lock, and its
# shutdown hook waits for that lock: an exit during start (a second instance) would never end. The
# JVM therefore runs with wrapper.disable_shutdown_hook; SIGTERM ends it through the server's own
# shutdown hooks.
#
# usage: ssmserver.sh start|stop|status|run      (run = in the foreground)
#   SERVER_HOME   the server's run folder; made from the home template beside this script when
#                 missing, and then the database is made by the project's InitDatabase (it drops a
#                 database of that name) (default: ssm-core/target/ssm-home in the checkout, the
#                 SSM home that ssmweb.sh uses too)
#   SERVER_CP     class path of the built classes and their jars (default: ssm-core/target/classes
#                 plus ssm-core/target/classpath.txt, both written by `mvn -B verify`)
#   DB_NAME       database name (default: ssm, as in datasource.properties); another name is written
#                 at each start into a copy of datasource.properties put ahead on the class path
#   INSTANCE_PORT the instance port written into a new home's etc/ssm_instance.cfg (default: 9001)
#   DB_MODE       file: read the configuration from etc/ssm_linux.cfg (SSMServer -m file) instead of
#                 the database
#   JAVA          the java program (default: the one on the PATH)
set -e
TEMPLATE=$(cd "$(dirname "$0")/.." && pwd)
REPO=$(cd "$TEMPLATE/../../../.." && pwd)
SERVER_HOME=${SERVER_HOME:-$REPO/ssm-core/target/ssm-home}
JAVA=${JAVA:-java}

classpath() {
    cp=${SERVER_CP:-$REPO/ssm-core/target/classes:$(cat "$REPO/ssm-core/target/classpath.txt")}
    if [ -n "$DB_NAME" ]; then cp=$SERVER_HOME/classpath:$cp; fi
    echo "$cp"
}

prepare() {
    if [ ! -f "$SERVER_HOME/etc/ssm_instance.cfg" ]; then
        mkdir -p "$SERVER_HOME"
        cp -R "$TEMPLATE/etc" "$TEMPLATE/config" "$TEMPLATE/shared" "$TEMPLATE/mibs" "$TEMPLATE/sqlScript" "$SERVER_HOME/"
        if [ -n "$INSTANCE_PORT" ]; then
            sed -i.bak "s/^\( *port  *\)9001\$/\1$INSTANCE_PORT/" "$SERVER_HOME/etc/ssm_instance.cfg"
            rm -f "$SERVER_HOME/etc/ssm_instance.cfg.bak"
        fi
        newhome=1
    fi
    mkdir -p "$SERVER_HOME/syslog" "$SERVER_HOME/SSMServer"
    # the engine's stop and start that the web's Update SUM runs (<SSM home>/SSMServer/, named as SSMRebrandingUtil names them)
    for a in stop start; do
        printf '#!/bin/sh\nSERVER_HOME="%s" DB_NAME="%s" exec sh "%s" %s\n' "$SERVER_HOME" "$DB_NAME" "$TEMPLATE/bin/ssmserver.sh" $a \
            > "$SERVER_HOME/SSMServer/${a}SSMServerService.sh"
        chmod +x "$SERVER_HOME/SSMServer/${a}SSMServerService.sh"
    done
    if [ -n "$DB_NAME" ]; then
        mkdir -p "$SERVER_HOME/classpath"
        sed "s/^dbname=.*/dbname=$DB_NAME/" "$REPO/ssm-core/src/main/resources/datasource.properties" \
            > "$SERVER_HOME/classpath/datasource.properties"
    fi
    CP=$(classpath)
    cd "$SERVER_HOME"
    # The database: made from sqlScript/ by DbTool, then etc/ssm_linux.cfg is loaded into it.
    if [ -n "$newhome" ]; then
        "$JAVA" -cp "$CP" -Dinnout_config.basepath=. -Dlogback.configurationFile=config/logback.xml \
            com.velvera.ssm.tool.dbtool.InitDatabase \
            -t PostgreSQL -ip 127.0.0.1 -p 5432 -n "${DB_NAME:-ssm}" -u postgres -c
    fi
}

run() {
    prepare
    # a second run in the same home keeps the pid of the one that runs
    kill -0 "$(cat syslog/ssmserver.pid 2>/dev/null)" 2>/dev/null || echo $$ > syslog/ssmserver.pid
    mode=; [ "$DB_MODE" = file ] && mode="-m file"
    export SSM_CP="$CP"    # for the programs its commands run (shared/builtin/db_maintenance.sh)
    exec "$JAVA" -Dwrapper.disable_shutdown_hook=true -Dlogback.configurationFile=config/logback.xml \
        -cp "$CP" com.velvera.ssm.server.SSMCoreService $mode
}

case "$1" in
    run) run ;;
    start)
        if [ -f "$SERVER_HOME/syslog/ssmserver.pid" ] && kill -0 "$(cat "$SERVER_HOME/syslog/ssmserver.pid")" 2>/dev/null; then
            echo "SSM Server is already running in $SERVER_HOME"; exit 0
        fi
        mkdir -p "$SERVER_HOME/syslog"
        nohup sh "$0" run >> "$SERVER_HOME/syslog/launcher.log" 2>&1 &
        echo "SSM Server starting in $SERVER_HOME (log: $SERVER_HOME/syslog/launcher.log)" ;;
    stop)
        [ -f "$SERVER_HOME/syslog/ssmserver.pid" ] || { echo "SSM Server is not running"; exit 0; }
        pid=$(cat "$SERVER_HOME/syslog/ssmserver.pid")
        kill "$pid" 2>/dev/null || true
        i=0; while kill -0 "$pid" 2>/dev/null && [ $i -lt 60 ]; do sleep 1; i=$((i+1)); done
        rm -f "$SERVER_HOME/syslog/ssmserver.pid"
        echo "SSM Server stopped" ;;
    status)
        if [ -f "$SERVER_HOME/syslog/ssmserver.pid" ] && kill -0 "$(cat "$SERVER_HOME/syslog/ssmserver.pid")" 2>/dev/null; then
            echo "running, pid $(cat "$SERVER_HOME/syslog/ssmserver.pid")"; else echo "not running"; fi ;;
    *) echo "usage: $0 start|stop|status|run"; exit 2 ;;
esac
