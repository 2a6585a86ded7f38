/*
 * Parses an XML resource into an XmlDocument once per resource id, using the caller's map as the
 * cache.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;

public final class XmlCache {

    public static XmlDocument getOrLoadXml(final HashMap<Integer, XmlDocument> cache, final Context applicationContext, int xmlResId) {
        // A cached entry is returned without touching the resources again.
        if (cache.containsKey(xmlResId))
            return cache.get(xmlResId);

        var xml = applicationContext.getResources().getXml(xmlResId);
        var doc = new XmlDocument(xml);
        cache.put(xmlResId, doc);
        return doc;
    }
}
