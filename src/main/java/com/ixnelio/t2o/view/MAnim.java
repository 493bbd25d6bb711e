/*
 * Animates eggs and gold coins over a plain View. draw_egg and draw_Coin add a sprite to a list
 * and request a redraw. onDraw draws every sprite, advances its position, rotation and fade, and
 * removes it once it leaves its band. onDraw posts a message on both of its branches to the
 * handler, which calls invalidate, so redrawing continues every frame even when both lists are
 * empty. The constructor scales the bitmaps and adds one egg starting at the bottom-right corner
 * of the screen and aimed at the origin.
 */
package com.ixnelio.t2o.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.base.App;
import com.ixnelio.t2o.utils.To;

import java.util.Vector;

public class MAnim extends View {
	private Vector<EggBean> ebs = new Vector<EggBean>();
	private Vector<GoldCoin> goldCoins = new Vector<GoldCoin>();
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			invalidate();
		}
	};
	private Bitmap egg = BitmapFactory.decodeResource(getResources(), R.drawable.egg);
	private Bitmap jinbi = BitmapFactory.decodeResource(getResources(), R.drawable.jinbi);
	private Bitmap broken_egg = BitmapFactory.decodeResource(getResources(), R.drawable.broken_egg);

	public MAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Broken eggs are scaled to 64 dp and whole eggs and coins to 56 dp, so an egg grows
		// slightly when it breaks.
		int scale_broken = To.dip2px(getContext(), 64);
		int scale_egg = To.dip2px(getContext(), 56);
		broken_egg = Bitmap.createScaledBitmap(broken_egg, scale_broken, scale_broken, true);
		egg = Bitmap.createScaledBitmap(egg, scale_egg, scale_egg, true);
		jinbi = Bitmap.createScaledBitmap(jinbi, scale_egg, scale_egg, true);
		draw_egg(0, 0, App.screenWidth, App.screenHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < ebs.size(); i++) {
			EggBean eb = ebs.get(i);
			Matrix matrix = new Matrix();
			matrix.postRotate(eb.degree, eb.bm.getWidth() / 2, eb.bm.getHeight() / 2);
			matrix.postTranslate(eb.sx, eb.sy);
			canvas.drawBitmap(eb.bm, matrix, eb.paint);
			// While the egg is still below its target it spins 20 degrees and moves 60 px left and
			// 60 times slider up each frame; from (1080, 1920) to (0, 0), slider is about 1.78, so
			// it rises about 106 px per frame.
			if (eb.sy > eb.dy && !eb.goToTheHell) {
				if (eb.degree > 0)
					eb.degree = (eb.degree + 20) % 360;
				else
					eb.degree = (eb.degree - 20) % 360;
				eb.sx = eb.sx - 60;
				eb.sy = (int) (eb.sy - 60 * eb.slider);
			} else {
				// Once the egg reaches its target it switches to the broken bitmap, eases its
				// angle by 0.2 degrees per frame toward 5 degrees, and sinks 1 px per frame,
				// fading by 5 alpha per frame below a fifth of the screen height.
				if (eb.degree > 5)
					eb.degree = (eb.degree - 0.2f) % 360;
				else if (eb.degree < 5)
					eb.degree = (eb.degree + 0.2f) % 360;
				eb.goToTheHell = true;
				eb.bm = broken_egg;
				eb.sy = eb.sy + 1;
				if (eb.sy > App.screenHeight / 5) {
					eb.alpha = eb.alpha - 5;
					eb.paint.setAlpha(eb.alpha);
					// The egg is dropped once it passes a third of the screen height or its alpha
					// goes negative.
					if (eb.sy > App.screenHeight / 3 || eb.alpha < 0) {
						ebs.remove(eb);
					}
				}
			}
		}

		// 画金币
		for (int i = 0; i < goldCoins.size(); i++) {
			GoldCoin goldCoin = goldCoins.get(i);
			Matrix matrix = new Matrix();
			matrix.postRotate(goldCoin.degree, goldCoin.bm.getWidth() / 2, goldCoin.bm.getHeight() / 2);
			matrix.postTranslate(goldCoin.sx, goldCoin.sy);
			canvas.drawBitmap(goldCoin.bm, matrix, null);
			goldCoin.sy = goldCoin.sy - 10;
			// Math.random() - 0.8 lies in [-0.8, 0.2), so a coin drifts left by about 3 px per
			// frame on average as it rises 10 px per frame.
			goldCoin.sx = (float) (goldCoin.sx + (Math.random() - 0.8) * 10);
			if (goldCoin.degree > 0)
				goldCoin.degree = (goldCoin.degree + 10) % 360;
			else
				goldCoin.degree = (goldCoin.degree - 10) % 360;
			// A coin is removed once it rises above a third of the screen height.
			if (goldCoin.sy < App.screenHeight / 3) {
				goldCoins.remove(goldCoin);
			}
		}
		super.onDraw(canvas);
		if(goldCoins.size() == 0&&ebs.size() == 0) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(0);
		}
		
	}

	public void draw_egg(float dx, float dy, int sx, int sy) {
		EggBean eb = new EggBean();
		eb.sx = sx;
		eb.sy = sy;
		eb.dx = dx;
		eb.dy = dy;
		// slider is the upward distance per pixel of leftward travel; if dx equals sx, the float
		// division gives an infinite or NaN slope.
		eb.slider = (eb.sy - eb.dy) / (eb.sx - dx);
		eb.bm = egg;
		// The starting angle lies in [-0.5, 0.5), and its sign fixes the spin direction that
		// onDraw keeps.
		eb.degree = (float) (Math.random() - 0.5);
		ebs.add(eb);
		handler.sendEmptyMessage(0);
	}
	
	public void draw_Coin(float sx, float sy) {
		GoldCoin coin = new GoldCoin();
		coin.sx = sx;
		coin.sy = sy;
		coin.bm = jinbi;
		coin.degree = (float) (Math.random() - 0.5);
		goldCoins.add(coin);
		handler.sendEmptyMessage(0);
	}
	/**
	 * sx and sy are the current draw position, dx and dy the target, and goToTheHell marks that
	 * the egg has reached its target and broken.
	 */
	class EggBean {
		float sx;
		float sy;
		float dx;
		float dy;
		float slider;
		Bitmap bm;
		float degree;
		public boolean goToTheHell;
		public int alpha = 255;
		public Paint paint = new Paint();
	}

	class GoldCoin {
		float sx;
		float sy;
		public float degree;
		Bitmap bm;
		float dx;
		float dy;
	}

}
