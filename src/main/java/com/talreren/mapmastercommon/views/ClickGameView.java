/*
 * Draws a scrollable, zoomable map from 256-pixel tile drawables that are found by resource name,
 * decoded on demand and kept in a bitmap cache, with the spots of each visible tile drawn on top
 * as circles and optional labels. scrollX and scrollY hold the map pixel at the view's top-left
 * corner at the current zoom, and every draw, tap, zoom and animation step reads or moves them.
 * onMeasure supplies the view size, and its first call picks the start zoom and position. Each
 * onDraw rebuilds the list of visible spots that a tap then searches to pick and report the
 * nearest spot. A background thread glides the scroll position toward a target spot.
 */
package com.talreren.mapmastercommon.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talreren.mapmaster.R;
import com.talreren.mapmastercommon.GlobalGameUtils;
import com.talreren.mapmastercommon.utils.BitmapLruCache;
import com.talreren.mapmastercommon.utils.MapResources;
import com.talreren.mapmastercommon.utils.ScaleGesture;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.TileMath;
import com.talreren.mapmastercommon.utils.TilePoint;
import com.talreren.mapmastercommon.utils.ZoomedSpot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClickGameView extends RelativeLayout implements Runnable {

    /**
     * Keyed by the same tile key that onDraw builds; entries are added while drawing and are
     * recycled and removed by clearBitmapCache.
     */
    private BitmapLruCache bitmapCache;
    /**
     * Shared by every tile decode: full size, no sampling, no dithering, 16-bit colour.
     */
    private BitmapFactory.Options decodeOptions;
    private float density;


    private String tileKey;
    private int tileResId;
    /**
     * Reused for every tile so the draw loop does not allocate a new builder per tile.
     */
    private StringBuilder tileKeyBuilder;

    /**
     * Tile key to the spots lying on that tile; while null, no spots are drawn and taps select
     * nothing.
     */
    private Map<String, List<ZoomedSpot>> preZoomedSpots;

    // Always centered at 0,0 (at start), and moves with user scrolling or other movements
    private int scrollX = 0;
    private int scrollY = 0;

    private Paint paint = new Paint();
    private int viewWidth; // View width
    private int viewHeight; // View height

    /**
     * Half the measured size, set in onMeasure; zooming and the start point use it to keep one map
     * pixel at the view's centre.
     */
    private int halfViewWidth = 0;
    private int halfViewHeight = 0;

    /**
     * ceil(size / 256); the draw loops run from 0 to this value inclusive, so a width of 600 gives
     * 3 and four columns are drawn, which covers any offset of up to 255 pixels into the first
     * tile.
     */
    private int tilesAcross = 0;
    private int tilesDown = 0;
    /**
     * Index of the tile that holds the top-left map pixel; tileShiftX and tileShiftY are the pixel
     * offsets into that tile.
     */
    private int firstTileX;
    private int firstTileY;
    private int tileShiftX;

    private int tileShiftY;
    private Bitmap currentTile;
    /**
     * Cleared and refilled on every draw, so taps only consider spots on tiles drawn last time.
     */
    private List<List<ZoomedSpot>> visibleSpots;
    private ZoomedSpot selectedSpot;
    private ZoomedSpot currentSpot;
    /**
     * Map pixel positions at the current zoom, so refreshTargets must rerun whenever the zoom, the
     * selected spot or the target changes.
     */
    private TilePoint selectedPixel;
    private TilePoint currentPixel;
    private TilePoint targetPixel;

    private Bitmap pinBitmap;

    private PinSpotListener pinSpotListener;
    private ZoomLevelListener zoomListener;

    /**
     * Spot placed at the view centre at start; while null, the centre of the map is used.
     */
    private Spot centerLocation;
    private Spot targetLocation;


    /**
     * While this thread is alive, zoomIn and zoomOut do nothing.
     */
    private Thread animationThread;
    // target animation

    private String mapType;

    /**
     * Loop counters shared by both loops in onDraw.
     */
    private int tileRow;
    private int tileCol;

    private List<ZoomedSpot> currentSpotRow = null;

    // For scroll movement distance
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Set when the pinch tracker returns 5; the next touch event then restarts the drag from the
     * current finger position so the map does not jump.
     */
    private boolean touchPending = false;
    /**
     * False while the target animation runs; run() sets it back to true when it ends or is
     * interrupted.
     */
    private boolean canScroll = true;

    private GestureDetector gestureDetector;
    private ScaleGesture gestureTracker;

    /**
     * Cleared by showBoostAt and animateToTarget so taps are ignored; only reset sets it again.
     */
    private boolean interactive = true;


    // if needed initializations
    private boolean needsInit;

    private boolean pinVisible = false;
    private boolean targetVisible = false;

    /**
     * 1 or 2 selects the caption drawn above the pin; any other value draws none.
     */
    private int boostLevel = 0;
    private boolean showLabels = true;

    private long currentTime;
    /**
     * Time of the last applied drag step, used to apply drag moves at most once every 30 ms.
     */
    private long lastMoveTime;

    private float labelOffsetX;
    private float labelOffsetY;

    private int zoomLevel = GlobalGameUtils.ZOOMLEVEL_MIN;


    public ClickGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets up the default pin, tile decoding, the bitmap cache and the tap gestures; the start
     * position waits for the first onMeasure, which needs the view size.
     */
    private void init(Context context) {

        mapType = GlobalGameUtils.getMapType();
        pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pin_1);
        visibleSpots = new ArrayList<>();
        needsInit = true;
        tileKeyBuilder = new StringBuilder(10);

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = false;

        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = 1;
        decodeOptions.mCancel = false;

        // 16-bit RGB_565 takes half the memory per tile of ARGB_8888 but has no alpha channel.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        density = context.getResources().getDisplayMetrics().density;

        MapResources mapResources = MapResources.getInstance();
        bitmapCache = new BitmapLruCache(mapResources.getCacheSize(context));

        // A RelativeLayout skips onDraw by default; without this no tiles or spots would be drawn.
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);

        paint.setAntiAlias(true);

        // A single tap from either callback selects the nearest spot and a double tap zooms in;
        // returning true makes onTouchEvent stop handling that event.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectNearestSpot(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomIn();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                selectNearestSpot(event);
                return true;
            }
        });


        gestureTracker = ScaleGesture.create();


    }

    /**
     * Does nothing while interactive is false. Scans every visible spot for the smallest distance
     * in meters below 2,000,000; with a strict comparison, the first of two equal distances wins.
     * A match replaces the selection, refreshes pixel positions and calls the pin listener, which
     * must already be set; with no match the old selection stays, but the view is still redrawn.
     */
    private void selectNearestSpot(MotionEvent event) {
        if (interactive) {

            // The tap position in the view plus the scroll gives a map pixel at the current zoom,
            // which is then turned into a Spot.
            Spot tappedSpot = TileMath.tileToSpot((int) event.getX() + scrollX, (int) event.getY() + scrollY,
                    zoomLevel);

            int shortestDistance = Integer.MAX_VALUE;
            ZoomedSpot closestSpot = null;

            if (visibleSpots != null) {
                for (List<ZoomedSpot> spotList : visibleSpots) {
                    for (ZoomedSpot spot : spotList) {
                        int distance = TileMath.distanceMeters(tappedSpot, spot);
                        if (distance < shortestDistance && distance < 2000000) {
                            shortestDistance = distance;
                            closestSpot = spot;
                        }
                    }
                }
            }

            if (closestSpot != null) {
                selectedSpot = closestSpot;
                refreshTargets();
                pinSpotListener.onSpotChanged(selectedSpot);
            }

            invalidate();
        }
    }

    private void notifyZoomChanged(final int level, final boolean isZoomIn) {
        if (zoomListener != null) {
            zoomListener.onZoomLevelChanged(level, isZoomIn);
        }
    }

    /**
     * Tries zooms from the default start zoom up to the maximum and keeps the first one where the
     * start view lies inside the map with a margin: left above 0, top above 256, right below map
     * size minus 256 and bottom below map size minus 512. If no zoom fits, the default zoom is
     * used. Needs the view size, so it is first called from onMeasure.
     */
    private void chooseStartZoom() {
        int zoom = getResources().getInteger(R.integer.default_start_zoom_level);
        for (int z = zoom; z <= GlobalGameUtils.getMaxZoomLevel(); z++) {
            int maxw = TileMath.getMapSize(z) - 256;
            int maxh = TileMath.getMapSize(z) - 256;
            setStartPoint(z);
            if (scrollX > 0 && scrollY > 256 && scrollX + viewWidth < maxw && scrollY + viewHeight < maxh - 256) {
                zoom = z;
                break;
            }
        }
        zoomLevel = zoom;
        setStartPoint(zoom);
        notifyZoomChanged(zoom, false);

        refreshTargets();
        invalidate();
    }

    /**
     * Turns the selected spot and the target into pixels at the current zoom so onDraw can compare
     * them with each spot's pixel.
     */
    private void refreshTargets() {
        if (selectedSpot != null) {
            selectedPixel = selectedSpot.getPoint(zoomLevel);
        } else {
            selectedPixel = null;
        }

        if (targetLocation != null) {
            targetPixel = TileMath.spotToTile(targetLocation, zoomLevel);
        } else {
            targetPixel = null;
        }
    }

    /**
     * Scrolls so the centre spot, or the map centre when none is set, falls in the middle of the
     * view; until the first onMeasure the half sizes are 0 and that point lands at the top-left
     * corner instead.
     */
    private void setStartPoint(int zoom) {
        if (centerLocation == null) {
            scrollX = TileMath.getMapSize(zoom) / 2 - halfViewWidth;
            scrollY = (TileMath.getMapSize(zoom) / 2) - halfViewHeight;
        } else {
            TilePoint point = TileMath.spotToTile(centerLocation, zoom);
            scrollX = point.getTileX() - halfViewWidth;
            scrollY = point.getTileY() - halfViewHeight;
        }

    }

    /**
     * Recycles each cached bitmap before emptying the cache, so the next draw decodes every tile
     * again.
     */
    public void clearBitmapCache() {
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }

    public void reset() {
        // Interrupting the thread makes run() set canScroll back to true. Waiting for it to end
        // keeps it from moving the map after the start point is set below.
        if (animationThread != null) {
            if (animationThread.isAlive()) {
                animationThread.interrupt();
                try {
                    animationThread.join();
                } catch (InterruptedException e) {
                    // the UI thread is not interrupted
                }
                animationThread = null;
            }
        }
        // Clears boost, selection and target, turns taps back on and returns to the start point at
        // the current zoom.
        boostLevel = 0;
        selectedSpot = null;
        targetLocation = null;
        refreshTargets();
        interactive = true;
        setStartPoint(zoomLevel);
        invalidate();
    }

    public void clearSelection() {
        selectedSpot = null;
        refreshTargets();
        invalidate();
    }

    /**
     * Picks a new start zoom and position for the given spot, then loads the given pin image,
     * falling back to the default pin if decoding returns null.
     */
    public void setCenterAndPin(int drawableResId, Spot spot) {
        this.centerLocation = spot;
        chooseStartZoom();
        pinBitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        if (pinBitmap == null) {
            pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pin_1);
        }
    }

    /**
     * Marks the target and the boost caption without moving the map and stops taps from selecting.
     */
    public void showBoostAt(Spot spot, int level) {
        boostLevel = level;
        interactive = false;
        targetLocation = spot;
        refreshTargets();
        invalidate();
    }

    /**
     * The target must be non-null, because run() reads its pixel. Dragging and taps are blocked,
     * and zooming stays blocked while the thread runs.
     */
    public void animateToTarget(Spot target) {
        boostLevel = 0;
        interactive = false;
        targetLocation = target;
        refreshTargets();
        canScroll = false;
        animationThread = new Thread(this);
        animationThread.setName("targetanimation-thread");
        animationThread.start();
    }

    public void toggleMapType() {
        mapType = GlobalGameUtils.switchMapType();
        invalidate();
    }

    public void toggleLabels() {
        showLabels = !showLabels;
        invalidate();
    }

    public void zoomIn() {
        if (animationThread == null || !animationThread.isAlive()) { // Don't allow zooming during animation
            if (zoomLevel < GlobalGameUtils.getMaxZoomLevel()) {
                zoomLevel++;
                // Keeps the centre pixel fixed while the map doubles: scrollX 100 with half width
                // 200 gives centre 300, which becomes 600, so scrollX becomes 400.
                scrollX = (scrollX + halfViewWidth) * 2 - halfViewWidth;
                scrollY = (scrollY + halfViewHeight) * 2 - halfViewHeight;
                invalidate();

                notifyZoomChanged(zoomLevel, true);

                refreshTargets();
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both flags and the spot list are rebuilt from scratch on each draw.
        visibleSpots.clear();
        pinVisible = false;
        targetVisible = false;

        // scrollX 600 gives tile 2 and a shift of 88. A negative scroll, which dragging allows
        // down to minus half the view, truncates to tile 0 with a negative shift, so tile 0 is
        // drawn further right and the area to its left stays black.
        firstTileX = (scrollX / 256);
        firstTileY = (scrollY / 256);
        tileShiftX = scrollX - (firstTileX * 256);
        tileShiftY = scrollY - (firstTileY * 256);

        for (tileRow = 0; tileRow <= tilesDown; tileRow++) {
            for (tileCol = 0; tileCol <= tilesAcross; tileCol++) {


                tileKeyBuilder.setLength(0);
                // The key is map type, zoom, "x", column, "y", row; with map type sat, zoom 3,
                // column 2 and row 5 it reads sat3x2y5.
                tileKeyBuilder.append(mapType).append(zoomLevel).append("x")
                        .append(firstTileX + tileCol).append("y").append(firstTileY + tileRow);
                tileKey = tileKeyBuilder.toString();

                currentTile = bitmapCache.get(tileKey);

                if (currentTile == null) {
                    // getIdentifier returns 0 when no drawable has that name, for example past the
                    // map edge; nothing is drawn or cached then, so the lookup repeats on every
                    // draw.
                    tileResId = getResources().getIdentifier(tileKey, "drawable", GlobalGameUtils.getAppPackageName());
                    if (tileResId != 0) {
                        currentTile = BitmapFactory.decodeResource(getResources(), tileResId, decodeOptions);
                        bitmapCache.put(tileKey, currentTile);
                    }
                }

                if (currentTile != null) {
                    canvas.drawBitmap(currentTile, (tileCol * 256) - tileShiftX, (tileRow * 256) - tileShiftY, null);
                }

                if (preZoomedSpots != null) {
                    currentSpotRow = preZoomedSpots.get(tileKey);
                    if (currentSpotRow != null) {
                        visibleSpots.add(currentSpotRow);
                    }
                }
            }
        }


        // Spots are drawn in a second pass after all tiles so a later tile cannot cover them.
        for (tileRow = 0; tileRow < visibleSpots.size(); tileRow++) {

            currentSpotRow = visibleSpots.get(tileRow);

            for (tileCol = 0; tileCol < currentSpotRow.size(); tileCol++) {

                currentSpot = currentSpotRow.get(tileCol);

                if (currentSpot != null) {

                    currentPixel = currentSpot.getPoint(zoomLevel);

                    // The pin is drawn only when the selected spot lies on a tile drawn in this
                    // pass.
                    if (currentPixel.equals((selectedPixel))) {
                        pinVisible = true;
                    }

                    if (currentPixel.equals((targetPixel))) {
                        paint.setColor(Color.GREEN);
                        targetVisible = true;
                    } else {
                        paint.setColor(Color.WHITE);
                    }

                    paint.setStyle(Style.FILL);
                    // The radius grows with zoom: zoom 4 at density 2 gives 6 pixels. The black
                    // stroke below outlines the same circle.
                    canvas.drawCircle(currentPixel.getTileX() - scrollX, currentPixel.getTileY() - scrollY, zoomLevel * density * 0.75f, paint);

                    paint.setStyle(Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(currentPixel.getTileX() - scrollX, currentPixel.getTileY() - scrollY, zoomLevel * density * 0.75f, paint);

                    if (showLabels && currentSpot.getNameOnMap() != null) {
                        paint.setTypeface(Typeface.DEFAULT_BOLD);
                        paint.setStyle(Style.FILL);
                        paint.setTextSize((zoomLevel) * density * 2.5f);
                        paint.setColor(Color.BLACK);
                        // Offsets place the label relative to the spot: DEFAULT centres the text
                        // above it, BOTTOM centres it below, LEFT ends it at the spot and RIGHT
                        // starts it at the spot. Any other layout reuses the offsets of the
                        // previous label.
                        if (currentSpot.getLayout().equals(Spot.SpotLayout.DEFAULT)) {
                            labelOffsetY = density * 6;
                            labelOffsetX = paint.measureText(currentSpot.getNameOnMap()) / 2;
                        } else if (currentSpot.getLayout().equals(Spot.SpotLayout.BOTTOM)) {
                            labelOffsetY = -density * 14;
                            labelOffsetX = paint.measureText(currentSpot.getNameOnMap()) / 2;
                        } else if (currentSpot.getLayout().equals(Spot.SpotLayout.LEFT)) {
                            labelOffsetY = density * 6;
                            labelOffsetX = paint.measureText(currentSpot.getNameOnMap());
                        } else if (currentSpot.getLayout().equals(Spot.SpotLayout.RIGHT)) {
                            labelOffsetY = density * 6;
                            labelOffsetX = 0;
                        }
                        // A black copy 2 pixels to the right acts as a shadow under the white text
                        // drawn next.
                        canvas.drawText(currentSpot.getNameOnMap(), currentPixel.getTileX() - scrollX + 2 - labelOffsetX, currentPixel.getTileY() - scrollY - labelOffsetY, paint);
                        paint.setColor(Color.WHITE);
                        canvas.drawText(currentSpot.getNameOnMap(), currentPixel.getTileX() - scrollX - labelOffsetX, currentPixel.getTileY() - scrollY - labelOffsetY, paint);
                    }
                }
            }
        }


        // Two rings of radius zoom × 10 + 4 and zoom × 20 + 4, so 34 and 64 pixels at zoom 3; the
        // stroke width returns to 1 because the paint is shared by later draws.
        if (targetVisible) {
            paint.setStyle(Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(2);
            canvas.drawCircle(targetPixel.getTileX() - scrollX, targetPixel.getTileY() - scrollY, zoomLevel * 10 + 4, paint);
            canvas.drawCircle(targetPixel.getTileX() - scrollX, targetPixel.getTileY() - scrollY, zoomLevel * 20 + 4, paint);
            paint.setStrokeWidth(1);
        }

        if (pinVisible) {
            // The pin's bottom centre sits on the selected spot.
            canvas.drawBitmap(pinBitmap, selectedPixel.getTileX() - scrollX - pinBitmap.getWidth() / 2, selectedPixel.getTileY() - scrollY - pinBitmap.getHeight(), null);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Style.FILL);
            switch (boostLevel) {
                case 2:
                    paint.setTextSize(16 * density);
                    paint.setColor(Color.BLACK);
                    canvas.drawText("Super Fast +100", selectedPixel.getTileX() - scrollX + 2, selectedPixel.getTileY() - scrollY - pinBitmap.getHeight() - 4, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawText("Super Fast +100", selectedPixel.getTileX() - scrollX, selectedPixel.getTileY() - scrollY - pinBitmap.getHeight() - 6, paint);
                    break;
                case 1:
                    paint.setTextSize(16 * density);
                    paint.setColor(Color.BLACK);
                    canvas.drawText("Fast +50", selectedPixel.getTileX() - scrollX + 2, selectedPixel.getTileY() - scrollY - pinBitmap.getHeight() - 4, paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawText("Fast +50", selectedPixel.getTileX() - scrollX, selectedPixel.getTileY() - scrollY - pinBitmap.getHeight() - 6, paint);
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the spec sizes whatever the measure mode, and derives the half sizes and tile
        // counts from them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        halfViewWidth = viewWidth / 2;
        halfViewHeight = viewHeight / 2;

        tilesAcross = (int) Math.ceil(viewWidth / 256d);
        tilesDown = (int) Math.ceil(viewHeight / 256d);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // The start zoom needs the view size, so it is chosen on the first measure only.
        if (needsInit) {
            chooseStartZoom();
            needsInit = false;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Events that the tap detector handles skip both dragging and the pinch tracker.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        if (canScroll) {

            // Raw screen coordinates keep drag distances measured the same way even as the map
            // content moves.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if (touchPending) {
                lastTouchX = x;
                lastTouchY = y;
                gestureTracker.setPointerState(0);
                touchPending = false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = x;
                    lastTouchY = y;
                    gestureTracker.setPointerState(0);
                    break;

                case MotionEvent.ACTION_MOVE:

                    currentTime = System.currentTimeMillis();

                    // While the tracker reports a one-finger state, finger movement is applied at
                    // most every 30 ms; in between lastTouch is not updated, so the skipped
                    // movement is added on the next applied step.
                    if (gestureTracker.getPointerState() == 0
                            && (currentTime - lastMoveTime > 30)) { // 30ms wait between touch moves

                        int distanceX = lastTouchX - x;
                        int distanceY = lastTouchY - y;

                        lastMoveTime = currentTime;

                        // The scroll stays between minus half the view and map size minus half the
                        // view, so the view centre stays on the map. When clamped, lastTouchX is
                        // kept, so movement back is measured from the old touch point.
                        int maxScroll = TileMath.getMapSize(zoomLevel) - viewWidth / 2;
                        if (scrollX + distanceX > maxScroll) {
                            scrollX = maxScroll;
                        } else if (scrollX + distanceX < 0 - viewWidth / 2) {
                            scrollX = 0 - viewWidth / 2;
                        } else {
                            scrollX += distanceX;
                            lastTouchX = x;
                        }

                        maxScroll = TileMath.getMapSize(zoomLevel) - viewHeight / 2;

                        if (scrollY + distanceY > maxScroll) {
                            scrollY = maxScroll;
                        } else if (scrollY + distanceY < 0 - viewHeight / 2) {
                            scrollY = 0 - viewHeight / 2;
                        } else {
                            scrollY += distanceY;
                            lastTouchY = y;
                        }

                        invalidate();
                    }
                    break;
            }

            // Result of the pinch tracker: 2 zooms in, 3 zooms out, 5 restarts the drag on the next event
            switch (gestureTracker.onTouchEvent(event)) {
                case 2:
                    zoomIn();
                    break;
                case 3:
                    zoomOut();
                    break;
                case 5:
                    touchPending = true;
                    break;
            }
        }

        return true;
    }

    public void zoomOut() {
        if (animationThread == null || !animationThread.isAlive()) { // Don't allow zooming during animation
            if (zoomLevel > GlobalGameUtils.ZOOMLEVEL_MIN) {
                zoomLevel--;
                // Inverse of zoomIn: scrollX 400 with half width 200 gives centre 600, which
                // becomes 300, so scrollX becomes 100.
                scrollX = (scrollX + halfViewWidth) / 2 - halfViewWidth;
                scrollY = (scrollY + halfViewHeight) / 2 - halfViewHeight;
                invalidate();

                notifyZoomChanged(zoomLevel, true);

                refreshTargets();
            }
        }
    }

    @Override
    public void run() {

        int targetScrollX = targetPixel.getTileX() - (viewWidth / 2);
        boolean upToX = scrollX < targetScrollX;
        int targetScrollY = targetPixel.getTileY() - (viewHeight / 2);
        boolean upToY = scrollY < targetScrollY;
        boolean finishedX = false;
        boolean finishedY = false;

        try {
            while (!(finishedX && finishedY)) {

                if (scrollX > targetScrollX) {
                    scrollX -= zoomLevel;
                } else if (scrollX < targetScrollX) {
                    scrollX += zoomLevel;
                }

                if (scrollY > targetScrollY) {
                    scrollY -= zoomLevel;
                } else if (scrollY < targetScrollY) {
                    scrollY += zoomLevel;
                }

                if ((upToX && scrollX >= targetScrollX) || (!upToX && scrollX <= targetScrollX)) {
                    finishedX = true;
                    scrollX = targetScrollX;
                }

                if ((upToY && scrollY >= targetScrollY) || (!upToY && scrollY <= targetScrollY)) {
                    finishedY = true;
                    scrollY = targetScrollY;
                }

                // About 1 ms per step; this is also where an interrupt from reset is received.
                Thread.sleep(1);

                // Called from a background thread, so the redraw is posted to the UI thread
                // instead of calling invalidate.
                postInvalidate();

            }

            canScroll = true;

        } catch (InterruptedException e) {
            canScroll = true;
        }

    }

    public void setClickGameViewListener(PinSpotListener listener) {
        pinSpotListener = listener;
    }

    public void setGameViewZoomLevelChangesListener(ZoomLevelListener zoomLevelListener) {
        zoomListener = zoomLevelListener;
    }

    /**
     * Keys must match the tile keys built in onDraw.
     */
    public void setPreZoomedSpotsMap(Map<String, List<ZoomedSpot>> pointsHash) {
        preZoomedSpots = pointsHash;
    }

}
