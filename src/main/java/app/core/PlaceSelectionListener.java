/*
 * Map feature click handler that turns a clicked feature into a location and passes it to the
 * selection callback. It first tries the resolver's direct location, then its fallback location.
 * Otherwise it uses the location of the feature returned by resolveFeature.
 */
package app.core;

import de.talnolor.maps.component.MapComponent;

public final class PlaceSelectionListener
    implements MapComponent.OnFeatureClickListener
{
    public final FeatureLocationResolver source;
    public final LocationSelection.Callback listener;

    public PlaceSelectionListener(FeatureLocationResolver source, SelectionCallback listener)
    {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public final void onFeatureClick(MapFeature feature)
    {
        if (source.getLocation(feature) != null)
        {
            // The listener is cast to SelectionCallback, the type the constructor accepts, so the
            // cast holds for instances built through it.
            LocationSelection.Callback owner = listener;
            var location = source.getLocation(feature);
            ((SelectionCallback) owner).onLocationSelected(location);
        } else if (source.getFallbackLocation(feature) != null)
        {
            LocationSelection.Callback owner = listener;
            var location = source.getFallbackLocation(feature);
            ((SelectionCallback) owner).onLocationSelected(location);
        } else
        {
            LocationSelection.Callback owner = listener;
            FeatureLocationResolver owner1 = source;
            var location = owner1.getLocation(FeatureLocationResolver.resolveFeature(owner1, feature));
            ((SelectionCallback) owner).onLocationSelected(location);
        }
    }
}
