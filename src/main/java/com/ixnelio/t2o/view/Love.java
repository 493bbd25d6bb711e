/*
 * Animates a detector screen on a SurfaceView with a background bitmap, a centre button bitmap,
 * seven coloured arcs that rotate continuously, and a status text. A background thread started
 * from surfaceCreated or start() calls draw() about every 10 ms until stop is set. open() and
 * close() post messages to a Handler that sets the open and close flags. draw() then slides the
 * button and arcs down toward the middle of the view, or back up to their start, and switches
 * state so the matching text appears. Layout values are computed on the first frame, once the view
 * has a size.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.utils.GetRes;
import com.ixnelio.t2o.utils.RandomMum;
import com.ixnelio.t2o.utils.To;
import com.ixnelio.t2o.utils.Util;

public class Love extends SurfaceView implements SurfaceHolder.Callback {

	public volatile boolean stop;
	private volatile Thread thread;
	/**
	 * 0 draws the content text near the top, 1 draws the detecting text lower down, and -1, set by
	 * open() and close(), draws neither while the group moves.
	 */
	private int state;
	private static final int OPEN = 1;
	private static final int CLOSE = 2;

	protected boolean open;
	protected boolean close;
	private float x;
	private float y;
	private float h;
	private Matrix m;
	
	Runnable mRun = new Runnable() {

		@Override
		public void run() {
			// Redraws about every 10 ms until stop is set or a newer thread takes over; each start
			// or surfaceCreated spawns a new thread running this loop.
			while (!stop && thread == Thread.currentThread()) {
				try {
					Util.sleep(10);
					draw();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	Round[] rounds = new Round[7];
	int[] colors = new int[] { Color.parseColor("#ff9900"),
			Color.parseColor("#654c2c"), Color.parseColor("#946223"),
			Color.parseColor("#5b380e"), Color.parseColor("#7a5126"),
			Color.parseColor("#4c311e"), Color.parseColor("#5b421b"),
			Color.parseColor("#946223") };

	/**
	 * Sweep angle in degrees for each arc; startDs are the starting angles, which the constructor
	 * negates at random to pick each arc's rotation direction.
	 */
	int[] ranges = new int[] { 120, 180, 180, 180, 180, 180, 180 };
	int[] startDs = new int[] { 0, 36, 72, 108, 144, 180, 324 };
	int[] radiuss = new int[] { To.dip2px(getContext(), 34),
			To.dip2px(getContext(), 42), To.dip2px(getContext(), 48),
			To.dip2px(getContext(), 54), To.dip2px(getContext(), 50),
			To.dip2px(getContext(), 58), To.dip2px(getContext(), 68) };
	float[] roundWidths = new float[] { To.dip2px(getContext(), 12), To.dip2px(getContext(), 19),
			To.dip2px(getContext(), 17), To.dip2px(getContext(), 28),
			To.dip2px(getContext(), 16), To.dip2px(getContext(), 19), To.dip2px(getContext(), 14) };
	/**
	 * Per-arc speed values from RandomMum, of which draw() reads indices 0 through 6.
	 */
	int[] span = RandomMum.random(8);

	public Love(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Inflation from XML uses this two-argument constructor, which is where the holder callback,
	 * texts, bitmaps and the seven Round objects are set up.
	 */
	public Love(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getHolder().addCallback(this);
		content = GetRes.getS(context, R.string.dete_content);
		detecting = GetRes.getS(context, R.string.deteing);
		tPaint = new Paint();
		tPaint.setColor(Color.parseColor("#f76f25"));
		tPaint.setTextSize(To.dip2px(context, 18));
		tPaint.setTextAlign(Paint.Align.CENTER);
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_home_detector);
		center_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.button_detect);
		center_bm = Bitmap.createScaledBitmap(center_bm,
				To.dip2px(getContext(), 64), To.dip2px(getContext(), 64),
				true);
		matrix = new Matrix();
		int[] signs = new int[] { 1, -1 };
		for (int i = 0; i < 7; i++) {
			Round round = new Round();
			round.color = colors[i];
			round.range = ranges[i];
			// A startD of 0 stays 0 after the sign flip, so arc 0 always takes the non-positive
			// branch in draw() and turns the negative way.
			round.startD = startDs[i]
					* signs[(int) (Math.random() * signs.length)];
			// Each arc is drawn 20 raw pixels beyond its dp-converted radius.
			round.radius = radiuss[i] + 20;
			round.roundWidth = roundWidths[i];
			round.paint = new Paint();
			round.paint.setColor(round.color);
			round.paint.setStyle(Paint.Style.STROKE);
			round.paint.setStrokeWidth(round.roundWidth);
			round.paint.setAntiAlias(true);
			// Alpha 140 out of 255 makes the arcs partly transparent over the background.
			round.paint.setAlpha(140);
			rounds[i] = round;
		}
	}

	public Love(Context context) {
		super(context);
	}
	
	public void stop() {
		stop = true;
	}
	
	/**
	 * Starts a thread only if stop was set earlier, so calling it while drawing is running adds no
	 * second thread.
	 */
	public void start() {
		if (stop) {
			stop = false;
			startThread();
		}
	}

	public void open() {
		// Hides both texts until draw() finishes the move and sets state to 1 after opening or 0
		// after closing.
		state = -1;
		handler.sendEmptyMessage(OPEN);
	}
	
	public void close() {
		state = -1;
		handler.sendEmptyMessage(CLOSE);
	}
	
	private void draw() {
		if (!stop) {
			if(first) {
				first = false;
				// This setup needs the view's measured width and height, so it runs on the first
				// frame rather than in the constructor.
				x = getWidth() / 2;
				h = getHeight();
				// The start point is half the header height plus 48 dp; startY keeps it as the
				// point that closing returns to.
				y = (int) (getResources().getDimension(R.dimen.home_header_height) / 2 + To.dip2px(getContext(), 48));
				startY = y;
				s_text_y = (int) (getResources().getDimension(R.dimen.home_header_height) + To .dip2px(getContext(), 28));
				e_text_y = App.screenHeight / 2 + To .dip2px(getContext(), 88);
				m = new Matrix();
				m.postTranslate(x - center_bm.getWidth() / 2, y - center_bm.getHeight() / 2);
				for (int i = 0; i < rounds.length; i++) {
					Round round = rounds[i];
					int radius = round.radius;
					round.rectf = new RectF(x - radius, y - radius, x + radius, y + radius);
				}
				// The background is scaled to the full screen size, not to the view size.
				bm = Bitmap.createScaledBitmap(bm, App.screenWidth, App.screenHeight, true);
			}

			SurfaceHolder holder = getHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				canvas.drawBitmap(bm, matrix, null);
				canvas.drawBitmap(center_bm, m, null);
				if(state == 0) {
					canvas.drawText(content, x, s_text_y, tPaint);
				} else if(state == 1) {
					canvas.drawText(detecting, x, e_text_y, tPaint);
				}
				// Arcs are drawn from index 6 down to 0, so arc 0 is painted last and sits on top.
				for (int i = rounds.length - 1; i >= 0; i--) {
					Round round = rounds[i];
					canvas.drawArc(round.rectf, round.startD, round.range, false, round.paint);
					if (round.startD > 0) {
						// Each frame turns an arc by (span[i] + 1) / 6 degrees in its direction;
						// for example, a span of 5 gives 1 degree per frame, at most about 100
						// degrees per second at the 10 ms pace.
						round.startD += (span[i] + 1) / 6f;
					} else {
						round.startD += (-span[i] - 1) / 6f;
					}
					// Java's remainder keeps the sign of the angle, so a negative angle stays
					// between -360 and 0.
					round.startD %= 360;
					// While the group is moving, each arc's rectangle and the button matrix are
					// rebuilt around the current y.
					if((open && !close) || (!open && close)) {
						round.rectf.set(x - round.radius, y - round.radius, x + round.radius, y + round.radius);
						m = new Matrix();
						m.postTranslate(x - center_bm.getWidth() / 2, y - center_bm.getHeight() / 2);
					}
				}
				if(open && !close) {
					// Moves down 40 px per frame until y passes half the view height; with h =
					// 1600, motion stops once y exceeds 800 and state becomes 1.
					y+=40;
					if(y > h / 2) {
						state = 1;
						open = false;
					}
				}
				if(!open && close) {
					y-=40;
					// The stop test is strictly below startY, so the last step leaves y one 40 px
					// step above startY.
					if(y < startY) {
						state = 0;
						close = false;
					}
				}
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new surface clears stop and starts a fresh thread; any older loop exits because thread
		// no longer refers to it.
		stop = false;
		startThread();
	}

	private void startThread() {
		thread = new Thread(mRun);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only sets the flag; the drawing thread ends after its current frame and is not joined.
		stop = true;
	}

	class Round {
		int color;
		float range;
		float startD;
		int radius;
		RectF rectf;
		float roundWidth;
		Paint paint;
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructed the
	 * view.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN:
				open = true;
				close = false;
				break;
			case CLOSE:
				close = true;
				open = false;
				break;
			}
		}
	};
	/**
	 * Lets draw() compute its layout values once, on the first frame.
	 */
	private boolean first = true;
	private Paint tPaint;
	private String content;
	private String detecting;
	private int s_text_y;
	private int e_text_y;
	private Bitmap bm;
	private Matrix matrix;
	private Bitmap center_bm;
	private float startY;

}
