/*
 * Stand-in for the Umeng XP app-wall SDK's data service (com.umeng.xp.controller.ExchangeDataService).
 * It keeps the slot and keywords but requests no ads, so its listener never hears of any.
 */
package com.umeng.xp.controller;

public class ExchangeDataService {

	public int autofill;

	public XpListenersCenter.InitializeListener initializeListener;

	private final String mSlotId;

	private String mKeywords;

	public ExchangeDataService(String slotId) {
		mSlotId = slotId;
	}

	public void setKeywords(String keywords) {
		mKeywords = keywords;
	}
}
