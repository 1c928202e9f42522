// Stand-in for the Places SDK's AutocompleteFilter (play-services-places), which no registry here serves.
package com.google.android.gms.location.places;

import java.util.List;

/**
 * The place-type filter of an autocomplete query, with the field names its parcel creator f_2
 * reads and writes: a is the version written under id 1000, c the place types, and a() tells
 * whether only the listed types are kept.
 */
public class AutocompleteFilter {

	final int a;
	private final boolean restrictToTypes;
	final List<Integer> c;

	AutocompleteFilter(int version, boolean restrictToTypes, List<Integer> placeTypes) {
		this.a = version;
		this.restrictToTypes = restrictToTypes;
		this.c = placeTypes;
	}

	public boolean a() {
		return restrictToTypes;
	}
}
