// Stands in for the data binding runtime (see stubs/databinding/README.txt).
package androidx.databinding;

/** The binding adapters' instance holder a binding is made with; the app's bindings need none. */
public interface DataBindingComponent {
}
