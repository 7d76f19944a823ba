/*
 * Gson type token keeping Map<String, ABValueInfo> generics available at runtime.
 */
package config.store;

import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AbValueInfoMapTypeToken extends TypeToken<Map<String, ABValueInfo>> {
}
