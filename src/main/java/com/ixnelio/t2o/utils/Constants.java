package com.ixnelio.t2o.utils;

import com.ixnelio.t2o.R;
import com.ixnelio.t2o.entity.ShopsEntity;
import com.ixnelio.t2o.entity.ShopsEntity.ShopEntity.ShopChitEntity.ChitMatchEntity;

/** Values handed between screens. */
public class Constants {
	/** The SMS gateway account. */
	public static String smsUID = "SMS_UID_PLACEHOLDER";
	/**
	 * Static and shared by every screen: null until one sets it, and lost when the process dies.
	 */
	public static ShopsEntity Shops;
	public static ChitMatchEntity chitMatchEntity;
	/** The frames of the tea game's animation. */
	public static int[] ids = { R.drawable.game_1, R.drawable.game_2,
			R.drawable.game_3, R.drawable.game_4, R.drawable.game_5,
			R.drawable.game_6, R.drawable.game_7, R.drawable.game_8 };
}
