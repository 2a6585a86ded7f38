/*
 * Collects Gson settings in public fields and turns them into a Gson in create(). create merges
 * the type-adapter factories, the hierarchy factories and any date adapters into one ordered list.
 * It then replays that list and the other settings into a GsonBuilder, so the resulting Gson
 * consults them in the same order. Each call builds new lists from the current field values, so
 * create can run again after the fields change.
 */
package app.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.ReflectionAccessFilter;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;
import com.google.gson.internal.sql.SqlTypesSupport;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class JsonConfigBuilder {
    public Excluder namingPolicy = Excluder.DEFAULT;
    public LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
    public FieldNamingPolicy namingStrategy = FieldNamingPolicy.IDENTITY;
    /**
     * Maps a Type to the adapter or instance creator that create passes to registerTypeAdapter
     * under that key.
     */
    public final HashMap instanceCreators = new HashMap();
    /**
     * Kept in registration order; create reverses the list, so the factory added last is consulted
     * first.
     */
    public final ArrayList typeFactories = new ArrayList();
    /**
     * Also reversed by create and placed after all type factories, so an exact-type factory that
     * handles a type is consulted before any hierarchy factory.
     */
    public final ArrayList hierarchyFactories = new ArrayList();
    /**
     * When non-null and not blank, this pattern takes precedence over dateStyle and timeStyle.
     */
    public String datePattern;
    public int dateStyle;
    public int timeStyle;
    public boolean serializeNulls;
    public boolean escapeHtml;
    public ToNumberPolicy objectToNumberStrategy;
    public ToNumberPolicy numberToNumberStrategy;
    /**
     * Reflection access filters in priority order, with the first checked first; create keeps this
     * order in the Gson.
     */
    public final LinkedList<ReflectionAccessFilter> exclusionStrategies;

    public JsonConfigBuilder() {
        TypeToken<?> defaultType = TypeToken.get(Object.class);
        this.datePattern = null;
        // 2 is the java.text.DateFormat DEFAULT style, which create treats as unset.
        this.dateStyle = 2;
        this.timeStyle = 2;
        this.serializeNulls = false;
        this.escapeHtml = true;
        this.objectToNumberStrategy = ToNumberPolicy.DOUBLE;
        this.numberToNumberStrategy = ToNumberPolicy.LAZILY_PARSED_NUMBER;
        this.exclusionStrategies = new LinkedList();
    }

    public final Gson create() {
        int size = this.typeFactories.size();
        int capacity = this.hierarchyFactories.size() + size + 3;
        ArrayList factories = new ArrayList(capacity);
        factories.addAll(this.typeFactories);
        // Worked order: type factories [A, B], hierarchy factories [H1, H2] and a date pattern
        // give [B, A, H2, H1, D], so later registrations are tried first and date adapters last.
        Collections.reverse(factories);
        ArrayList hierarchyFactories = this.hierarchyFactories;
        ArrayList reversedHierarchy = new ArrayList(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        factories.addAll(reversedHierarchy);
        String datePattern = this.datePattern;
        int dateStyle = this.dateStyle;
        int timeStyle = this.timeStyle;
        boolean sqlTypes = SqlTypesSupport.SUPPORTS_SQL_TYPES;
        TypeAdapterFactory timestampAdapter = null;
        dateAdapters:
        {
            TypeAdapterFactory dateAdapter;
            TypeAdapterFactory sqlDateAdapter;
            // A blank pattern such as "  " counts as no pattern and falls through to the style
            // branch.
            if (datePattern != null && !datePattern.trim().isEmpty()) {
                DefaultDateTypeAdapter.DateType<?> dateType = DefaultDateTypeAdapter.DateType.DATE;
                dateAdapter = dateType.createAdapterFactory(datePattern);
                // The SQL Timestamp and Date adapters are made only when java.sql types are
                // available; otherwise only the java.util.Date adapter is added.
                if (sqlTypes) {
                    DefaultDateTypeAdapter.DateType<?> timestampType = SqlTypesSupport.TIMESTAMP_DATE_TYPE;
                    timestampAdapter = timestampType.createAdapterFactory(datePattern);
                    DefaultDateTypeAdapter.DateType<?> sqlDateType = SqlTypesSupport.DATE_DATE_TYPE;
                    sqlDateAdapter = sqlDateType.createAdapterFactory(datePattern);
                } else {
                    sqlDateAdapter = null;
                }
            } else {
                // Without a pattern, date adapters are only added when both styles are set
                if (dateStyle == 2 || timeStyle == 2) {
                    // For example, dateStyle 3 with timeStyle 2 leaves the labelled block, so no
                    // date adapter enters the list.
                    break dateAdapters;
                }
                DefaultDateTypeAdapter.DateType<?> dateType = DefaultDateTypeAdapter.DateType.DATE;
                dateAdapter = dateType.createAdapterFactory(dateStyle, timeStyle);
                if (sqlTypes) {
                    DefaultDateTypeAdapter.DateType<?> timestampType = SqlTypesSupport.TIMESTAMP_DATE_TYPE;
                    timestampAdapter = timestampType.createAdapterFactory(dateStyle, timeStyle);
                    DefaultDateTypeAdapter.DateType<?> sqlDateType = SqlTypesSupport.DATE_DATE_TYPE;
                    sqlDateAdapter = sqlDateType.createAdapterFactory(dateStyle, timeStyle);
                } else {
                    sqlDateAdapter = null;
                }
            }
            // dateAdapter is set on both paths that reach here; the timestamp and SQL date
            // adapters follow it only with SQL type support.
            factories.add(dateAdapter);
            if (sqlTypes) {
                factories.add(timestampAdapter);
                factories.add(sqlDateAdapter);
            }
        }
        Object defaultType = TypeToken.get(Object.class);
        Excluder namingPolicy = this.namingPolicy;
        FieldNamingPolicy namingStrategy = this.namingStrategy;
        HashMap instanceCreators = this.instanceCreators;
        HashMap instanceCreatorsCopy = new HashMap(instanceCreators);
        boolean serializeNulls = this.serializeNulls;
        boolean escapeHtml = this.escapeHtml;
        LongSerializationPolicy longFormat = this.longSerializationPolicy;
        ArrayList typeFactories = this.typeFactories;
        ArrayList typeFactoriesCopy = new ArrayList(typeFactories);
        ArrayList hierarchy = this.hierarchyFactories;
        ArrayList hierarchyCopy = new ArrayList(hierarchy);
        ToNumberPolicy objectToNumberStrategy = this.objectToNumberStrategy;
        ToNumberPolicy numberToNumberStrategy = this.numberToNumberStrategy;
        LinkedList<ReflectionAccessFilter> exclusionStrategies = this.exclusionStrategies;
        ArrayList exclusionStrategiesCopy = new ArrayList(exclusionStrategies);
        // Gson's constructor is not public, so a GsonBuilder is handed the same parts. Its create()
        // reverses the factories it was given and, having no date settings, adds no date adapters,
        // so the merged list goes in last first and comes out in the order built above. A
        // GsonBuilder takes no Excluder: it keeps Excluder.DEFAULT, the namingPolicy default.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setFieldNamingPolicy(namingStrategy)
                .setLongSerializationPolicy(longFormat)
                .setObjectToNumberStrategy(objectToNumberStrategy)
                .setNumberToNumberStrategy(numberToNumberStrategy);
        // Each entry is registered under its Type key. GsonBuilder files the value as an instance
        // creator, serializer, deserializer or TypeAdapter according to its class.
        for (Object entry : instanceCreatorsCopy.entrySet()) {
            gsonBuilder.registerTypeAdapter((Type) ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
        }
        if (serializeNulls) {
            gsonBuilder.serializeNulls();
        }
        if (!escapeHtml) {
            gsonBuilder.disableHtmlEscaping();
        }
        // Trace with the merged list [B, A, H2, H1, D]: the calls register D, H1, H2, A and then
        // B, and GsonBuilder.create reverses this back to [B, A, H2, H1, D].
        for (int i = factories.size() - 1; i >= 0; i--) {
            gsonBuilder.registerTypeAdapterFactory((TypeAdapterFactory) factories.get(i));
        }
        // Each filter is put first, so they too go in last first.
        for (int i = exclusionStrategiesCopy.size() - 1; i >= 0; i--) {
            // With [F1, F2], F2 is added first and F1 then goes in front of it, leaving [F1, F2].
            gsonBuilder.addReflectionAccessFilter((ReflectionAccessFilter) exclusionStrategiesCopy.get(i));
        }
        // A fresh Gson is built on each call; the builder's fields are left as they are.
        return gsonBuilder.create();
    }
}
