/*
 * Holds a paged order list response: state, message and page count strings, and a list of
 * ListEntity rows.
 */
package com.ixnelio.t2o.entity;

import java.util.List;

public class OrderEntity {
    public static class ListEntity {
        public String MEMBER_ID;
        public float PAY_MONEY;
        public String MEMER_ORDER_ID;
        public String CONTENT;
        public String ORDER_CODE;
        /**
         * UPDATE_DATE is a long and ORDER_STATUS an int, so either one reads as 0 when unset.
         */
        public long UPDATE_DATE;
        public int ORDER_STATUS;
    }

    public String state;
    public String msg;
    public String totalPage;
    public List<ListEntity> list;
}
