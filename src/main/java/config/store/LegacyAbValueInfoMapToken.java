/*
 * Gson type token for maps of String to the ABValueInfoOld type.
 */
package config.store;

import com.ixtafen.lib.config.abtest.info.ABValueInfoOld;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class LegacyAbValueInfoMapToken extends TypeToken<Map<String, ABValueInfoOld>> {
}
