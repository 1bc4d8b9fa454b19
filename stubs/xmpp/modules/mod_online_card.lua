-- Tells the server stand-in (stubs/server) when a card's chat session starts and ends, so that
-- the card XML it serves names the card's jid only while the card is online, as the app expects.
local http = require "net.http";
local online_url = module:get_option_string("online_url");

local function tell(session, change)
	if session.username then
		http.request(online_url .. "?card=" .. session.username .. "&change=" .. change,
			{ method = "POST", body = "" }, function () end);
	end
end

module:hook("resource-bind", function (event) tell(event.session, "1"); end);
module:hook("resource-unbind", function (event) tell(event.session, "-1"); end);
