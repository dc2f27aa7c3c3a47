/*
 * Groups the settings a composed look carries, read from its effect content: beauty, shape and
 * micro-shape parameters, filters and single makeup parts. The lists have no default, so any
 * getter may return null when the data set none.
 */
package com.veltatix.photo.data;

import java.util.List;

/**
 * The "effectContent" block of a makeup info.json.
 */
public class MakeupEffectContent {
    private List<BeautyFxArgs> beauty;
    private List<BeautyFxArgs> shape;
    private List<BeautyFxArgs> microShape;
    private List<FilterArgs> filter;
    private List<MakeupArgs> makeupArgs;

    public List<BeautyFxArgs> getBeauty() {
        return beauty;
    }

    public List<BeautyFxArgs> getShape() {
        return shape;
    }

    public List<BeautyFxArgs> getMicroShape() {
        return microShape;
    }

    public List<FilterArgs> getFilter() {
        return filter;
    }

    public List<MakeupArgs> getMakeupArgs() {
        return makeupArgs;
    }
}
