// Stand-in for Facebook Audience Network: the type every ad and callback of the service shares.
package com.facebook.ads;

public interface Ad {
}
