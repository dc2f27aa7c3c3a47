// Stand-in for the proprietary Meishe engine (com.meicam.sdk): state only, no rendering, camera or encoding.
package com.meicam.sdk;

public class NvsVolume {
    public float leftVolume;
    public float rightVolume;
}
