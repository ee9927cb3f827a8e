/*
 * Loads airspace outlines from OpenAir text files into one shared list. ScanDir passes each file
 * in one directory that ends in ".openair.txt" to Import. Import reads the file line by line,
 * appends a JAirspace for each AC record and fills the most recent one from the records after it,
 * turning coordinates into positions with GPFromString. After reading, it computes draw values and
 * polylines, drops airspaces reported empty, and on an exception removes the airspaces added by
 * that call, so earlier files stay loaded.
 */
package zenvefen.airspace;

import zenvefen.JCommon;
import zenvefen.JLogger;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.jdesktop.swingx.mapviewer.GeoPosition;

public class JAirspaceArray {

    /**
     * Grows across Import calls; each file appends to what earlier files left.
     */
    public ArrayList<JAirspace> list = new ArrayList<JAirspace>();

    public JAirspaceArray() {
        list.clear();
    }

    /**
     * Subdirectories are skipped, and the suffix test ignores case, so "Alps.OpenAir.TXT" matches.
     * If listFiles returns null, as for a missing directory, nothing is imported.
     */
    public void ScanDir(String pfad) {
        JLogger.log.info("Searching for *.openair.txt files in: " + pfad);
        File dir = new File(pfad);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory() == false) {
                    if (files[i].getAbsolutePath().toLowerCase().endsWith(".openair.txt")) {
                        JLogger.log.info("Import: '" + files[i].getName() + "'");
                        Import(files[i].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Parses "deg:min[:sec] N|S deg:min[:sec] E|W" after removing spaces and lowercasing. Example:
     * "48:30:00 N 011:15:30 E" becomes "48:30:00n011:15:30e", giving latitude 48 + 30/60 + 0/3600
     * = 48.5 and longitude 11 + 15/60 + 30/3600 = 11.258333. A parse failure, such as degrees
     * without a colon or a missing hemisphere letter, is logged and yields (0, 0), which callers
     * cannot tell from a real position.
     */
    public GeoPosition GPFromString(String s) {
        String original = s;
        try {
            s = s.replace(" ", "");
            s = s.toLowerCase();
            String s_lat;
            String s_lon;
            int latvorzeichen = 1;
            // Without an "n" the latitude is taken as southern and the text is split at "s"; what
            // follows the letter is the longitude part.
            if (s.indexOf("n") < 0) {
                latvorzeichen = -1;
                s_lat = s.substring(0, s.indexOf("s"));
                s_lon = s.substring(s.indexOf("s") + 1, s.length());
            } else {
                s_lat = s.substring(0, s.indexOf("n"));
                s_lon = s.substring(s.indexOf("n") + 1, s.length());
            }
            // Degrees are the text before the first colon; minutes may carry decimals, so
            // "48:30.5" gives 48 + 30.5/60.
            double latitude = Double.valueOf(s_lat.substring(0, s_lat.indexOf(":")));

            s_lat = s_lat.substring(s_lat.indexOf(":") + 1);

            // If there are no seconds:
            if (s_lat.indexOf(":") < 0) {
                latitude = latitude + Double.valueOf(s_lat) / 60;
            } else {
                latitude = latitude + Double.valueOf(s_lat.substring(0, s_lat.indexOf(":"))) / 60;
                s_lat = s_lat.substring(s_lat.indexOf(":") + 1);
                latitude = latitude + Double.valueOf(s_lat) / 3600;
            }

            int lonvorzeichen = 1;
            if (s_lon.indexOf("e") < 0) {
                lonvorzeichen = -1;
                // Text after the longitude hemisphere letter is discarded; "012:00w" gives -12.0.
                s_lon = s_lon.substring(0, s_lon.indexOf("w"));
            } else {
                s_lon = s_lon.substring(0, s_lon.indexOf("e"));
            }

            double longitude = Double.valueOf(s_lon.substring(0, s_lon.indexOf(":")));
            s_lon = s_lon.substring(s_lon.indexOf(":") + 1);

            // If there are no seconds:
            if (s_lon.indexOf(":") < 0) {
                longitude = longitude + Double.valueOf(s_lon) / 60;
            } else {
                longitude = longitude + Double.valueOf(s_lon.substring(0, s_lon.indexOf(":"))) / 60;
                s_lon = s_lon.substring(s_lon.indexOf(":") + 1);
                longitude = longitude + Double.valueOf(s_lon) / 3600;
            }

            return new GeoPosition(latvorzeichen * latitude, lonvorzeichen * longitude);

        } catch (Exception ex) {
            JLogger.log.error("### Error in reading AirSpace-GeoPosition. Wrong format: " + original);

            return new GeoPosition(0, 0);
        }
    }

    public void Import(String filename) {
        String encoding = JCommon.DetectCharSet(filename);

        String line = "";
        // (1000, 1000) is a sentinel for "no V X= center seen yet"; it lies outside valid
        // latitudes, and the checks below compare latitude with 1000.
        GeoPosition arc_center = new GeoPosition(1000, 1000);
        // Airspaces before this index come from earlier files and survive a failure in this one.
        int firstairspace = list.size();
        try {
            TFile file = new TFile(filename);
            TFileInputStream ins = new TFileInputStream(file);
            try {
                InputStreamReader reader = new InputStreamReader(ins, encoding);
                try {
                    BufferedReader in = new BufferedReader(reader);
                    try {
                        if (!file.exists()) {
                            throw new Exception("Missing File");
                        }
                        if (!file.isFile()) {
                            throw new Exception("This is not a file");
                        }
                        if (!file.canRead()) {
                            throw new Exception("Could not read file");
                        }                
                        // Set by a V D= record so the following DB or DA fills the arc that record
                        // created instead of adding another.
                        Boolean kreisbogenangelegt = false;
                        while ((line = in.readLine()) != null) {
                            // Lines of two characters or fewer are skipped. Records are matched on
                            // their first two characters and the value starts at index 3, after
                            // the separating space, so "AC D" gives class "D".
                            if (line.length() > 2) {
                                if (line.substring(0, 2).equals("AC")) {
                                    list.add(new JAirspace());
                                    list.get(list.size() - 1).AirspaceClass = line.substring(3);
                                    // Resets the center for each new airspace so a V X= from the
                                    // previous airspace is not reused.
                                    arc_center = new GeoPosition(1000, 1000);

                                }
                                if (line.substring(0, 2).equals("AN")) {
                                    // This and the records below write to the last airspace in the
                                    // list, normally the one opened by the latest AC line.
                                    list.get(list.size() - 1).Name = line.substring(3);
                                }

                                if (line.substring(0, 2).equals("AL")) {
                                    list.get(list.size() - 1).Floor = line.substring(3);
                                }
                                if (line.substring(0, 2).equals("AH")) {
                                    list.get(list.size() - 1).Ceiling = line.substring(3);
                                }

                                if (line.substring(0, 2).equals("DP")) {
                                    GeoPosition gp = GPFromString(line.substring(3));
                                    list.get(list.size() - 1).pointlist.add(gp);
                                }
                                if (line.length() > 4) {
                                    if (line.substring(0, 4).equals("V X=")) {
                                        // "V X=" is four characters, so the coordinate starts at
                                        // index 4.
                                        arc_center = GPFromString(line.substring(4));
                                    }
                                }
                                if (line.substring(0, 2).equals("DC")) {
                                    // A missing center is only logged; parsing goes on and the
                                    // sentinel position is stored.
                                    if (arc_center.getLatitude() == 1000) {
                                        JLogger.log.error("V X=n is missing for airspace: " + list.get(list.size() - 1).Name);
                                    }

                                    list.get(list.size() - 1).center = arc_center;
                                    // A DC record makes the airspace a circle around the current
                                    // center, with the number after "DC " as radius.
                                    list.get(list.size() - 1).radius = Double.valueOf(line.substring(3));
                                }
                                if (line.length() > 4) {
                                    // V D=+
                                    if (line.substring(0, 4).equals("V D=")) {
                                        list.get(list.size() - 1).arclist.add(new JAirspaceArc());
                                        kreisbogenangelegt = true;
                                        // Index 4 holds the direction sign; only "-" changes the
                                        // arc, clearing uhrzeigersinn, while any other sign keeps
                                        // the value JAirspaceArc starts with.
                                        if (line.substring(4, 5).equals("-")) {
                                            list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).uhrzeigersinn = false;
                                        }
                                    }
                                }
                                if (line.substring(0, 2).equals("DB")) {
                                    if (kreisbogenangelegt == false) {
                                        list.get(list.size() - 1).arclist.add(new JAirspaceArc());
                                    }
                                    // The two coordinates are split at the first comma, so "DB
                                    // 48:00N 011:00E,48:10N 011:10E" gives the start and end of
                                    // the arc.
                                    GeoPosition gp = GPFromString(line.substring(3, line.indexOf(',')));
                                    GeoPosition gp1 = GPFromString(line.substring((line.indexOf(',') + 1)));

                                    if (arc_center.getLatitude() == 1000) {
                                        JLogger.log.error("V X=n is missing for airspace: " + list.get(list.size() - 1).Name);
                                    }

                                    // kreisbogen holds center, start and end in slots 0, 1 and 2.
                                    // Clearing center stops the airspace being treated as a
                                    // circle, and a (1000, 1000) placeholder is appended to
                                    // pointlist in the arc's place in the point order.
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).kreisbogen[0] = arc_center;
                                    list.get(list.size() - 1).center = null;
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).kreisbogen[1] = gp;
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).kreisbogen[2] = gp1;
                                    list.get(list.size() - 1).pointlist.add(new GeoPosition(1000, 1000));

                                    // Cleared so a later DB or DA without its own V D= gets a
                                    // fresh arc.
                                    kreisbogenangelegt = false;
                                }
                                if (line.substring(0, 2).equals("DA")) {
                                    if (kreisbogenangelegt == false) {
                                        list.get(list.size() - 1).arclist.add(new JAirspaceArc());
                                    }
                                    // DA gives radius, start angle and end angle separated by
                                    // commas: "DA 5,90,180" sets radius 5 and angles 90 and 180.
                                    // The arc's endpoints are then computed from the current
                                    // center with JAirspace.CalcGeoPosition.
                                    double radius = Double.valueOf(line.substring(3, line.indexOf(',')));
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).radius = radius;
                                    String angles = line.substring((line.indexOf(',') + 1));
                                    double winkel1 = Double.valueOf(angles.substring(0, angles.indexOf(',')));
                                    double winkel2 = Double.valueOf(angles.substring((angles.indexOf(',') + 1)));
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).angle_start = winkel1;
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).angle_end = winkel2;

                                    if (arc_center.getLatitude() == 1000) {
                                        JLogger.log.error("V X=n is missing for airspace: " + list.get(list.size() - 1).Name);
                                    }

                                    // Like DB, a DA arc makes the airspace a polygon with arcs.
                                    list.get(list.size() - 1).center = null;
                                    GeoPosition gp = JAirspace.CalcGeoPosition(arc_center, winkel1, radius);
                                    GeoPosition gp1 = JAirspace.CalcGeoPosition(arc_center, winkel2, radius);

                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).kreisbogen[0] = arc_center;
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).kreisbogen[1] = gp;
                                    list.get(list.size() - 1).arclist.get(list.get(list.size() - 1).arclist.size() - 1).kreisbogen[2] = gp1;
                                    list.get(list.size() - 1).pointlist.add(new GeoPosition(1000, 1000));

                                    kreisbogenangelegt = false;
                                }

                            } //End If line.length()>2
                        } // End While
                    } // End Try
                    finally {
                        // The buffered reader, stream reader and file stream are closed innermost
                        // first in nested finally blocks, even when a line fails to parse.
                        in.close();
                    }
                } // End Try
                finally {
                    reader.close();
                }
            } // End Try
            finally {
                ins.close();
            }

            // Calculate drawvalues
            for (int i = 0; i < this.list.size(); i++) {
                // Runs over the whole list, including airspaces from earlier files. A null
                // drawcenter means draw values are not yet computed, but Create_Polyline runs
                // again for each kept airspace.
                if (this.list.get(i).drawcenter == null) {

                    int result = list.get(i).CalcDrawValues();
                    if (result == -1) {// airspace is empty
                        JLogger.log.info("Remove empty Airspace: " + this.list.get(i).Name + " " + this.list.get(i).AirspaceClass + " " + this.list.get(i).Floor + " " + this.list.get(i).Ceiling);
                        // Removing shifts the next airspace into index i, so i is decremented to
                        // visit it on the next pass.
                        this.list.remove(i);
                        if (i >= 0) {
                            i--;
                        }
                        continue;
                    }
                }
                this.list.get(i).Create_Polyline();
            }

            JLogger.log.info("  -> " + list.size() + " Airspace(s) loaded");
        } catch (Exception e) {
            JLogger.log.error("### Exception in JAirspaceArray.Import " + e);
            // Logs the last line read, which is the failing one when the error came from parsing.
            JLogger.log.error("### " + line);
            // Rolls back from the end of the list down to firstairspace, logging each removed
            // name.
            while (this.list.size() > firstairspace) {
                JLogger.log.error("### " + list.get(list.size() - 1).Name);
                this.list.remove(this.list.size() - 1);
            }

        }
    }
}
