-- XMPP server of the family chat's tests (prosody from Debian), on loopback only.
-- Started by .ci/prosody/start (from .ci/run); data under /tmp/huijiakk-prosody.
run_as_root = true
daemonize = false
pidfile = "/tmp/huijiakk-prosody/prosody.pid"
data_path = "/tmp/huijiakk-prosody/data"
certificates = "/tmp/huijiakk-prosody"
log = { info = "/tmp/huijiakk-prosody/prosody.log"; error = "/tmp/huijiakk-prosody/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping"; "presence"; "message"; "iq"; "vcard_legacy"; "private" }
modules_disabled = { "s2s"; "tls"; "offline"; "c2s_limits" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "huijiakk.example"

Component "conference.huijiakk.example" "muc"
    restrict_room_creation = false
    muc_room_locking = false
    muc_room_default_persistent = true
    muc_room_default_public = true
    muc_room_default_history_length = 50
    max_history_messages = 50
