package com.veltatix.photo.captureAndEdit.utils;

/**
 * Prop information restored from a draft. NetStickerLayout only declares a field of this type.
 */
public class NVDraftPropInfo {
}
