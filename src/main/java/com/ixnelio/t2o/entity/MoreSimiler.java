/*
 * Holds a paged list response: a page count, a state, a message and a list of ListEntity rows.
 * Every value sits behind a getter and setter that read or write the field with no checks. The
 * javadoc samples show the response shape, and each field is named exactly as a key there, upper
 * case included.
 */
package com.ixnelio.t2o.entity;

import java.util.List;

public class MoreSimiler {

    /**
     * totalPage : 1
     * state : 200
     * msg : 获取成功
     * list : [{"NEW_PRICE":"0.01","OLD_PRICE":"0.01","SIMILAR_ID":"30000000000170","TITLE":"全部的全部","IS_PROMOTE":1,"ABOUT":"摘要","START_TIME":"1447678597000","PROMOTE_START_DATE":"2015-12-16 00:00:00","UPDATE_DATE":"2015-11-21 00:00:00","PROMOTE_END_DATE":"2015-12-16 00:00:00","PRICE":"2.0","LIST_IMG":"/mnt/disk1/upload/live_control/upload/20151030/201510301356258744.JPG"}]
     */

    private int totalPage;
    private String state;
    private String msg;
    /**
     * NEW_PRICE : 0.01
     * OLD_PRICE : 0.01
     * SIMILAR_ID : 30000000000170
     * TITLE : 全部的全部
     * IS_PROMOTE : 1
     * ABOUT : 摘要
     * START_TIME : 1447678597000
     * PROMOTE_START_DATE : 2015-12-16 00:00:00
     * UPDATE_DATE : 2015-11-21 00:00:00
     * PROMOTE_END_DATE : 2015-12-16 00:00:00
     * PRICE : 2.0
     * LIST_IMG : /mnt/disk1/upload/live_control/upload/20151030/201510301356258744.JPG
     */

    private List<ListEntity> list;

    /**
     * Returns 0 when nothing was set, the default for an int field.
     */
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * state is kept as a String, so any comparison with the sample's 200 has to be a string
     * comparison.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored list itself rather than a copy, and returns null until a list is set.
     */
    public List<ListEntity> getList() {
        return list;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through getList.
     */
    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * ListEntity is a static nested class, so rows can be created without an enclosing
     * MoreSimiler. Prices and times are strings, as in the sample; only IS_PROMOTE is an int.
     */
    public static class ListEntity {
        private String NEW_PRICE;
        private String OLD_PRICE;
        private String SIMILAR_ID;
        private String TITLE;
        /**
         * IS_PROMOTE is an int to match the unquoted number in the sample, so an unset value reads
         * as 0.
         */
        private int IS_PROMOTE;
        private String ABOUT;
        /**
         * START_TIME is a string of digits in the sample and is kept unparsed here.
         */
        private String START_TIME;
        private String PROMOTE_START_DATE;
        private String UPDATE_DATE;
        private String PROMOTE_END_DATE;
        private String PRICE;
        private String LIST_IMG;

        /**
         * The getters and setters are listed in a different order from the fields, and each one
         * only reads or writes its own field.
         */
        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getPROMOTE_START_DATE() {
            return PROMOTE_START_DATE;
        }

        public void setPROMOTE_START_DATE(String PROMOTE_START_DATE) {
            this.PROMOTE_START_DATE = PROMOTE_START_DATE;
        }

        public String getABOUT() {
            return ABOUT;
        }

        public void setABOUT(String ABOUT) {
            this.ABOUT = ABOUT;
        }

        public String getUPDATE_DATE() {
            return UPDATE_DATE;
        }

        public void setUPDATE_DATE(String UPDATE_DATE) {
            this.UPDATE_DATE = UPDATE_DATE;
        }

        /**
         * Returns a primitive, so callers cannot tell a missing IS_PROMOTE from an explicit 0.
         */
        public int getIS_PROMOTE() {
            return IS_PROMOTE;
        }

        public void setIS_PROMOTE(int IS_PROMOTE) {
            this.IS_PROMOTE = IS_PROMOTE;
        }

        public String getLIST_IMG() {
            return LIST_IMG;
        }

        public void setLIST_IMG(String LIST_IMG) {
            this.LIST_IMG = LIST_IMG;
        }

        public String getSTART_TIME() {
            return START_TIME;
        }

        public void setSTART_TIME(String START_TIME) {
            this.START_TIME = START_TIME;
        }

        public String getPROMOTE_END_DATE() {
            return PROMOTE_END_DATE;
        }

        public void setPROMOTE_END_DATE(String PROMOTE_END_DATE) {
            this.PROMOTE_END_DATE = PROMOTE_END_DATE;
        }

        public String getSIMILAR_ID() {
            return SIMILAR_ID;
        }

        public void setSIMILAR_ID(String SIMILAR_ID) {
            this.SIMILAR_ID = SIMILAR_ID;
        }

        public String getNEW_PRICE() {
            return NEW_PRICE;
        }

        public void setNEW_PRICE(String NEW_PRICE) {
            this.NEW_PRICE = NEW_PRICE;
        }

        public String getOLD_PRICE() {
            return OLD_PRICE;
        }

        public void setOLD_PRICE(String OLD_PRICE) {
            this.OLD_PRICE = OLD_PRICE;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
    }
}
