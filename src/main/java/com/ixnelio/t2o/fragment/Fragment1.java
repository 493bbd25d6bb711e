package com.ixnelio.t2o.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.t2o.utils.LoadImage;

/**
 * A guide page: a built-in colour, or the picture that LoadBitmap names.
 */
public class Fragment1 extends Fragment {
	/**
	 * Default guide colour; subclasses set their own in the constructor, before any view exists.
	 */
	protected int color = Color.rgb(70, 130, 180);
	private String imageUri;
	protected ImageView image;

	/** May come before the view exists: the picture is shown once it does. */
	public void LoadBitmap(String imageUri) {
		this.imageUri = imageUri;
		if (image != null) {
			LoadImage.load(imageUri, image);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		image = new ImageView(getActivity());
		image.setBackgroundColor(color);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A picture handed over through LoadBitmap before the view existed.
		if (imageUri != null) {
			LoadImage.load(imageUri, image);
		}
		return image;
	}
}
