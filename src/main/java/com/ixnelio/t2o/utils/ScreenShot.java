/*
 * Captures an activity's window and saves it as a PNG. shoot creates any missing parent
 * directories, opens the file, compresses the capture from takeScreenShot into it at quality 100,
 * and flushes and closes the stream in finally. takeScreenShot renders the decor view through its
 * drawing cache and crops the status bar off the top.
 */
package com.ixnelio.t2o.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot { 
	/**
	 * 生成屏幕截图
     * @param filePath 图片文件路径
     */
	public static void shoot(Activity a, File filePath) {
        // A null path does nothing; a non-null path must have a parent directory, since
        // getParentFile is used without a null check.
        if (filePath == null) {
            return;
        } else if (!filePath.getParentFile().exists()) {   //父目录如果不存在就建立
            filePath.getParentFile().mkdirs();
        }
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			if (null != fos) {
				takeScreenShot(a).compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}

    /**
     * 屏幕截屏--
     */
	private static Bitmap takeScreenShot(Activity activity){
        View view = activity.getWindow().getDecorView();
        // The drawing cache has to be enabled and built before getDrawingCache returns the
        // rendered window.
        view.setDrawingCacheEnabled(true); //开启绘图缓存
        view.buildDrawingCache();
        Bitmap b = view.getDrawingCache();   //返回当前view的cache
        Bitmap bp = null;
        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame equals the status bar height; for example, a 1920 px
        // display with a 72 px bar gives a 1848 px tall crop starting at y 72.
        int statusBarHeight = frame.top;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight()- statusBarHeight;
        //   截掉状态栏，创建新的位图
        bp = Bitmap.createBitmap(b,0,statusBarHeight, width, height);
        view.destroyDrawingCache();
        return bp;
	}
}
