#!/usr/bin/env bash
# Builds the app and runs its tests: installs the Debian packages the build needs when they are
# missing, starts the chat server stand-in (stubs/xmpp), then runs Maven.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v aapt >/dev/null || ! command -v aidl >/dev/null || ! command -v gcc >/dev/null \
		|| [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res aidl gcc
fi

bash stubs/xmpp/start.sh
trap 'kill "$(cat target/xmpp/prosody.pid)" 2>/dev/null || true' EXIT
mvn -B test "$@"
