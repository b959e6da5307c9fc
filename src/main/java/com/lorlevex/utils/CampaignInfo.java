/*
 * Immutable holder of the count BadgeLoadTask parses; null info stands for unknown.
 */
package com.lorlevex.utils;

/**
 * What the ad server says of the host app's campaigns.
 */
public class CampaignInfo {

	private final int count;

	public CampaignInfo(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
