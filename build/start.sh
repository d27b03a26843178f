#!/usr/bin/env bash
# Starts the program under Robolectric (host.AndroidHost, see its top) with the loopback stand-in server beside
# it. Unity's calls are read from standard input, one per line.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" host.AndroidHost
