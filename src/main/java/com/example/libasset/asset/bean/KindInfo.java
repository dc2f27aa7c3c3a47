/*
 * Serializable bean with no fields, whose Parcel constructor reads nothing.
 */
package com.example.libasset.asset.bean;

import android.os.Parcel;

import java.io.Serializable;

public class KindInfo implements Serializable {

    protected KindInfo(Parcel in) {
    }
}
