package com.veltatix.photo.captureAndEdit.search.bean;

/**
 * Common base of the search result beans held in the search lists.
 */
public class BaseInfo {
}
