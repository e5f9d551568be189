/*
 * An insertion-ordered map from header name to a list of values. It has a factory for the list
 * type and a lookup of the first value.
 */
package headers;

import java.util.LinkedHashMap;
import java.util.List;

import collections.TaggedList;

/**
 * Header values by lowercased name; each value list is a TaggedList that keeps the name as first
 * added.
 */
public final class HeaderMap extends LinkedHashMap<String, List<String>> {
    public List<String> newList() {
        return new TaggedList();
    }

    /** The first value stored under the name, or null. */
    public String getFirst(String name) {
        // Returns null both for a name that is absent and for a name whose list is empty.
        List<String> values = get(name);
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }
}
