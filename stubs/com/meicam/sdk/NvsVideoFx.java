// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

/** A builtin fx appended to a video clip (e.g. "Transform 2D"); a parameter store. */
public class NvsVideoFx extends NvsFx {
    final String mName;

    NvsVideoFx(String name) {
        mName = name;
    }
}
