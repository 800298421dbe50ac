package app.ads;

final class NameFilter {
	NameFilter(ActivityCallbacks callbacks, ActivityCallbacks otherCallbacks) {
	}

	// Accepts every name; the comparisons do not affect the result.
	public final boolean accept(String name) {
		// A null name throws NullPointerException here instead of being accepted.
		if (!name.equals("onActivityResult")) {
			name.equals("equals");
		}

		return true;
	}
}
