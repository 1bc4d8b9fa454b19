-- A session replaced by a new login of the same resource is closed with a bare <conflict/>, the
-- stream error the app's client recognises ("stream:error (conflict)").
module:hook("pre-session-close", function (event)
	if type(event.reason) == "table" and event.reason.condition == "conflict" then
		event.reason = "conflict";
	end
end);
