package com.sangcomz.fishbun.a.a.a;

/**
 * Stand-in for FishBun's Glide image adapter: the device's chooser shows its own thumbnails.
 */
public class a {
}
