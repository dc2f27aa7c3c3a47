/*
 * Records one time-filter effect: the filter's name, its in and out points, and whether it was
 * added in reverse mode. It can copy itself.
 */
package com.veltatix.photo.captureAndEdit.utils;

public class TimeFilterInfo {
    private String name;//滤镜原本的名字
    private boolean addInReverseMode;//此特效是倒放模式
    private long fxInPoint;
    private long fxOutPoint;
    public TimeFilterInfo(String name,long inPoint,long outPoint,boolean isAddInReverseMode){
        this.name = name;
        this.fxInPoint = inPoint;
        this.fxOutPoint = outPoint;
        this.addInReverseMode = isAddInReverseMode;
    }

    /**
     * Leaves the name null, both points 0 and the reverse flag false. cloneTimeFilterInfo starts
     * from this and then copies all four fields.
     */
    public TimeFilterInfo(){

    }

    /**
     * The copy holds its own values, so later setter calls on either object leave the other
     * unchanged.
     */
    public TimeFilterInfo cloneTimeFilterInfo(){
        TimeFilterInfo timeFilterInfo = new TimeFilterInfo();
        timeFilterInfo.setName(name);
        timeFilterInfo.setAddInReverseMode(addInReverseMode());
        timeFilterInfo.setInPoint(fxInPoint);
        timeFilterInfo.setOutPoint(fxOutPoint);
        return timeFilterInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getInPoint() {
        return fxInPoint;
    }

    public void setInPoint(long fxInPoint) {
        this.fxInPoint = fxInPoint;
    }
    public long getOutPoint() {
        return fxOutPoint;
    }

    public void setOutPoint(long fxOutPoint) {
        this.fxOutPoint = fxOutPoint;
    }

    public boolean addInReverseMode() {
        return addInReverseMode;
    }

    public void setAddInReverseMode(boolean addInReverseMode) {
        this.addInReverseMode = addInReverseMode;
    }


}
