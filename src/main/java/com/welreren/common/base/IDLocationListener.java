/*
 * Listener that receives a CLocationData once a location is ready.
 */
package com.welreren.common.base;

import com.welreren.base.data.CLocationData;

public interface IDLocationListener {
	
	void onLocationReady(CLocationData objLocationData);

}
