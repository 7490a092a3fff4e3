#!/usr/bin/env bash
# Starts the game's server stand-in, then the app in its host (Robolectric) from LoadingActivity:
# prints the main menu's rows and saves the screen as target/main-menu.png.
set -e
cd "$(dirname "$0")"
port=8642
java stubs/server/GameServer.java $port &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
