package app.core;

import java.util.ArrayList;

public final class GeometryCollectionShape
    extends MultiShape
{
    public GeometryCollectionShape(ArrayList geometries)
    {
        super(geometries);
        // Set after super so it overrides any type set by MultiShape.
        this.type = "GeometryCollection";
    }
}
