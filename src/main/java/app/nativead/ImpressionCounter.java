/*
 * Keeps show and click tallies for each ad item in concurrent maps, along with an
 * upload-in-progress flag and the host package name, which is read once from the context.
 */
package app.nativead;

import android.content.Context;

import com.ixtafen.nativead.AdImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImpressionCounter implements AdImageView.ShowClickCallback {
	public Map<AdConfigParser.AdAppItem, Integer> showCounts = new ConcurrentHashMap<>();
	public Map<AdConfigParser.AdAppItem, Integer> clickCounts = new ConcurrentHashMap<>();

	public AtomicBoolean uploading = new AtomicBoolean();
	public String packageName;

	public ImpressionCounter(Context context) {
		packageName = context.getPackageName();
	}

	/**
	 * Adds each source count onto the destination and treats a missing destination key as zero;
	 * for example, dst {A:2} merged with src {A:3, B:1} becomes {A:5, B:1}.
	 */
	public final void mergeCounts(Map<AdConfigParser.AdAppItem, Integer> dst,
							 Map<AdConfigParser.AdAppItem, Integer> src) {
		for (AdConfigParser.AdAppItem key : src.keySet()) {
			int num = 0;
			if (dst.containsKey(key)) {
				num = dst.get(key);
			}
			dst.put(key, src.get(key) + num);
		}
	}

}
