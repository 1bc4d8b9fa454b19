-- Stand-in for the app's chat server: Debian's prosody, configured for the way the app's Smack
-- client connects (jabber:iq:auth login, no TLS) on this machine. stubs/xmpp/start.sh starts it
-- from this folder, with its data, pid file and log under target/xmpp.
run_as_root = true
daemonize = false
plugin_paths = { ENV_PWD .. "/modules" }
data_path = "../../target/xmpp"
pidfile = "../../target/xmpp/prosody.pid"
log = { info = "../../target/xmpp/prosody.log" }
certificates = "../../target/xmpp/certs"

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_plain"
storage = "memory"

modules_enabled = { "roster", "saslauth", "legacyauth", "register", "disco", "ping", "conflict_reason", "online_card" }
-- the server stand-in's action for sessions that start and end (its port is the pom's standin.port)
online_url = "http://127.0.0.1:18480/xmpp!online.action"
modules_disabled = { "s2s" }

VirtualHost "127.0.0.1"
