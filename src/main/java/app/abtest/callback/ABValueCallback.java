/*
 * Callback that receives the selected AB value info, declared non-null.
 */
package app.abtest.callback;

import androidx.annotation.NonNull;

import com.ixtafen.lib.config.abtest.info.ABValueInfo;

public interface ABValueCallback {
	void onValueSelected(@NonNull ABValueInfo info);
}
