/*
 * Holds a paged ticket list response: state, message and page count strings, and a list of rows.
 */
package com.ixnelio.t2o.entity;

import java.util.List;

public class TicketEntity {
    public static class ListEntity {
        public String MEMBER_ID;
        public String SHOP_NAME;
        public String MEMBER_CHIT_ID;
        public String SHOP_CHIT_ID;
        public String CHIT_TYPE;
        /**
         * The dates are longs and IS_USE is an int, so each of them reads as 0 when the response
         * omits it.
         */
        public long CREATE_DATE;
        public String CODE;
        public int IS_USE;
        public long USE_DATE;
        public long UPDATE_DATE;
    }

    public String state;
    public String msg;
    public String totalPage;
    public List<ListEntity> list;
}
