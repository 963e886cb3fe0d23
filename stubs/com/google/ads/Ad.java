// Stand-in for the ad SDK's ad type, named by the AdListener callbacks.
package com.google.ads;

public interface Ad {
}
