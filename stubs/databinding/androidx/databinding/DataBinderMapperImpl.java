// Stands in for the data binding runtime (see stubs/databinding/README.txt): the app-level mapper the
// data binding compiler makes, merging the mappers of the app's modules.
package androidx.databinding;

/** The app's binder mappers: de.talnolor.android's, once it is built. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("de.talnolor.android.DataBinderMapperImpl");
    }
}
