package com.bramerel.clubphoto.playApps;

import com.bramerel.clubphoto.babyphotosuit.R;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared between the screens: the album's reload flag, the drawables the eraser and the
 * editor offer, and the paths of the images saved in this run.
 */
public class RefreshFlags {

	/**
	 * Set by ImagePreviewActivity after a delete; AlbumActivity.onResume reloads the album and
	 * resets it.
	 */
	public static boolean refreshNeeded = false;

	public static int[] suits = {R.drawable.suit_1, R.drawable.suit_2, R.drawable.suit_3};

	public static int[] backgrounds = {R.drawable.background_1, R.drawable.background_2,
			R.drawable.background_3};

	public static int[] stickerResIds = {R.drawable.sticker_1, R.drawable.sticker_2,
			R.drawable.sticker_3, R.drawable.sticker_4};

	/**
	 * MainEditActivity adds the absolute path of each image it saves.
	 */
	public static ArrayList<String> savedImagePaths = new ArrayList<>();

	public static void deleteFile(File file) {
		file.delete();
	}
}
