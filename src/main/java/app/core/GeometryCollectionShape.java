package app.core;

import com.google.maps.android.data.MultiGeometry;

import java.util.ArrayList;

public final class GeometryCollectionShape
    extends MultiGeometry
{
    public GeometryCollectionShape(ArrayList geometries)
    {
        super(geometries);
        // Set after super so it overrides any type set by MultiGeometry.
        setGeometryType("GeometryCollection");
    }
}
