#!/usr/bin/env bash
# Starts the chat server stand-in (prosody with stubs/xmpp/prosody.cfg.lua) in the background,
# installing it when missing, and waits until it takes connections on 127.0.0.1:5222.
# Its pid is in target/xmpp/prosody.pid. Its accounts live in memory, like the server stand-in's
# cards, so one started before is stopped first and both begin empty.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v prosody >/dev/null; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody
fi
if [ -f ../../target/xmpp/prosody.pid ] && kill "$(cat ../../target/xmpp/prosody.pid)" 2>/dev/null; then
	while (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; do sleep 0.1; done
fi
rm -f ../../target/xmpp/prosody.pid
mkdir -p ../../target/xmpp/certs
prosody -F --config prosody.cfg.lua > ../../target/xmpp/stdout.log 2>&1 &
for _ in $(seq 100); do
	if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && [ -f ../../target/xmpp/prosody.pid ]; then
		exit 0
	fi
	sleep 0.1
done
echo "prosody did not start; see target/xmpp" >&2
exit 1
