#!/usr/bin/env bash
# Starts the program: the chat server stand-in, then the start example (StartExample) under
# Robolectric, which prints the screen that the app reaches and saves target/start/screen.png.
exec bash "$(dirname "$0")/test.sh" -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
