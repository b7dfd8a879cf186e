/*
 * Draws a pannable, zoomable map out of 256-pixel tiles stored as drawable resources, and animates
 * to guess targets. scrollX and scrollY hold the map pixel at the view's top-left corner. onDraw
 * turns them into tile indexes, builds each tile's resource name from map type, zoom and indexes,
 * and loads misses into an LRU cache. Touch drags move the scroll, while double taps and
 * ScaleGesture results call zoomIn or zoomOut, which report to the ZoomLevelListener.
 * animateToTargets starts a thread running run(), which slides the scroll to the target and then
 * sets showPath so onDraw adds the circle, ball and score pins.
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
import com.talreren.mapmastercommon.utils.ScoreTracker;
import com.talreren.mapmastercommon.utils.Spot;
import com.talreren.mapmastercommon.utils.TileMath;
import com.talreren.mapmastercommon.utils.TilePoint;

import java.util.ArrayList;
import java.util.Map;

public class GameView extends RelativeLayout implements Runnable {
	/**
	 * Map pixel coordinates, at the current zoom level, of the view's top-left corner. Drags,
	 * zooms, setStartPoint and the animation thread write them, and onDraw reads them.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	/**
	 * Raw screen position that the next drag delta is measured from; it is only advanced when a
	 * move is applied without clamping.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Per-draw scratch values: the index of the first visible tile and how far into it the view
	 * starts, e.g. scrollX 600 gives tile 2 and offset 88.
	 */
	private int firstTileX;
	private int firstTileY;
	private int offsetX;
	private int offsetY;
	private Bitmap tileBitmap;
	private int tileResId;
	private BitmapFactory.Options decodeOptions;
	private String mapType;
	/**
	 * Reused by onDraw to build tile keys without a new builder for each tile.
	 */
	private StringBuilder keyBuilder;
	private String tileKey;

	private BitmapLruCache tileCache;
	/**
	 * Lowest level; zoomOut never goes below it.
	 */
	private int zoomLevel = GlobalGameUtils.ZOOMLEVEL_MIN;

	private Paint paint = new Paint();

	private int viewWidth;
	private int viewHeight;
	private int halfWidth = 0;
	private int halfHeight = 0;
	/**
	 * Tile counts that just cover the view; onDraw loops from 0 to these inclusive, which adds one
	 * column and one row for the partial tile left by the offset.
	 */
	private int tilesWide = 0;
	private int tilesHigh = 0;
	/**
	 * Thread running run(); zoomIn, zoomOut and touch dragging stay off while it is alive.
	 */
	private Thread animThread;
	private float density;

	/**
	 * showPath switches onDraw to the path and target pins after an animation; otherwise showPin
	 * draws the centered player pin.
	 */
	private boolean showPath = false;
	private boolean showPin = false;

	private boolean touchEnabled = true;
	private boolean zoomEnabled = true;

	/**
	 * Targets drawn after an animation, with the dummy for the target spot first.
	 */
	private ArrayList<ScoreTracker> targets;
	private Bitmap pinBitmap;
	private Spot targetPoint;
	private Spot startSpot;
	private int circleRadius = 500000;
	/**
	 * Set when ScaleGesture reports gesture 5, so the next touch event restarts the drag from the
	 * current finger position instead of jumping.
	 */
	private boolean pendingDrag = false;

	/**
	 * Map pixel points around the target and the target itself, at the current zoom; updateTiles
	 * rebuilds them whenever the zoom changes.
	 */
	private TilePoint[] pathPoints;
	private TilePoint ballPoint;
	private TilePoint tmpPoint;
	private String scoreText;

	private ZoomLevelListener zoomListener;

	private ScaleGesture touchController;
	private int tileRow;
	private int tileCol;
	private long lastMoveTime;
	private long currentTime;
	private GestureDetector gestureDetector;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		mapType = GlobalGameUtils.getMapType();
		keyBuilder = new StringBuilder(10);
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inDither = false;
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inSampleSize = 1;
		decodeOptions.mCancel = false;
		// RGB_565 decodes tiles at two bytes per pixel with no alpha, half the memory of
		// ARGB_8888.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		density = context.getResources().getDisplayMetrics().density;
		MapResources resources = MapResources.getInstance();
		tileCache = new BitmapLruCache(resources.getCacheSize(context));

		setWillNotDraw(false);
		setBackgroundColor(Color.BLACK);
		pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_pin_1);
		paint.setAntiAlias(true);

		// Double taps zoom in and are consumed before any drag or pinch handling in onTouchEvent.
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						zoomIn();
						return true;
					}
				});
		touchController = ScaleGesture.create();
	}

	/**
	 * Returns true when both dragging and zooming are enabled.
	 */
	private boolean isInteractive() {
		return touchEnabled && zoomEnabled;
	}

	private void notifyZoomChanged(int level, boolean interactive) {
		if (zoomListener != null) {
			zoomListener.onZoomLevelChanged(level, interactive);
		}
	}

	/**
	 * Picks the lowest level, from the resource default up to the max, at which the view centered
	 * on the start point lies inside the map with margins: scrollX above 0, scrollY above 256,
	 * right edge below mapSize - 256 and bottom edge below mapSize - 512. If no level fits, the
	 * requested default is kept.
	 */
	private void centerOnStartZoom() {
		int requestedZoom = getResources()
				.getInteger(R.integer.default_start_zoom_level);
		int zoomToUse = requestedZoom;
		for (int i = zoomToUse; i <= GlobalGameUtils.getMaxZoomLevel(); i++) {
			int mapWidth = TileMath.getMapSize(i) - 256;
			int mapHeight = TileMath.getMapSize(i) - 256;
			setStartPoint(i);
			if (scrollX > 0
					&& scrollY > 256
					&& scrollX + viewWidth < mapWidth
					&& scrollY + viewHeight < mapHeight - 256) {
				zoomToUse = i;
				break;
			}
		}
		zoomLevel = zoomToUse;
		// The loop leaves the scroll at the last level it tried, so it is recomputed for the
		// chosen level.
		setStartPoint(zoomLevel);
		notifyZoomChanged(zoomLevel, false);
	}

	private void updateTiles() {
		// Path points are map pixels, so they have to be rebuilt for each zoom level.
		pathPoints = TileMath.getCircleTiles(targetPoint, circleRadius, zoomLevel);
		ballPoint = TileMath.spotToTile(targetPoint, zoomLevel);
	}

	/**
	 * Centers the view on startSpot, or on the middle of the map when none is set. It needs
	 * halfWidth and halfHeight from onMeasure; before that they are 0 and the point lands at the
	 * top-left corner.
	 */
	private void setStartPoint(int level) {
		int startX;
		int startY;
		if (startSpot != null) {
			TilePoint tilePoint = TileMath.spotToTile(startSpot, level);
			startX = tilePoint.getTileX();
			startY = tilePoint.getTileY();
		} else {
			startX = TileMath.getMapSize(level) / 2;
			startY = TileMath.getMapSize(level) / 2;
		}
		scrollX = startX - halfWidth;
		scrollY = startY - halfHeight;
	}

	/**
	 * If set to true, the map tile stack can be acted upon by touch events
	 */
	public void setInteractive(boolean interactive) {
		touchEnabled = interactive;
		zoomEnabled = interactive;
	}

	/**
	 * Recycled bitmaps cannot be drawn again, so the cache is emptied and the next onDraw decodes
	 * tiles afresh.
	 */
	public void recycleTiles() {
		for (Map.Entry<String, Bitmap> entry : tileCache.entrySet()) {
			Bitmap bitmap = entry.getValue();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		tileCache.clear();
	}

	public void stopAnimation() {
		if (animThread != null && animThread.isAlive()) {
			// Interrupts the thread and waits until run() has ended at its next sleep, so it can no
			// longer move the map or set showPath.
			animThread.interrupt();
			try {
				animThread.join();
			} catch (InterruptedException e) {
				// the UI thread is not interrupted
			}
			animThread = null;
		}
		showPath = false;
		invalidate();
	}

	public boolean isAnimationStopped() {
		boolean stopped = true;
		if (animThread != null && animThread.isAlive()) {
			stopped = false;
		}
		return stopped;
	}

	/**
	 * Returns a {@code Spot} object representing the current map view position
	 */
	public Spot getMove() {
		// Converts the map pixel at the view's center back to a Spot at the current zoom.
		return TileMath.tileToSpot(scrollX + halfWidth, scrollY + halfHeight, zoomLevel);
	}

	/**
	 * Switches the tile set to the "z" map type.
	 */
	public void resetMapType() {
		// Tile keys start with mapType, so the next draw loads tiles whose names begin with "z".
		mapType = "z";
		invalidate();
	}

	/**
	 * Animate map to a specified ScoreTracker
	 */
	public void animateToTarget(Spot pt, ScoreTracker tracker, int circleRadius) {
		ArrayList<ScoreTracker> trackers = new ArrayList<ScoreTracker>();
		trackers.add(tracker);
		animateToTargets(pt, trackers, circleRadius);
	}

	/**
	 * Animate map to the given spot, where all given trackers will be shown
	 * on-map. A dummy target for the spot itself is put first in the list.
	 */
	public void animateToTargets(Spot pt, ArrayList<ScoreTracker> trackers, int circleRadius) {
		stopAnimation();
		this.circleRadius = circleRadius;
		// Works on a copy so that inserting the dummy does not change the caller's list.
		ArrayList<ScoreTracker> list = new ArrayList<ScoreTracker>(trackers);
		ScoreTracker dummyTarget = new ScoreTracker("target", 0, 0);
		dummyTarget.setSpot(pt);
		list.add(0, dummyTarget);
		targets = list;
		showPin = false;
		targetPoint = pt;
		updateTiles();
		// Each call stops the running thread first, so only one moves the map.
		animThread = new Thread(this);
		animThread.setName("targetanimation-thread");
		animThread.start();
	}

	public void switchMapType() {
		mapType = GlobalGameUtils.switchMapType();
		invalidate();
	}

	/**
	 * Doubling the center pixel keeps the same map point centered: with halfWidth 240 and scrollX
	 * 760 the center 1000 becomes 2000, so scrollX becomes 1760. Nothing happens while the
	 * animation runs or at the maximum level.
	 */
	public void zoomIn() {
		if ((animThread == null || !animThread.isAlive())
				&& zoomLevel < GlobalGameUtils.getMaxZoomLevel()) {
			zoomLevel++;
			scrollX = ((scrollX + halfWidth) * 2) - halfWidth;
			scrollY = ((scrollY + halfHeight) * 2) - halfHeight;
			if (showPath) {
				updateTiles();
			}
			invalidate();
			notifyZoomChanged(zoomLevel, true);
		}
	}

	public void zoomOut() {
		if (animThread == null || !animThread.isAlive()) {
			if (zoomLevel > GlobalGameUtils.ZOOMLEVEL_MIN) {
				zoomLevel--;
				// Halving with integer division drops half a pixel for odd centers, e.g. center
				// 1001 becomes 500; the level never drops below ZOOMLEVEL_MIN.
				scrollX = ((scrollX + halfWidth) / 2) - halfWidth;
				scrollY = ((scrollY + halfHeight) / 2) - halfHeight;
				if (showPath) {
					updateTiles();
				}
				invalidate();
				notifyZoomChanged(zoomLevel, true);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Integer division truncates toward zero, so a negative scroll from a drag past the left
		// or top edge gives tile 0 and a negative offset: scrollX -100 draws tile 0 at x 100,
		// leaving black background to its left.
		firstTileX = scrollX / 256;
		firstTileY = scrollY / 256;
		offsetX = scrollX - (firstTileX * 256);
		offsetY = scrollY - (firstTileY * 256);

		for (tileRow = 0; tileRow <= tilesHigh; tileRow++) {
			for (tileCol = 0; tileCol <= tilesWide; tileCol++) {
				keyBuilder.setLength(0);
				keyBuilder.append(mapType).append(zoomLevel).append("x")
						.append(firstTileX + tileCol).append("y")
						.append(firstTileY + tileRow);
				tileKey = keyBuilder.toString();
				tileBitmap = tileCache.get(tileKey);
				// On a cache miss the key is used as a drawable name; a tile with no resource (id
				// 0) is skipped and looked up again on the next draw.
				if (tileBitmap == null) {
					tileResId = getResources().getIdentifier(tileKey, "drawable",
							GlobalGameUtils.getAppPackageName());
					if (tileResId != 0) {
						tileBitmap = BitmapFactory.decodeResource(getResources(),
								tileResId, decodeOptions);
						tileCache.put(tileKey, tileBitmap);
					}
				}
				if (tileBitmap != null) {
					canvas.drawBitmap(tileBitmap, tileCol * 256 - offsetX, tileRow
							* 256 - offsetY, null);
				}
			}
		}

		if (showPath) {
			if (ballPoint != null) {
				for (tileRow = 0; tileRow <= tilesHigh; tileRow++) {
					for (tileCol = 0; tileCol <= tilesWide; tileCol++) {
						// The path is drawn only when the ball's tile row is on screen and its
						// tile column is within one of a visible column.
						if ((ballPoint.getTileX() / 256 <= firstTileX + tileCol + 1
								&& ballPoint.getTileX() / 256 >= firstTileX + tileCol - 1 && ballPoint
									.getTileY() / 256 == firstTileY + tileRow)) {
							paint.setColor(Color.BLACK);
							paint.setStyle(Style.STROKE);
							paint.setStrokeWidth(2);
							for (int i = 1; i < pathPoints.length; i++) {
								canvas.drawLine
								(
									pathPoints[i - 1].getTileX() - scrollX,
									pathPoints[i - 1].getTileY() - scrollY,
									pathPoints[i].getTileX() - scrollX,
									pathPoints[i].getTileY() - scrollY,
									paint
								);
							}
							paint.setStyle(Style.FILL);
							// The ball's radius is the zoom level in pixels.
							canvas.drawCircle
							(
								ballPoint.getTileX() - scrollX,
								ballPoint.getTileY() - scrollY,
								zoomLevel,
								paint
							);
						}
					}
				}
			}
			for (tileRow = 0; tileRow <= tilesHigh; tileRow++) {
				for (tileCol = 0; tileCol <= tilesWide; tileCol++) {
					// Each target's point is recomputed at the current zoom; its pin is drawn in
					// the cell that holds it, with the pin's bottom center on the point.
					for (ScoreTracker target : targets) {
						tmpPoint = TileMath.spotToTile(target.getSpot(), zoomLevel);
						if (tmpPoint.getTileX() / 256 == firstTileX + tileCol
								&& tmpPoint.getTileY() / 256 == firstTileY + tileRow) {
							Bitmap targetImage = null;
							// Targets with index 0, such as the dummy target from
							// animateToTargets, get no pin image.
							if (target.getIndex() != 0) {
								targetImage = BitmapFactory.decodeResource(getResources(),
										target.getPinImageId());
							}
							if (targetImage != null) {
								canvas.drawBitmap(
										targetImage,
										tmpPoint.getTileX() - scrollX - targetImage.getWidth() / 2,
										tmpPoint.getTileY() - scrollY - targetImage.getHeight(),
										paint);
								// Scores are labeled only when there are at most two targets, i.e.
								// the dummy plus one tracker.
								if (targets.size() <= 2) {
									if (target.getPoints() > 0) {
										scoreText = "" + target.getPoints();
										paint.setTypeface(Typeface.DEFAULT_BOLD);
										paint.setStyle(Style.FILL);
										// Category 2 appends " X 2" to the score and adds
										// Perfect!, and category 1 adds Excellent +100; each label
										// is drawn above the score.
										if (target.getCategory() == 2) {
											scoreText += " X 2";
											paint.setTextSize(16 * density);
											canvas.drawText(
													"Perfect!",
													tmpPoint.getTileX() - scrollX + 2,
													(tmpPoint.getTileY() - scrollY
															- targetImage.getHeight() - 2 - 32 * density),
													paint);
											paint.setColor(Color.WHITE);
											canvas.drawText("Perfect!", tmpPoint.getTileX()
													- scrollX,
													tmpPoint.getTileY() - scrollY
															- targetImage.getHeight() - 4 - 32
															* density, paint);
										} else if (target.getCategory() == 1) {
											paint.setTextSize(16 * density);
											canvas.drawText(
													"Excellent +100",
													tmpPoint.getTileX() - scrollX + 2,
													(tmpPoint.getTileY() - scrollY
															- targetImage.getHeight() - 2 - 32 * density),
													paint);
											paint.setColor(Color.WHITE);
											canvas.drawText("Excellent +100", tmpPoint.getTileX()
													- scrollX,
													tmpPoint.getTileY() - scrollY
															- targetImage.getHeight() - 4 - 32
															* density, paint);
										}
										// Each text is drawn twice, first black and a few pixels
										// lower and to the right, then white, which gives a drop
										// shadow; sizes scale with screen density.
										paint.setTextSize(32 * density);
										paint.setColor(Color.BLACK);
										canvas.drawText(scoreText, tmpPoint.getTileX() - scrollX
												+ 3, tmpPoint.getTileY() - scrollY
												- targetImage.getHeight() - 2, paint);
										paint.setColor(Color.WHITE);
										canvas.drawText(scoreText, tmpPoint.getTileX() - scrollX,
												tmpPoint.getTileY() - scrollY
														- targetImage.getHeight() - 5, paint);
									}
								}
							}
						}
					}
				}
			}
		} else {
			// The pin is drawn with its bottom center at the view center, the point that getMove
			// reports.
			if (showPin) {
				canvas.drawBitmap(pinBitmap, halfWidth - pinBitmap.getWidth() / 2,
						halfHeight - pinBitmap.getHeight(), null);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		halfWidth = viewWidth / 2;
		halfHeight = viewHeight / 2;
		// Example: width 480 gives halfWidth 240 and tilesWide 2, so onDraw draws 3 columns.
		tilesWide = (int) Math.ceil(viewWidth / 256d);
		tilesHigh = (int) Math.ceil(viewHeight / 256d);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A view without touch input that has a start spot shows the pin at zoom 6; otherwise the
		// start zoom is chosen again for the new size.
		if (!isInteractive() && startSpot != null) {
			setupPinAtSpot(startSpot);
		} else {
			centerOnStartZoom();
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// The map is not dragged while the animation thread moves it.
		if (touchEnabled && isAnimationStopped()) {
			int touchX = (int) event.getRawX();
			int touchY = (int) event.getRawY();
			if (pendingDrag) {
				lastTouchX = touchX;
				lastTouchY = touchY;
				touchController.setPointerState(0);
				pendingDrag = false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = touchX;
				lastTouchY = touchY;
				touchController.setPointerState(0);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are applied at most once every 30 ms.
				currentTime = System.currentTimeMillis();
				// Drag only while no multi-touch gesture is in progress
				if (touchController.getPointerState() == 0) {
					if (currentTime - lastMoveTime > 30) {
						// The delta is last minus current, so moving the finger right lowers
						// scrollX and the map follows the finger.
						int deltaX = lastTouchX - touchX;
						int deltaY = lastTouchY - touchY;
						lastMoveTime = currentTime;
						// The scroll is clamped so the view center stays between 0 and the map
						// size. When clamped, lastTouchX is not advanced, so the next delta is
						// still measured from the old point.
						if (scrollX + deltaX > TileMath.getMapSize(zoomLevel)
								- viewWidth / 2) {
							scrollX = TileMath.getMapSize(zoomLevel) - viewWidth / 2;
						} else if (scrollX + deltaX < (0 - viewWidth / 2)) {
							scrollX = 0 - viewWidth / 2;
						} else {
							scrollX += deltaX;
							lastTouchX = touchX;
						}
						if (scrollY + deltaY > TileMath.getMapSize(zoomLevel)
								- viewHeight / 2) {
							scrollY = TileMath.getMapSize(zoomLevel) - viewHeight / 2;
						} else if (scrollY + deltaY < (0 - viewHeight / 2)) {
							scrollY = 0 - viewHeight / 2;
						} else {
							scrollY += deltaY;
							lastTouchY = touchY;
						}
						invalidate();
					}
				}
				break;
			}
		}
		// Pinch results from ScaleGesture: 2 zooms in, 3 zooms out, and 5 marks a pending drag
		// restart.
		if (zoomEnabled) {
			int gesture = touchController.onTouchEvent(event);
			if (gesture == 2) {
				zoomIn();
			} else if (gesture == 3) {
				zoomOut();
			} else if (gesture == 5) {
				pendingDrag = true;
			}
		}
		// The event is always consumed so that later moves keep arriving.
		return true;
	}

	/**
	 * Scrolls the map step by step until the target point is centered, then
	 * shows the path.
	 */
	@Override
	public void run() {
		// The target scroll centers the target point. Each step moves each axis by zoomLevel
		// pixels toward it, so 600 pixels at zoom 6 takes 100 steps, and an axis snaps to the
		// target once it reaches or passes it.
		TilePoint localTile = TileMath.spotToTile(targetPoint, zoomLevel);
		int targetScrollX = localTile.getTileX() - halfWidth;
		int targetScrollY = localTile.getTileY() - halfHeight;
		// Directions are fixed at the start; an axis already on target has right or down false and
		// finishes on the first pass.
		boolean right = scrollX < targetScrollX;
		boolean down = scrollY < targetScrollY;
		boolean finishedX = false;
		boolean finishedY = false;
		try {
			while (!finishedX || !finishedY) {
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
				if (((right && scrollX >= targetScrollX) || (!right && scrollX <= targetScrollX))) {
					scrollX = targetScrollX;
					finishedX = true;
				}
				if ((down && scrollY >= targetScrollY || (!down && scrollY <= targetScrollY))) {
					scrollY = targetScrollY;
					finishedY = true;
				}
				// The sleep is where stopAnimation's interrupt lands, which clears showPath;
				// postInvalidate is used because this runs off the UI thread.
				Thread.sleep(1);
				postInvalidate();
			}
			showPath = true;
		} catch (InterruptedException iex) {
			showPath = false;
		}
	}

	public void setGameViewZoomLevelChangesListener(ZoomLevelListener listener) {
		zoomListener = listener;
	}

	/**
	 * Places the local player at the game's initial starting spot, and has the
	 * map center on the same area
	 */
	public void setPlayerAndResetMapAtStartSpot(ScoreTracker tracker) {
		if (tracker != null) {
			pinBitmap = BitmapFactory.decodeResource(getResources(), tracker.getPinImageId());
		}
		// Recenters at the current zoom on startSpot, or on the middle of the map if none is set.
		setStartPoint(zoomLevel);
		showPin = true;
		invalidate();
	}

	public void setStartSpot(Spot startingSpot) {
		startSpot = startingSpot;
		centerOnStartZoom();
		invalidate();
	}

	/**
	 * Moves the map to zoom level 6 centered on the given spot and drops the
	 * marker there.
	 */
	public void setupPinAtSpot(Spot player) {
		// The spot also becomes the start spot, so later recentering returns here.
		startSpot = player;
		zoomLevel = 6;
		setStartPoint(zoomLevel);
		notifyZoomChanged(zoomLevel, false);
		showPin = true;
		invalidate();
	}
}
