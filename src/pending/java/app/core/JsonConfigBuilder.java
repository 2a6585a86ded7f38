package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Mutable builder for JsonConfig. create() copies every collection, so changes made to the builder
 * afterwards do not reach a config that was already built.
 */
public final class JsonConfigBuilder {
    public NamingPolicy namingPolicy = NamingPolicy.DEFAULT;
    public LongFormatPolicy longSerializationPolicy = LongFormatPolicy.DEFAULT;
    public NamingStrategy namingStrategy = NamingStrategy.IDENTITY;
    public final HashMap instanceCreators = new HashMap();
    public final ArrayList typeFactories = new ArrayList();
    public final ArrayList hierarchyFactories = new ArrayList();
    public String datePattern;
    public int dateStyle;
    public int timeStyle;
    public boolean serializeNulls;
    public boolean escapeHtml;
    public NumberStrategy objectToNumberStrategy;
    public NumberStrategy numberToNumberStrategy;
    public final LinkedList<ExclusionRule> exclusionStrategies;

    public JsonConfigBuilder() {
        TypeReference<?> defaultType = JsonConfig.DEFAULT_TYPE;
        this.datePattern = null;
        this.dateStyle = 2;
        this.timeStyle = 2;
        this.serializeNulls = true;
        this.escapeHtml = true;
        this.objectToNumberStrategy = NumberStrategy.DOUBLE;
        this.numberToNumberStrategy = NumberStrategy.LAZILY_PARSED_NUMBER;
        this.exclusionStrategies = new LinkedList();
    }

    public final JsonConfig create() {
        int size = this.typeFactories.size();
        // Three extra slots leave room for the date, timestamp and SQL date adapters. For example,
        // 2 type factories and 1 hierarchy factory give a capacity of 6.
        int capacity = this.hierarchyFactories.size() + size + 3;
        ArrayList factories = new ArrayList(capacity);
        factories.addAll(this.typeFactories);
        // Reversing puts the most recently added type factory first. Hierarchy factories follow,
        // also newest first.
        Collections.reverse(factories);
        ArrayList hierarchyFactories = this.hierarchyFactories;
        ArrayList reversedHierarchy = new ArrayList(hierarchyFactories);
        Collections.reverse(reversedHierarchy);
        factories.addAll(reversedHierarchy);
        String datePattern = this.datePattern;
        int dateStyle = this.dateStyle;
        int timeStyle = this.timeStyle;
        boolean sqlTypes = FeatureFlags.supportsSqlTypes;
        TypeAdapterHolder timestampAdapter = null;
        // Breaking out of this block adds no date adapters at all. Each path that falls through
        // has assigned dateAdapter.
        dateAdapters:
        {
            TypeAdapterHolder dateAdapter;
            TypeAdapterHolder sqlDateAdapter;
            // A pattern made only of whitespace counts as no pattern and falls back to the style
            // branch.
            if (datePattern != null && !datePattern.trim().isEmpty()) {
                Converter.TargetType dateType = Converter.TargetType.DATE;
                Converter converter = new Converter<>(dateType, datePattern);
                Class type = dateType.type;
                TypeAdapterHolder defaultHolder = AdapterRegistry.DEFAULT_HOLDER;
                dateAdapter = new TypeAdapterHolder(type, converter);
                // The timestamp and SQL date adapters are built only under this flag. The same
                // flag guards adding them below, so their null values are never added.
                if (sqlTypes) {
                    Converter.TargetType timestampType = FeatureFlags.sqlTimestampFactory;
                    Converter timestampConverter = new Converter<>(timestampType, datePattern);
                    Class timestampClass = timestampType.type;
                    timestampAdapter = new TypeAdapterHolder(timestampClass, timestampConverter);
                    Converter.TargetType sqlDateType = FeatureFlags.sqlDateFactory;
                    Converter sqlDateConverter = new Converter<>(sqlDateType, datePattern);
                    Class sqlDateClass = sqlDateType.type;
                    sqlDateAdapter = new TypeAdapterHolder(sqlDateClass, sqlDateConverter);
                } else {
                    sqlDateAdapter = null;
                }
            } else {
                // Without a pattern, date adapters are only added when both styles are set
                if (dateStyle == 2 || timeStyle == 2) {
                    break dateAdapters;
                }
                Converter.TargetType dateType = Converter.TargetType.DATE;
                Converter converter = new Converter<>(dateType, dateStyle, timeStyle);
                Class type = dateType.type;
                TypeAdapterHolder defaultHolder = AdapterRegistry.DEFAULT_HOLDER;
                dateAdapter = new TypeAdapterHolder(type, converter);
                if (sqlTypes) {
                    Converter.TargetType timestampType = FeatureFlags.sqlTimestampFactory;
                    Converter timestampConverter = new Converter<>(timestampType, dateStyle, timeStyle);
                    Class timestampClass = timestampType.type;
                    timestampAdapter = new TypeAdapterHolder(timestampClass, timestampConverter);
                    Converter.TargetType sqlDateType = FeatureFlags.sqlDateFactory;
                    Converter sqlDateConverter = new Converter<>(sqlDateType, dateStyle, timeStyle);
                    Class sqlDateClass = sqlDateType.type;
                    sqlDateAdapter = new TypeAdapterHolder(sqlDateClass, sqlDateConverter);
                } else {
                    sqlDateAdapter = null;
                }
            }
            factories.add(dateAdapter);
            if (sqlTypes) {
                factories.add(timestampAdapter);
                factories.add(sqlDateAdapter);
            }
        }
        Object defaultType = JsonConfig.DEFAULT_TYPE;
        NamingPolicy namingPolicy = this.namingPolicy;
        NamingStrategy namingStrategy = this.namingStrategy;
        HashMap instanceCreators = this.instanceCreators;
        // The snapshot copies are handed to JsonConfig. The merged factories list is passed
        // separately, with the date adapters already appended.
        HashMap instanceCreatorsCopy = new HashMap(instanceCreators);
        boolean serializeNulls = this.serializeNulls;
        boolean escapeHtml = this.escapeHtml;
        LongFormatPolicy longFormat = this.longSerializationPolicy;
        ArrayList typeFactories = this.typeFactories;
        ArrayList typeFactoriesCopy = new ArrayList(typeFactories);
        ArrayList hierarchy = this.hierarchyFactories;
        ArrayList hierarchyCopy = new ArrayList(hierarchy);
        NumberStrategy objectToNumberStrategy = this.objectToNumberStrategy;
        NumberStrategy numberToNumberStrategy = this.numberToNumberStrategy;
        LinkedList<ExclusionRule> exclusionStrategies = this.exclusionStrategies;
        ArrayList exclusionStrategiesCopy = new ArrayList(exclusionStrategies);
        return new JsonConfig(namingPolicy, namingStrategy, instanceCreatorsCopy, serializeNulls, escapeHtml, longFormat, typeFactoriesCopy, hierarchyCopy, factories, objectToNumberStrategy, numberToNumberStrategy, exclusionStrategiesCopy);
    }
}
