/*
 * Lets a fragment get one picture from the camera or the album, then optionally crop it to a
 * square and compress it, and reports the final path to the listener. show, openCamera or
 * openAlbum starts an activity for result. The fragment must pass its onActivityResult on to this
 * helper. The camera and crop target files are kept in fields between launch and result. A cropped
 * picture comes back through the same method, which then skips cropping. A failed or empty pick
 * ends in onCancel.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.FileUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;

import java.io.File;

/**
 * Picks a picture from the camera or the album for a fragment, optionally cropped to a square
 * and compressed, and hands its file path to the CityChoiceListener (onCancel when none).
 */
public class ActivityResultHelper implements DialogInterface.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult ignores every other code, so the
	 * fragment can pass all of its results here.
	 */
	static final int REQUEST_CAMERA = 0x3a1;
	static final int REQUEST_ALBUM = 0x3a2;
	static final int REQUEST_CROP = 0x3a3;

	private final Fragment fragment;
	private CityChoiceListener listener;
	private boolean cropEnabled;
	private boolean compressEnabled = true;
	private boolean multiSelect;
	private boolean useDialog = true;
	private boolean showProgress = true;
	/**
	 * The file the camera was told to write to. It is read back when REQUEST_CAMERA returns, so it
	 * must live from launch until the result arrives.
	 */
	private File cameraFile;
	private File cropFile;

	public ActivityResultHelper(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setCropEnabled(boolean enabled) {
		cropEnabled = enabled;
	}

	public void setCompressEnabled(boolean enabled) {
		compressEnabled = enabled;
	}

	public void setMultiSelect(boolean multi) {
		multiSelect = multi;
	}

	public void setUseDialog(boolean use) {
		useDialog = use;
	}

	public void setShowProgress(boolean show) {
		showProgress = show;
	}

	public void setListener(CityChoiceListener l) {
		listener = l;
	}

	/** Asks camera or album; without the dialog it goes straight to the album. */
	public void show() {
		if (!useDialog) {
			openAlbum();
			return;
		}
		// Item 0 is the camera and item 1 the album, matching the which index in onClick; Cancel
		// has no handler and only closes the dialog.
		new AlertDialog.Builder(fragment.getActivity())
				.setItems(new String[] { StringResource.get("camare"), StringResource.get("gallery") }, this)
				.setNegativeButton(StringResource.get("cancel"), null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 opens the album.
		if (which == 0)
			openCamera();
		else
			openAlbum();
	}

	private File newFile(String prefix, String ext) {
		// The timestamp gives each pick its own file in the image cache folder, and mkdirs creates
		// that folder if it is missing.
		File file = new File(StoragePaths.imageCacheDir, prefix + System.currentTimeMillis() + ext);
		file.getParentFile().mkdirs();
		return file;
	}

	public void openCamera() {
		cameraFile = newFile("camera_", ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full picture to cameraFile rather than return it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		fragment.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// onActivityResult reads only data.getData().
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
		fragment.startActivityForResult(intent, REQUEST_ALBUM);
	}

	private void crop(String path) {
		cropFile = newFile("crop_", ".jpg");
		// Asks a crop activity for a 1:1 region written to cropFile; its result comes back with
		// REQUEST_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		fragment.startActivityForResult(intent, REQUEST_CROP);
	}

	/** The album's pick as a file: a file Uri as it is, content copied into the image cache. */
	private String albumPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// The MIME type picks the copy's extension, so a GIF keeps ".gif" and is later left
		// uncompressed.
		String type = fragment.getActivity().getContentResolver().getType(uri);
		File file = newFile("album_", "image/gif".equals(type) ? ".gif" : ".jpg");
		try {
			if (FileUtils.saveToFile(file.getPath(),
					fragment.getActivity().getContentResolver().openInputStream(uri)))
				return file.getPath();
		} catch (Exception e) {
			Logger.error(e);
		}
		// Null when the copy fails; onActivityResult treats that as cancelled.
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP)
			return;
		String path = null;
		// Any result other than RESULT_OK leaves path null and ends in onCancel.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CAMERA)
				path = cameraFile.getPath();
			else if (requestCode == REQUEST_CROP)
				path = cropFile.getPath();
			else if (data != null && data.getData() != null)
				path = albumPath(data.getData());
		}
		// Also catches a camera that reported OK without writing the file.
		if (path == null || !new File(path).exists()) {
			if (listener != null)
				listener.onCancel();
			return;
		}
		// A first pick goes to crop when cropping is enabled, and the crop's own result skips this
		// step, so a picture is cropped only once. For example: album pick, then crop, then
		// REQUEST_CROP, then compression, then the listener.
		if (cropEnabled && requestCode != REQUEST_CROP) {
			crop(path);
			return;
		}
		// GIFs keep their file so the animation survives; other pictures are recompressed into a
		// new "pic_" file.
		if (compressEnabled && !path.endsWith(".gif")) {
			File small = newFile("pic_", ".jpg");
			try {
				BitmapUtils.compressImage(path, small.getPath());
				path = small.getPath();
			} catch (Exception e) {
				// If compression throws, path still holds the uncompressed file, and that is
				// delivered.
				Logger.error(e);
			}
		}
		if (listener != null)
			listener.onPhotoPicked(path);
	}
}
