/*
 * Stand-in for the Google Places API (not served at any version): narrows the kinds of places suggested. The stand-in suggests
 * every kind.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
