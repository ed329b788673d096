#!/usr/bin/env bash
# Starts the stand-in member server (stubs/server), then the app in Robolectric as Android starts it
# (src/test/java/com/ixlalor/membership/AppStart.java); the server stops with it.
#   ./start.sh [DEEP_LINK [URL [ACTIVITY]]]   e.g. ./start.sh 'ixlalormember://main?html=https%3A%2F%2F...'  or  ./start.sh '' https://...
#   or ./start.sh '' '' com.ixlalor.membership.leadingpage.LeadingPageActivity (a screen another app starts by its name)
set -euo pipefail
cd "$(dirname "$0")"
java stubs/server/MemberServer.java 8787 &
server=$!
trap 'kill $server' EXIT
until (echo > /dev/tcp/127.0.0.1/8787) 2>/dev/null; do sleep 0.2; done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="${1:-}" -Dstart.url="${2:-}" -Dstart.activity="${3:-}"
