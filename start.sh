#!/usr/bin/env bash
# Starts the program here: Debian's mosquitto on 127.0.0.1:1883, then the backend stand-in and the
# launcher ActCloudSync under Robolectric (the app's host here), following it screen by screen.
set -euo pipefail
cd "$(dirname "$0")"
pgrep -x mosquitto >/dev/null || mosquitto -d -p 1883
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
