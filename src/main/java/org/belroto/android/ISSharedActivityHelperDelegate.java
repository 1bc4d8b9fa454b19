/*
 * Callbacks for an activity-side helper: service connection, incoming events with their
 * parameters, a refresh of all global data, and an update of one key.
 */
package org.belroto.android;

public interface ISSharedActivityHelperDelegate {

    public void onSharedServiceConnected();
    public void onReceiveEvent(String eventId, Object[] params);
    public void onRefreshGlobalData();
    public void onUpdateGlobalData(String key);
}
