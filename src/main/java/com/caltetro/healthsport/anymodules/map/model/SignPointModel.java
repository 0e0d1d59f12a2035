/*
 * Represents a sign point with coordinates, a message, an order and a sign state, plus the map
 * objects tied to it. It converts lists of points to and from JSON array text: formPoints writes
 * coordinates, message and list position, and parsePoints reads them back together with an id.
 */
package com.caltetro.healthsport.anymodules.map.model;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignPointModel implements Serializable{
    public double latitude;
    public double longitude;
    public int id;
    public String message;
    public int sort;
    public boolean isSign;
    /**
     * Only the four-argument constructor builds latLng; the empty constructor leaves it null and
     * the coordinates at zero.
     */
    public LatLng latLng;
    /**
     * Map objects attached to this point; formPoints never writes them and parsePoints never reads
     * them.
     */
    public Marker marker;
    public Circle overlay;
    public SignPointModel(){ }
    public SignPointModel(double latitude, double longitude, int sort, String message) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.sort = sort;
        this.message = message;
        this.latLng = new LatLng(latitude, longitude);
    }

    /**
     * The sort value written out is the point's 1-based position in the list, not its own sort
     * field, so points with sort 5, 2 and 9 are written as 1, 2 and 3. id and isSign are not
     * written. If a put fails, the partly filled object is still appended.
     */
    public static String formPoints(ArrayList<SignPointModel> pointModels) {

        JSONArray array = new JSONArray();
        int i = 1;
        for (SignPointModel pointModel : pointModels) {
            JSONObject o = new JSONObject();
            try {
                o.put("latitude", pointModel.latitude);
                o.put("longitude", pointModel.longitude);
                o.put("message", pointModel.message);
                o.put("sort", i);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(o);
        }
        return array.toString();
    }

    /**
     * Each element needs latitude, longitude, sort, message and id, or a JSONException is thrown.
     * isSign stays false and marker and overlay stay null on the parsed points.
     */
    public static ArrayList<SignPointModel> parsePoints(String jsonArrayPointModels) throws JSONException {
        ArrayList<SignPointModel> points = new ArrayList<>();
        JSONArray array = new JSONArray(jsonArrayPointModels);
        for (int i = 0; i < array.length(); i++) {
            JSONObject resJson = array.getJSONObject(i);
            double latitude = resJson.getDouble("latitude");
            double longitude = resJson.getDouble("longitude");
            int sort = resJson.getInt("sort");
            String message = resJson.getString("message");
            SignPointModel point = new SignPointModel(latitude, longitude, sort, message);
            point.id=resJson.getInt("id");
            points.add(point);
        }
        return points;
    }
}
