#!/usr/bin/env bash
# Starts the stand-in network in run/ with the plugin jar built in target/; the arguments go to
# standin.Launcher (see the README).
set -e
cd "$(dirname "$0")/.."
mkdir -p run/plugins
cp target/ConnectP2-*[0-9].jar run/plugins/
mvn -B -q -f stubs/pom.xml dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null 2>&1 \
    || { echo "stubs/start.sh: the stand-ins are not built; run the README's build line first" >&2; exit 1; }
cd run
exec java -cp "../stubs/target/classes:$(cat ../stubs/target/classpath.txt)" standin.Launcher "$@"
