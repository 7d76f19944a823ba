/*
 * Gson type token for reading a JSON object as Map<String, String>.
 */
package config.store;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class StringMapToken extends TypeToken<Map<String, String>> {
}
