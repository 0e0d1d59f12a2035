/* Stand-in for the Baidu map SDK (not served by any registry): a marker on the map. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private static final float DOT_RADIUS = 12;
    LatLng position;
    private BitmapDescriptor icon;
    final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.refresh();
        }
    }

    /** Screen area of the icon; its bottom centre sits on the position. */
    RectF bounds(MapView mapView) {
        PointF p = mapView.toScreen(position);
        Bitmap bitmap = icon == null ? null : icon.getBitmap(mapView.getContext());
        float w = bitmap == null ? DOT_RADIUS * 2 : bitmap.getWidth();
        float h = bitmap == null ? DOT_RADIUS * 2 : bitmap.getHeight();
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    void draw(Canvas canvas, MapView mapView) {
        RectF r = bounds(mapView);
        Bitmap bitmap = icon == null ? null : icon.getBitmap(mapView.getContext());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, r.left, r.top, null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(r.centerX(), r.centerY(), DOT_RADIUS, paint);
        }
    }
}
