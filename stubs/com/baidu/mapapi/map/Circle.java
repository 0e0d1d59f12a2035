/* Stand-in for the Baidu map SDK (not served by any registry): a circle on the map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    private final LatLng center;
    private final int radius;
    private final int fillColor;
    private Stroke stroke;

    Circle(LatLng center, int radius, int fillColor, Stroke stroke) {
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
        this.stroke = stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
        if (map != null) {
            map.refresh();
        }
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        PointF p = mapView.toScreen(center);
        float r = (float) (radius / mapView.metresPerPixel(center.latitude));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawCircle(p.x, p.y, r, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.strokeWidth);
            canvas.drawCircle(p.x, p.y, r, paint);
        }
    }
}
