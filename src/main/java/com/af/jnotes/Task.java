package com.af.jnotes;

/**
 * One note as read from the tasks table. Status 1 means completed and 0 ongoing.
 */
public class Task {

    private int mId;
    private String mTitle;
    private String mDesc;
    private int mStatus;
    private String mDate;

    public Task(int id, String title, String desc, int status, String date) {
        mId = id;
        mTitle = title;
        mDesc = desc;
        mStatus = status;
        mDate = date;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * The description cut to at most limit characters.
     */
    public String getLimitDesc(int limit) {
        return mDesc.length() > limit ? mDesc.substring(0, limit) : mDesc;
    }
}
