package com.veltatix.photo.captureAndEdit.utils;

/**
 * The filter list bean read by JsonManagerUtils.readFilterjson. The fields and the nested FilterInfo
 * come from captureAndEdit.bean.FilterDataInfo.
 */
public class FilterDataInfo extends com.veltatix.photo.captureAndEdit.bean.FilterDataInfo {
}
