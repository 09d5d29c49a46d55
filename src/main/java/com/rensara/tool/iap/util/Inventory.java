package com.rensara.tool.iap.util;

import java.util.ArrayList;
import java.util.List;

/**
 * What an inventory query found: the details of the products asked for and the verified purchases.
 */
public class Inventory {
	final List<SkuDetails> mSkuDetails = new ArrayList<SkuDetails>();
	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(mSkuDetails);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
