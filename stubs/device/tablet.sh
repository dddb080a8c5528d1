#!/usr/bin/env bash
# Stand-in for the student tablet: hosts the app in Robolectric and runs it as on a device.
# Usage (from the project root): bash stubs/device/tablet.sh [SCRIPT_FILE]
# Commands come one a line from SCRIPT_FILE or standard input (see stubs/device/tablet/Commands.java).
# TABLET_JAVA_OPTS adds JVM options, e.g. -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT for the update stand-in.
set -euo pipefail
cd "$(dirname "$0")/../.."
if [ ! -f target/test-classes/tablet/Tablet.class ] || [ ! -f target/test-classpath.txt ] \
        || [ -n "$(find -L src stubs pom.xml -newer target/test-classpath.txt -print -quit)" ]; then
    mvn -q -o test-compile </dev/null || mvn -q test-compile </dev/null
    mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null \
        || mvn -q dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null
fi
exec java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false \
    --add-opens=java.base/java.io=ALL-UNNAMED \
    ${TABLET_JAVA_OPTS:-} -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" tablet.Tablet "$@"
