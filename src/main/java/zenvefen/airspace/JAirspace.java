package zenvefen.airspace;

import java.util.ArrayList;

import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * One OpenAir airspace: a circle (center and radius) or an outline of DP points in which each
 * (1000, 1000) entry stands for the next arc of arclist.
 */
public class JAirspace {

    /** The earth's radius in nautical miles, the unit of OpenAir's radii. */
    static final double EARTH_RADIUS = 3440.065;
    /** Degrees between two points of a drawn circle or arc. */
    static final double STEP = 5;

    public String AirspaceClass = "";
    public String Name = "";
    public String Floor = "";
    public String Ceiling = "";
    public ArrayList<GeoPosition> pointlist = new ArrayList<GeoPosition>();
    public ArrayList<JAirspaceArc> arclist = new ArrayList<JAirspaceArc>();
    public GeoPosition center = null;
    public double radius = 0;
    public GeoPosition drawcenter = null;
    public ArrayList<GeoPosition> polyline = new ArrayList<GeoPosition>();

    /**
     * The point at that bearing (degrees clockwise from north) and distance (nautical miles) from
     * center, on a sphere.
     */
    public static GeoPosition CalcGeoPosition(GeoPosition center, double angle, double radius) {
        // d is the angular distance in radians: 60 NM gives about 0.01744.
        double lat1 = Math.toRadians(center.getLatitude());
        double lon1 = Math.toRadians(center.getLongitude());
        double bearing = Math.toRadians(angle);
        double d = radius / EARTH_RADIUS;
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(bearing));
        double lon2 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(d) * Math.cos(lat1), Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new GeoPosition(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    static double Bearing(GeoPosition from, GeoPosition to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dlon = Math.toRadians(to.getLongitude() - from.getLongitude());
        return Math.toDegrees(Math.atan2(Math.sin(dlon) * Math.cos(lat2), Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dlon)));
    }

    static double Distance(GeoPosition from, GeoPosition to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dlon = Math.toRadians(to.getLongitude() - from.getLongitude());
        // min(1, ...) stops rounding from pushing the cosine above 1, where acos gives NaN, e.g.
        // for equal points.
        return EARTH_RADIUS * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dlon)));
    }

    /**
     * -1 for an empty airspace; otherwise sets drawcenter, a circle's centre or the centre of the
     * outline's points, and returns 0.
     */
    public int CalcDrawValues() {
        if (pointlist.isEmpty() && center == null) {
            return -1;
        }
        if (pointlist.isEmpty()) {
            drawcenter = center;
            return 0;
        }
        ArrayList<GeoPosition> outline = Outline();
        double latitude = 0;
        double longitude = 0;
        for (GeoPosition gp : outline) {
            // Each term is divided as it is added, so the centre is the plain mean of the
            // outline's points, arc points included.
            latitude += gp.getLatitude() / outline.size();
            longitude += gp.getLongitude() / outline.size();
        }
        drawcenter = new GeoPosition(latitude, longitude);
        return 0;
    }

    public void Create_Polyline() {
        polyline = Outline();
    }

    ArrayList<GeoPosition> Outline() {
        ArrayList<GeoPosition> points = new ArrayList<GeoPosition>();
        // Drawn as a circle only when there are no points. If both are set, the points win.
        if (center != null && pointlist.isEmpty()) {
            // 72 points at 5° steps. drawPolygon closes the last one, at 355°, back to 0°.
            for (double a = 0; a < 360; a += STEP) {
                points.add(CalcGeoPosition(center, a, radius));
            }
            return points;
        }
        int arc = 0;
        for (GeoPosition gp : pointlist) {
            // Markers consume arcs in order, so arclist needs at least as many entries as there
            // are markers.
            if (gp.getLatitude() == 1000 && gp.getLongitude() == 1000) {
                AddArc(points, arclist.get(arc++));
            } else {
                points.add(gp);
            }
        }
        return points;
    }

    /**
     * The arc from its start point to its end point, clockwise or not as uhrzeigersinn says.
     */
    static void AddArc(ArrayList<GeoPosition> points, JAirspaceArc arc) {
        GeoPosition mitte = arc.kreisbogen[0];
        double start = Bearing(mitte, arc.kreisbogen[1]);
        // The radius is taken from the start point's distance to the centre.
        double sweep = Bearing(mitte, arc.kreisbogen[2]) - start;
        double direction = arc.uhrzeigersinn ? 1 : -1;
        // The sweep runs in the arc's direction and is folded into 0..360. Counterclockwise from
        // bearing 90 to 0 gives 90, clockwise gives 270, and start equal to end gives 0.
        sweep = ((direction * sweep) % 360 + 360) % 360;
        double distance = Distance(mitte, arc.kreisbogen[1]);
        points.add(arc.kreisbogen[1]);
        // Stops half a step short so no point lands right next to the end point. A 90° sweep adds
        // 17 points, 5° to 85°.
        for (double a = STEP; a < sweep - STEP / 2; a += STEP) {
            points.add(CalcGeoPosition(mitte, start + direction * a, distance));
        }
        points.add(arc.kreisbogen[2]);
    }
}
