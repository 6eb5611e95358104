package com.sangcomz.fishbun.adapter.image.impl;

/**
 * Stand-in for FishBun's Glide image adapter: the device's chooser shows its own thumbnails.
 */
public class GlideAdapter {
}
