#!/usr/bin/env bash
# Starts the friends API stand-in (stubs/FriendsApi.java) on a free loopback port, then the sketch
# pointed at it; the stand-in ends when the sketch's window closes.
cd "$(dirname "$0")"
mvn -B -q compile || exit
coproc java stubs/FriendsApi.java 0
read -r api <&"${COPROC[0]}"
trap 'kill $COPROC_PID' EXIT
mvn -B -q exec:exec -Dtwitter.api="$api"
