/*
 * Mutable holder for an ordered list of key/value parameters, where a parameter's value may be
 * null.
 */
package app.abtest.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ParameterList {
    public final List<Parameter> parameters = new ArrayList<>();

    public static class Parameter {
        public String key;
        @Nullable
        public String value;
    }
}
