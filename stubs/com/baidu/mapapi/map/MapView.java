/* Stand-in for the Baidu map SDK (not served by any registry): a view that draws a BaiduMap. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

/**
 * Children: 0 the map surface, 1 a logo, 2 zoom controls, 3 a scale; an info window is added
 * last. The surface draws the overlays in Web Mercator around the map status, pans on drag,
 * drags draggable markers and reports marker taps.
 */
public class MapView extends FrameLayout {
    private static final double EARTH_RADIUS = 6378137;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    private final BaiduMap map;
    private final View surface;
    private final ZoomControls zoomControls;
    private final TextView scaleView;
    private InfoWindow infoWindow;
    private View infoWindowView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("map");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(new MapStatusUpdate(null, Math.min(MAX_ZOOM, map.status.zoom + 1)));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(new MapStatusUpdate(null, Math.max(MIN_ZOOM, map.status.zoom - 1)));
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        scaleView = new TextView(context);
        addView(scaleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleView.setVisibility(show ? VISIBLE : GONE);
    }

    /** The map is drawn on demand, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showInfoWindow(final InfoWindow window) {
        hideInfoWindow();
        View view = window.view;
        if (view == null) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(window.bitmap.getBitmap(getContext()));
            if (window.listener != null) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.listener.onInfoWindowClick();
                    }
                });
            }
            view = image;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        infoWindow = window;
        infoWindowView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
    }

    void hideInfoWindow() {
        if (infoWindowView != null) {
            removeView(infoWindowView);
        }
        infoWindow = null;
        infoWindowView = null;
    }

    void refresh() {
        scaleView.setText(Math.round(metresPerPixel(map.status.target.latitude) * 100) + " m / 100 px");
        surface.invalidate();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindowView != null) {
            PointF p = toScreen(infoWindow.position);
            infoWindowView.setX(p.x - infoWindowView.getWidth() / 2f);
            infoWindowView.setY(p.y + infoWindow.yOffset - infoWindowView.getHeight());
        }
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    PointF toScreen(LatLng point) {
        LatLng center = map.status.target;
        double size = worldSize(map.status.zoom);
        return new PointF((float) (worldX(point.longitude, size) - worldX(center.longitude, size) + getWidth() / 2.0),
                (float) (worldY(point.latitude, size) - worldY(center.latitude, size) + getHeight() / 2.0));
    }

    LatLng fromScreen(float x, float y) {
        LatLng center = map.status.target;
        double size = worldSize(map.status.zoom);
        double wx = worldX(center.longitude, size) + x - getWidth() / 2.0;
        double wy = worldY(center.latitude, size) + y - getHeight() / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180);
    }

    double metresPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * EARTH_RADIUS / worldSize(map.status.zoom);
    }

    private Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).bounds(this).contains(x, y)) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    private class Surface extends View {
        private final int touchSlop;
        private Marker touched;
        private float downX, downY, lastX, lastY;
        private boolean moved;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Only a flat background goes under the overlays; the SDK's MapView draws base-map
            // tiles here.
            canvas.drawColor(0xFFF2EFE9);
            for (Overlay overlay : map.overlays) {
                if (!(overlay instanceof Marker)) {
                    overlay.draw(canvas, MapView.this);
                }
            }
            for (Overlay overlay : map.overlays) {
                if (overlay instanceof Marker) {
                    overlay.draw(canvas, MapView.this);
                }
            }
            if (map.myLocationEnabled && map.myLocationData != null) {
                PointF p = toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, 14, paint);
                paint.setColor(0xFF3385FF);
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Only single-pointer gestures are handled, so there is no pinch zoom or rotation as
            // in the SDK's MapView; zoom changes only through the zoom controls or a status
            // update.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touched = markerAt(x, y);
                    downX = lastX = x;
                    downY = lastY = y;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        break;
                    }
                    moved = true;
                    if (touched != null && touched.draggable) {
                        touched.position = fromScreen(x, y);
                    } else {
                        map.status = new MapStatus(fromScreen(getWidth() / 2f - (x - lastX),
                                getHeight() / 2f - (y - lastY)), map.status.zoom);
                    }
                    lastX = x;
                    lastY = y;
                    map.refresh();
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved && touched != null && map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(touched);
                    }
                    touched = null;
                    break;
            }
            return true;
        }
    }
}
