// Stand-in for the Google Mobile Ads SDK, which the registries we reach don't serve and which is not
// rebuilt here: only the members that Info and KpInfo call. A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
