package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A tracker together with its mapping file: the app tracks screens and events under its own names
 * and params, the mapping says what this tracker receives instead. Only mapped names are passed on.
 * <p/>
 * Mapping file (any root element):
 * <pre>
 * &lt;session name="app-start"/&gt;
 * &lt;screen id="tripplanner" name="Planner"/&gt;                  screen "tripplanner" becomes "Planner"
 * &lt;event id="push-subscribe" key="add" name="alert_add"&gt;      event with key "add"
 *     &lt;param id="type" name="alert_type"/&gt;                       param "type" renamed
 *     &lt;param name="source" value="app"/&gt;                         constant param
 * &lt;/event&gt;
 * &lt;event id="*" name="app_{id}"/&gt;                              every other event, {id} is its name
 * &lt;screen tab="trm" id="*"/&gt;                                  screens tracked from outside (tab "trm")
 * </pre>
 * A missing name keeps the app's name. Without &lt;param&gt; children all params pass unchanged, with
 * them only the listed ones. An element with a key matches only that key; one without a key matches
 * any key. Elements with a tab match only the external calls of that tab.
 */
public abstract class ConfiguredTracker {

    private static final String ANY = "*";

    @NonNull
    private final XmlDocument mapping;

    protected ConfiguredTracker(@NonNull XmlDocument mapping) {
        this.mapping = mapping;
    }

    /** Starts the tracker's session, named by the mapping's &lt;session&gt; element ("session" if none). */
    public final void startSession() {
        List<XmlDocument.Element> sessions = mapping.getRoot().getChildren("session");
        if (sessions.isEmpty()) {
            onSessionStart(new TrackingEntry("session"));
        } else {
            onSessionStart(map(sessions.get(0), "session", Collections.<String, String>emptyMap()));
        }
    }

    public final void endSession() {
        onSessionEnd();
    }

    /** Tracks the app's event; key picks a keyed mapping and may be null. */
    public final void trackEvent(@NonNull String event, @Nullable String key, @NonNull Map<String, String> params) {
        TrackingEntry entry = lookup("event", null, event, key, params);
        if (entry != null) {
            onEvent(entry);
        }
    }

    public final void trackScreen(@Nullable Activity activity, @Nullable String screen, @NonNull Map<String, String> params) {
        TrackingEntry entry = lookup("screen", null, screen == null ? "" : screen, null, params);
        if (entry != null) {
            onScreen(activity, entry);
        }
    }

    /** An event tracked from outside the app's own code (for example the TRM part), under a tab. */
    public final void trackExternalEvent(@NonNull String tabId, @NonNull String event, @NonNull Map<String, String> options) {
        TrackingEntry entry = lookup("event", tabId, event, null, options);
        if (entry != null) {
            onEvent(entry);
        }
    }

    public final void trackExternalScreen(@Nullable Activity activity, @NonNull String tabId, @NonNull String screen,
                                          @NonNull Map<String, String> options) {
        TrackingEntry entry = lookup("screen", tabId, screen, null, options);
        if (entry != null) {
            onScreen(activity, entry);
        }
    }

    protected abstract void onSessionStart(@NonNull TrackingEntry session);

    protected abstract void onSessionEnd();

    protected abstract void onEvent(@NonNull TrackingEntry event);

    protected abstract void onScreen(@Nullable Activity activity, @NonNull TrackingEntry screen);

    /**
     * The mapped entry for the first matching element: exact id before "*", and among those a
     * matching key before no key. Null when nothing matches.
     */
    @Nullable
    private TrackingEntry lookup(String type, @Nullable String tab, String id, @Nullable String key,
                                 Map<String, String> params) {
        XmlDocument.Element best = null;
        int bestScore = -1;
        for (XmlDocument.Element element : mapping.getRoot().getChildren(type)) {
            String elementTab = element.getAttribute("tab");
            if (tab == null ? elementTab != null : !tab.equals(elementTab)) {
                continue;
            }
            String elementId = element.getAttribute("id");
            boolean exact = id.equals(elementId);
            if (!exact && !ANY.equals(elementId)) {
                continue;
            }
            String elementKey = element.getAttribute("key");
            if (elementKey != null && !elementKey.equals(key)) {
                continue;
            }
            int score = (exact ? 2 : 0) + (elementKey != null ? 1 : 0);
            if (score > bestScore) {
                best = element;
                bestScore = score;
            }
        }
        return best == null ? null : map(best, id, params);
    }

    private static TrackingEntry map(XmlDocument.Element element, String id, Map<String, String> params) {
        String name = element.getAttribute("name");
        name = name == null ? id : name.replace("{id}", id);
        List<XmlDocument.Element> paramElements = element.getChildren("param");
        List<TrackingParam> mapped = new ArrayList<>();
        if (paramElements.isEmpty()) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                mapped.add(new TrackingParam(e.getKey(), e.getValue()));
            }
        } else {
            for (XmlDocument.Element p : paramElements) {
                String paramId = p.getAttribute("id");
                String paramName = p.getAttribute("name");
                if (paramName == null) {
                    paramName = paramId;
                }
                if (paramName == null) {
                    continue;
                }
                String constant = p.getAttribute("value");
                if (constant != null) {
                    mapped.add(new TrackingParam(paramName, constant));
                } else if (paramId != null && params.containsKey(paramId)) {
                    mapped.add(new TrackingParam(paramName, params.get(paramId)));
                }
            }
        }
        return new TrackingEntry(name, mapped);
    }
}
