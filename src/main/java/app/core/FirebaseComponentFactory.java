/*
 * Component factory that creates its component by delegating to the factory of a registrar's first
 * component, passing the given container through. Kind 0 uses the transport registrar, and any
 * other value uses the installations registrar.
 */
package app.core;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

public final class FirebaseComponentFactory implements ComponentFactory {
    // Selects which registrar builds the component
    public final int kind;

    public FirebaseComponentFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                // A new registrar is built on every call, and only its first declared component is
                // used.
                return new TransportRegistrar().getComponents().get(0).getFactory().create(componentContainer);
            default:
                return new FirebaseInstallationsRegistrar().getComponents().get(0).getFactory().create(componentContainer);
        }
    }
}
