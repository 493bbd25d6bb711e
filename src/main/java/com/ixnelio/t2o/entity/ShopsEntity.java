/*
 * Holds a shop response as nested static classes: a shop with one chit, and that chit with a list
 * of match entries. Every value is a public string field, or a list of match entries.
 */
package com.ixnelio.t2o.entity;

import java.util.List;

public class ShopsEntity {

	/**
	 * shop : {"shopName":"","coords":"","shopId":"","about":"","shopChit":{"startDate":"","endDate":"","shopChitId":"","shopId":"","code":"","chitType":"","isUse":"","chitMatch":[{"startDate":"","endDate":"","remark":"","chitMatchId":"","chitType":"","shopId":"","matchMoney":"","about":""}],"about":""}}
	 * msg : null
	 * state : null
	 */

	public ShopEntity shopEntity;
	public String msg;
	public String state;
	public String shop;

	public static class ShopEntity {
		/**
		 * shopName :
		 * coords :
		 * shopId :
		 * about :
		 * shopChit : {"startDate":"","endDate":"","shopChitId":"","shopId":"","code":"","chitType":"","isUse":"","chitMatch":[{"startDate":"","endDate":"","remark":"","chitMatchId":"","chitType":"","shopId":"","matchMoney":"","about":""}],"about":""}
		 */

		public String shopName;
		public String coords;
		public String shopId;
		public String about;
		/**
		 * Each shop holds one chit, and the match entries live in that chit's chitMatch list.
		 */
		public ShopChitEntity shopChit;

		public static class ShopChitEntity {
			/**
			 * startDate :
			 * endDate :
			 * shopChitId :
			 * shopId :
			 * code :
			 * chitType :
			 * isUse :
			 * chitMatch : [{"startDate":"","endDate":"","remark":"","chitMatchId":"","chitType":"","shopId":"","matchMoney":"","about":""}]
			 * about :
			 */

			public String startDate;
			public String endDate;
			public String shopChitId;
			/**
			 * shopId appears at the shop, chit and match levels, as in the sample; nothing here
			 * checks that the values agree.
			 */
			public String shopId;
			public String code;
			public String chitType;
			public String isUse;
			public String about;
			/**
			 * chitMatch is null when the response gave no list; the sample has one entry.
			 */
			public List<ChitMatchEntity> chitMatch;

			public static class ChitMatchEntity {
				/**
				 * startDate :
				 * endDate :
				 * remark :
				 * chitMatchId :
				 * chitType :
				 * shopId :
				 * matchMoney :
				 * about :
				 */

				public String startDate;
				public String endDate;
				public String remark;
				public String chitMatchId;
				public String chitType;
				public String shopId;
				/**
				 * matchMoney is kept as a string, so any arithmetic on it needs parsing first.
				 */
				public String matchMoney;
				public String about;
			}
		}
	}
}
