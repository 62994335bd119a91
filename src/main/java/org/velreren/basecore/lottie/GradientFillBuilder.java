/*
 * Builds one Lottie gradient-fill shape item as JSON from two endpoints and a list of colour
 * stops. The constructor derives a separate alpha stop for each colour from that colour's top
 * byte. Build validates the stops, then stitches the colour-array, start-point and end-point
 * fragments into one object string, which JSONObject parses.
 */
package org.velreren.basecore.lottie;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GradientFillBuilder{

    private final Point startPoint;
    private final Point endPoint;
    private final List<GradientColor> colors;
    private final List<ColorStop> alphaStops;
    private final int gradientType;

    GradientFillBuilder(Point startPoint, Point endPoint, List<GradientColor> colors, int gradientType) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.colors = colors;
        this.alphaStops = toAlphaStops(colors);
        this.gradientType = gradientType;
    }

    private List<ColorStop> toAlphaStops(List<GradientColor> pairs) {
        List<ColorStop> stops = new ArrayList<>();
        for (int i = 0; i < pairs.size(); i++) {
            GradientColor pair = pairs.get(i);
            // The unsigned shift keeps the alpha byte positive: 0x80FF0000 gives 128, so alpha is
            // 128 / 255 ≈ 0.502.
            double alphaComponent = pair.getColor() >>> 24;
            double alpha = alphaComponent / 255;
            stops.add(new ColorStop(pair.getPosition(), alpha));
        }
        return stops;
    }

    private String endPointJson() {
        return String.format(Locale.getDefault(), "\"e\":{\"a\":0,\"k\":[%d,%d],\"ix\":6}"
            , endPoint.x, endPoint.y);
    }

    private String colorJson() {
        // The "p" value is the number of colour stops; the array that follows holds them as
        // position,r,g,b quadruples and then position,alpha pairs, so two colours give 8 + 4 = 12
        // numbers.
        StringBuilder json = new StringBuilder(String.format(Locale.getDefault(), "\"g\":{\"p\":%d,\"k\":{\"a\":0,\"k\":["
                , colors.size()));
        for (int i = 0; i < colors.size(); i++) {
            GradientColor pair = colors.get(i);
            // Locale.US keeps the decimal separator a dot so the text stays valid JSON; each
            // channel is scaled to 0..1, so red 0xFF becomes 1.000.
            json.append(String.format(Locale.US, "%.3f,%.3f,%.3f,%.3f,"
                    , pair.getPosition()
                    , ((pair.getColor() & 0x00ff0000) >> 16) / 255.0
                    , ((pair.getColor() & 0x0000ff00) >> 8) / 255.0
                    , (pair.getColor() & 0x000000ff) / 255.0));
        }

        for (int i = 0; i < alphaStops.size(); i++) {
            ColorStop stop = alphaStops.get(i);
            json.append(String.format(Locale.US, "%.3f,%.3f,"
                    , stop.getPosition()
                    , stop.getAlpha()));
        }

        // Every entry ends in a comma, so the last one is trimmed before the array closes; build
        // rejects lists shorter than two, so a comma is always present here.
        if (json.charAt(json.length() - 1) == ',') {
            json.deleteCharAt(json.length() - 1);
        }

        json.append("],\"ix\":9}}");
        return json.toString();
    }

    private String startPointJson() {
        return String.format(Locale.getDefault(), "\"s\":{\"a\":0,\"k\":[%d,%d],\"ix\":5}"
            , startPoint.x, startPoint.y);
    }

    public JSONObject build() throws JSONException {
        // Returns null unless there are at least two stops, the first sits exactly at 0 and the
        // last exactly at 1; the order of the middle stops is not checked.
        if (colors.size() < 2
                || colors.get(0).getPosition() != 0
                || colors.get(colors.size() - 1).getPosition() != 1) {
            return null;
        }

        String color = colorJson();
        String start = startPointJson();
        String end = endPointJson();
        String grandient = String.format(Locale.getDefault(), "{\"ty\":\"gf\","
            + "\"o\":{\"a\":0,\"k\":100,\"ix\":10},"
            + "\"r\":1,"
            + "\"bm\":0,"
            + "%s,"
            + "%s,"
            + "%s,"
            + "\"t\":%d,"
            + "\"nm\":\"Gradient Fill 1\","
            + "\"mn\":\"ADBE Vector Graphic - G-Fill\","
            + "\"hd\":false}", color, start, end, gradientType);
        return new JSONObject(grandient);
    }
}
