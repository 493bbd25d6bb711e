/*
 * Holds a program ID together with a list of information rows. Each row is a flat set of string
 * fields behind getters and setters. The javadoc sample gives the key names that the fields copy.
 */
package com.ixnelio.t2o.entity;

import java.util.List;

/**
 * {"informationList":[{"ABOUT":"sdfds","NAME":"上海卫视大风","LINK_ID":"30000000000004","TV_SHOW_ID":"30000000000001","TVSHOW_ARTICLE_ID":"30000000000001","CREATE_DATE":"2015-09-24 14:27:31","TITLE":"文章标题\nadfsdf"},{"ABOUT":"sdfas","NAME":"数据类型","LINK_ID":"30000000000005","TV_SHOW_ID":"30000000000001","TVSHOW_ARTICLE_ID":"30000000000001","CREATE_DATE":"2015-09-24 14:30:25","TITLE":"标题"}],"TV_SHOW_ID":"30000000000001"}
 */
public class PreviousEntity {

    /**
     * ABOUT : sdfds
     * NAME : 上海卫视大风
     * LINK_ID : 30000000000004
     * TV_SHOW_ID : 30000000000001
     * TVSHOW_ARTICLE_ID : 30000000000001
     * CREATE_DATE : 2015-09-24 14:27:31
     * TITLE : 文章标题
     * adfsdf
     */

    private List<InformationListEntity> informationList;
    /**
     * The outer TV_SHOW_ID is separate from each row's own TV_SHOW_ID; they are equal in the
     * sample, but nothing here keeps them in step.
     */
    private String TV_SHOW_ID;

    public String getTV_SHOW_ID() {
        return TV_SHOW_ID;
    }

    public void setTV_SHOW_ID(String TV_SHOW_ID) {
        this.TV_SHOW_ID = TV_SHOW_ID;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<InformationListEntity> getInformationList() {
        return informationList;
    }

    /**
     * Stores the caller's list by reference, not a copy, so later edits to that list are seen
     * here.
     */
    public void setInformationList(List<InformationListEntity> informationList) {
        this.informationList = informationList;
    }

    /**
     * InformationListEntity is a static nested class, so rows can be built without an enclosing
     * PreviousEntity.
     */
    public static class InformationListEntity {
        private String ABOUT;
        private String NAME;
        private String LINK_ID;
        private String TV_SHOW_ID;
        private String TVSHOW_ARTICLE_ID;
        private String CREATE_DATE;
        /**
         * TITLE can contain a line break, as in the sample, and it is stored exactly as given.
         */
        private String TITLE;

        public String getABOUT() {
            return ABOUT;
        }

        public void setABOUT(String ABOUT) {
            this.ABOUT = ABOUT;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getLINK_ID() {
            return LINK_ID;
        }

        public void setLINK_ID(String LINK_ID) {
            this.LINK_ID = LINK_ID;
        }

        public String getTV_SHOW_ID() {
            return TV_SHOW_ID;
        }

        public void setTV_SHOW_ID(String TV_SHOW_ID) {
            this.TV_SHOW_ID = TV_SHOW_ID;
        }

        public String getTVSHOW_ARTICLE_ID() {
            return TVSHOW_ARTICLE_ID;
        }

        public void setTVSHOW_ARTICLE_ID(String TVSHOW_ARTICLE_ID) {
            this.TVSHOW_ARTICLE_ID = TVSHOW_ARTICLE_ID;
        }

        public String getCREATE_DATE() {
            return CREATE_DATE;
        }

        public void setCREATE_DATE(String CREATE_DATE) {
            this.CREATE_DATE = CREATE_DATE;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
    }
}
