#!/usr/bin/env bash
# The README's start command: builds the app and its console, then runs AppConsole (the app under Robolectric)
# with this script's standard input as the game's steps, until their end.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -Djdk.net.hosts.file=stubs/data/sdk-server/hosts \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.ixtafen.tj.brain.AppConsole
