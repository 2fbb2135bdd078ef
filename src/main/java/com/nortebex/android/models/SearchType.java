/*
 * Enumerates the two search kinds: DESTINATION and LOCATION.
 */
package com.nortebex.android.models;

public enum SearchType {
	DESTINATION,
	LOCATION;
}
