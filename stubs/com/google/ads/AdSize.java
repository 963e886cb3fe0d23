// Stand-in for the ad SDK's banner sizes: only the size the app asks for.
package com.google.ads;

public enum AdSize {
	SMART_BANNER
}
