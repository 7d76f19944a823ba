/*
 * Gson type token for parsing a String-to-ABValueInfo map despite erasure.
 */
package config.store;

import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AbValueInfoMapToken extends TypeToken<Map<String, ABValueInfo>> {
}
