package zenvefen.airspace;

import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * An arc of an airspace's outline: kreisbogen holds its centre, start point and end point.
 */
public class JAirspaceArc {

    /**
     * Order matters: AddArc takes index 0 as the centre, 1 as the start and 2 as the end.
     */
    public GeoPosition[] kreisbogen = new GeoPosition[3];
    public boolean uhrzeigersinn = true;
    public double radius = 0;
    public double angle_start = 0;
    public double angle_end = 0;
}
