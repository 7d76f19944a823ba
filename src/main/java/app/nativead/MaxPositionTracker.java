/*
 * Finds the largest key among the items injected into the wrapped adapter.
 */
package app.nativead;

import com.ixtafen.nativead.NativeAdWrapAdapter;

public class MaxPositionTracker {
	public static final int[] ZERO = {0};


	public interface Source {

	}

	public Source source;

	public MaxPositionTracker(Source source) {
		this.source = source;
	}

	/**
	 * Casts the source to NativeAdWrapAdapter.PositionSource and scans every key, so keys 2, 5 and
	 * 9 give 9; when nothing is injected it returns -1.
	 */
	public final int maxKey() {
		int maxKey = -1;
		for (int i = 0; i < ((NativeAdWrapAdapter.PositionSource)source).adapter.injectedItems.size(); i++) {
			int key = ((NativeAdWrapAdapter.PositionSource)source).adapter.injectedItems.keyAt(i);
			maxKey = Math.max(key, maxKey);
		}
		return maxKey;
	}
}
