// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): any ad.
package com.facebook.ads;

public interface Ad {
}
