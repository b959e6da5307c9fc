/*
 * BadgeLoadTask and ConnectionChecker report back through it: campaign info is set first, then
 * updateVisibility applies it, and ConnectionReceiver stores its checker here so one check runs at
 * a time.
 */
package com.lorlevex;

import com.lorlevex.tasks.ConnectionChecker;
import com.lorlevex.utils.CampaignInfo;

/**
 * What the background tasks and the connection receiver call back on a button.
 */
public interface ButtonListener {

	void setAppKey(String appKey);

	void setCampInfo(CampaignInfo campInfo);

	void updateVisibility();

	ConnectionChecker getConnectionChecker();

	void setConnectionChecker(ConnectionChecker connectionChecker);
}
