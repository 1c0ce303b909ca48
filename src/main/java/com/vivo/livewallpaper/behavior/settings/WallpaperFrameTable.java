/*
 * Static tables of image paths for the wallpaper's animations, each built by concatenating a
 * prefix, an animation name, a frame number and an extension. Each build method replaces its
 * arrays outright. buildEnergyFrames also fills mainFrames with the first frame of each energy
 * group, followed by four fixed entries partly taken from the config.
 */
package com.vivo.livewallpaper.behavior.settings;

import com.vivo.livewallpaper.behavior.client.FlowerDataAdapter;

public final class WallpaperFrameTable {
	public static boolean initialized;
	public static int frameCount;
	public static String[] frameNames;
	public static String[] energyBlueFrames;
	public static String[] energyOrangeFrames;
	public static String[] scanBlueFrames;
	public static String[] scanOrangeFrames;
	public static String[] linkBlueFrames;
	public static String[] linkOrangeFrames;
	public static String[] frameList;
	public static String[] mainFrames;
	public static String[] energyFullFrames;
	public static String[] energyOrangeFullFrames;
	public static String framePrefix;
	public static String frameSuffix;

	/**
	 * Build energy animation frame paths
	 * @param energyGroups number of energy animation groups
	 * @param framesPerGroup frames per group
	 * @param iconExtension icon file extension
	 * @param prefix resource path prefix
	 * @param config wallpaper configuration
	 */
	public static void buildEnergyFrames(int energyGroups, int framesPerGroup, String iconExtension,
	                                     String prefix, FlowerDataAdapter.WallpaperConfig config) {
		// Fixed sizes cap energyGroups at 5: five groups fill energyFullFrames and, with the four
		// trailing entries, all nine mainFrames, while a sixth group overruns energyFullFrames and
		// throws ArrayIndexOutOfBoundsException. With 3 groups, mainFrames[7], mainFrames[8] and
		// energyFullFrames[3..4] stay null.
		mainFrames = new String[9];
		energyFullFrames = new String[5];
		energyOrangeFullFrames = new String[5];
		int totalFrames = energyGroups * framesPerGroup;
		energyBlueFrames = new String[totalFrames];
		energyOrangeFrames = new String[totalFrames];

		int index = 0;
		int frameIndex = 0;
		for (int group = 1; group <= energyGroups; group++) {
			// index ends equal to energyGroups, so the trailing entries start right after the last
			// group's main frame.
			index++;
			// Main frame for each group (frame 0)
			String blueFrameName = "energy" + group;
			String orangeFrameName = "energyorange" + group;
			mainFrames[group - 1] = prefix + blueFrameName + "_0" + iconExtension;
			// Full energy frame (frame 27)
			energyFullFrames[group - 1] = prefix + blueFrameName + "_27" + iconExtension;
			energyOrangeFullFrames[group - 1] = prefix + orangeFrameName + "_27" + iconExtension;

			// Build all frames for this group
			for (int frameInGroup = 0; frameInGroup < framesPerGroup; frameInGroup++) {
				// Example: prefix "a/", extension ".png", 28 frames per group; group 2 fills
				// indices 28 to 55 with "a/energy2_0.png" through "a/energy2_27.png".
				energyBlueFrames[frameIndex] = prefix + blueFrameName + "_" + frameInGroup + iconExtension;
				energyOrangeFrames[frameIndex] = prefix + orangeFrameName + "_" + frameInGroup + iconExtension;
				frameIndex++;
			}
		}
		// Intro animation frame
		mainFrames[index] = prefix + "enteranim" + "_0" + iconExtension;
		// Scan animation frame
		mainFrames[index + 1] = prefix + "scanblue" + "_0" + config.iconExtension;
		mainFrames[index + 2] = config.blueBgPath;
		mainFrames[index + 3] = config.orangeBgPath;
	}

	public static void buildLinkFrames(int frameCount, String iconExtension, String prefix) {
		linkBlueFrames = new String[frameCount];
		linkOrangeFrames = new String[frameCount];
		for (int i = 0; i < frameCount; i++) {
			// Example: frameCount 3, prefix "a/", extension ".png" gives "a/linkblue_0.png" to
			// "a/linkblue_2.png"; a count of 0 leaves empty arrays.
			linkBlueFrames[i] = prefix + "linkblue" + "_" + i + iconExtension;
			linkOrangeFrames[i] = prefix + "linkorange" + "_" + i + iconExtension;
		}
	}

	public static void buildScanFrames(int frameCount, String iconExtension, String prefix) {
		scanBlueFrames = new String[frameCount];
		scanOrangeFrames = new String[frameCount];
		for (int i = 0; i < frameCount; i++) {
			// Blue and orange arrays share indices, so entry i of each is the same scan frame in
			// the two colours.
			scanBlueFrames[i] = prefix + "scanblue" + "_" + i + iconExtension;
			scanOrangeFrames[i] = prefix + "scanorange" + "_" + i + iconExtension;
		}
	}
}
